/*
 * Holds one app configuration as a flat, immutable record whose parts are typed by models from the
 * appconfig package, plus the Archive model from the config library. No part is required: every
 * property is nullable and defaults to null, so any subset can be filled and the rest left empty.
 */
package com.sollario.livesdk.data.entity

import com.sollario.configlib.model.Archive
import com.sollario.livesdk.appconfig.Advertising
import com.sollario.livesdk.appconfig.App
import com.sollario.livesdk.appconfig.Apprating
import com.sollario.livesdk.appconfig.Editionrules
import com.sollario.livesdk.appconfig.Fonts
import com.sollario.livesdk.appconfig.Footer
import com.sollario.livesdk.appconfig.Header
import com.sollario.livesdk.appconfig.Kiosk
import com.sollario.livesdk.appconfig.Language
import com.sollario.livesdk.appconfig.Localisation
import com.sollario.livesdk.appconfig.Masthead
import com.sollario.livesdk.appconfig.MediaItem
import com.sollario.livesdk.appconfig.Menu
import com.sollario.livesdk.appconfig.Mycontent
import com.sollario.livesdk.appconfig.Podcasts
import com.sollario.livesdk.appconfig.Puzzles
import com.sollario.livesdk.appconfig.Replica
import com.sollario.livesdk.appconfig.SectionsItem
import com.sollario.livesdk.appconfig.Settings
import com.sollario.livesdk.appconfig.Subscriptions
import com.sollario.livesdk.appconfig.TabsItem
import com.sollario.livesdk.appconfig.TabspwaItem
import com.sollario.livesdk.appconfig.Video

/**
 * As a data class, equality, hashCode and copy use all 27 properties, including id and configId.
 * Callers can pass only the properties they have by name. The list properties can be null, and so
 * can each element inside them, so readers must check both the list and each item.
 */
data class AppConfigEntity(
    val id: Long? = null,
    val configId: String? = null,
    val app: App? = null,
    val settings: Settings? = null,
    val subscriptions: Subscriptions? = null,
    val puzzles: Puzzles? = null,
    val replica: Replica? = null,
    val footer: Footer? = null,
    val tabs: List<TabsItem?>? = null,
    val archive: List<Archive?>? = null,
    val language: Language? = null,
    val media: List<MediaItem?>? = null,
    val video: Video? = null,
    val advertising: Advertising? = null,
    val menu: Menu? = null,
    val sections: List<SectionsItem?>? = null,
    val tabspwa: List<TabspwaItem?>? = null,
    val podcasts: Podcasts? = null,
    val fonts: Fonts? = null,
    val editionrules: Editionrules? = null,
    val masthead: Masthead? = null,
    val header: Header? = null,
    val kiosk: Kiosk? = null,
    val apprating: Apprating? = null,
    val mycontent: List<Mycontent?>? = null,
    val localisation: Localisation? = null,
    val searchOptionsOverride: List<String?>? = null,
)
