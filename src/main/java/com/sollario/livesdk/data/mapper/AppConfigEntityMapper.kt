/*
 * Converts between the stored AppConfigEntity and the AppConfig model, field for field in both
 * directions. Most fields are passed through under the same name. The two exceptions are the
 * database key, which is called id on the entity and dbId on the model, and mycontent, which loses
 * its null elements when read from storage. Because of that filtering, writing a model and reading
 * it back gives the same list, but reading a stored list that holds nulls gives a shorter list.
 */
package com.sollario.livesdk.data.mapper

import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.entity.AppConfigEntity
import com.sollario.livesdk.util.EntityMapper

class AppConfigEntityMapper : EntityMapper<AppConfigEntity, AppConfig> {

    /**
     * Null entries in mycontent are dropped, so a stored list of [a, null, b] becomes [a, b], and
     * a null list stays null; every other field is copied as is.
     */
    override fun mapEntityToModel(model: AppConfigEntity): AppConfig {
        return AppConfig(
            dbId = model.id,
            configId = model.configId,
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
            mycontent = model.mycontent?.filterNotNull(),
            localisation = model.localisation,
            searchOptionsOverride = model.searchOptionsOverride
        )
    }

    /**
     * mycontent is passed unchanged here, so any list the model holds is written exactly as given,
     * and dbId becomes the entity's id key.
     */
    override fun mapModelToEntity(model: AppConfig): AppConfigEntity {
        return AppConfigEntity(
            id = model.dbId,
            configId = model.configId,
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
