/*
 * Integer error codes shared by the TUTK helpers. Every code is negative except SUCCESS at 0, and
 * no two share a value. The code blocks are identified by their leading digits: -1xxxx field
 * checks, -2xxxx Wi-Fi setup, -3xxxx device, -4xxxx device commands, -5xxxx server, -6xxxx
 * database and others. They are a separate scheme from the -1 to -9 codes that
 * AddDeviceCheckActivity.getCheckingErr switches on.
 */
package addition.TUTK;

/**
 * @description: error code
 */
public class Errors
{
	//Basic
	public static final int SUCCESS							= 0;
	//Wifi Set
	public static final int ERR_WIFI_CAN_NOT_FIND_SSID		= -20001;
	/**
	 * Wi-Fi codes run without gaps from -20001 to -20004.
	 */
	public static final int ERR_WIFI_WRONG_PWD				= -20002;
	public static final int ERR_WIFI_ADMIN					= -20003;
	public static final int ERR_WIFI_TIMEOUT				= -20004;
	//Device
	public static final int ERR_DEV_WRONG_PWD				= -30001;
	/**
	 * Device codes jump from -30001 to -30006, so nothing in this set has a value between -30002
	 * and -30005, and a switch over these constants has no case there.
	 */
	public static final int ERR_DEV_IOTC_ERR				= -30006;
	public static final int ERR_DEV_NO_CONNECTION			= -30007;
	public static final int ERR_DEV_CLIENT_ERR				= -30008;
	public static final int ERR_DEV_NOT_SUPPORT				= -30009;
	public static final int ERR_DEV_WRONG_CHANNEL			= -30010;
	//Server
	public static final int ERR_SERVER						= -50001;
	/**
	 * Server codes run without gaps from -50001 to -50020; any new server code should take the
	 * next free value, -50021, to stay distinct.
	 */
	public static final int ERR_SERVER_NO_CONNECTION		= -50002;
	public static final int ERR_SERVER_WRONG_USR_PWD		= -50003;
	public static final int ERR_SERVER_USR_INACTIVE			= -50004;
	public static final int ERR_SERVER_NOT_FOUND_USR		= -50005;
	public static final int ERR_SERVER_CANT_GET_TOKEN		= -50006;
	public static final int ERR_SERVER_ILLEGAL_PWD			= -50007;
	public static final int ERR_SERVER_USR_EXISTED			= -50008;
	public static final int ERR_SERVER_TYPE_ERR				= -50009;
	public static final int ERR_SERVER_UID_INVALID			= -50010;
	public static final int ERR_SERVER_UID_DUPLICATE		= -50011;
	public static final int ERR_SERVER_UID_NO_CONNECTION	= -50012;
	public static final int ERR_SERVER_DATA_ERR				= -50013;
	public static final int ERR_SERVER_NO_PERMISSION		= -50014;
	public static final int ERR_SERVER_DB_NO_CONNECTION		= -50015;
	public static final int ERR_SERVER_INFSTR_ERR			= -50016;
	public static final int ERR_SERVER_PLAYBACK_ERR			= -50017;
	public static final int ERR_SERVER_CONTRACT_DB_ERR		= -50018;
	public static final int ERR_SERVER_CONTRACT_GET_CATEGORY_FAILED		= -50019;
	public static final int ERR_SERVER_NOT_FOUND_SHARING		= -50020;
	//Device Command
	public static final int ERR_CMD_LISTWIFI				= -40001;
	/**
	 * Command codes run without gaps from -40001 to -40013, each naming the device command that
	 * failed.
	 */
	public static final int ERR_CMD_CHANGE_PWD_FAILED		= -40002;
	public static final int ERR_CMD_FORMAT_CARD_FAILED		= -40003;
	public static final int ERR_CMD_SET_REC_MODE_FAILED		= -40004;
	public static final int ERR_CMD_SET_ENV_MODE_FAILED		= -40005;
	public static final int ERR_CMD_SET_VIDEO_MODE_FAILED	= -40006;
	public static final int ERR_CMD_SET_PRESET_FAILED		= -40007;
	public static final int ERR_CMD_SET_BRIGHTNESS_FAILED	= -40008;
	public static final int ERR_CMD_SET_CONTRAST_FAILED		= -40009;
	public static final int ERR_CMD_SET_QUALITY_FAILED		= -40010;
	public static final int ERR_CMD_SET_SENS_FAILED			= -40011;
	public static final int ERR_CMD_SET_WIFI_FAILED			= -40012;
	public static final int ERR_CMD_PLAYBACK_ILLEGAL		= -40013;
	//Field
	public static final int ERR_FIELD_CONTEXT				= -10001;
	/**
	 * Field codes run without gaps from -10001 to -10037. They name the input field that failed
	 * its check, so callers can tell which argument was rejected.
	 */
	public static final int ERR_FIELD_DEV_UID				= -10002;
	public static final int ERR_FIELD_DEV_PWD				= -10003;
	public static final int ERR_FIELD_DEV_NEW_PWD			= -10004;
	public static final int ERR_FIELD_DEV_OLD_PWD			= -10005;
	public static final int ERR_FIELD_SSID					= -10006;
	public static final int ERR_FIELD_USR					= -10007;
	public static final int ERR_FIELD_USR_PWD				= -10008;
	public static final int ERR_FIELD_USR_NEW_PWD			= -10009;
	public static final int ERR_FIELD_USR_OLD_PWD			= -10010;
	public static final int ERR_FIELD_SERV_URL				= -10011;
	public static final int ERR_FIELD_WEB_URL				= -10012;
	public static final int ERR_FIELD_DEVINF				= -10013;
	public static final int ERR_FIELD_INTERVAL				= -10014;
	public static final int ERR_FIELD_REC_MODE				= -10015;
	public static final int ERR_FIELD_PTZ_CONTROL			= -10016;
	public static final int ERR_FIELD_ENV_MODE				= -10017;
	public static final int ERR_FIELD_VIDEO_MODE			= -10018;
	public static final int ERR_FIELD_PRESET_POSITION		= -10019;
	public static final int ERR_FIELD_CRUISE_MODE			= -10020;
	public static final int ERR_FIELD_BRIGHTNESS			= -10021;
	public static final int ERR_FIELD_CONTRAST				= -10022;
	public static final int ERR_FIELD_QUALITY				= -10023;
	public static final int ERR_FIELD_SENS					= -10024;
	public static final int ERR_FIELD_AP_MODE				= -10025;
	public static final int ERR_FIELD_ENC_TYPE				= -10026;
	public static final int ERR_FIELD_SCREEN				= -10027;
	public static final int ERR_FIELD_EVENT					= -10028;
	public static final int ERR_FIELD_CMD_DATA				= -10029;
	public static final int ERR_FIELD_DEV_AP				= -10030;
	public static final int ERR_FIELD_SHARE_FILES			= -10031;
	public static final int ERR_FIELD_SHARE_TYPE			= -10032;
	public static final int ERR_FIELD_PLATFORM				= -10033;
	public static final int ERR_FIELD_SENDER				= -10034;
	public static final int ERR_FIELD_USR_NICKNAME			= -10035;
	public static final int ERR_FIELD_FILE_PATH				= -10036;
	public static final int ERR_FIELD_PLAYBACK_OFFSET		= -10037;
	//DB
	public static final int ERR_DB_ERR						= -60001;
	/**
	 * The database block holds only -60001 and -60002.
	 */
	public static final int ERR_DB_UID_DUPLICATE			= -60002;
	//other
	public static final int ERR_LANSEARCH					= -60003;
	/**
	 * The "other" codes continue the same -600xx sequence as the database codes, from -60003 to
	 * -60007. As a result, a range test alone cannot tell a database error from one of these.
	 */
	public static final int ERR_PLAYBACK_STATUS				= -60004;
	public static final int ERR_CLOUD_EVENT_NO_CONTRACT		= -60005;	//云存储播放时没有云存合同
	public static final int ERR_CONTRACT_INVALID			= -60006;	//云存合同到期
	public static final int ERR_DOWNLOAD_FAILED				= -60007;	//下载失败
}
