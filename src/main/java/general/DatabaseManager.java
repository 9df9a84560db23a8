package general;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;

import com.elvolin.znmy.BuildConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * What ThreadTPNS tells the push server about this phone (its id, language, versions, model, the
 * push token and app ids), and the remove list: the UIDs whose push unmapping failed, kept in a
 * database until MultiViewActivity.check_mapping_list unmaps them again.
 */
public class DatabaseManager extends SQLiteOpenHelper {
	public static String s_GCM_token = null;
	/** The sender whose messages the push token is for. */
	public static String s_GCM_sender = "znmy-push";
	public static String s_Package_name = BuildConfig.APPLICATION_ID;
	/**
	 * The app id with ".baidu" added to the end.
	 */
	public static String s_Package_name_baidu = BuildConfig.APPLICATION_ID + ".baidu";

	private static final String TABLE_REMOVE_LIST = "remove_list";
	private static final String DEV_UID = "dev_uid";

	public DatabaseManager(Context context) {
		// Version 1. onUpgrade is empty, so raising the version leaves the table as it is.
		super(context, "Push.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The AUTOINCREMENT _id keeps insertion order, which get_remove_list sorts by. The same
		// UID can be stored more than once.
		db.execSQL("CREATE TABLE " + TABLE_REMOVE_LIST + "(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + DEV_UID + " VARCHAR(20) NULL);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void add_remove_list(String uid) {
		ContentValues values = new ContentValues();
		values.put(DEV_UID, uid);
		getWritableDatabase().insert(TABLE_REMOVE_LIST, null, values);
		// The helper is closed after every call and reopened by the next; synchronized keeps one
		// call from closing it while another is still using it.
		close();
	}

	public synchronized List<String> get_remove_list() {
		List<String> uids = new ArrayList<String>();
		// Ordered by _id, so the oldest failed unmapping comes first.
		Cursor cursor = getReadableDatabase().query(TABLE_REMOVE_LIST, new String[] {DEV_UID}, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			uids.add(cursor.getString(0));
		}
		cursor.close();
		close();
		return uids;
	}

	public synchronized void delete_remove_list(String uid) {
		// Deletes every row with that UID, duplicates included.
		getWritableDatabase().delete(TABLE_REMOVE_LIST, DEV_UID + " = ?", new String[] {uid});
		close();
	}

	/** This phone's id at the push server: made once and kept. */
	public static synchronized String uid_Produce(Context context) {
		// Kept in its own preferences file, apart from Push.db, so deleting the database leaves
		// the id unchanged.
		SharedPreferences settings = context.getSharedPreferences("Push UDID", Context.MODE_PRIVATE);
		String udid = settings.getString("udid", null);
		if (udid == null) {
			// 32 hex digits: a random UUID with its four dashes removed.
			udid = UUID.randomUUID().toString().replace("-", "");
			// commit writes before it returns, so the id is stored before anyone can read it.
			settings.edit().putString("udid", udid).commit();
		}
		return udid;
	}

	public static String get_language() {
		return Locale.getDefault().getLanguage();
	}

	public static String get_osver() {
		// URL-encoded, so spaces and symbols in the value stay intact inside a query string.
		return Uri.encode(Build.VERSION.RELEASE);
	}

	public static String get_appver(Context context) {
		try {
			return Uri.encode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives an empty version.
			return "";
		}
	}

	public static String get_model() {
		return Uri.encode(Build.MODEL);
	}
}
