/*
 * Models a tracking query response with code, company and status fields. The entry list is read
 * from the "result" key into expressList, which may be null.
 */
package com.cydalia.net.model.express

import com.google.gson.annotations.SerializedName

/**
 * The thirdUlr and thirdUrlJs fields come from third_url and third_url_js and default to null.
 * Every other field must be passed to the constructor.
 */
data class ExpressResultModel(
    @SerializedName("code")
    val code: String,
    @SerializedName("com")
    val com: String,
    @SerializedName("exid")
    val exid: String,
    @SerializedName("from")
    val from: String,
    @SerializedName("img")
    val img: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("pushstate")
    val pushstate: Int,
    @SerializedName("res")
    val res: Int,
    @SerializedName("result")
    val expressList: List<ExpressItem>?,
    @SerializedName("state")
    val state: Int,
    @SerializedName("third_url")
    val thirdUlr: String? = null,
    @SerializedName("third_url_js")
    val thirdUrlJs: String? = null
)
