/*
 * One region record, with parent_id linking it to its parent region's id.
 */
package com.cydalia.net.model.city

data class Country(
    /*
    地区码
     */
    val code: String,
    /*
    地区id
     */
    val id: Int,
    /*
    地区级别
     */
    val level: Int,
    /*
    地区名
     */
    val name: String,
    /*
    所属父地区id
     */
    val parent_id: Int
)
