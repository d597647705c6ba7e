/*
 * Defines one row of the STATISTICS table. The same class is also the Gson JSON form of a
 * statistics event, because each stored column carries a serialized name equal to its column name.
 * Rows are made either by Room through the no-arg constructor followed by field writes, or by app
 * code through the full constructor. Both paths leave id at 0 so that Room assigns it on insert.
 * Fields are public and are also reachable through final getters and setters.
 */
package com.cydalia.database.table;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
@Entity(tableName = "STATISTICS",
    indices = {@Index("environment")})
public final class StatisticsTable {

    // @Expose only takes effect on a Gson built with excludeFieldsWithoutExposeAnnotation(). A
    // default Gson ignores it and writes id like any other field.
    @Expose(serialize = false)
    @PrimaryKey(autoGenerate = true)
    public int id;

    // Each data field uses one name for both the JSON key and the column, so version_id maps
    // straight between stored rows and JSON.
    @SerializedName("version_id")
    @ColumnInfo(name = "version_id")
    public int versionId;

    @SerializedName("config_id")
    @ColumnInfo(name = "config_id")
    public int configId;

    // Stored as a long, unlike the int ids around it, so it holds values beyond the int range.
    @SerializedName("device_id")
    @ColumnInfo(name = "device_id")
    public long deviceId;

    // Boxed Integer, so Room makes this column nullable and a row can carry no user. The primitive
    // int fields become NOT NULL columns with 0 as their default value.
    @SerializedName("user_id")
    @ColumnInfo(name = "user_id")
    public Integer userId;

    @SerializedName("location_id")
    @ColumnInfo(name = "location_id")
    public int locationId;

    @SerializedName("page_id")
    @ColumnInfo(name = "page_id")
    public int pageId;

    @SerializedName("component_id")
    @ColumnInfo(name = "component_id")
    public Integer componentId;

    @SerializedName("element_id")
    @ColumnInfo(name = "element_id")
    public Integer elementId;

    // Starts as an empty string rather than null for rows built with the no-arg constructor. The
    // full constructor replaces it with whatever is passed, including null.
    @SerializedName("behavior")
    @ColumnInfo(name = "behavior")
    public String behavior = "";

    @SerializedName("object_type")
    @ColumnInfo(name = "object_type")
    public String objectType;

    @SerializedName("object_id")
    @ColumnInfo(name = "object_id")
    public String objectId;

    // Primitive int, so it reads 0 when never set.
    @SerializedName("count")
    @ColumnInfo(name = "count")
    public int count;

    @SerializedName("spm")
    @ColumnInfo(name = "spm")
    public String spm = "";

    @SerializedName("trace_id")
    @ColumnInfo(name = "trace_id")
    public String traceId = "";

    // No default, so msg stays null unless a caller sets it.
    @SerializedName("msg")
    @ColumnInfo(name = "msg")
    public String msg;

    // Set to the creation time in milliseconds since the epoch. When Room loads a row, the stored
    // value overwrites it.
    @SerializedName("client_time")
    @ColumnInfo(name = "client_time")
    public long clientTime = System.currentTimeMillis();

    // Local-only bookkeeping column that defaults to "release". It is indexed above, which suits
    // separating rows by environment.
    @Expose(serialize = false)
    @ColumnInfo(name = "environment")
    public String environment = "release";

    // Defaults to false for new rows, in both the constructor path and the Room path.
    @Expose(serialize = false)
    @ColumnInfo(name = "reporting")
    public boolean reporting;

    // Room builds rows read from the table through this constructor and then assigns each column
    // to its field, since the other constructor is marked @Ignore.
    public StatisticsTable() {
    }

    // Room ignores this constructor. It leaves id at 0, which Room treats as unset for an
    // autoGenerate int key, and leaves environment and reporting at their defaults.
    @Ignore
    public StatisticsTable(
        int versionId,
        int configId,
        long deviceId,
        Integer userId,
        int locationId,
        int pageId,
        Integer componentId,
        Integer elementId,
        String behavior,
        String objectType,
        String objectId,
        int count,
        String spm,
        String traceId,
        String msg,
        long clientTime
    ) {
        // Each argument is copied as given. Null strings override the empty-string defaults, and a
        // caller-supplied clientTime replaces the creation timestamp.
        this.versionId = versionId;
        this.configId = configId;
        this.deviceId = deviceId;
        this.userId = userId;
        this.locationId = locationId;
        this.pageId = pageId;
        this.componentId = componentId;
        this.elementId = elementId;
        this.behavior = behavior;
        this.objectType = objectType;
        this.objectId = objectId;
        this.count = count;
        this.spm = spm;
        this.traceId = traceId;
        this.msg = msg;
        this.clientTime = clientTime;
    }

    // Reads 0 on an object that has not been read back from the table, since the key Room assigns
    // on insert is not written into the object.
    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getVersionId() {
        return versionId;
    }

    public final void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public final int getConfigId() {
        return configId;
    }

    public final void setConfigId(int configId) {
        this.configId = configId;
    }

    public final long getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public final Integer getUserId() {
        return userId;
    }

    public final void setUserId(Integer userId) {
        this.userId = userId;
    }

    public final int getLocationId() {
        return locationId;
    }

    public final void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public final int getPageId() {
        return pageId;
    }

    public final void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public final Integer getComponentId() {
        return componentId;
    }

    public final void setComponentId(Integer componentId) {
        this.componentId = componentId;
    }

    public final Integer getElementId() {
        return elementId;
    }

    public final void setElementId(Integer elementId) {
        this.elementId = elementId;
    }

    public final String getBehavior() {
        return behavior;
    }

    public final void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    public final String getObjectType() {
        return objectType;
    }

    public final void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public final String getObjectId() {
        return objectId;
    }

    public final void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final String getSpm() {
        return spm;
    }

    public final void setSpm(String spm) {
        this.spm = spm;
    }

    public final String getTraceId() {
        return traceId;
    }

    public final void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public final String getMsg() {
        return msg;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final long getClientTime() {
        return clientTime;
    }

    public final void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    public final String getEnvironment() {
        return environment;
    }

    public final void setEnvironment(String environment) {
        this.environment = environment;
    }

    // Named getReporting instead of isReporting, so tools that look for the is prefix on a boolean
    // getter will not find this one.
    public final boolean getReporting() {
        return reporting;
    }

    public final void setReporting(boolean reporting) {
        this.reporting = reporting;
    }
}
