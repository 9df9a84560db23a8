/*
 * Defines shared string keys and integer codes as static fields, with no methods or logic, so that
 * separate pieces of code can refer to the same value by name.
 */
package info;

public class AppInfo {
    /**
     * These four fields are not final, so any code may reassign them at run time. Their starting
     * values equal DEVICE_UID, DEVICE_UUID and DEVICE_STATUS, but reassigning one leaves the final
     * copies unchanged.
     */
    public static String UID = "dev_uid";
    public static String UUID = "dev_uuid";
    public static String DEV_STATUS = "conn_status";
    public static String DEV_NICKNAME = "nickname";

    /**
     * Final String fields with literal values are compile-time constants, so they are inlined into
     * the classes that use them; changing one means recompiling those users.
     */
    public static final String DEVICE_UID = "dev_uid";
    public static final String DEVICE_UUID = "dev_uuid";
    public static final String DEVICE_CHANNEL = "camera_channel";
    public static final String DEVICE_STATUS = "conn_status";

    public static final String PUSH_COUNT_UID = "pushUID";
    public static final String PUSH_GCM_COUNT = "gcmPush";
    public static final String PUSH_BAIDU_COUNT = "baiduPush";
    public static final String PUSH_ALERT = "alert";
    public static final String PUSH_SOUND = "sound";

    public static final String PUSH_IP = "ip";

    public static final String PUSH_UID = "uid";
    public static final String PUSH_EVENT_TYPE = "event_type";
    public static final String PUSH_EVENT_TIME = "event_time";

    public static final String PUSH_SWITH_SETTING = "Push Setting";
    public static final String PUSH_SWITH_TAG = "setting";

    public static final String NICKNAME_KEY = "nickName";

    public static final String PUSH_REG_BROADCAST = "regReceiver";
    public static final String PUSH_MAPPING_BROADCAST = "mappReceiver";
    public static final String PUSH_EVENT_BROADCAST = "pushReceiver";
    public static final String LOGOUT_RECEIVER = "logoutReceiver";

    /**
     * These strings must match the platform's cloud messaging intent actions exactly, or the
     * intents will not match.
     */
    public static final String PUSH_GCM_REGISTER = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String PUSH_GCM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public static final String CLOUDSERVER_UID = "UID";
    public static final String CLOUDSERVER_UID_CHANNEL = "CHANNEL";
    public static final String CLOUDSERVER_UID_ACCOUNT = "USER";
    public static final String CLOUDSERVER_UID_PASSWORD = "PASSWORD";

    public static final String EVENT_ID_KEY = "event_id";
    public static final String EVENT_THUMBNAIL_KEY = "thumbnail";

    /**
     * The values 1 and 2 differ only so the two codes can be told apart.
     */
    public static final int HLS_EVENT_KEY = 1;
    public static final int HLS_EVENT_ERROR = 2;

    public static final String LOGOUT_KEY = "logout";
    public static final String LOGOUT_TOKEN_KEY = "token";
    /**
     * LOGOUT_REQUEST is 0 and LOGOUT_RESULT is -2.
     */
    public static final int LOGOUT_REQUEST = 0;
    public static final int LOGOUT_RESULT = -2;

    public static final String SP_VSAAS_TOKEN = "VsaasToken";
    public static final String SP_VSAAS_GET_TOKEN = "Token";
}
