package com.cydalia.net.model.express

/**
 * Pairs an express string with a company string, and both are required.
 */
data class ExpressReportInfo(val express: String, val company: String)
