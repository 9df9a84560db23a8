/*
 * Stores saved login rows (email, password, save_check) in a single SQLite table and exposes one
 * chosen row through public fields. The open database is held in a static field shared by all
 * instances: the constructor opens it once, count and add reopen it writable, and
 * queryEmailFromDataBase and update use whatever it holds, so an instance must be constructed
 * before those are called.
 */
package com.tutk.P2PCam264;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class AccountDataBase extends SQLiteOpenHelper{
	final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
			+ BaseColumns._ID 							+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " email"									+ " TEXT, "
			+ " password"									+ " TEXT, "
			+ " save_check"								+ " TEXT)";
	public static final String TABLE_NAME = "accountItem";
	
	public String curruntEmail = null;
	public String currentPassword = null;
	public String currentSaveCheck = null;
	
	/**
	 * Static, so one handle serves every instance in the process.
	 */
	private static SQLiteDatabase database;
	private int  db_id;
	
    public AccountDataBase(Context paramContext, String paramDatabaseName, SQLiteDatabase.CursorFactory paramFactory, int paramVersion)
    {
        super(paramContext, paramDatabaseName, paramFactory, paramVersion);
        if (database == null) { 
        	database = getReadableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase paramDatabase) {
        paramDatabase.execSQL(CREATE_TABLE );
    }

    @Override
    public void onUpgrade(SQLiteDatabase paramDatabase, int oldVersion, int newVersion) {
        // Upgrading drops the table, so all saved rows are lost when the version rises.
        paramDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(paramDatabase);
    }
    
	public int count()
    {
    	
    	database = getWritableDatabase();
    	Cursor currsor = database.query(TABLE_NAME, null, null, null, null, null, null);
    	int count = currsor.getCount();
    	currsor.close();
    	return count;
    }
    
	public void add(String email, String password, String save_check){
		long result = 0;
		database = getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("email", email);
		values.put("password", password);	
		values.put("save_check", save_check);
		result = database.insert(TABLE_NAME, null, values);
		if (result == -1){
			Log.i("BotCam", "insert fail -> result:"+result);
			
		}
		
	}
	
	
	/**
	 * Scans every row in query order, reading columns by index (0 id, 1 email, 2 password, 3
	 * save_check) as laid out in CREATE_TABLE. On a match it fills the current fields and returns
	 * that id; otherwise it returns the last id read, or 0 for an empty table, and leaves the
	 * fields unchanged.
	 */
	public int queryEmailFromDataBase(int id) {

    	db_id = 0;
        Cursor currsor = database.query(TABLE_NAME, null, null, null, null, null, null);
        if(currsor.getCount() != 0)
        {
            while(currsor.moveToNext())
            {
            	db_id = currsor.getInt(0);
            	String db_email = currsor.getString(1);
            	String db_password = currsor.getString(2);
            	String db_check = currsor.getString(3);
            	if(db_id == id)
            	{
            		curruntEmail = db_email;
            		currentPassword = db_password;
            		currentSaveCheck = db_check;
            		break;		
            	}
            	
            }
            
        }
        currsor.close();
		return db_id;

    }
    
    public void update(String id, String email, String password, String save_check){
		ContentValues values = new ContentValues();
		
		values.put("email", email);
		values.put("password", password);
		values.put("save_check", save_check);
		
		// The id is bound as a string argument; a result other than 1 means no row or more than
		// one changed, which is only logged.
		int result = database.update(TABLE_NAME, values, BaseColumns._ID + " = ? ", new String[] {id});
		if (result != 1){
			Log.i("BotCam", "update fail -> result:"+result);
			
		}
    }

}
