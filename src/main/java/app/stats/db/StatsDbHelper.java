/*
 * Creates and versions the SQLite database holding two tables: PAGE_INFO for page records and
 * STATISTICS for named events with a text payload and a timestamp. The nested classes only carry
 * table and column name constants used to build the DDL here and queries elsewhere. onCreate
 * builds both tables, and onUpgrade drops and rebuilds them with the same statements.
 */
package app.stats.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class StatsDbHelper extends SQLiteOpenHelper {

    /**
     * The database file name; renaming it starts a fresh empty database and leaves the old file
     * behind.
     */
    private static final String DATABASE_NAME = "ssy_aumksdk_statistics.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * all stored rows.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     *@describe page_info table 字段说明
     */
    public static class PageInfoEntry{

        /**
         * Must equal PageInfo.PAGE_INFO_TABLE_NAME, because the DDL uses one constant and column
         * references use the other.
         */
        public static final String PAGE_INFO_TABLE_NAME = "PAGE_INFO";
        /** 主键自增 **/
        public static final String UID = "_id";
        public static final String PAGE_ID ="pageId";
        public static final String PAGE_NAME ="pageName";
        public static final String PAGE_TITLE ="pageTitle";
        public static final String LAST_PAGE ="lastPage";
        public static final String APP_LAUNCH = "appLaunch";
        public static final String STATUS = "status";
        public static final String TIME = "time";
        public static final String STARTTIME = "startTime";
        public static final String ENDTIME = "endTime";

        private PageInfoEntry() {}

    }

    /**
     *@describe page_info table
     */
    public static class PageInfo implements BaseColumns {

        private PageInfo(){

        }
        /**
         * Used as the table name in both CREATE statements and in the DROP in onUpgrade.
         */
        public static final String PAGE_INFO_TABLE_NAME = "PAGE_INFO";
    }

    /**
     *@describe statistics table 字段说明
     */
    public static class StatisticsEntry{

        /**
         * Used by StatsStore for every insert, query and delete, while the DDL uses
         * Statistics.STATISTICS_TABLE_NAME; the two strings must stay equal.
         */
        public static final String STATISTICS_TABLE_NAME = "STATISTICS";

        public static final String UID = "_id";

        public static final String EVENT = "event";

        /**
         * Stored as text; StatsStore fills it with the caller's event properties string.
         */
        public static final String PROPERTY = "property";

        /**
         * Holds System.currentTimeMillis() at insert time, as written by StatsStore.insertEvent.
         */
        public static final String TIME = "time";


    }
    /**
     *@describe statistics table
     */
    public static class Statistics implements BaseColumns {

        private Statistics(){

        }
        public static final String STATISTICS_TABLE_NAME = "STATISTICS";
    }

    public StatsDbHelper(Context context) {
        // No CursorFactory is passed, so cursors use the default implementation.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // IF NOT EXISTS keeps this statement harmless if the table is already there. SQLite gives
        // the LONG columns numeric affinity and the VARCHAR columns text affinity, so timestamps
        // are stored as integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+PageInfo.PAGE_INFO_TABLE_NAME+"("+
                PageInfoEntry.UID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
                PageInfoEntry.PAGE_ID + " VARCHAR," +
                PageInfoEntry.PAGE_NAME + " VARCHAR," +
                PageInfoEntry.PAGE_TITLE + " VARCHAR, " +
                PageInfoEntry.LAST_PAGE + " VARCHAR," +
                PageInfoEntry.APP_LAUNCH + " INTEGER, " +
                PageInfoEntry.STATUS + " VARCHAR, " +
                PageInfoEntry.TIME + " LONG, " +
                PageInfoEntry.STARTTIME + " LONG, " +
                PageInfoEntry.ENDTIME + " LONG"+")");
        // The event column is not indexed, so lookups by event name scan the whole table.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+Statistics.STATISTICS_TABLE_NAME +"("+
                StatisticsEntry.UID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
                StatisticsEntry.EVENT + " VARCHAR, " +
                StatisticsEntry.PROPERTY + " text," +
                StatisticsEntry.TIME + " LONG"+" )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Dropping first discards all stored page and event rows on any version change, upward or
        // downward, since no migration is done.
        db.execSQL("DROP TABLE IF EXISTS "+PageInfo.PAGE_INFO_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+Statistics.STATISTICS_TABLE_NAME);

        // rebuilding table structure
        db.execSQL("CREATE TABLE IF NOT EXISTS "+PageInfo.PAGE_INFO_TABLE_NAME+"("+
                PageInfoEntry.UID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
                PageInfoEntry.PAGE_ID + " VARCHAR," +
                PageInfoEntry.PAGE_NAME + " VARCHAR," +
                PageInfoEntry.PAGE_TITLE + " VARCHAR, " +
                PageInfoEntry.LAST_PAGE + " VARCHAR," +
                PageInfoEntry.APP_LAUNCH + " INTEGER, " +
                PageInfoEntry.STATUS + " VARCHAR, " +
                PageInfoEntry.TIME + " LONG, " +
                PageInfoEntry.STARTTIME + " LONG, " +
                PageInfoEntry.ENDTIME + " LONG"+")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "+Statistics.STATISTICS_TABLE_NAME +"("+
                StatisticsEntry.UID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
                StatisticsEntry.EVENT + " VARCHAR, " +
                StatisticsEntry.PROPERTY + " text," +
                StatisticsEntry.TIME + " LONG"+" )");
    }
}
