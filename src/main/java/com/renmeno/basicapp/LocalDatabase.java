/*
 * Opens or creates the SQLite file "estate.db" and makes sure its banner and contact_us tables
 * exist. The constructor opens a writable database, keeps it in a field, and then calls onCreate
 * itself. Any onCreate run by the framework while the file is being opened sees the field still
 * null and only stores the handle. The explicit call then checks each table and creates only the
 * missing ones.
 */
package com.renmeno.basicapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "estate.db";
	SQLiteDatabase database;
    private static final String tag = "LocalDatabase";

	public LocalDatabase(Context context, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, factory, version);
		// Opening may already run onCreate or onUpgrade, so table checks happen only in the
		// explicit onCreate call below, once this field is set.
		database = getWritableDatabase();
        Common.debug(tag, "Constructor");
		this.onCreate(database);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The create methods write through the field, so tables are handled only after it is set.
		// Each table is created only when absent, so repeated calls change nothing.
		if(database != null){
            /* banner */
            if(!isTableExist(db, "banner")){
                createBanner();
            }

            /* contact_us */
            if(!isTableExist(db, "contact_us")){
                createContactUs();
            }
		}else{
            database = db;
        }

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops two tables that are not created here, then reruns onCreate; while the file is
        // being opened, that only stores db.
        db.execSQL("DROP TABLE IF EXISTS " + "delivery_schedule" );
        db.execSQL("DROP TABLE IF EXISTS " + "last_update" );
        this.onCreate(db);		
	}


    /**
     * Any row in sqlite_master with this table name counts as existing; the cursor is closed on
     * both paths.
     */
    private boolean isTableExist(SQLiteDatabase db, String table){
        String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{table});
        if(cursor != null){
            if(cursor.getCount() > 0){
                cursor.close();
                return true;
            }

            cursor.close();
        }
        return false;
    }


    /**
     * banner
     */
    private void createBanner(){
        // Holds one title and one image URL per language (en, tc, sc), plus a key column and an
        // autoincrement id.
        String sql = "CREATE TABLE banner"+
                     "(banner_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                     "key VARCHAR(255),"+
                     "title_en VARCHAR(255),"+
                     "title_tc VARCHAR(255),"+
                     "title_sc VARCHAR(255),"+
                     "image_url_en VARCHAR(255),"+
                     "image_url_tc VARCHAR(255),"+
                     "image_url_sc VARCHAR(255))";
        Common.debug(tag, sql);
        database.execSQL(sql);
    }

    /**
     * contact_us
     */
    private void createContactUs(){
        // Here key is the autoincrement primary key, and each language has a title and a
        // description.
        String sql = "CREATE TABLE contact_us" +
                     " (key INTEGER PRIMARY KEY AUTOINCREMENT," +
                     "title_en VARCHAR(255)," +
                     "title_tc VARCHAR(255)," +
                     "title_sc VARCHAR(255)," +
                     "description_en VARCHAR(255)," +
                     "description_tc VARCHAR(255)," +
                     "description_sc VARCHAR(255)" +
                     ")";
        Common.debug(tag, sql);
        database.execSQL(sql);
    }


}
