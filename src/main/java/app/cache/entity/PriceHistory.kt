/*
 * Room entity for the PRICE_HISTORY table, holding one row per price lookup. Rows are keyed by a
 * generated ID, indexed on ENVIRONMENT, and shown as list items of a single view type.
 */
package app.cache.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 比价历史：每次查询记录商品、最低价及其商家
 */
@Entity(tableName = "PRICE_HISTORY", indices = [Index("ENVIRONMENT")])
class PriceHistory(
    @ColumnInfo(name = "BARCODE")
    var barcode: String = ""
) : MultiItemEntity {
    /**
     * A value of 0 before insert lets Room assign the next ID.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "ID")
    var id: Int = 0

    @ColumnInfo(name = "PRODUCT_ID")
    var productId: Long = 0

    /**
     * Nullable, like brand, while the other text columns default to an empty string.
     */
    @ColumnInfo(name = "GOODS_ICON_URL")
    var goodsIconUrl: String? = null

    @ColumnInfo(name = "COUNTRY_ICON_URL")
    var countryIconUrl: String = ""

    @ColumnInfo(name = "BRAND")
    var brand: String? = null

    @ColumnInfo(name = "GOODS_NAME")
    var goodsName: String = ""

    @ColumnInfo(name = "PRICE")
    var price: String = ""

    @ColumnInfo(name = "STORE")
    var store: String = ""

    @ColumnInfo(name = "ACT")
    var act: String = ""

    /**
     * Stored as a Long, the same type as System.currentTimeMillis.
     */
    @ColumnInfo(name = "UPDATE_TIME")
    var updateTime: Long = 0

    /**
     * Defaults to "release". This column carries the table's only index.
     */
    @ColumnInfo(name = "ENVIRONMENT")
    var environment: String = "release"

    /** 列表编辑时的选中状态，不入库 */
    @Ignore
    var isChecked: Boolean = false

    /**
     * Every row reports view type 1 to the multi-type list adapter.
     */
    override fun getItemType(): Int = 1
}
