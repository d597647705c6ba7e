/*
 * Maps one row of EXPRESS_SEARCH_HISTORY as a mutable Room entity. Room fills rows through the
 * no-argument constructor and the public fields, while callers can build a complete record with
 * the nine-argument constructor. The database generates the row ID, and a unique index stops two
 * rows from sharing the same express ID, code and environment. The selected flag lives in memory
 * only.
 */
package app.cache.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.Intrinsics;

/**
 * Because the index is unique, inserting a record whose EXPRESS_ID, EXPRESS_CODE and ENVIRONMENT
 * match a stored row is a conflict. Whether that insert replaces the row or fails depends on the
 * DAO's insert.
 */
@Entity(indices = {@Index(unique = true, value = {"EXPRESS_ID", "EXPRESS_CODE", "ENVIRONMENT"})}, tableName = "EXPRESS_SEARCH_HISTORY")
public final class ExpressSearchHistory {
    @ColumnInfo(name = "ENVIRONMENT")
    public String environment;
    @ColumnInfo(name = "EXPRESS_CODE")
    public String expressCode;
    @ColumnInfo(name = "EXPRESS_COM")
    public String expressCom;
    @ColumnInfo(name = "EXPRESS_ID")
    public String expressId;
    @ColumnInfo(name = "EXPRESS_IMG")
    public String expressImg;
    @ColumnInfo(name = "EXPRESS_NAME")
    public String expressName;
    // Both constructors leave this at 0. With autoGenerate, Room treats 0 as unset and assigns a
    // new ID on insert.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "ID")
    public int recordId;
    // This is not a column, so it is always false on rows read back from the table.
    @Ignore
    public boolean selected;
    @ColumnInfo(name = "LAST_EXPRESS_INFO")
    public String lastExpressInfo;
    @ColumnInfo(name = "STATUS")
    public String status;
    @ColumnInfo(name = "UPDATE_DT")
    public String updateDt;

    // Room uses this constructor because the other one is marked @Ignore. The text columns start
    // as null, except ENVIRONMENT, which starts as release.
    public ExpressSearchHistory() {
        environment = "release";
    }

    public final String getEnvironment() {
        return this.environment;
    }

    public final String getExpressCode() {
        return this.expressCode;
    }

    public final String getExpressCom() {
        return this.expressCom;
    }

    public final String getExpressId() {
        return this.expressId;
    }

    public final String getExpressImg() {
        return this.expressImg;
    }

    public final String getExpressName() {
        return this.expressName;
    }

    public final int getRecordId() {
        return this.recordId;
    }

    public final String getLastExpressInfo() {
        return this.lastExpressInfo;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getUpdateDt() {
        return this.updateDt;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    // Only this setter rejects null. The other setters accept it, so the other columns can hold
    // null.
    public final void setEnvironment(String environment) {
        Intrinsics.checkNotNullParameter(environment, "<set-?>");
        this.environment = environment;
    }

    public final void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public final void setExpressCom(String expressCom) {
        this.expressCom = expressCom;
    }

    public final void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public final void setExpressImg(String expressImg) {
        this.expressImg = expressImg;
    }

    public final void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public final void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public final void setLastExpressInfo(String lastExpressInfo) {
        this.lastExpressInfo = lastExpressInfo;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setUpdateDt(String updateDt) {
        this.updateDt = updateDt;
    }

    // Fills every column except ID from the arguments, and throws if environment is null. The
    // field is first set to release and then overwritten by the argument, so the stored
    // environment is always the one passed in.
    @Ignore
    public ExpressSearchHistory(String expressCode, String expressId, String expressName, String expressCom, String expressImg,
                                String status, String lastExpressInfo, String updateDt, String environment) {
        Intrinsics.checkNotNullParameter(environment, "environment");
        this.environment = "release";
        this.expressCode = expressCode;
        this.expressId = expressId;
        this.expressName = expressName;
        this.expressCom = expressCom;
        this.status = status;
        this.lastExpressInfo = lastExpressInfo;
        this.updateDt = updateDt;
        this.environment = environment;
        this.expressImg = expressImg;
        this.environment = environment;
    }
}
