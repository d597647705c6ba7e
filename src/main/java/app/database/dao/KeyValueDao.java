/*
 * Room DAO for key/value records kept apart by environment. A lookup by key and environment
 * returns a single record. An insert replaces any conflicting row. DefaultImpls substitutes
 * "release" as the default environment.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.cache.entity.KeyValueRecord;

@Dao
public interface KeyValueDao {
    @Query("SELECT * FROM KEY_VALUE_TABLE WHERE KEY_INFO=:key and ENVIRONMENT=:environment")
    KeyValueRecord queryKeyValueInfoByKeyName(String key, String environment);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertKeyValue(KeyValueRecord keyValueRecord);

    final class DefaultImpls {
        // Falls back to the "release" environment when bit 2 of the mask is set.
        public static KeyValueRecord queryKeyValueInfoByKeyName(KeyValueDao dao, String key, String environment, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryKeyValueInfoByKeyName");
            }
            // With a mask of 2, the query uses "release" whatever environment was passed; with a
            // mask of 0, it uses the given one.
            return dao.queryKeyValueInfoByKeyName(key, (mask & 2) != 0 ? "release" : environment);
        }
    }
}
