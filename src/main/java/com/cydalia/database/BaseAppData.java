/*
 * Declares the app's Room database, with six entity tables at schema version 1, and hands out one
 * shared instance of it. Callers first go through Companion.getInstance(Context), which builds the
 * database once under a class lock and stores it in INSTANCE. After that, the static getInstance()
 * returns that same object without needing a context, and the DAO getters give access to the
 * tables.
 */
package com.cydalia.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cydalia.database.table.StatisticsTable;

import app.database.dao.ExpressHistoryDao;
import app.database.dao.KeyValueDao;
import app.database.dao.NoticeDao;
import app.database.dao.PriceHistoryDao;
import app.database.dao.StatisticsDao;
import app.cache.entity.CommonUseExpress;
import app.cache.entity.ExpressSearchHistory;
import app.cache.entity.KeyValueRecord;
import app.cache.entity.NoticeHistory;
import app.cache.entity.PriceHistory;

@Database(
    entities = {
        KeyValueRecord.class,
        ExpressSearchHistory.class,
        NoticeHistory.class,
        PriceHistory.class,
        CommonUseExpress.class,
        StatisticsTable.class
    },
    exportSchema = false,
    version = 1
)
public abstract class BaseAppData extends RoomDatabase {

    // Not registered with the database builder.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE users  ADD COLUMN last_update INTEGER");
        }
    };


    // Volatile, so a thread that sees the field as non-null also sees the fully built database
    // written by the double-checked lock below.
    public static volatile BaseAppData INSTANCE;

    public static final Companion Companion = new Companion();

    // Returns null until Companion.getInstance(Context) has run at least once, so only call it
    // after startup code has built the database.
    public static final BaseAppData getInstance() {
        return INSTANCE;
    }

    // Room's generated subclass implements these DAO getters.
    public abstract KeyValueDao getKeyValueDao();

    public abstract ExpressHistoryDao getExpressHistoryDao();

    public abstract NoticeDao getNoticeDao();

    public abstract PriceHistoryDao getPriceHistoryDao();

    public abstract StatisticsDao getStatisticsDao();

    public static final class Companion {

        public final BaseAppData getInstance(Context context) {
            // The first check skips the lock once the database exists. The second check, inside
            // the lock, stops two threads that both saw null from building two databases.
            if (INSTANCE == null) {
                synchronized (BaseAppData.class) {
                    if (INSTANCE == null) {
                        INSTANCE = buildDatabase(context);
                    }
                }
            }
            return INSTANCE;
        }

        public final BaseAppData buildDatabase(Context context) {
            // Each call builds a new database object on the file "cydalia", so go through
            // getInstance to keep a single one.
            return Room.databaseBuilder(
                context, BaseAppData.class, "cydalia"
            ).build();
        }
    }
}
