/*
 * Downloads a recorded video for a device to external storage. videoDownload first requests the
 * playback URL, which must return JSON; when its code is 1, it takes the decoded mp4_URL. It then
 * streams that file into a per-device folder, naming the file after the timestamp. All work runs
 * on a new thread, and the caller learns the result only through IVideoDownloadCallback on that
 * thread: 0 for a saved file, 1 for any failure.
 */
package general;

import android.os.Environment;
import android.os.NetworkOnMainThreadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class KalayVideoDownload {
    /**
     * 影片下載 API
     *
     * @param playbackURL
     * @param uid
     * @param timestamp
     * @param iVideoDownloadCallback
     */
    public void videoDownload(final String playbackURL, final String uid, final long timestamp, final IVideoDownloadCallback iVideoDownloadCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String down_URL = null;
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet request = new HttpGet(playbackURL);
                    HttpResponse response = httpClient.execute(request);
                    // The whole response body is read as text and must be a JSON object with an
                    // integer "code"; a missing key or a bad body throws JSONException and leaves
                    // down_URL null.
                    String localData = EntityUtils.toString(response.getEntity());

                    if (localData != null) {
                        JSONObject jsonData = new JSONObject(localData);
                        int code = jsonData.getInt("code");
                        if (code == 1) {
                            // Only code 1 yields a URL; any other code also ends in failure status
                            // 1 below.
                            down_URL = URLDecoder.decode(jsonData.getString("mp4_URL"));
                        }
                    }

                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A failed lookup lands here as status 1, and no folder or file is created.
                if (down_URL == null) {
                    iVideoDownloadCallback.getVideoDownloadStatus(1);
                } else {
                    byte[] buffer = new byte[1024]; //建立緩衝，提升下載速度
                    int len; //存入的長度
                    int total = 0;
                    URL url;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    // The timestamp is read as epoch milliseconds and formatted in the device's
                    // time zone as 14 digits, from year down to second. Two downloads with the
                    // same timestamp and UID therefore write the same file, and the later one
                    // overwrites the earlier.
                    String fileTime = simpleDateFormat.format(timestamp);
                    File sdcard = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VsaaS_HLS/");
                    File ucard = new File(sdcard.getAbsolutePath() + "/" + uid);
                    // mkdir failures are ignored; if a folder is still missing, opening the output
                    // file below throws IOException and the caller gets status 1.
                    if (!sdcard.exists()) {
                        try {
                            sdcard.mkdir();
                        } catch (SecurityException e) {
                        }
                    }
                    if (!ucard.exists()) {
                        try {
                            ucard.mkdir();
                        } catch (SecurityException e) {
                        }
                    }
                    String fName = ucard.getAbsolutePath() + "/" + fileTime + ".mp4";
                    try {
                        url = new URL(down_URL);
                        HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        con.setRequestMethod("GET");
                        con.setDoInput(true);
                        con.connect();
                        InputStream is = con.getInputStream(); //取得輸入資料流
                        File f = new File(fName);
                        FileOutputStream fos = new FileOutputStream(f);
                        try {
                            // Reads up to 1024 bytes at a time until read returns -1 at the end of
                            // the stream.
                            while ((len = is.read(buffer)) > 0) { //將資料內容讀出到buffer中，並取得buffer內容的長度
                                fos.write(buffer, 0, len); //將buffer資料寫入fos資料流
                                total += len;
                            }
                        } catch (IOException e) {
                            // A file cut short is no download.
                            f.delete();
                            throw e;
                        } finally {
                            // The streams and the connection are closed on success and on failure
                            // alike; a rethrown IOException still reaches the outer catch and
                            // reports status 1.
                            fos.close();
                            is.close();
                            con.disconnect();
                        }
                        // Status 0 is sent only after the whole body has been written and all
                        // resources are closed.
                        iVideoDownloadCallback.getVideoDownloadStatus(0);
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                        iVideoDownloadCallback.getVideoDownloadStatus(1);
                    } catch (IOException e1) {
                        iVideoDownloadCallback.getVideoDownloadStatus(1);
                        e1.printStackTrace();
                    } catch (NetworkOnMainThreadException e) {
                        iVideoDownloadCallback.getVideoDownloadStatus(1);
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }
}
