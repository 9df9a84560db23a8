/*
 * Parses a JSON reply carrying message, result and code, and hands success or failure back to
 * subclass callbacks on the main thread. Callers post through doResult or doFailed from any
 * thread; each builds a Message and sends it to a Handler bound to the main Looper, whose
 * handleMessage routes what 0 to onResult and what 1 to onFailed. Subclasses implement the two
 * callbacks and read the parsed fields through the getters.
 */
package com.tutk.vsaas.v3.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AddDeviceResult {

    /**
     * Runs on the main thread; messages with any other what value are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    onResult((AddDeviceResult) msg.obj);
                    break;
                case 1:
                    onFailed((String) msg.obj, msg.arg1);
                    break;
            }
        }
    };
    /**
     * The reference is read on each post; if it has been cleared, the post is dropped without
     * notice.
     */
    private WeakReference<Handler> handlerRef = new WeakReference<>(mHandler);
    private int error;
    private int code;
    private String message;
    private String result;

    /**
     * Stores the error first, so it is kept even when res is not valid JSON and the other fields
     * stay as they were.
     */
    public void parse(String res, int error) {
        this.error = error;
        try {
            parse(new JSONObject(res));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing "message" or "result" gives null and the code is still read; a missing or
     * non-number "code" leaves code unset.
     */
    public void parse(JSONObject json) {
        try {
            this.message = json.optString("message", null);
            this.result = json.optString("result", null);
            this.code = json.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getError() {
        return error;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public void doResult(AddDeviceResult result) {
        Handler handler = handlerRef.get();
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * The error code travels in arg1 and the text in obj, matching the unpacking in handleMessage.
     */
    public void doFailed(String result, int errorCode) {
        Handler handler = handlerRef.get();
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = result;
            msg.arg1 = errorCode;
            handler.sendMessage(msg);
        }
    }

    public abstract void onResult(AddDeviceResult result);
    public abstract void onFailed(String result, int errorCode);
}
