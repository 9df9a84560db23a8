/*
 * Client for full-time recording and tag resources: each public method sends one HTTP request
 * through a shared HttpHelper and reports the outcome to a callback supplied by the caller. Add
 * requests post form fields taken from the pending record that setFullTime fills, so setFullTime
 * must run before them. Most replies count as success only on one expected status: 200 for reads,
 * 201 for adds and 204 for deletes. Their body is then turned into a FullTime by parseFullTime,
 * and any other status goes to OnFail as "data error". queryFullTimeList instead parses its own
 * reply into CloudEventInfo entries for a CloudEventCallback.
 */
package com.tutk.vsaas.v3.fulltimerecording;

import com.tutk.vsaas.v3.CloudEventCallback;
import com.tutk.vsaas.v3.CloudEventInfo;
import com.tutk.vsaas.v3.HttpHelper;
import com.tutk.vsaas.v3.JSONParser;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullTimeRecording {

    private FullTime fullTimeHolder = new FullTime();
    /**
     * Holds the device, start and length for the next add call. Each setFullTime overwrites it,
     * and it is not cleared after a request, so a later add resends the same values.
     */
    private FullTimeData pendingFullTime = new FullTimeData();
    private HttpHelper httpHelper = null;

    public FullTimeRecording() {
        httpHelper = new HttpHelper();
    }

    /**
     * Only stores the values; nothing is sent until addFullTimeRecording or addFullTimeTag is
     * called.
     */
    public void setFullTime(String device, long start, double length) {

        this.pendingFullTime.Device = device;
        this.pendingFullTime.StartTime = start;
        this.pendingFullTime.Length = length;

    }

    /**
     * Lists recordings from the given URL; the parsed page, including its NextPage link, reaches
     * OnFullTimes.
     */
    public void listFullTimeRecordings(String full_time_url, String token, final OnFullTimesResp rep) {

        httpHelper.doHttpGet(full_time_url, token, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures carry -1 because no HTTP status exists.
                rep.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {

                int resp_code = response.code();

                // Only 200 counts as success. Any other status, including another 2xx, is reported
                // as "data error" without reading the body.
                if (resp_code == 200) {
                    String resp = response.body().string();
                    rep.OnFullTimes(parseFullTime(resp), resp_code);
                } else
                    rep.OnFail("data error", resp_code);

            }

        });

    }

    public void addFullTimeRecording(String full_time_url, String token, final OnFullTimeResp rep) {

        FormBody.Builder paramBuilder = new FormBody.Builder();
        paramBuilder.add("device", pendingFullTime.Device);
        // The long start is widened to double before formatting, so a start of 1500 is sent as
        // "1500.0". A length of 30.5 is sent as "30.5".
        paramBuilder.add("start_time", Double.toString(pendingFullTime.StartTime));
        paramBuilder.add("length", Double.toString(pendingFullTime.Length));

        httpHelper.doHttpPost(full_time_url, token, paramBuilder, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                rep.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {

                int resp_code = response.code();

                // Adds succeed only on 201 Created.
                if (resp_code == 201) {
                    String resp = response.body().string();
                    rep.OnFullTime(parseFullTime(resp), resp_code);
                } else
                    rep.OnFail("data error", resp_code);

            }

        });

    }

    public void queryFullTimeRecording(String full_time_url, String token, final OnFullTimeResp rep) {

        httpHelper.doHttpGet(full_time_url, token, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                rep.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {

                int resp_code = response.code();

                if (resp_code == 200) {
                    String resp = response.body().string();
                    rep.OnFullTime(parseFullTime(resp), resp_code);
                } else
                    rep.OnFail("data error", resp_code);

            }

        });

    }

    public void deleteFullTimeRecording(String full_time_url, String token, final OnFullTimeResp rep) {

        httpHelper.doHttpDelete(full_time_url, token, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                rep.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {

                int resp_code = response.code();

                // A 204 reply normally has no body. Parsing an empty string makes the JSONObject
                // constructor throw inside parseFullTime, which then returns an empty FullTime, so
                // the callback gets an empty list rather than null.
                if (resp_code == 204) {
                    String resp = response.body().string();
                    rep.OnFullTime(parseFullTime(resp), resp_code);
                } else
                    rep.OnFail("data error", resp_code);

            }

        });

    }

    /**
     * Follows the same flow as listFullTimeRecordings against a tag URL, and its reply is parsed
     * by the same parseFullTime.
     */
    public void listFullTimeTags(String tag_url, String token, final OnFullTimesResp rep) {

        httpHelper.doHttpGet(tag_url, token, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                rep.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {

                int resp_code = response.code();

                if (resp_code == 200) {
                    String resp = response.body().string();
                    rep.OnFullTimes(parseFullTime(resp), resp_code);
                } else
                    rep.OnFail("data error", resp_code);

            }

        });

    }

    public void addFullTimeTag(String tag_url, String token, final OnFullTimeResp rep) {

        FormBody.Builder paramBuilder = new FormBody.Builder();
        paramBuilder.add("device", pendingFullTime.Device);
        // Unlike addFullTimeRecording, no length is sent for a tag.
        paramBuilder.add("start_time", Double.toString(pendingFullTime.StartTime));

        httpHelper.doHttpPost(tag_url, token, paramBuilder, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                rep.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {

                int resp_code = response.code();

                if (resp_code == 201) {
                    String resp = response.body().string();
                    rep.OnFullTime(parseFullTime(resp), resp_code);
                } else
                    rep.OnFail("data error", resp_code);

            }

        });

    }

    public void queryFullTimeTag(String tag_url, String token, final OnFullTimeResp rep) {

        httpHelper.doHttpGet(tag_url, token, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                rep.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {

                int resp_code = response.code();

                if (resp_code == 200) {
                    String resp = response.body().string();
                    rep.OnFullTime(parseFullTime(resp), resp_code);
                } else
                    rep.OnFail("data error", resp_code);

            }

        });

    }

    /**
     * Unlike the other requests, this one does not check the HTTP status; any non-empty body is
     * parsed. Results go to getEventList as status, message, next page and list, and every error
     * path passes a null list.
     */
    public void queryFullTimeList(String event_url, String token, final CloudEventCallback rep) {


        httpHelper.doHttpGet(event_url, token, new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException message is dropped here, so every transport failure reaches the
                // callback as -1 with the same text.
                rep.getEventList(-1, "resp == null", "", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String resp = response.body().string();

                if (resp == null) {
                    // Failures before parsing report the HTTP status and an empty next page.
                    rep.getEventList(response.code(), "resp == null", "", null);
                    return;
                }

                if (resp.length() == 0) {
                    rep.getEventList(response.code(), "resp == 0", "", null);
                    return;
                }

                try {
                    JSONObject respObj = new JSONObject(resp);

                    // Success is signalled by code 1 in the body, not by the HTTP status. getInt
                    // throws if code is missing, which lands in the catch below.
                    if (respObj.getInt("code") == 1) {

                        JSONArray arrItems = respObj.getJSONArray("result");

                        ArrayList<CloudEventInfo> infoList = new ArrayList<CloudEventInfo>();

                        // Reads the results last one first; times are converted to milliseconds
                        int i = arrItems.length() - 1;

                        while (i >= 0) {
                            // Walking from the last index down reverses the order: with item A at
                            // index 0 and B at index 1, infoList ends as B, A. A start_time of 12
                            // becomes 12000.
                            long startTime = arrItems.getJSONObject(i).getLong("start_time") * 1000;
                            long endTime = arrItems.getJSONObject(i).getLong("end_time") * 1000;
                            int type = arrItems.getJSONObject(i).getInt("event_type");
                            infoList.add(new CloudEventInfo(type, startTime, endTime));
                            i--;
                        }

                        // Status 0 marks success to the callback. A reply without a next key
                        // throws here and is reported through the catch instead.
                        rep.getEventList(0, "Success", respObj.getString("next"), infoList);


                    } else {

                        // Passes the HTTP status with the server's message; a reply without a
                        // message key goes to the catch.
                        rep.getEventList(response.code(), respObj.getString("message"), "", null);

                    }

                } catch (JSONException e) {
                    // Any JSON error is reported here with the HTTP status.
                    rep.getEventList(response.code(), e.getMessage(), "", null);
                    e.printStackTrace();
                }


            }
        });
    }

    public void deleteFullTimeTag(String tag_url, String token, final OnFullTimeResp rep) {

        httpHelper.doHttpDelete(tag_url, token, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                rep.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {

                int resp_code = response.code();

                if (resp_code == 204) {
                    String resp = response.body().string();
                    rep.OnFullTime(parseFullTime(resp), resp_code);
                } else
                    rep.OnFail("data error", resp_code);

            }

        });

    }

    /**
     * Never returns null: it starts from an empty FullTime, copies next into NextPage, and adds
     * one FullTimeData per result element in order. Keys that checkValue rejects keep the
     * FullTimeData defaults.
     */
    private FullTime parseFullTime(String in) {

        FullTime fullTime = new FullTime();

        try {

            JSONObject json = new JSONObject(in);

            if (JSONParser.checkValue(json, "next"))
                fullTime.NextPage = JSONParser.getValue(json, "next");

            if (JSONParser.checkValue(json, "result")) {

                JSONArray items = json.getJSONArray("result");

                if (items.length() > 0) {

                    for (int i = 0; i < items.length(); i++) {

                        JSONObject item = items.getJSONObject(i);

                        FullTimeData data = new FullTimeData();

                        if (JSONParser.checkValue(item, "id"))
                            data.ID = JSONParser.getInt(item, "id");

                        if (JSONParser.checkValue(item, "event_type"))
                            data.EventType = JSONParser.getInt(item, "event_type");

                        if (JSONParser.checkValue(item, "device"))
                            data.Device = JSONParser.getValue(item, "device");

                        if (JSONParser.checkValue(item, "start_time"))
                            data.StartTime = JSONParser.getLong(item, "start_time");

                        if (JSONParser.checkValue(item, "end_time"))
                            data.EndTime = JSONParser.getLong(item, "end_time");

                        if (JSONParser.checkValue(item, "length"))
                            data.Length = JSONParser.getDouble(item, "length");

                        if (JSONParser.checkValue(item, "thumbnail"))
                            data.Thumbnail = JSONParser.getValue(item, "thumbnail");

                        fullTime.FullTimeDataList.add(data);

                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            // An error part way through would leave a half-filled list, so the whole result is
            // replaced by an empty FullTime.
            fullTime = new FullTime();
        }

        return fullTime;
    }

    /**
     * Used by the list calls; OnFail gets -1 for transport errors or the unexpected HTTP status
     * otherwise.
     */
    public interface OnFullTimesResp {

        void OnFullTimes(FullTime fullTimes, int code);

        void OnFail(String error, int code);

    }

    public interface OnFullTimeResp {

        void OnFullTime(FullTime fullTime, int code);

        void OnFail(String error, int code);

    }

    /**
     * One parsed page of records; NextPage holds the reply's next value, or stays empty when the
     * key is absent.
     */
    public class FullTime {

        public int Count = 0;
        public String NextPage = "";
        public String Previous = "";
        public ArrayList<FullTimeData> FullTimeDataList = new ArrayList<FullTimeRecording.FullTimeData>();
    }

    /**
     * StartTime and EndTime are kept as read from the JSON, unlike queryFullTimeList, which
     * multiplies them by 1000.
     */
    public class FullTimeData {

        public int ID = 0;
        public int EventType = 0;
        public String UID = "";
        public String Device = "";
        public long StartTime = 0;
        public long EndTime = 0;
        public double Length = 0;
        public String Thumbnail = "";

    }

}
