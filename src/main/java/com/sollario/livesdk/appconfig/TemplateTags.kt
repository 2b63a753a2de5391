/*
 * Value holder for three optional strings and a paragraph flag, all defaulted so it builds with no
 * arguments.
 */
package com.sollario.livesdk.appconfig

data class TemplateTags(val networkCode: String? = null,
                        val adUnit: String? = null,
                        val targeting: String? = null,
                        val isParagraph: Boolean = false)
