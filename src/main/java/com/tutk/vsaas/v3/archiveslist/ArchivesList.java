/*
 * Fetches a list of archived events with one authenticated GET and turns the JSON body into an
 * Archives object. That object holds the count, the next and previous links, and one ArchivesData
 * per entry of "result". Only HTTP 200 is parsed and passed on with that status; other statuses
 * and transport errors go to OnFail.
 */
package com.tutk.vsaas.v3.archiveslist;

import com.tutk.vsaas.v3.HttpHelper;
import com.tutk.vsaas.v3.JSONParser;

import java.io.IOException;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivesList {
    private HttpHelper httpHelper = null;

    public ArchivesList () {
        httpHelper = new HttpHelper();
    }

    /**
     * Inner, non-static classes: an instance needs an enclosing ArchivesList, so outside code must
     * create one as list.new ArchivesData().
     */
    public class ArchivesData {
        public int ID = 0;
        public int Eventtype = 0;
        public String Device = "";
        public long StartTime = 0;
        public String UUID = "";
        public String Expires = "";
        public String Thumbnail = "";
        public String UID = "";
        public String Type = "";
    }

    public class Archives {
        /**
         * Copied from the body's "count" rather than computed from EventList, so the two can
         * differ.
         */
        public int Count = 0;
        public String NextPage = "";
        public String Previous = "";
        public ArrayList<ArchivesData> EventList = new ArrayList<>();
    }

    public interface OnArchivesResp {
        void OnArchives(Archives archives, int eventCode);
        void OnFail(String errorMsg, int resultCode);
    }

    public void listArchivesList(String url, String token, OnArchivesResp listener) {
        httpHelper.doHttpGet(url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.OnFail("resp == " + e.getMessage(), -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike Account, which passes the body's code, this passes the HTTP status itself
                // to OnArchives, so OnArchives always sees 200.
                int eventCode = response.code();

                switch(eventCode) {
                    case HttpsURLConnection.HTTP_OK:
                        // The body is read only on 200; other statuses report just the code with a
                        // fixed message.
                        String body = response.body().string();
                        listener.OnArchives(parseArchives(body), eventCode);
                        break;
                    default:
                        listener.OnFail("data error", eventCode);
                        break;
                }
            }
        });
    }

    /**
     * No top-level "code" key is required here: a body of {} yields an empty Archives with Count 0
     * and an empty EventList, and only a JSONException gives null.
     */
    private Archives parseArchives(String body) {
        Archives archives = null;

        try {
            archives = new Archives();
            JSONObject jDoc = new JSONObject(body);

            if (JSONParser.checkValue(jDoc, "count"))
                archives.Count = JSONParser.getInt(jDoc, "count");

            if (JSONParser.checkValue(jDoc, "next"))
                archives.NextPage = JSONParser.getValue(jDoc, "next");

            if (JSONParser.checkValue(jDoc, "previous"))
                archives.Previous = JSONParser.getValue(jDoc, "previous");

            // A "result" that isn't an array makes getJSONArray throw, which ends in null below.
            if (JSONParser.checkValue(jDoc, "result")) {
                JSONArray dataArray = jDoc.getJSONArray("result");

                if (dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataObject = dataArray.getJSONObject(i);

                        ArchivesData archivesData = new ArchivesData();

                        if (JSONParser.checkValue(dataObject, "id"))
                            archivesData.ID = JSONParser.getInt(dataObject, "id");

                        if (JSONParser.checkValue(dataObject, "event_type"))
                            archivesData.Eventtype = JSONParser.getInt(dataObject, "event_type");

                        if (JSONParser.checkValue(dataObject, "device"))
                            archivesData.Device = JSONParser.getValue(dataObject, "device");

                        // start_time is read as a long, so values beyond int range survive.
                        if (JSONParser.checkValue(dataObject, "start_time"))
                            archivesData.StartTime = JSONParser.getLong(dataObject, "start_time");

                        if (JSONParser.checkValue(dataObject, "uuid"))
                            archivesData.UUID = JSONParser.getValue(dataObject, "uuid");

                        if (JSONParser.checkValue(dataObject, "expires"))
                            archivesData.Expires = JSONParser.getValue(dataObject, "expires");

                        if (JSONParser.checkValue(dataObject, "thumbnail"))
                            archivesData.Thumbnail = JSONParser.getValue(dataObject, "thumbnail");

                        if (JSONParser.checkValue(dataObject, "uid"))
                            archivesData.UID = JSONParser.getValue(dataObject, "uid");

                        if (JSONParser.checkValue(dataObject, "type"))
                            archivesData.Type = JSONParser.getValue(dataObject, "type");

                        archives.EventList.add(archivesData);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Discards everything parsed so far: if the second of three entries isn't an object,
            // the caller gets null rather than a one-entry list.
            archives = null;
        }

        return archives;
    }
}
