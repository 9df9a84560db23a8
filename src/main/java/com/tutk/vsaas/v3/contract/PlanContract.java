/*
 * Fetches plan orders with one authenticated GET and flattens each entry of the body's "result"
 * array into a PlanContractInfo. Plan details come from product.info, and the bound device and
 * binding id come from devicebinding. Nickname and contract id come from the entry itself. HTTP
 * 200 is parsed and passed on with that status; other statuses go to OnFail with the status, and
 * transport errors go to it with -1.
 */
package com.tutk.vsaas.v3.contract;

import com.tutk.vsaas.v3.HttpHelper;
import com.tutk.vsaas.v3.JSONParser;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for listing plan orders; planContractInfo is never read.
 */
public class PlanContract {
    private HttpHelper httpHelper = null;
    private PlanContractInfo planContractInfo = new PlanContractInfo();

    public PlanContract () {
        httpHelper = new HttpHelper();
    }

    public interface OnPlanContractsResp {
        void OnPlanContracts(PlanContractInfo[] planContracts, int resultCode);
        void OnFail(String errorMsg, int resultCode);
    }

    /**
     * The array given to OnPlanContracts can be null when the result array is empty or parsing
     * fails.
     */
    public void listOrders(String url, String token, OnPlanContractsResp listener) {
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("[listOrders] failed : " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The full body is read once, before the status switch.
                String body = response.body().string();

                switch(response.code()) {
                    case HttpsURLConnection.HTTP_OK:
                        listener.OnPlanContracts(parsePlanContracts(body), response.code());
                        break;
                    default:
                        listener.OnFail("[listOrders] failed : " + response.code(), response.code());
                        break;
                }
            }
        });
    }

    /**
     * Requires a top-level "code" key. The array is assigned before the loop, so an exception on
     * an entry returns it with that slot and all later ones null, as in [info, null] for two
     * entries whose second breaks.
     */
    private PlanContractInfo[] parsePlanContracts(String body) {
        PlanContractInfo[] planContracts = null;

        try {
            JSONObject jDoc = new JSONObject(body);

            if (JSONParser.checkValue(jDoc, "code")) {
                JSONArray dataArray = jDoc.getJSONArray("result");

                if (dataArray.length() > 0) {
                    planContracts = new PlanContractInfo[dataArray.length()];

                    for (int i = 0; i < planContracts.length; i++) {
                        JSONObject dataObject = dataArray.getJSONObject(i);

                        PlanContractInfo info = new PlanContractInfo();

                        // Missing fields keep the PlanContractInfo defaults: 0 for ID, -1 for
                        // STATE, CONTRACT_ID and deviceBindingID, and "" for the strings.
                        if (JSONParser.checkValue(dataObject, "id"))
                            info.ID = JSONParser.getInt(dataObject, "id");

                        if (JSONParser.checkValue(dataObject, "state"))
                            info.STATE = JSONParser.getInt(dataObject, "state");

                        if (JSONParser.checkValue(dataObject, "product")) {
                            JSONObject dObject = dataObject.getJSONObject("product");
                            if (JSONParser.checkValue(dObject, "info")){
                                dObject = dObject.getJSONObject("info");
                                // frequency_interval is stored as text in DAY, read without
                                // checking frequency_interval itself.
                                info.DAY = JSONParser.getValue(dObject, "frequency_interval");
                            }
                        }

                        if (JSONParser.checkValue(dataObject, "product")) {
                            JSONObject dObject = dataObject.getJSONObject("product");
                            if (JSONParser.checkValue(dObject, "info")){
                                dObject = dObject.getJSONObject("info");
                                // record_type comes from the same product.info object as DAY,
                                // fetched again here.
                                info.RECORD_TYPE = JSONParser.getValue(dObject, "record_type");
                            }
                        }

                        // checkValue skips a JSON null binding (an unbound plan), which leaves
                        // deviceBindings "".
                        if (JSONParser.checkValue(dataObject, "devicebinding")) {
                            // The raw binding is kept as text.
                            info.deviceBindings = JSONParser.getValue(dataObject, "devicebinding");

                            // checkValue has already refused the text "null", so this holds for
                            // every binding it lets through.
                            if(!(info.deviceBindings.equals("null"))) {
                                // The binding is parsed again as an object; if it is text or
                                // another non-object, getJSONObject throws and the loop stops at
                                // this entry.
                                JSONObject dObject = dataObject.getJSONObject("devicebinding");
                                if (JSONParser.checkValue(dObject, "device"))
                                    info.DEVICE = JSONParser.getValue(dObject, "device");

                                // deviceBindingID is the binding's own id, distinct from the
                                // entry's ID.
                                if (JSONParser.checkValue(dObject, "id"))
                                    info.deviceBindingID = JSONParser.getInt(dObject, "id");

                            }
                        }

                        // nickname and contract_id are read from the entry itself, not from the
                        // binding.
                        if (JSONParser.checkValue(dataObject, "nickname"))
                            info.NICKNAME = JSONParser.getValue(dataObject, "nickname");

                        if (JSONParser.checkValue(dataObject, "contract_id"))
                            info.CONTRACT_ID = JSONParser.getInt(dataObject, "contract_id");

                        planContracts[i] = info;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return planContracts;
    }
}
