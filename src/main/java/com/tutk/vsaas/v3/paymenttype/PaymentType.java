/*
 * Fetches payment types over HTTP GET and gives the raw response body, unparsed, to a
 * VS3Method.OnHttpResp listener. Both request methods use the one HttpHelper built in the
 * constructor and handle replies the same way.
 */
package com.tutk.vsaas.v3.paymenttype;

import com.tutk.vsaas.v3.HttpHelper;
import com.tutk.vsaas.v3.VS3Method;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PaymentType {
    private HttpHelper httpHelper = null;

    public PaymentType(){
        httpHelper= new HttpHelper();
    }

    /**
     * The callback runs on the HTTP client's worker thread, not the caller's, so listener must not
     * touch UI state directly.
     */
    public void listPaymentTypes(String url, String token, final VS3Method.OnHttpResp listener)
    {
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors arrive here with no response; the exception message X reaches
                // the listener as "resp == X".
                listener.OnFail("resp == " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked: any non-empty body, including an error reply,
                // goes to OnResponse, and only an empty body is reported as a failure.
                String resp = response.body().string();
                if (resp == null)
                    listener.OnFail("resp == null");
                else if (resp.length() == 0)
                    listener.OnFail("resp == 0");
                else
                {
                    listener.OnResponse(resp);
                }
            }
        });
    }

    public void queryPaymentType(String url, String token, final VS3Method.OnHttpResp listener)
    {
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Same handling as listPaymentTypes: the body is read once and passed on as text.
                String resp = response.body().string();
                if (resp == null)
                    listener.OnFail("resp == null");
                else if (resp.length() == 0)
                    listener.OnFail("resp == 0");
                else
                {
                    listener.OnResponse(resp);
                }
            }
        });
    }
}
