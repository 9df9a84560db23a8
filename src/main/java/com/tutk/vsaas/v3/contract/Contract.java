/*
 * Client for contract orders over HttpHelper. listOrders and queryOrder use GET, addOrder POSTs a
 * contract and device, updateOrder PUTs product and payment ids, and deleteOrder sends DELETE.
 * Successful responses are parsed into ContractInfo objects and handed to the listener with the
 * HTTP status as resultCode. Other statuses reach OnFail with that status, and transport errors
 * reach it with -1. The contractInfo field carries state between calls: setContractInfo fills it
 * and only updateOrder reads it, so the setter must run first.
 */
package com.tutk.vsaas.v3.contract;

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

public class Contract {
    private HttpHelper httpHelper = null;
    /**
     * Only ProductID and PaymentID of this object are ever used; until setContractInfo runs they
     * are 0, and updateOrder would send product=0 and payment=0.
     */
    private ContractInfo contractInfo = new ContractInfo();

    public Contract () {
        httpHelper = new HttpHelper();
    }

    /**
     * Overwrites both ids on every call; nothing else in contractInfo is touched.
     */
    public void setContractInfo(int productId, int paymentId) {
        contractInfo.ProductID = productId;
        contractInfo.PaymentID = paymentId;
    }

    public interface OnContractsResp {
        void OnContracts(ContractInfo[] contracts, int resultCode);
        void OnFail(String errorMsg, int resultCode);
    }

    public interface OnContractResp {
        void OnContract(ContractInfo contract, int resultCode);
        void OnFail(String errorMsg, int resultCode);
    }

    /**
     * The listener may receive null contracts on 200 when the result array is empty or the body
     * fails to parse.
     */
    public void listOrders(String url, String token, OnContractsResp listener) {
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 stands for a transport failure with no HTTP status.
                listener.OnFail("[listOrders] failed : " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read before the status is known, including on error paths
                // where it isn't parsed.
                String body = response.body().string();

                switch(response.code()) {
                    case HttpsURLConnection.HTTP_OK:
                        listener.OnContracts(parseContracts(body), response.code());
                        break;
                    default:
                        listener.OnFail("[listOrders] failed : " + response.code(), response.code());
                        break;
                }
            }
        });
    }

    /**
     * contractID goes into the form as decimal text, so 42 becomes contract=42; the device id is
     * sent as given.
     */
    public void addOrder(String url, String token, int contractID, String deviceId, OnContractResp listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("contract", Integer.toString(contractID));
        formBuilder.add("device", deviceId);

        // Posted as a form through doHttpPost, unlike updateOrder, which uses doHttpPut.
        httpHelper.doHttpPost(url, token, formBuilder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("[addOrder] failed : " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();

                switch (response.code()) {
                    // Success here is 201 Created only; any other status, including 200, is
                    // reported through OnFail.
                    case HttpsURLConnection.HTTP_CREATED:
                        listener.OnContract(parseContract(body), response.code());
                        break;
                    case HttpsURLConnection.HTTP_BAD_REQUEST:
                        // A 400 gets a fixed data-error message; the body, though read, isn't
                        // passed to the listener.
                        listener.OnFail("[addOrder] failed : Data error", response.code());
                        break;
                    default:
                        listener.OnFail("[addOrder] failed : " + response.code(), response.code());
                        break;
                }
            }
        });
    }

    /**
     * Success is 200; a 404 gets its own message, and every other status reports the bare code.
     */
    public void queryOrder(String url, String token, OnContractResp listener) {
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("[queryOrder] failed : " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();

                switch(response.code()) {
                    case HttpsURLConnection.HTTP_OK:
                        listener.OnContract(parseContract(body), response.code());
                        break;
                    case HttpsURLConnection.HTTP_NOT_FOUND:
                        listener.OnFail("[queryOrder] failed : No resource", response.code());
                        break;
                    default:
                        listener.OnFail("[queryOrder] failed : " + response.code(), response.code());
                        break;
                }
            }
        });
    }

    /**
     * The form is built from contractInfo at call time, not from parameters: after
     * setContractInfo(3, 7) it carries product=3 and payment=7.
     */
    public void updateOrder(String url, String token, OnContractResp listener) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("product", Integer.toString(contractInfo.ProductID));
        formBuilder.add("payment", Integer.toString(contractInfo.PaymentID));

        httpHelper.doHttpPut(url, token, formBuilder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("[updateOrder] failed : " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();

                switch(response.code()) {
                    case HttpsURLConnection.HTTP_OK:
                        listener.OnContract(parseContract(body), response.code());
                        break;
                    case HttpsURLConnection.HTTP_NOT_FOUND:
                        listener.OnFail("[updateOrder] failed : No resource", response.code());
                        break;
                    default:
                        listener.OnFail("[updateOrder] failed : " + response.code(), response.code());
                        break;
                }
            }
        });
    }

    public void deleteOrder(String url, String token, OnContractResp listener) {
        httpHelper.doHttpDelete(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("[deleteOrder] failed : " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();

                switch (response.code()) {
                    case HttpsURLConnection.HTTP_NO_CONTENT:
                        // A 204 response has no body, so parseContract gets an empty string and
                        // org.json rejects it. The stack trace is printed, and OnContract receives
                        // null with 204.
                        listener.OnContract(parseContract(body), response.code());
                        break;
                    default:
                        listener.OnFail("[deleteOrder] failed : " + response.code(), response.code());
                        break;
                }
            }
        });
    }

    /**
     * Requires a top-level "code" key and a "result" array; an empty array or a failure before
     * allocation gives null. The array is assigned before the loop, so an entry that fails leaves
     * its slot and all later slots null: three entries with a bad second yield [info, null, null].
     */
    private ContractInfo[] parseContracts(String body) {
        ContractInfo[] contracts = null;

        try {
            JSONObject jDoc = new JSONObject(body);

            if (JSONParser.checkValue(jDoc, "code")) {
                JSONArray dataArray = jDoc.getJSONArray("result");

                if (dataArray.length() > 0) {
                    contracts = new ContractInfo[dataArray.length()];

                    for (int i = 0; i < contracts.length; i++) {
                        JSONObject dataObject = dataArray.getJSONObject(i);

                        ContractInfo info = new ContractInfo();

                        if (JSONParser.checkValue(dataObject, "product"))
                            info.ProductID = JSONParser.getInt(dataObject.getJSONObject("product"), "id");

                        if (JSONParser.checkValue(dataObject, "payment"))
                            info.PaymentID = JSONParser.getInt(dataObject, "payment");

                        if (JSONParser.checkValue(dataObject, "short_info"))
                            info.ShortInfo = JSONParser.getValue(dataObject, "short_info");

                        if (JSONParser.checkValue(dataObject, "state"))
                            info.State = JSONParser.getInt(dataObject, "state");

                        // Description and the string ID come from the nested "info" object; each
                        // is checked separately, so a missing one keeps "".
                        if (JSONParser.checkValue(dataObject, "info")) {
                            JSONObject dObject = dataObject.getJSONObject("info");
                            if (JSONParser.checkValue(dObject, "description"))
                                info.Description = JSONParser.getValue(dObject, "description");

                            if (JSONParser.checkValue(dObject, "id"))
                                info.ID = JSONParser.getValue(dObject, "id");
                        }

                        // ContractID comes from the nested devicebinding, not the entry itself;
                        // without a binding it stays 0.
                        if (JSONParser.checkValue(dataObject, "devicebinding")) {
                            JSONObject dObject = dataObject.getJSONObject("devicebinding");
                            if (JSONParser.checkValue(dObject, "contract_id"))
                                info.ContractID = JSONParser.getInt(dObject, "contract_id");
                        }

                        // Expires is kept as the text the server sent; no date parsing happens.
                        if (JSONParser.checkValue(dataObject, "expires"))
                            info.Expires = JSONParser.getValue(dataObject, "expires");

                        contracts[i] = info;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return contracts;
    }

    /**
     * Same mapping as one entry of parseContracts, read from a single "result" object, with one
     * addition: info.nickname fills Nickname. info is created after result is found, so a body
     * without code or result gives null, but a later failure returns the partly filled object.
     */
    private ContractInfo parseContract(String body) {
        ContractInfo info = null;

        try {
            JSONObject jDoc = new JSONObject(body);

            if (JSONParser.checkValue(jDoc, "code")) {
                JSONObject dataObject = jDoc.getJSONObject("result");

                info = new ContractInfo();

                if (JSONParser.checkValue(dataObject, "product"))
                    info.ProductID = JSONParser.getInt(dataObject.getJSONObject("product"), "id");

                if (JSONParser.checkValue(dataObject, "payment"))
                    info.PaymentID = JSONParser.getInt(dataObject, "payment");

                if (JSONParser.checkValue(dataObject, "short_info"))
                    info.ShortInfo = JSONParser.getValue(dataObject, "short_info");

                // Without "state" the field keeps the ContractInfo default of -1.
                if (JSONParser.checkValue(dataObject, "state"))
                    info.State = JSONParser.getInt(dataObject, "state");

                if (JSONParser.checkValue(dataObject, "info")) {
                    JSONObject dObject = dataObject.getJSONObject("info");
                    if (JSONParser.checkValue(dObject, "description"))
                        info.Description = JSONParser.getValue(dObject, "description");

                    if (JSONParser.checkValue(dObject, "nickname"))
                        info.Nickname = JSONParser.getValue(dObject, "nickname");

                    if (JSONParser.checkValue(dObject, "id"))
                        info.ID = JSONParser.getValue(dObject, "id");
                }

                if (JSONParser.checkValue(dataObject, "devicebinding")) {
                    JSONObject dObject = dataObject.getJSONObject("devicebinding");
                    if (JSONParser.checkValue(dObject, "contract_id"))
                        info.ContractID = JSONParser.getInt(dObject, "contract_id");
                }

                if (JSONParser.checkValue(dataObject, "expires"))
                    info.Expires = JSONParser.getValue(dataObject, "expires");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }
}
