/*
 * Static readers that pull one column from the cursor's current row by name, converting the value
 * where needed. Each looks up the column index with getColumnIndex on every call, so the caller
 * must have moved the cursor onto a row first and the query must include the column. Only
 * getObjectId with a position moves the cursor itself. OBJECT_ID and CATEGORY_NAME follow a
 * different naming from the camelCase local-resource columns.
 */
package com.dralalio.utils;

import android.database.Cursor;

import com.google.gson.Gson;
import com.dralalio.model.ParseFile;

import java.util.Date;

public class CursorUtil {

    /**
     * The long position is narrowed to int, and the result of moveToPosition is ignored, so the
     * read happens wherever the cursor ends up.
     */
    public static String getObjectId(Cursor cursor, long position) {
        cursor.moveToPosition((int) position);
        return getObjectId(cursor);
    }

    public static String getCategoryName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("CATEGORY_NAME"));
    }

    public static String getObjectId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("OBJECT_ID"));
    }

    /**
     * Reads _id as an int and widens it to long.
     */
    public static long getKeyWordId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("_id"));
    }

    public static String getLocalResourceTitle(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("title"));
    }

    public static String getLocalResourceFileUrl(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("fileUrl"));
    }

    public static String getLocalResourceCategoryId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("categoryId"));
    }

    public static int getLocalResourceDuration(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("duration"));
    }

    public static String getLocalResourceCategoryName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("categoryName"));
    }

    public static int getLocalResourceId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("_id"));
    }

    public static String getLocalResourceType(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("type"));
    }

    public static int getLocalResourceStatus(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("status"));
    }

    public static int getLocalResourceCreatedLocal(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("createdLocal"));
    }

    public static int getLocalResourceLastOpened(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("lastOpened"));
    }

    /**
     * Read as long, unlike the other local-resource counters and flags, which are read as int.
     */
    public static long getLocalResourceRefreshedLocal(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("refreshedLocal"));
    }

    public static String getLocalResourceRecentObjectId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("recentObjectId"));
    }

    public static int getLocalResourceSpeed(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("speed"));
    }

    public static int getLocalResourceDownloadId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("downloadId"));
    }

    public static String getLocalResourceFavoritedObjectId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("favoritedObjectId"));
    }

    public static int getLocalResourceLikes(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("likes"));
    }

    public static String getLocalResourceObjectId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("objectId"));
    }

    public static String getLocalResourceShortDesc(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("shortDesc"));
    }

    public static int getLocalResourceCost(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("cost"));
    }

    public static int getLocalResourceFileSize(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("fileSize"));
    }

    public static String getLocalResourceEncode(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("encode"));
    }

    public static int getLocalResourceBytesSoFar(Cursor data) {
        return data.getInt(data.getColumnIndex("bytesSoFar"));
    }

    public static String getLocalResourceTags(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("tags"));
    }

    public static String getLocalResourceFileMd5(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("md5"));
    }

    /**
     * The long is taken as milliseconds since the epoch, as java.util.Date expects.
     */
    public static Date getLocalResourceFileCreatedAt(Cursor cursor) {
        return new Date(cursor.getLong(cursor.getColumnIndex("createdAt")));
    }

    public static Date getLocalResourceFileUpdatedAt(Cursor cursor) {
        return new Date(cursor.getLong(cursor.getColumnIndex("updatedAt")));
    }

    /**
     * The column holds the ParseFile as JSON text, and a new Gson instance parses it on each call;
     * a null column string gives a null result.
     */
    public static ParseFile getLocalResourceFile(Cursor cursor) {
        return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("file")), ParseFile.class);
    }
}
