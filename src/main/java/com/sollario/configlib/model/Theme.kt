package com.sollario.configlib.model

data class Theme(
    val brandColor: String? = null,
)
