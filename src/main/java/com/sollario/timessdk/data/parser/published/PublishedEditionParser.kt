package com.sollario.timessdk.data.parser.published

import com.sollario.reader_sdk.component.`object`.config.PSConfigEditionRules
import com.sollario.reader_sdk.component.`object`.content.template.TemplateSection
import com.sollario.reader_sdk.component.parser.content.template.TemplateEditionParser
import com.sollario.reader_sdk.component.parser.content.template.TemplatePageParser

/**
 * Reads a published edition: a template edition whose pages are published pages (stored with
 * the edition, with their media objects).
 */
open class PublishedEditionParser(editionRules: PSConfigEditionRules?) : TemplateEditionParser(editionRules) {

    override fun createPageParser(editionGuid: String?, sectionsMap: HashMap<String, TemplateSection>?, publicationGuid: String?): TemplatePageParser {
        return PublishedEditionPageParser(editionGuid ?: "", sectionsMap ?: HashMap(), mEditionRules, publicationGuid)
    }
}
