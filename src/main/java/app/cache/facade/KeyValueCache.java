/*
 * Gives one shared access point to KEY_VALUE_TABLE: records are saved through insertKeyValue and
 * read back one key at a time. KeyValueDaoProvider fetches the DAO on first use, and it is reused
 * after that. The static block builds the single instance through KeyValueHolder.
 */
package app.cache.facade;

import app.database.dao.KeyValueDao;
import app.cache.entity.KeyValueRecord;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class KeyValueCache {
    public static final KeyValueCache instance;
    public final Lazy<KeyValueDao> dao;
    
    public static final Companion Companion;

    public static final class KeyValueHolder {
        public static final KeyValueHolder INSTANCE = new KeyValueHolder();
        public static final KeyValueCache cache = new KeyValueCache(null);

        public KeyValueHolder() {
        }

        public final KeyValueCache getCache() {
            return cache;
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public final KeyValueCache getInstance() {
            return KeyValueCache.getInstance();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public KeyValueCache() {
        this.dao = LazyKt.lazy(KeyValueDaoProvider.INSTANCE);
    }

    static {
        // Companion is set before instance. Loading KeyValueHolder here constructs the shared
        // cache.
        Companion = new Companion(null);
        instance = KeyValueHolder.INSTANCE.getCache();
    }

    public static final KeyValueCache getInstance() {
        return instance;
    }

    public final void saveKeyValue(KeyValueRecord keyValueInfo) {
        Intrinsics.checkNotNullParameter(keyValueInfo, "keyValueInfo");
        getDao().insertKeyValue(keyValueInfo);
    }

    public final KeyValueRecord getKeyValue(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Passes the key with mask 2, so the DAO helper fills its second argument with its own
        // default. The key must be non-null.
        return KeyValueDao.DefaultImpls.queryKeyValueInfoByKeyName(getDao(), key, null, 2, null);
    }

    /**
     * Delegates to the no-argument constructor and never reads the marker argument.
     */
    public KeyValueCache(DefaultConstructorMarker marker) {
        this();
    }

    public final KeyValueDao getDao() {
        return this.dao.getValue();
    }
}
