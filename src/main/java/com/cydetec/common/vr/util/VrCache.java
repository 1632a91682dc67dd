/*
 * Keeps setting JSON in a local SQLite database, one row per work code and panorama index, and
 * reads rows back as CacheConfig objects. The table name and columns come from the DbTable
 * annotations on CacheConfig, so the schema follows that class. The database opens on the first
 * save or queryCache call, and the table is created then. save fills in missing keys from the JSON
 * and replaces a row whose key already exists.
 */
package com.cydetec.common.vr.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cydetec.common.vr.bean.CacheSettingBean;
import com.cydetec.common.vr.cache2.CacheConfig;
import com.cydetec.common.vr.db.DbTable;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.nio.charset.Charset;

/**
 * Stores cache settings in SQLite, one row per work code and panorama index, in the table that
 * CacheConfig's annotations describe.
 */
public class VrCache {

    private static final String DB_NAME = "vr_cache.db";
    private static final int DB_VERSION = 1;

    /**
     * Built on the application context, so a long-lived cache does not hold on to an activity.
     */
    private final SQLiteOpenHelper helper;
    private final String table;

    public VrCache(Context context) {
        table = CacheConfig.class.getAnnotation(DbTable.class).name();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file is new; an existing table is left as it is.
                db.execSQL(createTableSql());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        boolean first = true;
        // Only public fields that carry a Column annotation become columns, each followed by its
        // NOT NULL, PRIMARY KEY and UNIQUE flags.
        for (Field field : CacheConfig.class.getFields()) {
            DbTable.Column column = field.getAnnotation(DbTable.Column.class);
            if (column == null) {
                continue;
            }
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(column.name()).append(' ').append(column.type());
            if (!column.isNull()) {
                sb.append(" NOT NULL");
            }
            if (column.isPrimaryKey()) {
                sb.append(" PRIMARY KEY");
            }
            if (column.isUnique()) {
                sb.append(" UNIQUE");
            }
        }
        return sb.append(')').toString();
    }

    /**
     * Stores a setting JSON. A null work code or panorama index is read from the JSON's data block.
     * Returns the save time in milliseconds, or -1 when nothing could be stored.
     */
    public long save(String workCode, Integer panoIndex, String json) {
        if (TextUtils.isEmpty(json)) {
            return -1;
        }
        // The JSON is parsed only when a key is missing, and then only the missing key is taken
        // from it. A JSON that fails to parse returns -1.
        if (workCode == null || panoIndex == null) {
            try {
                CacheSettingBean bean = new Gson().fromJson(json, CacheSettingBean.class);
                CacheSettingBean.DataBean data = bean != null ? bean.getData() : null;
                if (data != null) {
                    if (workCode == null) {
                        workCode = data.getWork_code();
                    }
                    if (panoIndex == null && data.getInitial() != null) {
                        panoIndex = data.getInitial().getPano_index();
                    }
                }
            } catch (Exception e) {
                return -1;
            }
        }
        // A work code that is still null or empty after parsing stores nothing, but a panorama
        // index may stay null.
        if (TextUtils.isEmpty(workCode)) {
            return -1;
        }
        // The cache id joins both keys: work code "A12" with index 3 gives "A12_3", and a null
        // index gives "A12_null". The JSON is stored as bytes in the platform's default charset.
        CacheConfig config = new CacheConfig(workCode + "_" + panoIndex, workCode, panoIndex,
                json.getBytes(Charset.defaultCharset()));
        ContentValues values = new ContentValues();
        values.put("cache_id", config.cacheId);
        values.put("work_code", config.workCode);
        values.put("pano_index", config.panoIndex);
        values.put("config", config.config);
        // CONFLICT_REPLACE deletes a row that clashes on a PRIMARY KEY or UNIQUE column and
        // inserts the new one. The caller gets the time of the save, not the row id.
        long row = helper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return row < 0 ? -1 : System.currentTimeMillis();
    }

    /**
     * The row of this work code and panorama index; with a null index, the first row of the work
     * code. Null when there is none.
     */
    public CacheConfig queryCache(String workCode, Integer panoIndex) {
        if (TextUtils.isEmpty(workCode)) {
            return null;
        }
        String selection = "work_code = ?";
        String[] args = new String[]{workCode};
        // Without an index, only the work code filters, and the limit of 1 returns a single
        // matching row.
        if (panoIndex != null) {
            selection += " AND pano_index = ?";
            args = new String[]{workCode, String.valueOf(panoIndex)};
        }
        Cursor cursor = helper.getReadableDatabase().query(table,
                new String[]{"cache_id", "work_code", "pano_index", "config"}, selection, args, null, null, null, "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // A NULL pano_index column comes back as a null Integer, not 0.
            return new CacheConfig(cursor.getString(0), cursor.getString(1),
                    cursor.isNull(2) ? null : cursor.getInt(2), cursor.getBlob(3));
        } finally {
            // Closed in finally so the cursor is released on the early null return too.
            cursor.close();
        }
    }
}
