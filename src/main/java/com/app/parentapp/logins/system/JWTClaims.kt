/*
 * Holds three string values, sub, email and customerId, each possibly null.
 */
package com.app.parentapp.logins.system

/**
 * Data class equality compares all three fields; any may be null.
 */
data class JWTClaims(val sub:String?, val email:String?, val customerId:String?)
