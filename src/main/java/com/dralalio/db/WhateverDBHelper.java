/*
 * Creates the app's SQLite schema the first time whatever.db is opened: a category table with two
 * indexes, a resource table, a search keyword table and the SAMPLE_DATA key and value table.
 * SQLiteOpenHelper calls onCreate once, when no database file exists yet at version 1. Every
 * statement it runs uses IF NOT EXISTS, so running it again against an existing table or index
 * leaves that table or index untouched.
 */
package com.dralalio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralalio.utils.LogUtil;

public class WhateverDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "whatever.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade instead of onCreate on devices that
     * already hold a file at a lower version.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Shared primary key column name. Every table here declares _id as its autoincrement key, and
     * the provider uses this constant in its id filters and projection.
     */
    public static final String FIELD_ID = "_id";

    public WhateverDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table references another, so the creation order carries no constraint. Passing true
        // lets each CREATE tolerate a table that already exists.
        createCategoryTable(db, true);
        createResourceTable(db, true);
        createSearchTable(db);
        createCommonData(db);
    }

    /**
     * Holds SAMPLE_DATA, the table served by CommonDataContentProvider. The UNIQUE constraint on
     * key makes a second row with the same key fail instead of being added.
     */
    private void createCommonData(SQLiteDatabase db) {
        db.execSQL(
                // 数据库表
                "CREATE TABLE IF NOT EXISTS SAMPLE_DATA ("
                        + "_id integer primary key autoincrement, "
                        + "key text UNIQUE,"
                        + "data text, "
                        + "status integer default 0, "
                        + "comment text);"
        );
    }

    /**
     * 创建素材表
     *
     * @param db        SQLiteDatabase实例
     * @param ifNotExit 是否创建前判断表不存在
     */
    private void createResourceTable(SQLiteDatabase db, boolean ifNotExit) {
        // When ifNotExit is false and a resource table already exists, this statement throws
        // SQLException instead of skipping. SQLite accepts the single-quoted names as column
        // identifiers.
        db.execSQL("CREATE TABLE " + (ifNotExit ? "IF NOT EXISTS " : "")
                + "'resource' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "'bytesSoFar' INTEGER DEFAULT 0,"
                + "'status' INTEGER DEFAULT 0,"
                + "'createdLocal' INTEGER DEFAULT 0,"
                + "'refreshedLocal' INTEGER DEFAULT 0,"
                + "'lastOpened' INTEGER DEFAULT 0,"
                + "'downloadId' INTEGER DEFAULT 0,"
                + "'speed' INTEGER DEFAULT 0,"
                + "'favoritedObjectId' TEXT,"
                + "'recentObjectId' TEXT,"
                + "'objectId' TEXT,"
                + "'shortDesc' TEXT,"
                + "'cost' INTEGER DEFAULT 0,"
                + "'fileUrl' TEXT,"
                + "'file' TEXT,"
                + "'likes' INTEGER DEFAULT 0,"
                + "'title' TEXT,"
                + "'tags' TEXT,"
                + "'categoryId' TEXT,"
                + "'categoryName' TEXT,"
                + "'duration' INTEGER DEFAULT 0,"
                + "'encode' TEXT,"
                + "'type' TEXT,"
                + "'fileSize' INTEGER DEFAULT 0,"
                + "'updatedAt' INTEGER DEFAULT 0,"
                + "'createdAt' INTEGER DEFAULT 0,"
                + "'md5' INTEGER DEFAULT 0"
                + ");");
    }

    /**
     * Stores search keywords. The key column has no UNIQUE constraint, so the same word can be
     * stored more than once.
     */
    private void createSearchTable(SQLiteDatabase db) {
        db.execSQL(
                // 数据库表
                "CREATE TABLE IF NOT EXISTS key_word ("
                        + "_id integer primary key autoincrement, "
                        + "lastUsed integer default 0, "
                        + "type integer default 0, "
                        + "key text);"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d("todo onUpgrade");
    }

    /**
     * 创建类别表
     *
     * @param db        SQLiteDatabase
     * @param ifNotExit 是否创建前判断表不存在
     */
    private void createCategoryTable(SQLiteDatabase db, boolean ifNotExit) {
        // The same prefix is applied to the table and to both index statements. With false, a
        // second call fails on whichever of them already exists first.
        String ifNotExitStr = ifNotExit ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + ifNotExitStr
                + "'category' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "'OBJECT_ID' TEXT,"
                + "'CATEGORY_NAME' TEXT,"
                + "'PARENT_OBJECT_ID' TEXT,"
                + "'CATEGORY_TYPE' INTEGER DEFAULT 0,"
                + "'VERSION' INTEGER DEFAULT 0,"
                + "'RESOURCE_COUNT' INTEGER DEFAULT 0,"
                + "'STATUS' INTEGER DEFAULT 0"
                + ");");
        // Indexes on both object id columns support lookups of a category by its own id and of
        // categories by their parent's id.
        db.execSQL("CREATE INDEX " + ifNotExitStr
                + "IDX_CATEGORY_PARENT_OBJECT_ID ON category (PARENT_OBJECT_ID);");
        db.execSQL("CREATE INDEX " + ifNotExitStr
                + "IDX_CATEGORY_OBJECT_ID ON category (OBJECT_ID);");
    }
}
