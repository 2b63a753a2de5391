/*
 * Holds one discount percentage, kept as a String rather than a number.
 */
package com.sollario.livesdk.data.model

import com.google.gson.annotations.SerializedName

data class Metadata(
    @SerializedName("original_discount_percentage")
    val originalDiscountPercentage: String?
)
