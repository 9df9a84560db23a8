/*
 * Keeps one record per device uid (email, password and a save-check value) in a SQLite table and
 * upserts records by uid. add asks queryUIDFromDataBase for the uid, then either inserts a new row
 * or passes the row id found by the scan to update. The scan leaves that id in db_id and, on a
 * match, copies the row into the current* fields, so add relies on no other query running in
 * between. The static handle is shared by all instances; queryUIDFromDataBase and update use
 * whichever handle was set last.
 */
package com.tutk.P2PCam264;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class EventListDataBase extends SQLiteOpenHelper{
	
	public final static String  	TABLE_NAME = "eventlistItem";
	/**
	 * Static, so all instances share it: the first constructor opens it readable, and count and
	 * add replace it with a writable handle.
	 */
	private static 	SQLiteDatabase 	database;
	
	/**
	 * These four fields are set only when queryUIDFromDataBase finds a matching uid; otherwise
	 * they keep earlier values.
	 */
	public String   currentUID = null;
	public String   curruntEmail = null;
	public String   currentPassword = null;
	public String   currentSaveCheck = null;
	
	
	final String CREATE_TABLE = 
			"CREATE TABLE " + TABLE_NAME + " (" +
	                " _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	                " uid TEXT, " +
	                " email TEXT, " + 
	                " password TEXT, " +
	                " save_check TEXT" +
	                ")";

	/**
	 * Holds the _id of the last row the scan read, which is the matching row's id when the scan
	 * stops on a match.
	 */
	private int db_id;
	
	public EventListDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		if(database == null)
			database = getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) { 
		db.execSQL(CREATE_TABLE); 
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
        // An upgrade drops every stored record and starts with an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
	}
		
	public int count(){
		
		database = getWritableDatabase();
		                                                         
		Cursor currsor = database.query(TABLE_NAME, null, null, null, null, null, null);
		int count = currsor.getCount();
		currsor.close();
		Log.i("BotCam", "EventListDataBase data count:"+count);
		return count;
		
	}
	
	public void add(String uid,String email,String password,String check){
		
		database = getWritableDatabase();
		
		String query_uid = queryUIDFromDataBase(uid);
		
		// With rows "A" then "B", adding "C" returns "B", which is not equal, so a new row is
		// inserted.
		if(query_uid == null || !uid.equals(query_uid)){
			
			ContentValues CV = new ContentValues();
			
			CV.put("uid", uid);
			CV.put("email", email);
			CV.put("password", password);
			CV.put("save_check",check);
			
			long result = database.insert(TABLE_NAME, null, CV);
			if(result == -1){
				Log.i("BotCam", "insert fail -> result:" + result);
			}
		}
		else{
			Log.i("BotCam", "uid: < " + uid + " > is exist");
			update(String.valueOf(db_id), uid, email, password, check);
		}
	}
	
	// Returns the matching uid, or the last uid read when there is no match.
	public String queryUIDFromDataBase(String UID){
		
		String query_uid = null;
		
		// Reset so an empty table leaves 0 instead of an id from an earlier scan.
		db_id = 0;
		
		Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
		
		if(cursor.getCount() != 0){
				
			while(cursor.moveToNext()){
				db_id = cursor.getInt(0);
				query_uid = cursor.getString(1);
				String query_email = cursor.getString(2);
				String query_password = cursor.getString(3);
				String query_check = cursor.getString(4);
				
				if(query_uid.equals(UID)){
					
					currentUID = query_uid;
					curruntEmail = query_email;
					currentPassword = query_password;
					currentSaveCheck = query_check;
									
					break;
				}
			}
		}
		cursor.close();
		
		return query_uid;
		
	}
	public void update(String ID ,String UID,String EMAIL, String PASSWORD, String SAVE_CHECK){
		ContentValues CV = new ContentValues();
		CV.put("uid", UID);
		CV.put("email", EMAIL);
		CV.put("password", PASSWORD);
		CV.put("save_check", SAVE_CHECK);
		// Because _id is the primary key, at most one row matches, so 0 means no row had that id.
		int result = database.update(TABLE_NAME, CV, "_id = ? ", new String[]{ID});
		if(result != 1){
			Log.i("BotCam", "update fail -> result:" + result);
		}
	}	

}
