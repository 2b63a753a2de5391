/*
 * Holds one video's tracking values in a mutable record, and every property must be given at
 * construction.
 */
package com.sollario.livesdk.data.model

/**
 * Every value except videoPercent is a String, counts included.
 */
data class VideoTrackingEvent(
    var videoId: String,
    var videoTitle: String,
    var videoByline: String,
    var videoPercent: Double,
    var videoTimeElapsed: String,
    var videoAdSectionCount: String,
    var videoStarted: String,
    var videoAdCompletionAccount: String,
    var videoAdImpressionCount: String,
    var videoAdLoadFailedCount: String,
    var videoPublishedDate: String
)
