/*
 * Fetches an image over HTTP and decodes it into a Bitmap on a new thread, then reports through
 * PushBitmapCallback on that thread. It sends code 0 with the bitmap on success, and -1 with null
 * when the URL is malformed, the request fails, or the body does not decode.
 */
package general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Get bitmap by URL
 *
 */
public class PushBitmap {
    /**
     * Holds the last decoded image; each call overwrites it.
     */
    private Bitmap mBitmap = null;
    public void getURLimg(Context mctx, final String imgURL, final PushBitmapCallback pushBitmapCallback) {
        Context context = mctx.getApplicationContext ();
        new Thread (new Runnable () {
            @Override
            public void run() {
                try {
                    URL url = new URL(imgURL);
                    HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                    httpConn.connect();
                    // A status other than 200 is reported as a failure.
                    if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = httpConn.getInputStream();
                        // decodeStream returns null for data it cannot decode, which is passed on
                        // as -1 below.
                        mBitmap = BitmapFactory.decodeStream (is);
                        if (mBitmap != null) {
                            Log.d ("TPNS", "Bmp " + mBitmap.getWidth() + "x" + mBitmap.getHeight());
                        }
                        is.close();
                        if (mBitmap != null) {
                            pushBitmapCallback.getBitmap(0, mBitmap);
                        } else {
                            pushBitmapCallback.getBitmap(-1, null);
                        }
                    } else {
                        pushBitmapCallback.getBitmap(-1, null);
                    }
                } catch (MalformedURLException e) {
                    pushBitmapCallback.getBitmap(-1, null);
                    e.printStackTrace();
                } catch (IOException e) {
                    pushBitmapCallback.getBitmap(-1, null);
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
