/*
 * Client for event-recording endpoints: each call issues one HTTP request through HttpHelper and
 * reports the result to a listener from the okhttp Callback. Add and update build their form from
 * currentRecordingData, which setRecording fills beforehand; otherwise its defaults of empty
 * strings and zeros are sent. Most calls decide success only from the HTTP status (200, 201 or 204
 * depending on the verb) and then parse the body into a Recording. A Recording is a page holder
 * with a count, next/previous links and a list of RecordingData. queryRecordingList instead checks
 * the JSON code field and converts each result into a CloudEventInfo for a CloudEventCallback.
 */
package com.tutk.vsaas.v3.eventrecording;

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

public class EventRecording {

    private HttpHelper httpHelper = null;

    /**
     * Values sent by add and update. Only setRecording writes it, and no reply changes it.
     */
    private RecordingData currentRecordingData;
    private Recording currentRecording;

    public EventRecording(){
        currentRecording = new Recording();
        currentRecordingData = new RecordingData();
        httpHelper = new HttpHelper();
    }

    /**
     * Stores the values for the next add or update. eventType goes through Integer.parseInt, so
     * "3" stores 3, while a non-numeric or out-of-range string throws NumberFormatException after
     * Device and StartTime have already been overwritten and before Thumbnail is.
     */
    public void setRecording(String DeviceID, long StartTime, String eventType, String thumbnail){
        currentRecordingData.Device = DeviceID;
        currentRecordingData.StartTime = StartTime;
        currentRecordingData.Eventtype = Integer.parseInt(eventType);
        currentRecordingData.Thumbnail = thumbnail;
    }

    /**
     * GETs a page of recordings. Only status 200 leads to parsing; any other status, including
     * other 2xx codes, reaches OnFail with "data error" and the status, and a network failure
     * reaches OnFail with -1. The Recording passed on is null when the body is not a valid JSON
     * object.
     */
    public void listEventRecordings(String url, String token, OnRecordingsResp listener) {
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                int code = resp.code();
                if(code == 200) {
                    String data = resp.body().string();
                    Recording recordings = parseRecordingList(data);
                    listener.OnRecordings(recordings, code);
                }
                else {
                    listener.OnFail("data error", code);
                }
            }
        });
    }

    /**
     * POSTs device, start_time, event_type and thumbnail from currentRecordingData, with the
     * numbers sent as decimal text (StartTime 1500 becomes "1500"). Only status 201 counts as
     * success.
     */
    public void addEventRecording(String url, String token, OnRecordingResp listener){
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("device", currentRecordingData.Device);
        formBody.add("start_time", Long.toString(currentRecordingData.StartTime));
        formBody.add("event_type", Integer.toString(currentRecordingData.Eventtype));
        formBody.add("thumbnail", currentRecordingData.Thumbnail);

        httpHelper.doHttpPost(url, token, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                int code = resp.code();
                if(code == 201) {
                    String data = resp.body().string();
                    Recording recording = parseRecording(data);
                    listener.OnRecording(recording, code);
                }
                else{
                    listener.OnFail("data error", code);
                }
            }
        });
    }

    /**
     * Fetches one recording. parseRecording expects result to be a single object, so the reply
     * becomes the only entry of EventList.
     */
    public void queryEventRecordings(String url, String token, OnRecordingResp listener){
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                int code = resp.code();
                if (code == 200) {
                    String data = resp.body().string();
                    Recording recording = parseRecording(data);
                    listener.OnRecording(recording, code);
                }
                else {
                    listener.OnFail("data error", code);
                }
            }
        });
    }

    /**
     * PUTs start_time, event_type and thumbnail. Unlike addEventRecording, device is not part of
     * this form.
     */
    public void updateEventRecordings(String url, String token, OnRecordingResp listener){
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("start_time", Long.toString(currentRecordingData.StartTime));
        formBody.add("event_type", Integer.toString(currentRecordingData.Eventtype));
        formBody.add("thumbnail", currentRecordingData.Thumbnail);

        httpHelper.doHttpPut(url, token, formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                int code = resp.code();
                if (code == 200) {
                    String data = resp.body().string();
                    Recording recordings = parseRecording(data);
                    listener.OnRecording(recordings, code);
                }
                else {
                    listener.OnFail("data error", code);
                }
            }
        });
    }

    /**
     * Success is status 204 only. The body is still read and parsed, and a body that is not a JSON
     * object makes parseRecording return null, so OnRecording may receive null.
     */
    public void deleteEventRecording(String url, String token, OnRecordingResp listener){
        httpHelper.doHttpDelete(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                int code = resp.code();
                if (code == 204) {
                    String data = resp.body().string();
                    Recording recordings = parseRecording(data);
                    listener.OnRecording(recordings, code);
                }
                else {
                    listener.OnFail("data error", code);
                }
            }
        });
    }

    /**
     * Loads one page of events for a CloudEventCallback. It ignores the HTTP status for success
     * and instead requires the JSON field code to equal 1, then reports 0 and "Success" with the
     * next link and the event list. Every failure reports a null list and an empty next link, with
     * -1 for a network failure and the HTTP status otherwise.
     */
    public void queryRecordingList(String url, String token, CloudEventCallback callback){
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.getEventList(-1, "resp == null", "", null);
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                String data = resp.body().string();
                if(data == null){
                    callback.getEventList(resp.code(), "resp == null", "", null);
                }
                else if(data.length() == 0){
                    callback.getEventList(resp.code(), "resp == 0", "", null);
                }
                else{
                    try {
                        JSONObject json = new JSONObject(data);
                        if(json.getInt("code") == 1) {
                            JSONArray eventObjs = json.getJSONArray("result");
                            ArrayList<CloudEventInfo> eventList = new ArrayList<>();
                            // walk the results from last to first
                            for (int i = eventObjs.length() - 1; i >= 0; i--) {
                                // start_time is scaled by 1000 before it reaches CloudEventInfo: a
                                // value of 1700 becomes 1700000.
                                long startTime = 1000L * eventObjs.getJSONObject(i).getLong("start_time");
                                int eventType = eventObjs.getJSONObject(i).getInt("event_type");
                                // Because of the reverse walk, results [a, b, c] give the list [c,
                                // b, a]. The third CloudEventInfo argument is always 0L here.
                                eventList.add(new CloudEventInfo(eventType, startTime, 0L));
                            }
                            // getString throws JSONException if next is missing, so the catch
                            // below reports a failure even when every event parsed.
                            callback.getEventList(0, "Success", json.getString("next"), eventList);
                        }
                        else {
                            // A code other than 1 passes the reply's message with the HTTP status.
                            // A missing message throws and ends in the catch below.
                            callback.getEventList(resp.code(), json.getString("message"), "", null);
                        }
                    }
                    catch (JSONException e) {
                        // Any JSONException, including a missing start_time or event_type in a
                        // single element, discards the whole page and reports the exception
                        // message.
                        callback.getEventList(resp.code(), e.getMessage(), "", null);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Listener for listEventRecordings. OnRecordings may receive null when the body fails to
     * parse.
     */
    public interface OnRecordingsResp {
        void  OnRecordings(Recording recordings, int code);
        void  OnFail(String msg, int code);
    }

    /**
     * Shared by add, query, update and delete. OnFail carries the HTTP status, or -1 for a network
     * failure.
     */
    public interface OnRecordingResp {
        void  OnRecording(Recording recordings, int code);
        void  OnFail(String msg, int code);
    }

    /**
     * Page holder: Count, NextPage and Previous copy the top-level count, next and previous fields
     * when present, and EventList holds the parsed entries.
     */
    public class Recording{
        public int Count = 0;
        public String NextPage = "";
        public String Previous = "";
        public ArrayList<RecordingData> EventList = new ArrayList<RecordingData>();

        public Recording(){

        }
    }

    /**
     * One recording entry. Neither parser in this class fills UID or Url, so they keep their
     * empty-string defaults.
     */
    public class RecordingData{
        public int ID = 0;
        public int Eventtype = 0;
        public String UID = "";
        public String Device = "";
        public long StartTime = 0L;
        public String Url = "";
        public String Thumbnail = "";
        public String Screenshot = "";

        public RecordingData(){

        }
    }


    /**
     * Parses a reply whose result is a single object. The Recording is created before the code
     * check, so a reply without code yields an empty EventList rather than null. Invalid JSON, or
     * a code entry whose result is not an object, throws and yields null.
     */
    private Recording parseRecording(String resp){
        Recording mRecording = null;

        try {
            JSONObject json = new JSONObject(resp);
            mRecording = new Recording();
            if(JSONParser.checkValue(json, "count")) {
                mRecording.Count = JSONParser.getInt(json, "count");
            }
            if(JSONParser.checkValue(json, "next")){
                mRecording.NextPage = JSONParser.getValue(json, "next");
            }
            if(JSONParser.checkValue(json, "previous")){
                mRecording.Previous = JSONParser.getValue(json, "previous");
            }
            if(JSONParser.checkValue(json, "code")) {
                JSONObject recordingObj = json.getJSONObject("result");
                if(recordingObj != null) {
                    RecordingData recording = new RecordingData();
                    if(JSONParser.checkValue(recordingObj, "id")){
                        recording.ID = JSONParser.getInt(recordingObj, "id");
                    }
                    if(JSONParser.checkValue(recordingObj, "event_type")){
                        recording.Eventtype = JSONParser.getInt(recordingObj, "event_type");
                    }
                    if(JSONParser.checkValue(recordingObj, "device")){
                        recording.Device = JSONParser.getValue(recordingObj, "device");
                    }
                    if(JSONParser.checkValue(recordingObj, "start_time")){
                        recording.StartTime = JSONParser.getLong(recordingObj, "start_time");
                    }
                    if(JSONParser.checkValue(recordingObj, "thumbnail")){
                        recording.Thumbnail = JSONParser.getValue(recordingObj, "thumbnail");
                    }
                    if(JSONParser.checkValue(recordingObj, "screenshot")){
                        recording.Screenshot = JSONParser.getValue(recordingObj, "screenshot");
                    }

                    mRecording.EventList.add(recording);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            mRecording = null;
        }

        return mRecording;
    }

    /**
     * Same page fields as parseRecording, but result must be an array, and each element becomes
     * one RecordingData in order. A missing or empty array leaves EventList empty. Any
     * JSONException, such as an element that is not an object, drops the whole page and returns
     * null even though mRecordings was created first.
     */
    private Recording parseRecordingList(String resp){
        Recording mRecordings = null;

        try {
            mRecordings = new Recording();
            JSONObject json = new JSONObject(resp);
            if(JSONParser.checkValue(json, "count")) {
                mRecordings.Count = JSONParser.getInt(json, "count");
            }
            if(JSONParser.checkValue(json, "next")){
                mRecordings.NextPage = JSONParser.getValue(json, "next");
            }
            if(JSONParser.checkValue(json, "previous")){
                mRecordings.Previous = JSONParser.getValue(json, "previous");
            }
            if(JSONParser.checkValue(json, "result")) {
                JSONArray recordingObjs = json.getJSONArray("result");
                if (recordingObjs.length() > 0) {

                    for (int i = 0; i < recordingObjs.length(); i++) {
                        JSONObject recordingObj = recordingObjs.getJSONObject(i);
                        RecordingData recording = new RecordingData();
                        if(JSONParser.checkValue(recordingObj, "id")){
                            recording.ID = JSONParser.getInt(recordingObj, "id");
                        }
                        if(JSONParser.checkValue(recordingObj, "event_type")){
                            recording.Eventtype = JSONParser.getInt(recordingObj, "event_type");
                        }
                        if(JSONParser.checkValue(recordingObj, "device")){
                            recording.Device = JSONParser.getValue(recordingObj, "device");
                        }
                        if(JSONParser.checkValue(recordingObj, "start_time")){
                            recording.StartTime = JSONParser.getLong(recordingObj, "start_time");
                        }
                        if(JSONParser.checkValue(recordingObj, "thumbnail")){
                            recording.Thumbnail = JSONParser.getValue(recordingObj, "thumbnail");
                        }
                        if(JSONParser.checkValue(recordingObj, "screenshot")){
                            recording.Screenshot = JSONParser.getValue(recordingObj, "screenshot");
                        }

                        mRecordings.EventList.add(recording);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            mRecordings = null;
        }

        return mRecordings;
    }
}
