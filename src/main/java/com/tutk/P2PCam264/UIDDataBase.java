/*
 * Keeps a SQLite table of device identifiers, each with a product name, in one static
 * SQLiteDatabase shared by every instance. add looks the identifier up with queryUIDFromDataBase,
 * which also records the matching row id in db_id. add then updates that row or inserts a new one,
 * so an identifier added twice through add stays one row. uidDataBaseClose closes the shared
 * handle for all instances.
 */
package com.tutk.P2PCam264;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UIDDataBase extends SQLiteOpenHelper{
	
	private int db_id ;
	public String curruntUID;
	public String currentProductName;
	/**
	 * Static, so the first instance opens it and later instances reuse it; closing it affects them
	 * all.
	 */
	private static SQLiteDatabase database;
	public static final String TABLE_NAME = "uidItem";
		
	final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
		    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
		    + " uid TEXT, "
		    + " product_name TEXT"
		    + ")";
	
	public UIDDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		if(database == null) {
			database = this.getReadableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops the table and every stored row before recreating it.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + "");
		onCreate(db);
	}
	
	public void add(String uid, String product_name) {
		database = this.getWritableDatabase();
		String db_uid = queryUIDFromDataBase(uid);
		if (db_uid != null && uid.equals(db_uid)) {	
			update(String.valueOf(db_id), uid, product_name);	
		} else {
			ContentValues cv = new ContentValues();			
			cv.put("uid", uid);
			cv.put("product_name", product_name);
			database.insert(TABLE_NAME, null, cv);
			Log.i("BotCam", "add - uid: <"+uid+" > product_name: < "+product_name+" > save success !");
		}
	}
	
	/**
	 * Scans every row and stops at the first uid equal to the argument, leaving that row's _id in
	 * db_id and its values in curruntUID and currentProductName. Returns null when the table is
	 * empty or nothing matches. Column indexes 0, 1 and 2 follow the CREATE_TABLE order _id, uid,
	 * product_name.
	 */
	public String queryUIDFromDataBase(String uid) {
		String db_product_name  = null;
		String db_uid = null;
		db_id = 0;
		curruntUID = null;
		currentProductName = null;
		Cursor currsor = database.query(TABLE_NAME, null,null,null,null,null,null);
		if(currsor.getCount() != 0) {
			while (currsor.moveToNext()) {
				
				db_id = currsor.getInt(0);
				db_uid = currsor.getString(1);
				db_product_name = currsor.getString(2);
				
				if(db_uid.equals(uid)) {
					curruntUID = db_uid;
					currentProductName = db_product_name;
					break;
				}
			}
			return curruntUID;
		} else {
			return db_uid;
		}
	}
	
	public void update(String id,String uid, String product_name) {
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("product_name", product_name);
		database.update(TABLE_NAME, cv, "_id = ? ", new String[] {id});
	}
	
	public void uidDataBaseClose() {
		if(database.isOpen()) {
			database.close();
			Log.i("BotCam", "close uidDataBase");
		}
	}
}
