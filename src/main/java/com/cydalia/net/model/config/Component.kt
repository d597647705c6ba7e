package com.cydalia.net.model.config

import com.google.gson.annotations.SerializedName

/**
 * Description: 组件
 */
data class Component(
    /*
    组件ID
     */
    @SerializedName("component_id")
    val componentId: Int,
    /*
    组件名
     */
    @SerializedName("component_name")
    val componentName: String?,
    /*
    组件类型
     */
    @SerializedName("component_type")
    val componentType: String?,
    /*
    组件下元素
     */
    @SerializedName("elements")
    val elements: List<Element>?
)
