/*
 * Sends device-binding requests through HttpHelper and reports each outcome to a listener from
 * okhttp Callback methods. setBindingInfo fills a shared BindingInfo, and addDeviceBinding and
 * updateDeviceBinding post its ProductID and Device fields. Listing and querying succeed only on
 * HTTP 200 and parse the body with parseBindingInfos. Add, update and delete ignore the status and
 * pass any non-empty body unparsed to VS3Method.OnHttpResp.
 */
package com.tutk.vsaas.v3.devicebinding;

import com.tutk.vsaas.v3.HttpHelper;
import com.tutk.vsaas.v3.JSONParser;
import com.tutk.vsaas.v3.VS3Method;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class DeviceBinding
{
    private HttpHelper httpHelper = null;
    /**
     * Holds ProductID 0 and an empty Device until setBindingInfo runs; list and query results do
     * not write into it.
     */
    private BindingInfo bindingInfo = new BindingInfo();

    public DeviceBinding()
    {
        httpHelper = new HttpHelper();
    }

    /**
     * Must run before addDeviceBinding or updateDeviceBinding, or they post "0" and an empty
     * device.
     */
    public void setBindingInfo(int ProductID, String Device)
    {
        bindingInfo.ProductID = ProductID;
        bindingInfo.Device = Device;
    }

    /**
     * The body is read before the status check. Status 200 passes the parsed array on, any other
     * status reports a fixed text with that status, and a transport error reports -1.
     */
    public void listDeviceBindings(String baseUrl, String token, final OnBindingInfosResp listener)
    {
        httpHelper.doHttpGet(baseUrl, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String Response = "resp == " + e.getMessage(); //失败
                listener.OnFail(Response, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String resp = response.body().string();
                if(code == 200)
                {
                    // parseBindingInfos returns a non-null array, but when the result list is
                    // empty or can't be parsed it is a one-slot array whose element is null.
                    BindingInfo[] bindingInfo_Item = parseBindingInfos(resp);
                    listener.OnBindingInfos(bindingInfo_Item, code);
                }
                else
                {
                    String Response = "response.code() fail"; //失败
                    listener.OnFail(Response, code);
                }
            }
        });
    }

    /**
     * Posts product_id and device. A non-empty body goes to OnResponse whatever the status, so a
     * 400 reply with a JSON error body also arrives there. OnFail is used only for a transport
     * error or an empty body.
     */
    public void addDeviceBinding(String baseUrl, String token, final VS3Method.OnHttpResp listener)
    {
        FormBody.Builder formBody = new FormBody.Builder(); //建立請求表單，並設置表單數據
        // The int is sent as its decimal text, for example 12 as "12".
        formBody.add("product_id", Integer.toString(bindingInfo.ProductID));
        formBody.add("device", bindingInfo.Device);

        httpHelper.doHttpPost(baseUrl, token, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String Response = "resp == " + e.getMessage(); //失败
                listener.OnFail(Response);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resp = response.body().string(); //返回

                if (resp == null) {
                    String Response = "resp == null"; //失败
                    listener.OnFail(Response);
                } else if (resp.length() == 0) {
                    String Response = "resp == 0"; //失败
                    listener.OnFail(Response);
                } else {
                    listener.OnResponse(resp); //回报
                }
            }
        });
    }

    /**
     * Parses the body like listDeviceBindings but passes on only element 0. A result of three
     * entries gives the first one, and an empty or unreadable result gives null.
     */
    public void queryDeviceBinding(String baseUrl, String token, final OnBindingInfoResp listener)
    {
        httpHelper.doHttpGet(baseUrl, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String Response = "resp == " + e.getMessage(); //失败
                listener.OnFail(Response, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String resp = response.body().string();
                if(code == 200)
                {
                    BindingInfo[] bindingInfo_Item = parseBindingInfos(resp);
                    // Index 0 always exists because parseBindingInfos never returns an empty
                    // array, but the element there can be null.
                    listener.OnBindingInfo(bindingInfo_Item[0], code);
                }
                else
                {
                    String Response = "response.code() fail"; //失败
                    listener.OnFail(Response, code);
                }
            }
        });
    }

    /**
     * Posts the same two form fields as addDeviceBinding but with PUT, and reports the reply in
     * the same way.
     */
    public void updateDeviceBinding(String baseUrl, String token, final VS3Method.OnHttpResp listener)
    {
        FormBody.Builder formBody = new FormBody.Builder(); //建立請求表單，並設置表單數據
        formBody.add("product_id", Integer.toString(bindingInfo.ProductID));
        formBody.add("device", bindingInfo.Device);

        httpHelper.doHttpPut(baseUrl, token, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String Response = "resp == " + e.getMessage(); //失败
                listener.OnFail(Response);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resp = response.body().string();
                if (resp == null) {
                    String Response = "resp == null"; //失败
                    listener.OnFail(Response);
                } else if (resp.length() == 0) {
                    String Response = "resp == 0"; //失败
                    listener.OnFail(Response);
                } else {
                    listener.OnResponse(resp); //回报
                }
            }
        });
    }

    /**
     * Sends no form body. A non-empty reply goes to OnResponse, while an empty reply body,
     * whatever its status, reaches OnFail as "resp == 0".
     */
    public void deleteDeviceBinding(String baseUrl, String token, final VS3Method.OnHttpResp listener)
    {
        httpHelper.doHttpDelete(baseUrl, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e)
            {
                String Response = "resp == " + e.getMessage(); //失败
                listener.OnFail(Response);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                String resp = response.body().string();
                if (resp == null)
                {
                    String Response = "resp == null"; //失败
                    listener.OnFail(Response);
                }
                else if (resp.length() == 0)
                {
                    String Response = "resp == 0"; //失败
                    listener.OnFail(Response);
                }
                else //回报
                    listener.OnResponse(resp);
            }
        });
    }

    /**
     * The code is the HTTP status, or -1 when the request failed before any reply.
     */
    public interface OnBindingInfosResp
    {
        void OnBindingInfos(BindingInfo[] result, int code);

        void OnFail(String message, int code);
    }

    /**
     * Maps each element of the "result" array to a BindingInfo, leaving defaults for keys that
     * checkValue rejects; two elements give two filled objects. An empty result, a failed code
     * check or a JSONException gives a one-slot array holding null.
     */
    private BindingInfo[] parseBindingInfos(String jsonStr)
    {
        BindingInfo[] bindingInfo_Item;
        try
        {
            JSONObject json_data = new JSONObject(jsonStr);
            if (JSONParser.checkValue(json_data, "code"))
            {
                JSONArray result = json_data.getJSONArray("result");
                if(result.length() > 0)
                {
                    bindingInfo_Item = new BindingInfo[result.length()];
                    for (int i=0; i < bindingInfo_Item.length; i++)
                    {
                        JSONObject jsonObject = result.getJSONObject(i);
                        bindingInfo_Item[i] = new BindingInfo();
                        if (JSONParser.checkValue(jsonObject, "device"))
                            bindingInfo_Item[i].Device = JSONParser.getValue(jsonObject, "device");
                        if (JSONParser.checkValue(jsonObject, "contract"))
                            bindingInfo_Item[i].Contract = JSONParser.getInt(jsonObject, "contract");
                        if (JSONParser.checkValue(jsonObject, "id"))
                            bindingInfo_Item[i].ID = JSONParser.getInt(jsonObject, "id");
                        if (JSONParser.checkValue(jsonObject, "product_id"))
                            bindingInfo_Item[i].ProductID = JSONParser.getInt(jsonObject, "product_id");
                        if (JSONParser.checkValue(jsonObject, "status"))
                            bindingInfo_Item[i].Status = JSONParser.getInt(jsonObject, "status");
                        if (JSONParser.checkValue(jsonObject, "nickname"))
                            bindingInfo_Item[i].Nickname = JSONParser.getValue(jsonObject, "nickname");
                        // Both times are read with getLong, so values beyond the int range are
                        // kept.
                        if (JSONParser.checkValue(jsonObject, "start_time"))
                            bindingInfo_Item[i].StartTime = JSONParser.getLong(jsonObject, "start_time");
                        if (JSONParser.checkValue(jsonObject, "end_time"))
                            bindingInfo_Item[i].EndTime = JSONParser.getLong(jsonObject, "end_time");
                        if (JSONParser.checkValue(jsonObject, "keep_rec_days"))
                            bindingInfo_Item[i].KeepRecDay = JSONParser.getInt(jsonObject, "keep_rec_days");
                    }
                }
                else
                    bindingInfo_Item = new BindingInfo[1];

                return bindingInfo_Item;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Reached when the code check fails or after a JSONException; the only slot is null.
        bindingInfo_Item = new BindingInfo[1];

        return bindingInfo_Item;
    }

    /**
     * The result can be null when the reply's list is empty or unreadable; the code is the HTTP
     * status, or -1 on a transport error.
     */
    public interface OnBindingInfoResp
    {
        void OnBindingInfo(BindingInfo result, int code);

        void OnFail(String message, int code);
    }
}
