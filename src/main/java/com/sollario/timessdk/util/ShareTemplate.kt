package com.sollario.timessdk.util

import android.content.Context

/**
 * Builds share texts from templates with {{{PLACEHOLDER}}}s; subclasses say which template each
 * shared type uses and fill the values.
 */
open class ShareTemplate(val context: Context) {

    open fun createMessage(sharedType: SharedTypes): String = setShareText(getMsgDefault())

    open fun createSubject(sharedType: SharedTypes): String = setShareText(getSubjectDefault())

    open fun setShareText(msg: String): String = msg

    open fun getMsgDefault(): String = DEFAULT_MESSAGE

    open fun getSubjectDefault(): String = DEFAULT_SUBJECT

    /**
     * Replaces each placeholder by its value; a null value leaves the placeholder out.
     */
    open fun replacePlaceholders(template: String, appNameShort: String?, appName: String?, subscribeUrl: String?,
                                 editionDate: String?, headline: String?, shareUrl: String?): String {
        return template
            .replace("{{{APP_NAME_SHORT}}}", appNameShort ?: "")
            .replace("{{{APP_NAME}}}", appName ?: "")
            .replace("{{{SUBSCRIBE_URL}}}", subscribeUrl ?: "")
            .replace("{{{EDITION_DATE}}}", editionDate ?: "")
            .replace("{{{HEADLINE}}}", headline ?: "")
            .replace("{{{SHARE_URL}}}", shareUrl ?: "")
    }

    companion object {
        const val DEFAULT_MESSAGE = "{{{HEADLINE}}}\n{{{SHARE_URL}}}\nShared from the {{{APP_NAME}}} app: {{{SUBSCRIBE_URL}}}"
        const val DEFAULT_SUBJECT = "{{{HEADLINE}}}"
    }
}
