/*
 * Process-wide SQLite helper for map data, used here mainly for the MBSFileTime table. That table
 * records, for each cache file name, the local time and server time it was saved. Every
 * synchronized query or save opens the database through openDatabase, runs one statement and
 * closes it again. The three other tables are only created and dropped here.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MapDatabase extends SQLiteOpenHelper
{
    /**
     * Set by the constructor and by getInstance; created on the first getInstance call with the
     * context from NetworkHelperHolder, which must already be set.
     */
    private static MapDatabase instance = null;

    private MapDatabase(Context context)
    {
        // Version 37: opening a file made with a lower version runs onUpgrade, which wipes every
        // table.
        super(context, "MBSMAPDB", null, 37);
        instance = this;
    }

    /**
     * Returns a writable handle and retries once if it is not open; if other threads hold the
     * lock, it closes that handle and falls back to getReadableDatabase.
     */
    private synchronized SQLiteDatabase openDatabase()
    {
        SQLiteDatabase database = getWritableDatabase();
        if (database.isOpen() == false)
        {
            database = getWritableDatabase();
        }
        else if (database.isDbLockedByOtherThreads())
        {
            database.close();
            database = getReadableDatabase();
        }

        return database;
    }

    public static MapDatabase getInstance()
    {
        MapDatabase result = null;
        if (instance != null)
        {
            result = instance;
        }
        else
        {
            Context context = NetworkHelperHolder.instance.getContext();
            result = new MapDatabase(context);
            instance = result;
        }
        return result;
    }

    protected final synchronized int getLocalTime(String fileName)
    {
        // Stays 0 when no row exists for fileName, so a missing entry looks the same as a stored
        // 0.
        int result = 0;

        SQLiteDatabase db = openDatabase();
        Cursor cursor = db.rawQuery("Select LocalTime from MBSFileTime WHERE FileName = ?", new String[] { String.valueOf(fileName) });

        if ((cursor != null) && (cursor.getCount() > 0))
        {
            cursor.moveToFirst();
            result = cursor.getInt(0);
        }

        if (cursor != null)
            cursor.close();
        db.close();
        return result;
    }

    /**
     * Returns LocalTime as getLocalTime does and appends ServerTime as decimal text to buffer;
     * buffer is left unchanged when the row is missing or the database is not open.
     */
    protected final synchronized int queryFileTime(String fileName, StringBuffer buffer)
    {
        int result = 0;

        SQLiteDatabase db = openDatabase();
        if (db.isOpen())
        {
            Cursor cursor = db.rawQuery("Select * from MBSFileTime WHERE FileName = ?", new String[] { String.valueOf(fileName) });
            if ((cursor != null) && (cursor.getCount() > 0))
            {
                cursor.moveToFirst();
                int i = cursor.getColumnIndex("LocalTime");
                if (i != -1)
                    result = cursor.getInt(i);

                i = cursor.getColumnIndex("ServerTime");
                if (i != -1)
                    buffer.append(String.valueOf(cursor.getInt(i)));
            }

            if (cursor != null)
                cursor.close();
            db.close();
        }
        return result;
    }

    final synchronized void saveFileTime(String fileName, int localTime)
    {
    	
        SQLiteDatabase sdb = openDatabase();
        try
        {
            // INSERT OR REPLACE swaps in a whole new row, so any ServerTime stored for this file
            // becomes NULL; an SQLException ends the call, and finally still closes the handle.
            sdb.execSQL("INSERT OR REPLACE INTO MBSFileTime (FileName , LocalTime) VALUES ( ? , ? )", new Object[] { String.valueOf(fileName), localTime });
        }
        catch (SQLException e)
        {
            return;
        }
        finally
        {
            sdb.close();
        }
    }

    final synchronized void saveFileTimes(String fileName, int localTime, int serverTime)
    {
        SQLiteDatabase sdb = openDatabase();
        try
        {
            // FileName is the primary key, so repeated saves overwrite one row instead of adding
            // rows.
            sdb.execSQL("INSERT OR REPLACE INTO MBSFileTime (FileName , LocalTime , ServerTime) VALUES ( ? , ? , ? )", new Object[] { String.valueOf(fileName), localTime, serverTime });
        }
        catch (SQLException e)
        {
            return;
        }
        finally
        {
            sdb.close();
        }
    }
    @Override
    public final void onCreate(SQLiteDatabase database)
    {
        try
        {
            database.execSQL("CREATE TABLE MBSFileTime (FileName NTEXT PRIMARY KEY , LocalTime INTEGER, ServerTime INTEGER)");
            database.execSQL("CREATE TABLE table_city (_id INTEGER PRIMARY KEY AUTOINCREMENT , type INTEGER , status INTEGER , totle_size INTEGER  default 0 ,city_code TEXT ,city_name TEXT ,pause_percent INTEGER  default 0,map_size TEXT ,hasdowncount INTEGER default 0);");
            database.execSQL("CREATE TABLE table_mall (_id INTEGER PRIMARY KEY AUTOINCREMENT , city_code TEXT , id TEXT , name TEXT ,type TEXT ,status INTEGER);");
            database.execSQL("CREATE TABLE table_floor (_id INTEGER PRIMARY KEY AUTOINCREMENT , city_code TEXT , mall_id TEXT ,id TEXT , name TEXT ,filepath TEXT ,status INTEGER);");
        }
        catch (Exception e)
        {
        }
    }
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        // Every table is dropped before onCreate rebuilds it, so stored file times and city, mall
        // and floor rows are lost on upgrade.
        database.execSQL("DROP TABLE IF EXISTS MBSFileTime");
        database.execSQL("DROP TABLE IF EXISTS table_city");
        database.execSQL("DROP TABLE IF EXISTS table_mall");
        database.execSQL("DROP TABLE IF EXISTS table_floor");
        onCreate(database);
    }
}
