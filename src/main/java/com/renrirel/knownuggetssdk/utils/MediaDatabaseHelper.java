/*
 * Keeps a local SQLite store that maps nugget ids and remote URLs to local file paths. It uses two
 * tables, Media (urls, nugget_id, local_url) and Images (nugget_id, local_url), and a third table,
 * Nuggetseg, is created and dropped along with them. Every query or write opens the database,
 * stores it in the static database field and closes it in a finally block, so no connection stays
 * open between calls. Callers check presence with hasMedia or hasImages, read paths with
 * getMediaLocalUrl or getImageLocalUrls, and remove rows by URL or nugget id.
 */
package com.renrirel.knownuggetssdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Database logic to store data for
 *  - Local file urls mapping to remote url which can be checked when encountering previously saved resources
 */
@Instrumented
public class MediaDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static, so it is shared by every helper instance; each method overwrites it with a fresh
     * handle and closes it before returning.
     */
    public static SQLiteDatabase database;

    /**
     * Opens or creates the database file named KnowNuggets at schema version 1; raising the
     * version triggers onUpgrade.
     */
    public MediaDatabaseHelper(Context context) {

        super(context, "KnowNuggets", null, 1);

    }

    /**
     * Collects nugget_id from every Media row and every Images row, then merges them through a
     * HashSet, so each id appears once and the order is not kept. Example: Media ids a and b plus
     * Images ids b and c return a, b and c in hash order.
     */
    public List<String> getAllNuggetIds(){

        List<String> mediaIds = new ArrayList<>();
        List<String> imageIds = new ArrayList<>();
        Cursor cursor = null;

        try {

            database = this.getReadableDatabase();

            cursor = database.rawQuery("SELECT * FROM Media", null);

            if (cursor.moveToFirst()) {

                do {

                    mediaIds.add(cursor.getString(cursor.getColumnIndexOrThrow("nugget_id")));

                } while (cursor.moveToNext());
            }

        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // The handle is closed here and reopened for the Images query below, since
            // getReadableDatabase reopens a closed database.
            if (database != null && database.isOpen()) {
                database.close();
            }
        }

        Cursor imagesCursor = null;
        SQLiteDatabase imagesDatabase = null;

        try {

            imagesDatabase = this.getReadableDatabase();

            imagesCursor = imagesDatabase.rawQuery("SELECT * FROM Images", null);

            if (imagesCursor.moveToFirst()) {

                do {

                    imageIds.add(imagesCursor.getString(imagesCursor.getColumnIndexOrThrow("nugget_id")));

                } while (imagesCursor.moveToNext());
            }

            // Closed before building the result; the isClosed check in finally prevents a second
            // close.
            imagesCursor.close();

            HashSet<String> hs = new HashSet<>();
            hs.addAll(mediaIds);
            hs.addAll(imageIds);

            ArrayList<String> addAll = new ArrayList<>(hs);

            return addAll;

        } finally {

            if (imagesCursor != null && !imagesCursor.isClosed()) {
                imagesCursor.close();
            }

            if (imagesDatabase != null && imagesDatabase.isOpen()) {
                imagesDatabase.close();
            }
        }
    }

    /**
     * Removes every Images row with this nugget id; when no row matches, zero rows are deleted.
     */
    public void deleteImage(String nuggetId) {

        try {

            database = this.getWritableDatabase();

            database.delete("Images", "nugget_id=?", new String[]{nuggetId});

        } finally {

            if (database != null && database.isOpen()) {
                database.close();
            }
        }

    }

    /**
     * Adds a row without checking for an existing one, so repeated calls store duplicate rows and
     * getImageLocalUrls then returns each of them.
     */
    public void insertImage(String nuggetId, String localUrl) {

        try {

            database = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("nugget_id", nuggetId);
            values.put("local_url", localUrl);

            // Inserting Row
            database.insert("Images", null, values);

        } finally {

            if (database != null && database.isOpen()) {
                database.close();
            }
        }

    }

    /**
     * Stores the remote URL with its nugget id and local path; like insertImage, it does not check
     * for an existing row.
     */
    public void insertMedia(String url, String nuggetId, String localUrl) {

        try {

            database = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("urls", url);
            values.put("nugget_id", nuggetId);
            values.put("local_url", localUrl);

            // Inserting Row
            database.insert("Media", null, values);

        } finally {

            if (database != null && database.isOpen()) {
                database.close();
            }
        }

    }

    /**
     * Removes all Media rows whose urls column equals the given URL, which is the same key
     * hasMedia checks.
     */
    public void deleteMedia(String url) {

        try {
            database = this.getWritableDatabase();

            database.delete("Media", "urls=?", new String[]{url});

        } finally {

            if (database != null && database.isOpen()) {
                database.close();
            }
        }
    }

    /**
     * Returns the local_url of each Images row for the nugget id, or an empty list when none
     * match.
     */
    public List<String> getImageLocalUrls(String nuggetId){

        List<String> localUrls = new ArrayList<>();

        Cursor cursor = null;

        try {

            String[] args = new String[1];

            args[0] = nuggetId;

            database = this.getReadableDatabase();

            // The id is bound through args, so it is passed as a value rather than spliced into
            // the SQL.
            cursor = database.rawQuery("SELECT * FROM Images WHERE nugget_id =? ", args);

            if (cursor.moveToFirst()) {

                do {

                    localUrls.add(cursor.getString(cursor.getColumnIndexOrThrow("local_url")));

                } while (cursor.moveToNext());
            }

        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (database != null && database.isOpen()) {
                database.close();
            }
        }

        return localUrls;

    }

    /**
     * Returns the local path of the first matching Media row, or an empty string when no row
     * matches. If several rows share the id, the query has no ORDER BY, so which row comes first
     * is up to SQLite.
     */
    public String getMediaLocalUrl(String nuggetId) {

        Cursor cursor = null;

        String localUrl = "";

        try {
            database = this.getReadableDatabase();

            String selectQuery = "SELECT local_url FROM Media WHERE nugget_id =? ";

            String[] args = new String[1];
            args[0] = nuggetId;

            cursor = database.rawQuery(selectQuery, args);

            if (cursor.moveToFirst()) {

                localUrl = cursor.getString(cursor.getColumnIndexOrThrow("local_url"));
            }

        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (database != null && database.isOpen()) {
                database.close();
            }
        }

        return localUrl;
    }

    /**
     * Returns true when at least one Images row has this nugget id, counted through the cursor.
     */
    public boolean hasImages(String nuggetId) {

        Cursor cursor = null;

        boolean exists = false;

        try {

            String[] args = new String[1];

            args[0] = nuggetId;

            database = this.getReadableDatabase();

            cursor = database.rawQuery("SELECT * FROM Images WHERE nugget_id =? ", args);

            int count = cursor.getCount();

            exists = count > 0;

        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (database != null && database.isOpen()) {
                database.close();
            }
        }

        return exists;
    }

    /**
     * Looks rows up by remote URL, not by nugget id, matching the key deleteMedia uses.
     */
    public boolean hasMedia(String url) {

        Cursor cursor = null;

        boolean exists = false;

        try {

            String[] args = new String[1];

            args[0] = url;

            database = this.getReadableDatabase();

            cursor = database.rawQuery("SELECT * FROM Media WHERE urls =? ", args);

            int count = cursor.getCount();

            exists = count > 0;

        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (database != null && database.isOpen()) {
                database.close();
            }
        }

        return exists;
    }

    /**
     * Runs once when the database file is first created; the id column of Media and Images is an
     * INTEGER PRIMARY KEY, so SQLite assigns it on insert.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        /*
        *
        * CREATE MEDIA TABLE
        * */
        String CREATE_MEDIA_TABLE;
        CREATE_MEDIA_TABLE = "CREATE TABLE Media(id INTEGER PRIMARY KEY,urls TEXT,nugget_id TEXT,local_url TEXT);";

        // The declared parameter type already makes any non-null handle an SQLiteDatabase, so the
        // statement goes through SQLiteInstrumentation.execSQL, the New Relic wrapper.
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(CREATE_MEDIA_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, CREATE_MEDIA_TABLE);
        }

            /*
               *
               * CREATE IMAGES TABLE
               * */
        String CREATE_IMAGES_TABLE;
        CREATE_IMAGES_TABLE = "CREATE TABLE Images(id INTEGER PRIMARY KEY,nugget_id TEXT,local_url TEXT);";

        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(CREATE_IMAGES_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, CREATE_IMAGES_TABLE);
        }

        String CREATE_NUGGETSEG_TABLE;
        CREATE_NUGGETSEG_TABLE = "CREATE TABLE Nuggetseg(nkey TEXT,ncreatedAt INTEGER ,classType TEXT);";

        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL(CREATE_NUGGETSEG_TABLE);
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, CREATE_NUGGETSEG_TABLE);
        }
    }

    /**
     * On any version change, drops all three tables and rebuilds them with onCreate, so every
     * stored mapping is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Media");
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, "DROP TABLE IF EXISTS Media");
        }

        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Images");
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, "DROP TABLE IF EXISTS Images");
        }
        if (!(sqLiteDatabase instanceof SQLiteDatabase)) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Nuggetseg");
        } else {
            SQLiteInstrumentation.execSQL(sqLiteDatabase, "DROP TABLE IF EXISTS Nuggetseg");
        }
        onCreate(sqLiteDatabase);

    }
}
