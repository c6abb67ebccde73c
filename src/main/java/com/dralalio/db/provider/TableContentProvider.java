/*
 * Maps one table of whatever.db to a content URI: the constructor registers a table pattern and a
 * numeric item pattern in one UriMatcher, and every operation asks isItemUri which of them
 * matched. For item URIs, the selection and selectionArgs helpers rewrite the caller's filter so
 * the row id from the last path segment is ANDed in and bound as the first argument. Each write
 * then notifies the requested URI, which is also the URI query cursors watch, so loaders on it
 * reload. onCreate runs before any operation and supplies the database helper all of them use.
 */
package com.dralalio.db.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.dralalio.db.WhateverDBHelper;

/**
 * Exposes one table of whatever.db through a content URI, the way CommonDataContentProvider
 * exposes SAMPLE_DATA: the dir code matches the whole table and the item code matches one row by
 * its numeric _id. Subclasses name the URI, table, codes and MIME types.
 */
public abstract class TableContentProvider extends ContentProvider {

    private final String tableName;
    private final int dirCode;
    /**
     * Match codes given by the subclass; they must differ, since isItemUri checks itemCode first
     * and an equal dirCode would make every table URI an item URI.
     */
    private final int itemCode;
    private final String contentType;
    private final String contentItemType;
    /**
     * NO_MATCH (-1) is what match returns for unregistered URIs, so neither match code may be -1
     * or foreign URIs would be taken for this table.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Set in onCreate rather than the constructor, because getContext() is not yet available while
     * the provider is being constructed; every operation reads it.
     */
    private WhateverDBHelper dbHelper;

    protected TableContentProvider(Uri contentUri, String tableName, int dirCode, int itemCode,
                                   String contentType, String contentItemType) {
        this.tableName = tableName;
        this.dirCode = dirCode;
        this.itemCode = itemCode;
        this.contentType = contentType;
        this.contentItemType = contentItemType;
        uriMatcher.addURI(contentUri.getAuthority(), tableName, dirCode);
        // "#" matches only a numeric segment, for example content://<authority>/<table>/5.
        uriMatcher.addURI(contentUri.getAuthority(), tableName + "/#", itemCode);
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start to the framework.
        dbHelper = new WhateverDBHelper(getContext());
        return true;
    }

    /**
     * True for an item URI, false for the table URI; any other URI throws.
     */
    private boolean isItemUri(Uri uri) {
        int uriType = uriMatcher.match(uri);
        if (uriType == itemCode) {
            return true;
        } else if (uriType == dirCode) {
            return false;
        }
        // Any other path, such as a non-numeric <table>/abc, lands here, so insert, delete,
        // update, query and getType all reject foreign URIs.
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    /**
     * On an item URI the row id filter is ANDed with the caller's selection. The id is bound as
     * the first argument, before the caller's own ? placeholders.
     */
    private String selection(Uri uri, String selection) {
        // On the table URI the caller's selection passes through unchanged, including null.
        if (!isItemUri(uri)) {
            return selection;
        }
        // The id goes in as a bound ? argument rather than being spliced into the SQL text.
        String idSelection = WhateverDBHelper.FIELD_ID + " = ?";
        // Parentheses keep the caller's OR clauses inside the id filter: selection "a = ? or b =
        // ?" becomes "<FIELD_ID> = ? and (a = ? or b = ?)", so only that row can match.
        return TextUtils.isEmpty(selection) ? idSelection : idSelection + " and (" + selection + ")";
    }

    private String[] selectionArgs(Uri uri, String selection, String[] selectionArgs) {
        if (!isItemUri(uri)) {
            return selectionArgs;
        }
        // Caller arguments are kept only when a selection exists, since without one they have no
        // placeholders; null arguments count as zero. Example: URI <table>/5 with selection "name
        // = ?" and arguments {"x"} gives {"5", "x"}.
        int count = TextUtils.isEmpty(selection) || selectionArgs == null ? 0 : selectionArgs.length;
        String[] result = new String[count + 1];
        // The last segment is the numeric id that the "#" pattern matched, passed as text for
        // binding.
        result[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, result, 1, count);
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the table URI is accepted here; an item URI throws.
        if (isItemUri(uri)) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        long id = dbHelper.getWritableDatabase().insert(tableName, null, values);
        notifyCursorLoader(uri);
        // The result is the new row's item URI, as in CommonDataContentProvider: callers read the
        // new row id from its last path segment.
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * An item URI narrows the delete to that row through the rewritten selection; the result is
     * the number of rows removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection on the table URI deletes every row.
        int rowsDeleted = dbHelper.getWritableDatabase().delete(tableName,
                selection(uri, selection), selectionArgs(uri, selection, selectionArgs));
        notifyCursorLoader(uri);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Accepts both URI kinds; on the table URI the caller's selection applies unchanged, and a
        // null one updates every row.
        int rowsUpdated = dbHelper.getWritableDatabase().update(tableName, values,
                selection(uri, selection), selectionArgs(uri, selection, selectionArgs));
        notifyCursorLoader(uri);
        return rowsUpdated;
    }

    /**
     * Shared by insert, delete and update, and called even when no row changed.
     */
    private void notifyCursorLoader(Uri uri) {
        // The false argument asks for no network sync for this change.
        getContext().getContentResolver().notifyChange(uri, null, false);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // groupBy and having are null; the item filter comes from the same selection helpers that
        // delete and update use.
        Cursor cursor = database.query(tableName, projection, selection(uri, selection),
                selectionArgs(uri, selection, selectionArgs), null, null, sortOrder);
        // The cursor watches the requested URI, so insert, update and delete calls that notify it
        // let loaders reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    final public String getType(Uri uri) {
        return isItemUri(uri) ? contentItemType : contentType;
    }

}
