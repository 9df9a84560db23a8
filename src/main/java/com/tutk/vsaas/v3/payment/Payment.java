package com.tutk.vsaas.v3.payment;

import com.tutk.vsaas.v3.HttpHelper;
import com.tutk.vsaas.v3.JSONParser;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for payment endpoints; one instance keeps the PaymentInfo that addPayment and
 * updatePayment send.
 */
public class Payment {
    private HttpHelper httpHelper = null;
    /**
     * This one PaymentInfo is shared by all requests, so setPaymentInfo changes what every later
     * add or update sends.
     */
    private PaymentInfo paymentInfo = new PaymentInfo();

    public Payment() {
        httpHelper = new HttpHelper();
    }

    /**
     * Plain data holder; fields keep these defaults when the server omits a key.
     */
    public static class PaymentInfo {
        public int ID = 0;
        public String Name = "";
        public String Description = "";
    }

    public interface OnPaymentInfosResp
    {
        void OnPaymentInfos(PaymentInfo[] datas, int responseCode);
        void OnFail(String msg, int responseCode);
    }

    public interface OnPaymentInfoResp
    {
        void OnPaymentInfo(PaymentInfo data, int responseCode);
        void OnFail(String msg, int responseCode);
    }

    /**
     * Only changes the local copy; nothing is sent until addPayment or updatePayment is called.
     */
    public void setPaymentInfo(String name, String desc) {
        paymentInfo.Name = name;
        paymentInfo.Description = desc;
    }

    public void listPayments(String url, String token, final OnPaymentInfosResp listener) {
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 means there is no HTTP status, because the request failed before any response
                // came.
                listener.OnFail("[listPayments] failed : " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check. ResponseBody.string can be read only
                // once, and reading it also closes the body on both paths.
                String body = response.body().string();
                // On status 200 datas can still be null, when there are no results or the JSON
                // does not parse, so listeners must check for null.
                if (response.code() == HttpsURLConnection.HTTP_OK)
                    listener.OnPaymentInfos(parsePaymentInfos(body), response.code());
                else
                    listener.OnFail("[listPayments] failed : " + response.code(), response.code());
            }
        });
    }

    public void addPayment(String url, String token, final OnPaymentInfoResp listener) {
        // form() is built from paymentInfo at this call; queryPayment and deletePayment send only
        // the token.
        httpHelper.doHttpPost(url, token, form(), new PaymentCallback("addPayment", listener));
    }

    public void queryPayment(String url, String token, final OnPaymentInfoResp listener) {
        httpHelper.doHttpGet(url, token, new PaymentCallback("queryPayment", listener));
    }

    public void updatePayment(String url, String token, final OnPaymentInfoResp listener) {
        httpHelper.doHttpPut(url, token, form(), new PaymentCallback("updatePayment", listener));
    }

    public void deletePayment(String url, String token, final OnPaymentInfoResp listener) {
        httpHelper.doHttpDelete(url, token, new PaymentCallback("deletePayment", listener));
    }

    private FormBody.Builder form() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("name", paymentInfo.Name);
        formBuilder.add("description", paymentInfo.Description);
        return formBuilder;
    }

    /**
     * Status 200 is parsed as one payment; any other status goes to OnFail with that status.
     */
    private class PaymentCallback implements Callback {
        private final String name;
        private final OnPaymentInfoResp listener;

        PaymentCallback(String name, OnPaymentInfoResp listener) {
            this.name = name;
            this.listener = listener;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            listener.OnFail("[" + name + "] failed : " + e.getMessage(), -1);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String body = response.body().string();
            if (response.code() == HttpsURLConnection.HTTP_OK)
                listener.OnPaymentInfo(parsePaymentInfo(body), response.code());
            else
                listener.OnFail("[" + name + "] failed : " + response.code(), response.code());
        }
    }

    /**
     * Returns null rather than an empty array when there are no payments or parsing fails.
     */
    private PaymentInfo[] parsePaymentInfos(String body) {
        PaymentInfo[] infos = null;
        try {
            JSONObject jDoc = new JSONObject(body);
            // Unless checkValue passes on code, result is never read and null is returned.
            if (JSONParser.checkValue(jDoc, "code")) {
                JSONArray dataArray = jDoc.getJSONArray("result");
                if (dataArray.length() > 0) {
                    infos = new PaymentInfo[dataArray.length()];
                    for (int i = 0; i < infos.length; i++)
                        infos[i] = parse(dataArray.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            // If one element fails to parse, the array already made above is returned, with that
            // slot and all later ones left null.
            e.printStackTrace();
        }
        return infos;
    }

    private PaymentInfo parsePaymentInfo(String body) {
        PaymentInfo info = null;
        try {
            JSONObject jDoc = new JSONObject(body);
            if (JSONParser.checkValue(jDoc, "code"))
                info = parse(jDoc.getJSONObject("result"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    private PaymentInfo parse(JSONObject dataObject) {
        PaymentInfo info = new PaymentInfo();
        // Each key is copied only when checkValue passes for it; otherwise the field keeps its
        // default.
        if (JSONParser.checkValue(dataObject, "id"))
            info.ID = JSONParser.getInt(dataObject, "id");
        if (JSONParser.checkValue(dataObject, "name"))
            info.Name = JSONParser.getValue(dataObject, "name");
        if (JSONParser.checkValue(dataObject, "description"))
            info.Description = JSONParser.getValue(dataObject, "description");
        return info;
    }
}
