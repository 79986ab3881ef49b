/*
 * Ships a prebuilt SQLite file of address tables as an app asset, copies it into the app's
 * databases directory, and answers read-only lookups over its three region tables. Callers need
 * createDataBase first so the file exists, then openDataBase so myDataBase is set. Each query
 * method then runs against that handle and returns an open Cursor the caller must close. The
 * SQLiteOpenHelper callbacks do nothing, so schema and content come only from the asset copy.
 */
package com.dranerel.officetradechart.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Replaced by the constructor with the real databases directory plus a trailing slash; being
     * static, the value from the most recently constructed helper is what every instance uses.
     */
    private static String DB_PATH = "/data/data/com.dranerel.officetradechart/databases/";
    private static String DB_NAME = "address_dong.db";
    private static String TABLE_SIDO = "SidoTable";
    private static String TABLE_SIGUNGU = "SigunguTable";
    private static String TABLE_EMD = "EmdTable";

    /**
     * Set only by openDataBase; until then every query method calls rawQuery on null, and the
     * resulting exception is rethrown as an Error.
     */
    private SQLiteDatabase myDataBase;
    private final Context myContext;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Opening and closing through the helper first makes the framework create the databases
     * directory and a database file, so copyDataBase has a directory to write into. Both branches
     * copy, so the asset always overwrites whatever file is there, and a copy failure becomes an
     * unchecked Error.
     */
    public void createDataBase() throws IOException {
        this.getReadableDatabase();
        close();

        boolean dbExist = checkDataBase();
        if (dbExist) {
            try {
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying exist database");
            }
        } else {
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Reports whether the file at DB_PATH + DB_NAME opens read-only; an open failure counts as
     * absent, and a handle that did open is closed again right away.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDb = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDb = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // database does't exist yet.
        }
        if (checkDb != null) {
            checkDb.close();
        }
        return checkDb != null;
    }

    /**
     * Streams the asset in 1024-byte chunks into the target path, truncating whatever content the
     * file held before.
     */
    private void copyDataBase() throws IOException {
        InputStream myInput = myContext.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        } finally {
            // Close the streams, also when a read or write fails
            myOutput.close();
            myInput.close();
        }

    }

    public SQLiteDatabase openDataBase() throws SQLException {
        // Open the database
        String myPath = DB_PATH + DB_NAME;
        // Opened read-only, so the query methods can read, but any write through this handle
        // fails.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        return myDataBase;
    }

    /**
     * Closes the handle from openDataBase as well as the helper's own, so the close inside
     * createDataBase also drops an open query handle; myDataBase keeps referring to the closed
     * handle afterwards.
     */
    @Override
    public synchronized void close() {

        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public Cursor getSidoVo() {
        try {
            Cursor curSidoList = myDataBase.rawQuery("select * from " + TABLE_SIDO, null);
            return curSidoList;
        } catch (Exception e) {
            throw new Error("Error rawQuary !!!!");
        }
    }

    public Cursor getSigunguVo(String sido) {
        try {
            // String.valueOf on a null sido yields the text "null", so a null argument searches
            // for that literal instead of failing.
            Cursor curGugunList = myDataBase.rawQuery("select * from " + TABLE_SIGUNGU + " where Sido=?",
                    new String[]{String.valueOf(sido)});
            return curGugunList;
        } catch (Exception e) {
            throw new Error("Error rawQuary !!!!");
        }
    }

    public Cursor getSigunguOnly(String sido) {
        try {
            StringBuffer sb = new StringBuffer();
            sb.append("select Sigungu ");
            sb.append("from " + TABLE_SIGUNGU + " ");
            sb.append("where Sido=? ");
            // Keeps only districts that have at least one EmdTable row with the same Sido and
            // Sigungu, so districts without neighbourhood entries drop out of the sorted list.
            sb.append("and exists (select * from " + TABLE_EMD + " where " + TABLE_EMD + ".Sigungu = " + TABLE_SIGUNGU + ".Sigungu and " + TABLE_EMD + ".Sido = " + TABLE_SIGUNGU + ".Sido) ");
            sb.append("order by Sigungu");
            Cursor curGugunList = myDataBase.rawQuery(sb.toString(), new String[]{String.valueOf(sido)});
            return curGugunList;
        } catch (Exception e) {
            throw new Error("Error rawQuary !!!!");
        }
    }

    public Cursor getEmdVo(String sido, String gugun) {
        try {
            Cursor curDongList = myDataBase.rawQuery("select * from " + TABLE_EMD + " where Sido=? and Sigungu=?",
                    new String[]{String.valueOf(sido), String.valueOf(gugun)});
            return curDongList;
        } catch (Exception e) {
            throw new Error("Error rawQuary !!!!");
        }
    }

    public Cursor getEmdOnly(String sido, String gugun) {
        try {
            // DISTINCT collapses repeated Emd names within the district, and the result is sorted
            // by name.
            Cursor curDongList = myDataBase.rawQuery("select DISTINCT Emd from " + TABLE_EMD + " where Sido=? and Sigungu=? order by Emd",
                    new String[]{String.valueOf(sido), String.valueOf(gugun)});
            return curDongList;
        } catch (Exception e) {
            throw new Error("Error rawQuary !!!!");
        }
    }

    public Cursor getSigunguName(String lawd_cd) {
        try {
            // Prefix match: lawd_cd plus "%" matches every Code starting with that value, and
            // DISTINCT merges rows sharing a Sigungu name.
            Cursor curDongList = myDataBase.rawQuery("select DISTINCT Sigungu from " + TABLE_SIGUNGU + " where Code like ?",
                    new String[]{lawd_cd + "%"});
            return curDongList;
        } catch (Exception e) {
            throw new Error("Error rawQuary !!!!");
        }
    }
}
