/*
 * A minimal city reference that carries only an id and a name.
 */
package com.cydalia.net.model.city

data class HotCity(
    /*
    城市id
     */
    val id: Int,
    /*
    城市名
     */
    val name: String
)
