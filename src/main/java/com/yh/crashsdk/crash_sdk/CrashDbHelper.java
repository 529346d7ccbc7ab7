/*
 * Keeps crash report fields in a local SQLite table, one row per report, tagged with a filename so
 * the row can be saved, read back and removed by that name. One helper is shared through
 * getInstance, and it caches a single database handle in mDb. openReadLink or openWriteLink must
 * run before insertData, queryData or deleteData, because those three use mDb directly and it
 * stays null until an open call sets it. closeLink releases the handle, and the next open call
 * creates a new one.
 */
package com.yh.crashsdk.crash_sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class CrashDbHelper extends SQLiteOpenHelper {

    private final String TABLE_NAME = "crashInfo";
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static CrashDbHelper dbHelper;

    /**
     * One handle serves both open methods, so whichever runs first sets the handle the other
     * returns until closeLink.
     */
    private SQLiteDatabase mDb = null;
    private CrashDbHelper(Context context) {
        // Schema version 2; onUpgrade is empty, so a database file created at an older version
        // keeps its old table unchanged.
        super(context, "crash.db", null, 2);
    }

    public static CrashDbHelper getInstance(Context context) {
        // Only the first caller's Context builds the helper; later calls ignore their argument.
        if (dbHelper == null) {
            dbHelper = new CrashDbHelper(context);
        }
        return dbHelper;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
        // Column order matters: queryData reads by position, with gameId at index 1 through
        // batchNo at 33 and filename at 34.
        String createSQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "gameId VARCHAR," +
                "project VARCHAR," +
                "platform VARCHAR," +
                "identifier VARCHAR," +
                "version VARCHAR," +
                "clientVersion VARCHAR," +
                "channelId VARCHAR," +
                "subChannelId VARCHAR," +
                "cpuCore VARCHAR," +
                "cpuType VARCHAR," +
                "memSize VARCHAR," +
                "macAddr VARCHAR," +
                "brand VARCHAR," +
                "model VARCHAR," +
                "os VARCHAR," +
                "logLevel VARCHAR," +
                "reportType VARCHAR," +
                "time VARCHAR," +
                "luaMem LONG," +
                "monoMem LONG," +
                "unityMem LONG," +
                "uid VARCHAR," +
                "ulv VARCHAR," +
                "uname VARCHAR," +
                "serverName VARCHAR," +
                "serverIp VARCHAR," +
                "wifi VARCHAR," +
                "isFight VARCHAR," +
                "dungeonId VARCHAR," +
                "teamMode VARCHAR," +
                "mapName VARCHAR," +
                "timestamp LONG," +
                "batchNo VARCHAR," +
                "filename VARCHAR);";
        db.execSQL(createSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public SQLiteDatabase openReadLink() {
        if (mDb == null || !mDb.isOpen()) {
            // Opens through the shared dbHelper, which is this same instance once getInstance has
            // run.
            mDb = dbHelper.getReadableDatabase();
        }
        return mDb;
    }

    public SQLiteDatabase openWriteLink() {
        if (mDb == null || !mDb.isOpen()) {
            mDb = dbHelper.getWritableDatabase();
        }
        return mDb;
    }

    public void closeLink() {
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
            // Clearing the field makes the next open call create a fresh handle.
            mDb = null;
        }
    }

    public long insertData(Map<String, Object> param, String filename) {
        // An empty map writes nothing and returns -1, the same value insert gives on failure.
        if (param.size() <= 0) {
            return -1;
        }
        ContentValues cv = new ContentValues();

        for (Map.Entry<String, Object> entry: param.entrySet()) {
            // These four columns are LONG, so their map values must be Long; any other type makes
            // the cast throw a ClassCastException.
            if (entry.getKey().equals("luaMem") || entry.getKey().equals("monoMem") || entry.getKey().equals("unityMem") || entry.getKey().equals("timestamp")) {
                cv.put(entry.getKey(), (Long)entry.getValue());
                continue;
            }
            // Every other value is stored as its toString text, so a null value throws a
            // NullPointerException here.
            cv.put(entry.getKey(), entry.getValue().toString());
        }
        // Put last, so it overwrites any "filename" key that came in through param.
        cv.put("filename", filename);
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return mDb.insert(TABLE_NAME, "", cv);
    }

    public Map<String, Object> queryData(String filename) {
        String sql = " SELECT * FROM " + TABLE_NAME + " WHERE filename = ? ;";
        // String.valueOf turns a null filename into the text "null", which then matches only rows
        // stored under that text.
        Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(filename)});
        Map<String, Object> param = new HashMap<>();
        // Only the first matching row is read; with no match the returned map is empty. For
        // example, a row stored with luaMem 1024 comes back as the Long 1024 under "luaMem".
        if (cursor.moveToNext()) {
            param.put("gameId",cursor.getString(1));
            param.put("project",cursor.getString(2));
            param.put("platform",cursor.getString(3));
            param.put("identifier",cursor.getString(4));
            param.put("version",cursor.getString(5));
            param.put("clientVersion",cursor.getString(6));
            param.put("channelId",cursor.getString(7));
            param.put("subChannelId",cursor.getString(8));
            param.put("cpuCore",cursor.getString(9));
            param.put("cpuType",cursor.getString(10));
            param.put("memSize",cursor.getString(11));
            param.put("macAddr",cursor.getString(12));
            param.put("brand",cursor.getString(13));
            param.put("model",cursor.getString(14));
            param.put("os",cursor.getString(15));
            param.put("logLevel",cursor.getString(16));
            param.put("reportType",cursor.getString(17));
            param.put("time",cursor.getString(18));
            param.put("luaMem",cursor.getLong(19));
            param.put("monoMem",cursor.getLong(20));
            param.put("unityMem",cursor.getLong(21));
            param.put("uid",cursor.getString(22));
            param.put("ulv",cursor.getString(23));
            param.put("uname",cursor.getString(24));
            param.put("serverName",cursor.getString(25));
            param.put("serverIp",cursor.getString(26));
            param.put("wifi",cursor.getString(27));
            param.put("isFight",cursor.getString(28));
            param.put("dungeonId",cursor.getString(29));
            param.put("teamMode",cursor.getString(30));
            param.put("mapName",cursor.getString(31));
            param.put("timestamp",cursor.getLong(32));
            // The filename column at index 34 is not copied, so the caller already holds it.
            param.put("batchNo",cursor.getString(33));
        }
        cursor.close();
        return param;
    }

    public int deleteData(String filename) {
        // Removes every row with this filename and returns how many were deleted, 0 if none
        // matched.
        return mDb.delete(TABLE_NAME, "filename=?", new String[]{filename});
    }

}
