/*
 * Stores the logged-in user's server id and a settings table in a local SQLite database.
 * insertLogin replaces any existing row with one new row, and loadLogin reads the first row back
 * into a User. onCreate builds both tables and seeds settings with a single "help" entry set to
 * "0".
 */
package com.cylevex.mycleancity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cylevex.mycleancity.model.User;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    private static String databaseName = "pothole";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs; fresh
     * installs run onCreate only.
     */
    private static Integer databaseVersion = 3;

    private static String loginTable = "login";
    private static String settingsTable = "settings";

    private static String idColumn = "ID";
    private static String serverIdColumn = "server_id";

    private static String nameColumn= "name";
    private static String valueColumn= "value";
    private static String createLoginTable = "CREATE TABLE IF NOT EXISTS "+loginTable+"("+idColumn+" INTEGER PRIMARY KEY AUTOINCREMENT,"+serverIdColumn+" INTEGER)";
    private static String createSettingsTable = "CREATE TABLE IF NOT EXISTS "+settingsTable+"("+idColumn+" INTEGER PRIMARY KEY AUTOINCREMENT,"+nameColumn+" VARCHAR(100),"+valueColumn+" VARCHAR(100))";


    public AppDatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    public long clearLogin(){
        SQLiteDatabase database = getWritableDatabase();
        // The condition ID>0 matches every row, because AUTOINCREMENT ids start at 1. The return
        // value is the number of rows removed, widened to long.
        return database.delete(loginTable,idColumn + ">0",null);
    }

    public long insertLogin(User loggedUser){
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(serverIdColumn,loggedUser.getServerId());
        // Clearing right before the insert leaves the new row as the only one, which is what lets
        // loadLogin simply take the first row.
        clearLogin();
        // Returns the new row id, or -1 if the insert fails.
        return database.insert(loginTable,null,values);
    }


    public User loadLogin(){
        SQLiteDatabase database = getReadableDatabase();
        // With no stored login, the returned User is still non-null and keeps whatever its
        // no-argument constructor set.
        User loggedUser = new User();

        String query = "SELECT * FROM "+loginTable;
        Cursor cursor = database.rawQuery(query,null);

        if(cursor.moveToFirst()){
            loggedUser.setId(cursor.getInt(cursor.getColumnIndex(idColumn)));
            loggedUser.setServerId(cursor.getInt(cursor.getColumnIndex(serverIdColumn)));
        }
        cursor.close();
        return loggedUser;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createLoginTable);
        db.execSQL(createSettingsTable);

        // Column names are quoted as string literals, which SQLite accepts as identifiers in an
        // INSERT column list.
        String populateSettings = "INSERT INTO "+settingsTable+"('"+nameColumn+"','"+valueColumn+"') VALUES('help','0')";

        // Populate Initial Settings
        db.execSQL(populateSettings);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are created only if absent, so existing rows are kept; the settings seed row is
        // already there and is not inserted again.
        db.execSQL(createLoginTable);
        db.execSQL(createSettingsTable);
    }
}
