package com.sollario.configlib.model

/**
 * The cache busters that the content URLs carry; they change when the content does.
 */
data class CacheKeys(
    val applicationCache: String? = null,
)
