/*
 * Describes one row of the COMMON_USE_EXPRESS table as an immutable Room entity. Every column
 * except ENVIRONMENT is a final public field that the constructor sets once and plain getters
 * read. Rows are keyed by the pair of express ID and environment, so the same ID can appear once
 * per environment.
 */
package app.cache.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import kotlin.jvm.internal.Intrinsics;

/**
 * A second row with an equal EXPRESS_ID and ENVIRONMENT collides with the stored one under this
 * composite key. How that collision is handled is left to the DAO's insert.
 */
@Entity(primaryKeys = {"EXPRESS_ID", "ENVIRONMENT"}, tableName = "COMMON_USE_EXPRESS")
public final class CommonUseExpress {
    @ColumnInfo(name = "EXPRESS_ID")
    public final String expressId;
    @ColumnInfo(name = "EXPRESS_NAME")
    public final String expressName;
    @ColumnInfo(name = "EXPRESS_COM")
    public final String expressCom;
    @ColumnInfo(name = "EXPRESS_IMG")
    public final String expressImg;
    @ColumnInfo(name = "EXPRESS_PHONE")
    public final String expressPhone;
    @ColumnInfo(name = "SORT_KEY")
    public final String sortKey;
    @ColumnInfo(name = "UPDATE_DT")
    public final String updateDt;
    @ColumnInfo(name = "URL")
    public final String url;
    // This is the only non-final field, and it has no setter, so it changes only when the public
    // field is written directly.
    @ColumnInfo(name = "ENVIRONMENT")
    public String environment;

    // Room builds rows through this constructor, the only one, whose parameter names match the
    // fields. Only expressId, expressName, updateDt and environment are checked, and each throws
    // on null. expressCom, expressImg, expressPhone, sortKey and url may be null.
    public CommonUseExpress(String expressId,
                            String expressName,
                            String expressCom,
                            String expressImg,
                            String expressPhone,
                            String sortKey,
                            String updateDt,
                            String url,
                            String environment) {
        Intrinsics.checkNotNullParameter(expressId, "expressId");
        Intrinsics.checkNotNullParameter(expressName, "expressName");
        Intrinsics.checkNotNullParameter(updateDt, "updateDt");
        Intrinsics.checkNotNullParameter(environment, "environment");
        this.expressId = expressId;
        this.expressName = expressName;
        this.expressCom = expressCom;
        this.expressImg = expressImg;
        this.expressPhone = expressPhone;
        this.sortKey = sortKey;
        this.updateDt = updateDt;
        this.url = url;
        this.environment = environment;
    }

    public final String getEnvironment() {
        return this.environment;
    }

    public final String getExpressId() {
        return this.expressId;
    }

    public final String getExpressName() {
        return this.expressName;
    }

    public final String getExpressCom() {
        return this.expressCom;
    }

    public final String getExpressImg() {
        return this.expressImg;
    }

    public final String getExpressPhone() {
        return this.expressPhone;
    }

    public final String getSortKey() {
        return this.sortKey;
    }

    public final String getUpdateDt() {
        return this.updateDt;
    }

    public final String getUrl() {
        return this.url;
    }
}
