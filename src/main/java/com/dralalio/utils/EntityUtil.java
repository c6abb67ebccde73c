/*
 * Converts category and keyword data between model objects, ContentValues rows and Cursor rows,
 * and builds device identity strings. The readers take columns by position, so each one depends on
 * the column order of the projection that DaoUtil's queries pass, while getCategoryId looks its
 * column up by name.
 */
package com.dralalio.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;

import com.dralalio.constants.ConstantCopy;
import com.dralalio.model.KeyWord;
import com.dralalio.model.LocalCategory;
import com.dralalio.model.LocalCategoryWithCheckBox;
import com.dralalio.model.ParseFrequencyBean;
import com.dralalio.ui.activity.OFashionApplication;

/**
 * Just a util class for database.
 */
public class EntityUtil {

    /**
     * Returns the platform's ANDROID_ID setting for this device.
     */
    @SuppressLint("HardwareIds")
    public static String getUUID() {
        return Settings.Secure.getString(OFashionApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Prefixes the manufacturer unless the model already starts with it, ignoring case; e.g.
     * "acme" and "X1" give "Acme X1", while "acme" and "acme X1" give "Acme X1".
     */
    public static String getModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input yields ""; only the first character is upper-cased, and the rest is kept
     * as it is.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static ContentValues constructContentValuesForInsert(String categoryName, String rootCategoryId) {
        ContentValues values = new ContentValues();
        // 这里将传入的名字赋值给id
        values.put("OBJECT_ID", categoryName);
        values.put("CATEGORY_NAME", categoryName);
        // VERSION, RESOURCE_COUNT and STATUS are not set, so these rows take the table's defaults
        // for them.
        values.put("PARENT_OBJECT_ID", rootCategoryId);
        values.put("CATEGORY_TYPE", ConstantCopy.CATEGORY_CUSTOMIZE);
        return values;
    }

    /**
     * Copies all seven category fields into their columns, nulls included.
     */
    public static ContentValues constructContentValuesForInsert(LocalCategory localCategory) {
        ContentValues values = new ContentValues();
        values.put("OBJECT_ID", localCategory.getObjectId());
        values.put("CATEGORY_NAME", localCategory.getCategoryName());
        values.put("PARENT_OBJECT_ID", localCategory.getParentObjectId());
        values.put("CATEGORY_TYPE", localCategory.getCategoryType());
        values.put("VERSION", localCategory.getVersion());
        values.put("RESOURCE_COUNT", localCategory.getResourceCount());
        values.put("STATUS", localCategory.getStatus());
        return values;
    }

    /**
     * Each keyword row is tagged as the parse type and stamped with the current time as lastUsed.
     */
    public static ContentValues constructContentValuesForInsert(ParseFrequencyBean parseFrequencyBean) {
        ContentValues values = new ContentValues();
        values.put("key", parseFrequencyBean.getSearchKey());
        values.put("type", ConstantCopy.KEY_WORD_TYPE_PARSE);
        values.put("lastUsed", System.currentTimeMillis());
        return values;
    }

    /**
     * Columns 0 to 7 are read by position, and a null column becomes a null field rather than 0.
     */
    public static LocalCategory readLocalCategoryEntity(Cursor cursor) {
        return new LocalCategory(
                (cursor.isNull(0) ? null : cursor.getLong(0)),
                cursor.isNull(1) ? null : cursor.getString(1),
                cursor.isNull(2) ? null : cursor.getString(2),
                cursor.isNull(3) ? null : cursor.getString(3),
                (cursor.isNull(4) ? null : cursor.getInt(4)),
                (cursor.isNull(5) ? null : cursor.getInt(5)),
                (cursor.isNull(6) ? null : cursor.getInt(6)),
                (cursor.isNull(7) ? null : cursor.getInt(7))
        );
    }

    /**
     * Same positional layout as readLocalCategoryEntity, building the check-box variant.
     */
    public static LocalCategoryWithCheckBox readLocalCategoryWithCheckBoxEntity(Cursor cursor) {
        return new LocalCategoryWithCheckBox(
                (cursor.isNull(0) ? null : cursor.getLong(0)),
                cursor.isNull(1) ? null : cursor.getString(1),
                cursor.isNull(2) ? null : cursor.getString(2),
                cursor.isNull(3) ? null : cursor.getString(3),
                (cursor.isNull(4) ? null : cursor.getInt(4)),
                (cursor.isNull(5) ? null : cursor.getInt(5)),
                (cursor.isNull(6) ? null : cursor.getInt(6)),
                (cursor.isNull(7) ? null : cursor.getInt(7))
        );
    }

    /**
     * Finds OBJECT_ID by name, so it works with the id-only projection as well as the full one.
     */
    public static String getCategoryId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("OBJECT_ID"));
    }

    /**
     * Reads the four keyword columns by position, keeping null columns as null.
     */
    public static KeyWord readKeyWordEntity(Cursor cursor) {
        return new KeyWord(
                cursor.isNull(0) ? null : cursor.getLong(0),
                cursor.isNull(1) ? null : cursor.getLong(1),
                cursor.isNull(2) ? null : cursor.getInt(2),
                cursor.isNull(3) ? null : cursor.getString(3)
        );
    }

}
