package com.sollario.configlib.model

/**
 * When to ask the reader to rate the app.
 */
class AppRatingConfig
