/*
 * Wraps three account REST calls over HttpHelper: getAccounts lists accounts, getAccountDetail
 * fetches one, and updateAccount PUTs a nickname. Each call reports through its listener from
 * inside the OkHttp callback. On HTTP 200 the body is parsed into AccountInfo objects and passed
 * on with the code that JSONParser.parseCode reads from the body. Other statuses go to OnFail with
 * the status, and transport errors go to OnFail with -1. The accountInfo field is the one piece of
 * state shared between calls: setAccountInfo or a successful detail fetch writes it, and
 * updateAccount reads it.
 */
package com.tutk.vsaas.v3.account;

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

public class Account {
    private HttpHelper httpHelper = null;
    /**
     * Source of the nickname that updateAccount sends; it starts as an empty AccountInfo, so an
     * update before setAccountInfo or getAccountDetail sends an empty nickname.
     */
    private AccountInfo accountInfo = new AccountInfo();

    public Account () {
        httpHelper = new HttpHelper();
    }

    /**
     * Only the nickname changes; UID, Email and Vendor in the stored object stay as they were.
     */
    public void setAccountInfo(String nickname) {
        accountInfo.Nickname = nickname;
    }

    public interface OnAccountsResp {
        void OnAccounts(AccountInfo[] accounts, int eventCode);
        void OnFail(String errorMsg, int resultCode);
    }

    public interface OnAccountResp {
        void OnAccount(AccountInfo account, int eventCode);
        void OnFail(String errorMsg, int resultCode);
    }

    /**
     * The eventCode handed to OnAccounts is the body's code, not the HTTP status, and the accounts
     * array can be null when parsing yields nothing.
     */
    public void getAccounts(String url, String token, OnAccountsResp listener) {
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks a failure with no HTTP response, so it can't be confused with a real
                // status.
                listener.OnFail("[getAccounts] failed : " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the status check, and OkHttp allows it to be
                // read only once.
                String body = response.body().string();

                switch(response.code()) {
                    case HttpsURLConnection.HTTP_OK:
                        listener.OnAccounts(parseAccounts(body), JSONParser.parseCode(body));
                        break;
                    default:
                        listener.OnFail("[getAccounts] failed : " + response.code(), response.code());
                        break;
                }
            }
        });
    }

    public void getAccountDetail(String url, String token, OnAccountResp listener) {
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("[getAccountDetail] failed : " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();

                switch(response.code()) {
                    case HttpsURLConnection.HTTP_OK:
                        // Replaces the stored account, so a later updateAccount sends this
                        // nickname unless setAccountInfo is called first; a parse failure keeps
                        // the stored one and hands null to the listener.
                        AccountInfo account = parseAccount(body);
                        if (account != null)
                            accountInfo = account;
                        listener.OnAccount(account, JSONParser.parseCode(body));
                        break;
                    case HttpsURLConnection.HTTP_NOT_FOUND:
                        listener.OnFail("[getAccountDetail] failed : Not found", response.code());
                        break;
                    default:
                        listener.OnFail("[getAccountDetail] failed : " + response.code(), response.code());
                        break;
                }
            }
        });
    }

    public void updateAccount(String url, String token, OnAccountResp listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // The form holds only the nickname, taken from accountInfo at call time; changing the
        // stored object afterwards doesn't alter this request.
        formBuilder.add("nickname", accountInfo.Nickname);

        httpHelper.doHttpPut(url, token, formBuilder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("[updateAccount] failed " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();

                switch(response.code()) {
                    case HttpsURLConnection.HTTP_OK:
                        // The listener gets the locally stored accountInfo, not an object parsed
                        // from the response; the body only supplies the code.
                        listener.OnAccount(accountInfo, JSONParser.parseCode(body));
                        break;
                    case HttpsURLConnection.HTTP_BAD_REQUEST:
                        listener.OnFail("[updateAccount] failed : Data error.", response.code());
                        break;
                    case HttpsURLConnection.HTTP_NOT_FOUND:
                        listener.OnFail("[updateAccount] failed : Not found.", response.code());
                        break;
                    default:
                        listener.OnFail("[updateAccount] failed : " + response.code(), response.code());
                        break;
                }

            }
        });
    }

    /**
     * Needs a top-level "code" key and a "result" array. A missing result throws and is caught; an
     * empty array, or any failure before allocation, returns null rather than an empty array.
     */
    private AccountInfo[] parseAccounts(String body) {
        AccountInfo[] accounts = null;

        try {
            JSONObject jDoc = new JSONObject(body);

            if (JSONParser.checkValue(jDoc, "code")) {
                JSONArray dataArray = jDoc.getJSONArray("result");

                if (dataArray != null && dataArray.length() > 0) {
                    // The array is assigned before the loop, so an exception on one entry returns
                    // it partly filled: with three entries whose third isn't an object, the result
                    // is [info, info, null].
                    accounts = new AccountInfo[dataArray.length()];

                    for (int i = 0; i < accounts.length; i++) {
                        JSONObject dataObject = dataArray.getJSONObject(i);

                        AccountInfo info = new AccountInfo();

                        // Each field is set only when checkValue accepts it; otherwise the
                        // AccountInfo default of 0 or an empty string remains.
                        if (JSONParser.checkValue(dataObject, "uid"))
                            info.UID = JSONParser.getInt(dataObject, "uid");

                        if (JSONParser.checkValue(dataObject, "email"))
                            info.Email = JSONParser.getValue(dataObject, "email");

                        if (JSONParser.checkValue(dataObject, "nickname"))
                            info.Nickname = JSONParser.getValue(dataObject, "nickname");

                        if (JSONParser.checkValue(dataObject, "vendor"))
                            info.Vendor = JSONParser.getInt(dataObject, "vendor");

                        accounts[i] = info;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accounts;
    }

    /**
     * Reads the single "result" object and creates info only after finding it, so a body without
     * code or result gives null, while a failure later on returns the partly filled info. Email is
     * not read here, so it stays empty.
     */
    private AccountInfo parseAccount(String body) {
        AccountInfo info = null;

        try {
            JSONObject jDoc = new JSONObject(body);

            if (JSONParser.checkValue(jDoc, "code")) {
                JSONObject dataObject = jDoc.getJSONObject("result");

                info = new AccountInfo();

                if (JSONParser.checkValue(dataObject, "uid"))
                    info.UID = JSONParser.getInt(dataObject, "uid");

                if (JSONParser.checkValue(dataObject, "nickname"))
                    info.Nickname = JSONParser.getValue(dataObject, "nickname");

                if (JSONParser.checkValue(dataObject, "vendor"))
                    info.Vendor = JSONParser.getInt(dataObject, "vendor");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }
}
