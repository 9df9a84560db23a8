/*
 * Static helpers that read typed values from org.json objects without throwing. checkValue decides
 * whether a key holds a usable value, and getValue, getInt, getDouble and getLong read the key
 * only then. When the value is missing, null or unreadable, they return "", -1, -1 or 0
 * respectively. parseCode, parseError and parseMessage parse a raw response body and pull one
 * field from it. If the body isn't valid JSON or lacks the key, they return 400, 400 or "something
 * error". Failures are printed and logged to Android's Log under the tag JSONParser.
 */
package com.tutk.vsaas.v3;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    public static boolean checkValue(JSONObject jsonObject, String valueName) {
        boolean isChecked = false;
        try {
            // isNull is true for a missing key and for a JSON null (JSONObject.NULL, which never
            // equals the text "null"); the text "null" itself is refused as well.
            if (!jsonObject.isNull(valueName) && (!jsonObject.get(valueName).equals("null"))) {
                isChecked = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("JSONParser", e.getMessage());
            isChecked = false;
        }

        return isChecked;
    }

    public static String getValue(JSONObject jsonObject, String valueName) {
        String value = "";

        if (checkValue(jsonObject, valueName) == true) {
            try {
                // Android's getString turns non-string values into text, so a stored number 5
                // comes back as "5".
                value = jsonObject.getString(valueName);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("JSONParser", e.getMessage());
                value = "";
            }
        }

        // Only the key is logged: a text value may be a password or a token.
        Log.d("JSONParser", valueName);
        return value;
    }

    public static int getInt(JSONObject jsonObject, String valueName) {
        // A stored value of -1 returns the same result as a missing key.
        int value = -1;  //status 為-1表示解析失敗

        if (checkValue(jsonObject, valueName) == true) {
            try {
                // getInt also accepts numeric strings such as "42" and truncates 3.9 to 3; a
                // non-numeric string throws, leaving -1.
                value = jsonObject.getInt(valueName);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("JSONParser", e.getMessage());
                value = -1; //status 為-1表示解析失敗
            }
        }

        Log.d("JSONParser", valueName + ":" + value);
        return value;
    }

    public static double getDouble(JSONObject jsonObject, String valueName) {
        double value = -1;

        if (checkValue(jsonObject, valueName) == true) {
            try {
                value = jsonObject.getDouble(valueName);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("JSONParser", e.getMessage());
                value = -1; //status 為-1表示解析失敗
            }
        }

        Log.d("JSONParser", valueName + ":" + value);
        return value;
    }

    public static long getLong(JSONObject jsonObject, String valueName) {
        // Unlike the other numeric getters this one falls back to 0, so a missing time reads as 0.
        long value = 0;

        if (checkValue(jsonObject, valueName) == true) {
            try {
                value = jsonObject.getLong(valueName);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("JSONParser", e.getMessage());
                value = 0; //status 为0表示解析失败
            }
        }

        Log.d("JSONParser", valueName + ":" + value);
        return value;
    }

    //透過Body 裡面的code 回傳狀態碼
    public static int parseCode(String jsonStr) {
        // Examples: the body "oops" fails to parse and gives 400, {} gives 400, {"code":"abc"}
        // gives -1 from getInt, and {"code":200} gives 200.
        int code = 400; //報錯 狀態碼為400

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Checking first keeps the 400 default for a missing key, because getInt alone would
            // return -1 in that case.
            if(checkValue(jsonObject, JSONDefine.CODE) == true) {
                code = JSONParser.getInt(jsonObject, JSONDefine.CODE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }return code;
    }
    
    public static int parseError(String jsonStr) {
        int error = 400;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Same rule as parseCode: a missing error key keeps 400, and a non-numeric one becomes
            // -1.
            if(checkValue(jsonObject, JSONDefine.ERROR) == true) {
                error = JSONParser.getInt(jsonObject, JSONDefine.ERROR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }return error;
    }
    
    public static String parseMessage(String jsonStr) {
        String message = "something error";

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if(checkValue(jsonObject, JSONDefine.MESSAGE) == true) {
                message = JSONParser.getValue(jsonObject, JSONDefine.MESSAGE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }return message;
    }

}
