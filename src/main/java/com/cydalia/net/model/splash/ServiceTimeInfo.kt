/*
 * Carries a single Long timestamp with no default, so every instance must be given one.
 */
package com.cydalia.net.model.splash

data class ServiceTimeInfo(
    val timestamp: Long
)
