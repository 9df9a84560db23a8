package com.tutk.vsaas.v3.invoice;

import com.tutk.vsaas.v3.HttpHelper;
import com.tutk.vsaas.v3.VS3Method;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Thin wrapper over HttpHelper for invoice endpoints; callers get the raw response text and parse
 * it themselves.
 */
public class Invoice {
    private HttpHelper httpHelper = null;

    public Invoice() {
        httpHelper = new HttpHelper();
    }

    public void listInvoices(String url, String token, final VS3Method.OnHttpResp www) {
        httpHelper.doHttpGet(url, token, new RawCallback(www));
    }

    public void queryInvoice(String url, String token, final VS3Method.OnHttpResp www) {
        httpHelper.doHttpGet(url, token, new RawCallback(www));
    }

    /**
     * A non-empty body goes to OnResponse whatever the status code.
     */
    private static class RawCallback implements Callback {
        private final VS3Method.OnHttpResp www;

        RawCallback(VS3Method.OnHttpResp www) {
            this.www = www;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            www.OnFail("resp == " + e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String resp = response.body().string();
            if (resp.length() == 0)
                www.OnFail("resp == 0");
            else
                www.OnResponse(resp);
        }
    }
}
