/*
 * Stores one notification per row in NOTICE_HISTORY, with its title, description, image, link,
 * page, jump type, read and delete state, owning user and environment. The ID is not generated, so
 * whoever builds the record must supply it. Room fills rows through the no-argument constructor
 * and the setters or public fields. The twelve-argument constructor builds a complete record in
 * one call.
 */
package app.cache.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import kotlin.jvm.internal.Intrinsics;

/**
 * 消息通知表格
 */
@Entity(tableName = "NOTICE_HISTORY")
public final class NoticeHistory {
    @ColumnInfo(name = "CREATE_TIME")
    public String createTime;
    /**
     * Stored as a plain int with no range check. It stays 0 unless a constructor argument or the
     * setter gives it a value.
     */
    @ColumnInfo(name = "DELETE_STATUS")
    public int deleteStatus;
    @ColumnInfo(name = "DESCRIPTION")
    public String description;
    @ColumnInfo(name = "ENVIRONMENT")
    public String environment;
    @PrimaryKey
    @ColumnInfo(name = "ID")
    public int recordId;
    @ColumnInfo(name = "IMAGE")
    public String image;
    @ColumnInfo(name = "IS_READ")
    public boolean isRead;
    /**
     * This is not a column, so rows read back always start unselected.
     */
    @Ignore
    public boolean selected;
    @ColumnInfo(name = "JUMP_TYPE")
    public int jumpType;
    @ColumnInfo(name = "LINK")
    public String link;
    @ColumnInfo(name = "PAGE_ID")
    public int pageId;
    @ColumnInfo(name = "TITLE")
    public String title;
    /**
     * The no-argument constructor sets this to -1, so a record that is never given a user ID
     * carries -1.
     */
    @ColumnInfo(name = "USER_ID")
    public int userId;

    public NoticeHistory() {
        this.image = "";
        this.title = "";
        this.description = "";
        this.link = "";
        this.userId = -1;
        this.environment = "release";
        this.createTime = "";
    }

    public final int getUserId() {
        return this.userId;
    }

    public final String getCreateTime() {
        return this.createTime;
    }

    public final int getDeleteStatus() {
        return this.deleteStatus;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getEnvironment() {
        return this.environment;
    }

    public final int getRecordId() {
        return this.recordId;
    }

    public final String getImage() {
        return this.image;
    }

    public final int getJumpType() {
        return this.jumpType;
    }

    public final String getLink() {
        return this.link;
    }

    public final int getPageId() {
        return this.pageId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isRead() {
        return this.isRead;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final void setCreateTime(String createTime) {
        Intrinsics.checkNotNullParameter(createTime, "<set-?>");
        this.createTime = createTime;
    }

    public final void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public final void setDescription(String description) {
        Intrinsics.checkNotNullParameter(description, "<set-?>");
        this.description = description;
    }

    public final void setEnvironment(String environment) {
        Intrinsics.checkNotNullParameter(environment, "<set-?>");
        this.environment = environment;
    }

    public final void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public final void setImage(String image) {
        Intrinsics.checkNotNullParameter(image, "<set-?>");
        this.image = image;
    }

    public final void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * This is the only String setter here that accepts null, so LINK can be stored as null.
     */
    public final void setLink(String link) {
        this.link = link;
    }

    public final void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public final void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    /**
     * createAt fills the CREATE_TIME column. Throws if image, title, createAt, description or
     * environment is null, while link is not checked and may be null. The defaults are written
     * first, then every field is replaced by an argument, so no default survives.
     */
    @Ignore
    public NoticeHistory(int recordId, String image, String title, int pageId, int jumpType, String link, String createAt, boolean isRead, int deleteStatus, int userId, String description, String environment) {
        Intrinsics.checkNotNullParameter(image, "image");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(createAt, "createAt");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(environment, "environment");
        this.image = "";
        this.title = "";
        this.description = "";
        this.link = "";
        this.userId = -1;
        this.environment = "release";
        this.createTime = "";
        this.recordId = recordId;
        this.image = image;
        this.title = title;
        this.pageId = pageId;
        this.jumpType = jumpType;
        this.link = link;
        this.createTime = createAt;
        this.isRead = isRead;
        this.userId = userId;
        this.deleteStatus = deleteStatus;
        this.description = description;
        this.environment = environment;
    }

    // Accepts a flag but stores nothing.
    public final void setReadMark(boolean value) {
    }
}
