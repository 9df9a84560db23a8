/*
 * Wraps a REST resource of device types: each public call sends one HTTP request through
 * HttpHelper with the given URL and token, and reports the outcome to a listener from the okhttp
 * Callback instead of returning it. Create and update requests send the form fields of one shared
 * DevType. setDevType fills that DevType, and add and query replies that parse successfully
 * replace it with the server's copy. A reply body is first checked for emptiness, then parsed with
 * org.json into DevType objects, and its code comes from JSONParser.parseCode. The order of
 * setDevType, query and update calls therefore decides what an update sends.
 */
package com.tutk.vsaas.v3.devicetype;

import com.tutk.vsaas.v3.HttpHelper;
import com.tutk.vsaas.v3.JSONParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceType {

    private HttpHelper httpHelper = null;

    /**
     * Working copy shared by all calls: setDevType writes it, add and update read it into form
     * fields, add and query may replace it, and update and delete hand it to the listener as their
     * result.
     */
    private DevType currentDevType;

    public DeviceType(){
        currentDevType = new DevType();
        httpHelper = new HttpHelper();
    }

    /**
     * Sends a GET and passes the parsed array and the reply's code to OnDevTypes when the body is
     * non-empty. A network failure reaches OnFail with code -1 and the exception message, and an
     * empty body reaches OnFail with the HTTP status. The array itself may be null (see
     * parseDevTypes).
     */
    public void listDeviceTypes(String url, String token, OnDeviceTypesResp listener){
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the whole body, and an okhttp body can be read only once, so
                // the text is kept in data and reused for both parses below.
                String data = response.body().string();
                if(data == null){
                    listener.OnFail("resp == null", response.code());
                }
                else if(data.length() == 0){
                    listener.OnFail("resp == 0", response.code());
                }
                else{
                    DevType[] devTypes = parseDevTypes(data);
                    int code = JSONParser.parseCode(data);
                    listener.OnDevTypes(devTypes, code);
                }
            }
        });
    }

    /**
     * Only stores the four values. Nothing is sent until addDeviceType or updateDeviceType builds
     * its form from them.
     */
    public void setDevType(String name, String code, String desp, String controller){
        currentDevType.Name = name;
        currentDevType.Code = code;
        currentDevType.Description = desp;
        currentDevType.Controller = controller;
    }

    /**
     * Reads the current DevType into the form now, while the request is built, so setDevType calls
     * made after this returns do not change what is sent.
     */
    public void addDeviceType(String url, String token, OnDeviceTypeResp listener){
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("name", currentDevType.Name);
        formBody.add("code", currentDevType.Code);
        formBody.add("description", currentDevType.Description);
        formBody.add("controller", currentDevType.Controller);

        httpHelper.doHttpPost(url, token, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                if(data == null){
                    listener.OnFail("resp == null", response.code());
                }
                else if(data.length() == 0){
                    listener.OnFail("resp == 0", response.code());
                }
                else{
                    // Replaces currentDevType with the server's copy; if parsing fails it stays
                    // and the listener gets null.
                    DevType devType = parseDevType(data);
                    if (devType != null)
                        currentDevType = devType;
                    int code = JSONParser.parseCode(data);
                    listener.OnDevType(devType, code);
                }
            }
        });
    }

    /**
     * Fetches one device type with a GET. The URL alone decides which type, since no id is added
     * here. The parsed object and the reply's code go to OnDevType.
     */
    public void queryDeviceType(String url, String token, OnDeviceTypeResp listener){
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                if(data == null){
                    listener.OnFail("resp == null", response.code());
                }
                else if(data.length() == 0){
                    listener.OnFail("resp == 0", response.code());
                }
                else{
                    // A query also overwrites the object that later add and update calls send, so
                    // querying between setDevType and updateDeviceType discards the values that
                    // were set; a reply that fails to parse leaves them.
                    DevType devType = parseDevType(data);
                    if (devType != null)
                        currentDevType = devType;
                    int code = JSONParser.parseCode(data);
                    listener.OnDevType(devType, code);
                }
            }
        });
    }

    /**
     * Sends the current DevType with a PUT. The reply body is used only for its code: the listener
     * receives currentDevType itself, which is what was sent unless an add or query callback
     * replaced it in the meantime.
     */
    public void updateDeviceType(String url, String token, OnDeviceTypeResp listener){
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("name", currentDevType.Name);
        formBody.add("code", currentDevType.Code);
        formBody.add("description", currentDevType.Description);
        formBody.add("controller", currentDevType.Controller);

        httpHelper.doHttpPut(url, token, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == null", -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                if(data == null){
                    listener.OnFail("resp == null", response.code());
                }
                else if(data.length() == 0){
                    listener.OnFail("resp == 0", response.code());
                }
                else{
                    int code = JSONParser.parseCode(data);
                    listener.OnDevType(currentDevType, code);
                }
            }
        });
    }

    /**
     * Sends a DELETE. As with update, the listener gets currentDevType instead of anything parsed
     * from the reply, so it shows whatever the object held locally.
     */
    public void deleteDeviceType(String url, String token, OnDeviceTypeResp listener){
        httpHelper.doHttpDelete(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == null", -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                if(data == null){
                    listener.OnFail("resp == null", response.code());
                }
                else if(data.length() == 0){
                    listener.OnFail("resp == 0", response.code());
                }
                else{
                    int code = JSONParser.parseCode(data);
                    listener.OnDevType(currentDevType, code);
                }
            }
        });
    }

    /**
     * Returns null for invalid JSON, when JSONParser.checkValue rejects the top-level code entry,
     * or when result is missing or not an object, because getJSONObject then throws JSONException
     * before devInfo is created. Fields absent from result keep the DevType defaults: empty
     * strings and ID 0.
     */
    private DevType parseDevType(String resp){
        DevType devInfo = null;

        try {
            JSONObject json = new JSONObject(resp);
            if(JSONParser.checkValue(json, "code")) {
                JSONObject devTypeObj = json.getJSONObject("result");
                if(devTypeObj != null) {
                    devInfo = new DevType();
                    if(JSONParser.checkValue(devTypeObj, "name")){
                        devInfo.Name = JSONParser.getValue(devTypeObj, "name");
                    }
                    if(JSONParser.checkValue(devTypeObj, "code")){
                        devInfo.Code = JSONParser.getValue(devTypeObj, "code");
                    }
                    if(JSONParser.checkValue(devTypeObj, "description")){
                        devInfo.Description = JSONParser.getValue(devTypeObj, "description");
                    }
                    if(JSONParser.checkValue(devTypeObj, "controller")){
                        devInfo.Controller = JSONParser.getValue(devTypeObj, "controller");
                    }
                    if(JSONParser.checkValue(devTypeObj, "id")){
                        devInfo.ID = JSONParser.getInt(devTypeObj, "id");
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return devInfo;
    }

    /**
     * Builds one DevType per element of the result array, in array order. Invalid JSON, a failed
     * code check, a missing result or an empty array all yield null rather than an empty array, so
     * OnDevTypes receivers must handle null. Unlike parseDevType, id is not read, so each entry's
     * ID stays 0.
     */
    private DevType[] parseDevTypes(String resp){
        DevType[] devInfoList = null;

        try {
            JSONObject json = new JSONObject(resp);
            if(JSONParser.checkValue(json, "code")) {
                JSONArray devTypeObjArr = json.getJSONArray("result");
                if (devTypeObjArr.length() > 0) {
                    // Example: a result of three objects gives a length-3 array. If the third
                    // element is not an object, getJSONObject throws, the catch keeps the array
                    // already assigned, and the method returns it with index 2 left null.
                    devInfoList = new DevType[devTypeObjArr.length()];
                    for (int i = 0; i < devInfoList.length; i++) {
                        JSONObject devTypeObj = devTypeObjArr.getJSONObject(i);
                        DevType devInfo = new DevType();
                        if(JSONParser.checkValue(devTypeObj, "name")){
                            devInfo.Name = JSONParser.getValue(devTypeObj, "name");
                        }
                        if(JSONParser.checkValue(devTypeObj, "code")){
                            devInfo.Code = JSONParser.getValue(devTypeObj, "code");
                        }
                        if(JSONParser.checkValue(devTypeObj, "description")){
                            devInfo.Description = JSONParser.getValue(devTypeObj, "description");
                        }
                        if(JSONParser.checkValue(devTypeObj, "controller")){
                            devInfo.Controller = JSONParser.getValue(devTypeObj, "controller");
                        }
                        devInfoList[i] = devInfo;
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return devInfoList;
    }

    /**
     * Plain mutable holder. As a non-static inner class, each instance belongs to a DeviceType, so
     * code outside this class needs an enclosing instance (deviceType.new DevType()) to create
     * one.
     */
    public class DevType{
        public int ID = 0;
        public String Name = "";
        public String Code = "";
        public String Description = "";
        public String Controller = "";
    }

    /**
     * On each path in listDeviceTypes, exactly one of these two methods is called per request.
     */
    public interface OnDeviceTypesResp {
        void  OnDevTypes(DevType[] devTypes, int code);
        void  OnFail(String msg, int code);
    }

    /**
     * Shared by add, query, update and delete. The code in OnDevType comes from the reply body
     * through JSONParser.parseCode, while OnFail carries the HTTP status, or -1 for a network
     * failure.
     */
    public interface OnDeviceTypeResp {
        void  OnDevType(DevType devType, int code);
        void  OnFail(String msg, int code);
    }
}
