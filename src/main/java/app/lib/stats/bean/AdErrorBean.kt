package app.lib.stats.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of an ad error report: the AdStatBean fields plus the SDK's error code, message and mark.
 */
@Keep
data class AdErrorBean(
    @SerializedName("error_code")
    val errorCode: String,
    @SerializedName("error_msg")
    val errorMsg: String,
    @SerializedName("error_mark")
    val errorMark: String,
    @SerializedName("source")
    val adName: String,
    @SerializedName("ad_id")
    val posId: String,
)
