/*
 * Groups non-nullable add, alter and subtract parts together.
 */
package com.cydalia.net.model.config

data class Configs(
    val add: Add,
    val alter: Alter,
    val subtract: Subtract
)
