/*
 * Exposes the SAMPLE_DATA table through a ContentProvider whose authority matches CONTENT_URI. A
 * static UriMatcher classes each request URI as either the whole table or one row by numeric id.
 * Insert, delete, update, query and getType branch on that code and throw IllegalArgumentException
 * for any other URI. Every write then notifies resolver observers of the request URI, and query
 * cursors register on that same URI, so open loaders reload after changes. Database access goes
 * through a WhateverDBHelper built in onCreate, which opens whatever.db on the first read or
 * write.
 */
package com.dralalio.db.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.dralalio.db.WhateverDBHelper;

public class CommonDataContentProvider extends ContentProvider {

    /**
     * getType returns these MIME types for table URIs and single-row URIs. The field names match
     * the SAMPLE_DATA columns created by WhateverDBHelper.
     */
    public static final String
            CONTENT_TYPE = "vnd.android.cursor.dir/vnd.ren.jun.suo.qiu.common.data.provider.SAMPLE_DATA",
            CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.ren.jun.suo.qiu.common.data.provider.SAMPLE_DATA",
            TABLE_NAME = "SAMPLE_DATA",
            FIELD_KEY = "key",
            FIELD_DATA = "data",
            FIELD_STATUS = "status",
            FIELD_COMMENT = "comment";

    /**
     * All SAMPLE_DATA columns in table order, for callers to pass as the query projection.
     */
    public static final String[] PROJECTION = new String[]{
            WhateverDBHelper.FIELD_ID,
            FIELD_KEY,
            FIELD_DATA,
            FIELD_STATUS,
            FIELD_COMMENT};

    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            Uri.parse("content://ren.jun.suo.qiu.common.data.provider"), TABLE_NAME);

    /**
     * Match codes. DATA_DIR stands for .../SAMPLE_DATA and DATA_ID for .../SAMPLE_DATA/<digits>.
     */
    private static final int
            DATA_DIR = 0,
            DATA_ID = 1;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("ren.jun.suo.qiu.common.data.provider", TABLE_NAME, DATA_DIR);
        // The # wildcard matches only digits. A URI such as .../SAMPLE_DATA/abc therefore yields
        // NO_MATCH, and every method throws for it.
        uriMatcher.addURI("ren.jun.suo.qiu.common.data.provider", TABLE_NAME + "/#", DATA_ID);
    }

    private WhateverDBHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Only constructs the helper. No database file is opened until the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new WhateverDBHelper(getContext());
        return true;
    }

    /**
     * Protected and non-final, so a subclass can return a different database for queries.
     */
    protected SQLiteDatabase getReadableDatabase() {
        return dbHelper.getReadableDatabase();
    }

    protected SQLiteDatabase getWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = uriMatcher.match(uri);
        long id;
        switch (uriType) {
            case DATA_DIR: {
                // Only the table URI is accepted here; an item URI throws. SQLiteDatabase.insert
                // returns -1 on failure, for example on a duplicate key, which gives ".../-1".
                id = getWritableDatabase().insert(TABLE_NAME, null, values);
                notifyCursorLoader(uri);
                // The result is the new row's item URI, for example row 7 gives
                // content://ren.jun.suo.qiu.common.data.provider/SAMPLE_DATA/7.
                return ContentUris.withAppendedId(uri, id);
            }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted;
        int uriType = uriMatcher.match(uri);
        // The writable database is opened before the URI is checked, so even an unknown URI opens
        // it before the method throws.
        SQLiteDatabase sqlDB = getWritableDatabase();
        switch (uriType) {
            case DATA_DIR:
                // A null selection deletes every row of the table.
                rowsDeleted = sqlDB.delete(TABLE_NAME, selection, selectionArgs);
                break;
            case DATA_ID:
                String id = uri.getLastPathSegment();
                // The row id is inlined, so selectionArgs bind only the caller's own ?
                // placeholders. A caller selection is ANDed, in parentheses, with the id filter.
                // For example, "_id=5 and (status=?)".
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete(TABLE_NAME, WhateverDBHelper.FIELD_ID + '=' + id, null);
                } else {
                    rowsDeleted = sqlDB.delete(TABLE_NAME, WhateverDBHelper.FIELD_ID + '=' + id
                            + " and (" + selection + ")", selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers are notified even when no row matched, and only for the request URI. A change
        // made through an item URI reaches observers of the table URI only if they registered for
        // descendants.
        notifyCursorLoader(uri);
        return rowsDeleted;
    }

    @SuppressWarnings("SameParameterValue")
    private void notifyCursorLoader(Uri uri) {
        // A null observer means no observer is excluded from the notification. False asks the
        // system not to sync the change to the network.
        getContext().getContentResolver().notifyChange(uri, null, false);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated;
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase sqlDB = getWritableDatabase();
        switch (uriType) {
            case DATA_DIR:
                // For the table URI the caller's selection is used as is, so a null selection
                // updates all rows.
                rowsUpdated = sqlDB.update(TABLE_NAME,
                        values,
                        selection,
                        selectionArgs);
                break;
            case DATA_ID:
                // The id filter and the caller's selection are combined the same way as in delete.
                // Setting key to a value another row already holds fails on the UNIQUE constraint.
                String id = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update(TABLE_NAME,
                            values,
                            WhateverDBHelper.FIELD_ID + '=' + id,
                            null);
                } else {
                    rowsUpdated = sqlDB.update(TABLE_NAME,
                            values,
                            WhateverDBHelper.FIELD_ID + '=' + id
                                    + " and ("
                                    + selection + ")",
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        notifyCursorLoader(uri);
        return rowsUpdated;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case DATA_ID:
                queryBuilder.setTables(TABLE_NAME);
                // SQLiteQueryBuilder ANDs this appended id filter with the caller's selection, so
                // an item query returns at most that one row.
                queryBuilder.appendWhere(WhateverDBHelper.FIELD_ID + '=' + uri.getLastPathSegment());
                break;
            case DATA_DIR:
                queryBuilder.setTables(TABLE_NAME);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SQLiteDatabase database = getReadableDatabase();
        // The two nulls are groupBy and having. A null sortOrder leaves the row order to SQLite.
        Cursor cursor = queryBuilder.query(
                database,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );
        // Registering the request URI lets the notifyChange calls in insert, update and delete
        // reach this cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    final public String getType(Uri uri) {
        String type;
        switch (uriMatcher.match(uri)) {
            case DATA_DIR:
                type = CONTENT_TYPE;
                break;
            case DATA_ID:
                type = CONTENT_ITEM_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return type;
    }

}
