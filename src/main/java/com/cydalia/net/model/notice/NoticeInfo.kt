package com.cydalia.net.model.notice

/**
 * 通知中心 消息实体类
 */
data class NoticeInfo(
    val noticeId: String,
    val noticeTitle: String,
    val noticeDescription: String,
    val noticeImg: String?,
    val noticeDate: String,
    var isSelect: Boolean = false,
    var isShowCheck: Boolean = false,
    var isRead: Boolean = false
)
