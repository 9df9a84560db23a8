/*
 * Fetches event-type records over HTTP GET and turns the JSON reply into Type objects, which go
 * back to the caller through callback interfaces. listEventTypes and queryEventType share one
 * HttpHelper and follow the same reply path. A transport error goes to OnFail with code -1, and an
 * empty body goes to OnFail with the HTTP status. Any other body is parsed and delivered together
 * with the code that JSONParser.parseCode reads from it. The parsers return null instead of
 * throwing when the reply does not fit.
 */
package com.tutk.vsaas.v3.eventtypes;

import com.tutk.vsaas.v3.HttpHelper;
import com.tutk.vsaas.v3.JSONParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventType {

    /**
     * Created once in the constructor and reused by both request methods.
     */
    private HttpHelper httpHelper = null;

    public EventType() {
        httpHelper = new HttpHelper();
    }

    public void listEventTypes(String event_type_url, String token, final OnEventTypesResp rep) {

        httpHelper.doHttpGet(event_type_url, token, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                rep.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {

                // An OkHttp body can be read only once, so it is kept in resp and both the parser
                // and parseCode work on this one string.
                String resp = response.body().string();

                if (resp == null) {
                    rep.OnFail("resp == null", response.code());
                    return;
                }

                if (resp.length() == 0) {
                    rep.OnFail("resp == 0", response.code());
                    return;
                }

                // The array may be null (see parseTypes) while the code is still reported, so
                // callers must check both arguments.
                rep.OnTypes(parseTypes(resp), JSONParser.parseCode(resp));
            }

        });

    }

    public void queryEventType(String url, String token, final OnEventTypeResp rep) {

        httpHelper.doHttpGet(url, token, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                rep.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {

                String resp = response.body().string();

                if (resp == null) {
                    rep.OnFail("resp == null", response.code());
                    return;
                }

                if (resp.length() == 0) {
                    rep.OnFail("resp == 0", response.code());
                    return;
                }

                rep.OnType(parseType(resp), JSONParser.parseCode(resp));
            }

        });

    }

    /**
     * Returns one Type per element of result, in the same order, or null in three cases:
     * checkValue rejects code, result is empty, or the text is not JSON or result is not an array.
     * For example, a result of two objects gives a two-element array, but a result of [] gives
     * null, not an empty array.
     */
    private Type[] parseTypes(String in) {

        try {

            JSONObject json = new JSONObject(in);

            if (JSONParser.checkValue(json, "code")) {

                JSONArray items = json.getJSONArray("result");

                if (items.length() > 0) {

                    Type[] types = new Type[items.length()];

                    for (int i = 0; i < types.length; i++) {

                        JSONObject item = items.getJSONObject(i);

                        Type type = new Type();

                        // Keys that checkValue does not accept leave the defaults from Type: 0 for
                        // numbers and an empty string for text.
                        if (JSONParser.checkValue(item, "id"))
                            type.ID = JSONParser.getInt(item, "id");

                        if (JSONParser.checkValue(item, "vendor_id"))
                            type.VendorID = JSONParser.getInt(item, "vendor_id");

                        if (JSONParser.checkValue(item, "name"))
                            type.Name = JSONParser.getValue(item, "name");

                        if (JSONParser.checkValue(item, "description"))
                            type.Description = JSONParser.getValue(item, "description");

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
     * Uses the same field mapping as parseTypes, but for the single object under result. Returns
     * null if code fails the check or result is not a JSON object.
     */
    private Type parseType(String in) {

        try {

            JSONObject json = new JSONObject(in);

            if (JSONParser.checkValue(json, "code")) {

                JSONObject item = json.getJSONObject("result");

                Type type = new Type();

                if (JSONParser.checkValue(item, "id"))
                    type.ID = JSONParser.getInt(item, "id");

                if (JSONParser.checkValue(item, "vendor_id"))
                    type.VendorID = JSONParser.getInt(item, "vendor_id");

                if (JSONParser.checkValue(item, "name"))
                    type.Name = JSONParser.getValue(item, "name");

                if (JSONParser.checkValue(item, "description"))
                    type.Description = JSONParser.getValue(item, "description");

                return type;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * OnTypes gets the parsed array, which may be null. OnFail gets -1 for transport errors or the
     * HTTP status otherwise.
     */
    public interface OnEventTypesResp {

        void OnTypes(Type[] eventTypes, int code);

        void OnFail(String error, int code);

    }

    public interface OnEventTypeResp {

        void OnType(Type eventType, int code);

        void OnFail(String error, int code);

    }

    /**
     * Type is an inner, non-static class, so code outside EventType needs an enclosing EventType
     * to create one. The parsers never fill Code.
     */
    public class Type {

        public int ID = 0;
        public int VendorID = 0;
        public String Name = "";
        public String Code = "";
        public String Description = "";

    }

}
