/*
 * Wraps the STATISTICS table with insert, query and delete by event name, opening the database
 * lazily through one shared StatsDbHelper. Every operation calls getDatabase, which asks the
 * helper for a writable database, so the first operation in a process may create the file and run
 * onCreate. Errors are caught and printed instead of thrown; they show as -1 from insertEvent,
 * null from queryEvents, or no effect from deleteEvents.
 */
package app.stats.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import sdk.model.RecordItem;
import app.common.util.Logger;

import java.util.ArrayList;

public class StatsStore {

    /**
     * One shared store per process; the context given on the first getInstance call is kept as
     * passed, not converted to the application context.
     */
    public static StatsStore instance;
    public Context context;
    public StatsDbHelper dbHelper;

    public SQLiteDatabase database;

    public StatsStore(Context context) {
        this.context = context;
    }

    public static synchronized StatsStore getInstance(Context context) {

        if (instance == null) {
            instance = new StatsStore(context);
        }
        return instance;
    }

    /**
     * 写入事件
     *
     * @param eventName       事件名
     * @param eventProperties 事件属性
     */
    public long insertEvent(String eventName, String eventProperties) {
        Logger.DEFAULT.info("event==>" + eventName, "property===>" + eventProperties, false);
        long result = -1;
        // Both the name and the properties must be non-empty; otherwise nothing is written and -1
        // comes back.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(eventProperties)) {
            return result;
        }

        try {
            ContentValues values = new ContentValues();
            values.put(StatsDbHelper.StatisticsEntry.EVENT, eventName);
            values.put(StatsDbHelper.StatisticsEntry.PROPERTY, eventProperties);
            values.put(StatsDbHelper.StatisticsEntry.TIME, System.currentTimeMillis());
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
            result = getDatabase().insert(StatsDbHelper.StatisticsEntry.STATISTICS_TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Synchronized so concurrent first callers share one helper and so one database connection.
     */
    public synchronized StatsDbHelper getDbHelper() {

        if (dbHelper == null) {
            dbHelper = new StatsDbHelper(context);
        }
        return dbHelper;
    }


    /**
     * 读取指定数量的事件
     */
    public ArrayList<RecordItem> queryEvents(String eventName, int limit) {
        Cursor cursor = null;
        ArrayList<RecordItem> list = null;
        try {
            String sql;
            if (!TextUtils.isEmpty(eventName)) {
                if (limit != 0) {
                    // The limit is joined into the SQL as an int, while the event name is bound as
                    // a parameter.
                    sql = "select * from " + StatsDbHelper.StatisticsEntry.STATISTICS_TABLE_NAME + " where "+ StatsDbHelper.StatisticsEntry.EVENT +" = ? order by _id ASC limit " + limit;
                } else {
                    sql = "select * from " + StatsDbHelper.StatisticsEntry.STATISTICS_TABLE_NAME + " where "+ StatsDbHelper.StatisticsEntry.EVENT +" = ? order by _id ASC";
                }
            } else {
                sql = "select * from " + StatsDbHelper.StatisticsEntry.STATISTICS_TABLE_NAME;
            }
            try {
                if (TextUtils.isEmpty(eventName))
                    cursor = getDatabase().rawQuery(sql, null);
                else
                    cursor = getDatabase().rawQuery(sql, new String[]{eventName});

                // The list is only created when there are rows, so no match or a query error gives
                // null, not an empty list.
                if (cursor != null && cursor.getCount() > 0) {
                    list = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        RecordItem item = new RecordItem();

                        cursor.getInt(cursor.getColumnIndex(StatsDbHelper.StatisticsEntry.UID));
                        cursor.getString(cursor.getColumnIndex(StatsDbHelper.StatisticsEntry.EVENT));
                        // Only the property column is copied into the returned item; the other
                        // columns are read and left unused.
                        item.property = cursor.getString(cursor.getColumnIndex(StatsDbHelper.StatisticsEntry.PROPERTY));
                        cursor.getLong(cursor.getColumnIndex(StatsDbHelper.StatisticsEntry.TIME));

                        list.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    public void deleteEvents(String eventName) {
        try {
            // Deletes every row with this event name; prefixing "" turns a null name into the text
            // "null", which matches only rows whose event is that literal word.
            getDatabase().delete(StatsDbHelper.StatisticsEntry.STATISTICS_TABLE_NAME, StatsDbHelper.StatisticsEntry.EVENT + " = ?", new String[]{"" + eventName});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Asks the helper on every call; SQLiteOpenHelper keeps the open database and returns the same
     * object until it is closed.
     */
    public synchronized SQLiteDatabase getDatabase() {
        database = getDbHelper().getWritableDatabase();
        return database;
    }
}
