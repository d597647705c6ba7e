/*
 * Holds one key and its value for KEY_VALUE_TABLE, tagged with a version, an environment and two
 * timestamps from PreferenceHelper. Every constructor starts from the same defaults: an empty key
 * and value, version 1.0, the current formatTime and getToday results, and environment release. A
 * unique index allows one row per key and environment, and the row ID is generated on insert.
 */
package app.cache.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import app.common.util.PreferenceHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A second record with the same KEY_INFO and ENVIRONMENT conflicts with the stored one, so each
 * key is held once per environment.
 */
@Entity(indices = {@Index(unique = true, value = {"KEY_INFO", "ENVIRONMENT"})}, tableName = "KEY_VALUE_TABLE")
public final class KeyValueRecord {
    @ColumnInfo(name = "create_time")
    public String createTime;
    @ColumnInfo(name = "ENVIRONMENT")
    public String environment;
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "ID")
    public int recordId;
    // Declared non-null, so the column is NOT NULL. An empty string is allowed and is the default.
    @NonNull
    @ColumnInfo(name = "KEY_INFO")
    public String keyInfo;
    @ColumnInfo(name = "UPDATE_TIME")
    public String updateTime;
    @ColumnInfo(name = "VALUE")
    public String value;
    @ColumnInfo(name = "VERSION")
    public String version;

    // Room uses this constructor to build rows before it fills the columns. formatTime and
    // getToday run on every construction, so the default timestamps record when the object was
    // made, not when it was saved.
    public KeyValueRecord() {
        this.keyInfo = "";
        this.value = "";
        this.version = "1.0";
        this.updateTime = PreferenceHelper.INSTANCE.formatTime();
        this.environment = "release";
        this.createTime = PreferenceHelper.INSTANCE.getToday();
    }

    public final String getCreateTime() {
        return this.createTime;
    }

    public final String getEnvironment() {
        return this.environment;
    }

    public final int getRecordId() {
        return this.recordId;
    }

    public final String getKeyInfo() {
        return this.keyInfo;
    }

    public final String getUpdateTime() {
        return this.updateTime;
    }

    public final String getValue() {
        return this.value;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setCreateTime(String createTime) {
        Intrinsics.checkNotNullParameter(createTime, "<set-?>");
        this.createTime = createTime;
    }

    public final void setEnvironment(String environment) {
        Intrinsics.checkNotNullParameter(environment, "<set-?>");
        this.environment = environment;
    }

    public final void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public final void setKeyInfo(String keyInfo) {
        Intrinsics.checkNotNullParameter(keyInfo, "<set-?>");
        this.keyInfo = keyInfo;
    }

    public final void setUpdateTime(String updateTime) {
        Intrinsics.checkNotNullParameter(updateTime, "<set-?>");
        this.updateTime = updateTime;
    }

    public final void setValue(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.value = value;
    }

    public final void setVersion(String version) {
        Intrinsics.checkNotNullParameter(version, "<set-?>");
        this.version = version;
    }

    // Throws on any null argument. The defaults are assigned first and then replaced by the
    // arguments, so only environment keeps its default of release. formatTime and getToday still
    // run even though their results are discarded.
    @Ignore
    public KeyValueRecord(String keyInfo, String value, String version, String updateTime, String createTime) {
        Intrinsics.checkNotNullParameter(keyInfo, "keyInfo");
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(version, "version");
        Intrinsics.checkNotNullParameter(updateTime, "updateTime");
        Intrinsics.checkNotNullParameter(createTime, "createTime");
        this.keyInfo = "";
        this.value = "";
        this.version = "1.0";
        this.updateTime = PreferenceHelper.INSTANCE.formatTime();
        this.environment = "release";
        this.createTime = PreferenceHelper.INSTANCE.getToday();
        this.keyInfo = keyInfo;
        this.value = value;
        this.version = version;
        this.updateTime = updateTime;
        this.createTime = createTime;
    }

    // Each bit of mask swaps one argument for its default: 4 gives version 1.0, 8 gives
    // formatTime, and 16 gives getToday. For example, mask 24 keeps the given version but stamps
    // both times afresh. Bits 1 and 2 are never read, so keyInfo and value always pass through to
    // the checked constructor.
    public KeyValueRecord(String keyInfo, String value, String version, String updateTime, String createTime, int mask, DefaultConstructorMarker marker) {
        this(keyInfo, value, (mask & 4) != 0 ? "1.0" : version, (mask & 8) != 0 ? PreferenceHelper.INSTANCE.formatTime() : updateTime, (mask & 16) != 0 ? PreferenceHelper.INSTANCE.getToday() : createTime);
    }
}
