/*
 * Builds a new AppConfig from an existing one in both directions, copying every section field by
 * reference into a fresh instance. Neither direction passes dbId or configId, so the result gets
 * whatever the AppConfig constructor supplies for those two. A config that was read from storage
 * therefore loses its database and config identifiers when it goes through this mapper.
 */
package com.sollario.livesdk.data.mapper

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.util.EntityMapper

class AppConfigResponseMapper : EntityMapper<AppConfig, AppConfig>{

    /**
     * The copy is shallow: nested objects and lists are shared with the input, so changing them
     * through one instance shows in the other.
     */
    override fun mapEntityToModel(model: AppConfig): AppConfig {
        return AppConfig(
            app = model.app,
            settings = model.settings,
            subscriptions = model.subscriptions,
            puzzles = model.puzzles,
            replica = model.replica,
            footer = model.footer,
            tabs = model.tabs,
            archive = model.archive,
            language = model.language,
            media = model.media,
            video = model.video,
            advertising = model.advertising,
            menu = model.menu,
            sections = model.sections,
            tabspwa = model.tabspwa,
            podcasts = model.podcasts,
            fonts = model.fonts,
            editionrules = model.editionrules,
            masthead = model.masthead,
            header = model.header,
            kiosk = model.kiosk,
            apprating = model.apprating,
            mycontent = model.mycontent,
            localisation = model.localisation,
            searchOptionsOverride = model.searchOptionsOverride
        )
    }

    /**
     * Identical to mapEntityToModel, so the direction of mapping makes no difference to the
     * result.
     */
    override fun mapModelToEntity(model: AppConfig): AppConfig {
        return AppConfig(
            app = model.app,
            settings = model.settings,
            subscriptions = model.subscriptions,
            puzzles = model.puzzles,
            replica = model.replica,
            footer = model.footer,
            tabs = model.tabs,
            archive = model.archive,
            language = model.language,
            media = model.media,
            video = model.video,
            advertising = model.advertising,
            menu = model.menu,
            sections = model.sections,
            tabspwa = model.tabspwa,
            podcasts = model.podcasts,
            fonts = model.fonts,
            editionrules = model.editionrules,
            masthead = model.masthead,
            header = model.header,
            kiosk = model.kiosk,
            apprating = model.apprating,
            mycontent = model.mycontent,
            localisation = model.localisation,
            searchOptionsOverride = model.searchOptionsOverride
        )
    }

}
