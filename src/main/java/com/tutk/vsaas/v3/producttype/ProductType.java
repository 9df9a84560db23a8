/*
 * Lists, adds, reads, updates and deletes product types, each a name and code pair, over HTTP,
 * parsing JSON replies into Type objects for listeners. addProductType and updateProductType post
 * the name and code held in currentType, so setType must be called first. The HTTP status is not
 * checked: any non-empty body is parsed, and the code given to the success callback comes from
 * JSONParser.parseCode on the body, while OnFail gets the HTTP status or -1.
 */
package com.tutk.vsaas.v3.producttype;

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

import static com.tutk.vsaas.v3.JSONParser.checkValue;
import static com.tutk.vsaas.v3.JSONParser.getValue;

public class ProductType {

    private HttpHelper httpHelper = null;

    /**
     * Holds the name and code for the next add or update; it persists across calls until setType
     * changes it.
     */
    private Type currentType = new Type();

    public ProductType(){
        httpHelper= new HttpHelper();
    }

    public void listProductTypes(String url, String token, final OnProductTypesResp listener)
    {
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an empty body fails here; an error reply that has a body still reaches
                // OnProductTypes, so the listener must check the returned code as well as the
                // data.
                String resp = response.body().string();
                if (resp == null)
                    listener.OnFail("resp == null", response.code());
                else if (resp.length() == 0)
                    listener.OnFail("resp == 0", response.code());
                else
                {
                    // responseCode here is parsed from the body, not taken from response.code(),
                    // so it can differ from the HTTP status.
                    listener.OnProductTypes(parseProductTypes(resp), JSONParser.parseCode(resp));
                }
            }
        });
    }


    /**
     * Stores values only; nothing is sent until addProductType or updateProductType runs.
     */
    public void setType(String _name, String _code)
    {
        currentType.Name = _name;
        currentType.Code = _code;
    }


    public void addProductType(String url, String token, final OnProductTypeResp listener)
    {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("name", currentType.Name);
        builder.add("code", currentType.Code);
        httpHelper.doHttpPost(url, token, builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resp = response.body().string();
                if (resp == null)
                    listener.OnFail("resp == null", response.code());
                else if (resp.length() == 0)
                    listener.OnFail("resp == 0", response.code());
                else
                {
                    // parseProductType returns null when the body cannot be parsed, so data may be
                    // null even on this success path.
                    listener.OnProductType(parseProductType(resp), JSONParser.parseCode(resp));
                }
            }
        });
    }

    public void queryProductType(String url, String token, final OnProductTypeResp listener)
    {
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resp = response.body().string();
                if (resp == null)
                    listener.OnFail("resp == null", response.code());
                else if (resp.length() == 0)
                    listener.OnFail("resp == 0", response.code());
                else
                {
                    listener.OnProductType(parseProductType(resp), JSONParser.parseCode(resp));
                }
            }
        });
    }

    public void updateProductType(String url, String token, final OnProductTypeResp listener)
    {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("name", currentType.Name);
        builder.add("code", currentType.Code);
        httpHelper.doHttpPut(url, token, builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resp = response.body().string();
                if (resp == null)
                    listener.OnFail("resp == null", response.code());
                else if (resp.length() == 0)
                    listener.OnFail("resp == 0", response.code());
                else
                {
                    listener.OnProductType(parseProductType(resp), JSONParser.parseCode(resp));
                }
            }
        });
    }

    public void deleteProductType(String url, String token, final OnProductTypeResp listener)
    {
        // Delete sends no body; its reply is parsed as a single type like the other calls.
        httpHelper.doHttpDelete(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resp = response.body().string();
                if (resp == null)
                    listener.OnFail("resp == null", response.code());
                else if (resp.length() == 0)
                    listener.OnFail("resp == 0", response.code());
                else
                {
                    listener.OnProductType(parseProductType(resp), JSONParser.parseCode(resp));
                }
            }
        });
    }

    /**
     * Returns null when checkValue rejects code, when the result array is empty, or on a JSON
     * error; a missing name or code in an item leaves that field as an empty string.
     */
    private Type[] parseProductTypes(String jString)
    {
        try {
            JSONObject jData = new JSONObject(jString);
            if (checkValue(jData, "code"))
            {
                JSONArray jTypes = jData.getJSONArray("result");
                if (jTypes.length() > 0)
                {
                    Type[] types = new Type[jTypes.length()];
                    for (int i = 0; i < types.length; i++) {
                        JSONObject jType = jTypes.getJSONObject(i);
                        Type type = new Type();

                        if (checkValue(jType, "name"))
                            type.Name = getValue(jType, "name");
                        if (checkValue(jType, "code"))
                            type.Code = getValue(jType, "code");

                        types[i] = type;
                    }
                    return types;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null on any failure, unlike Product.parseProductInfo, which returns an empty object.
     */
    private Type parseProductType(String jString)
    {
        try {
            JSONObject jData = new JSONObject(jString);
            if (checkValue(jData, "code"))
            {
                JSONObject jType = jData.getJSONObject("result");
                Type type = new Type();

                if (checkValue(jType, "name"))
                    type.Name = getValue(jType, "name");
                if (checkValue(jType, "code"))
                    type.Code = getValue(jType, "code");

                return type;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inner, non-static class: code outside ProductType must create one through an instance, as
     * productType.new Type(). Both fields start empty, not null.
     */
    public class Type
    {
        public String Name = "";
        public String Code = "";
    }


    /**
     * List callback; datas is null when parseProductTypes finds nothing.
     */
    public interface OnProductTypesResp
    {
        void OnProductTypes(Type[] datas, int responseCode);
        void OnFail(String msg, int responseCode);
    }

    /**
     * responseCode in OnProductType is the code read from the body; in OnFail it is the HTTP
     * status or -1.
     */
    public interface OnProductTypeResp
    {
        void OnProductType(Type data, int responseCode);
        void OnFail(String msg, int responseCode);
    }
}
