/*
 * Declares what page fragments call back on their host: editions by guid, the current section,
 * per-page paddings and toolbar heights, gallery icons, a page's index, subscription details and
 * the handling of edition updates.
 */
package com.sollario.timessdk.util;

import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.timessdk.data.model.PublishedEdition;

/**
 * What the reader's page fragments ask of the activity that shows them.
 */
public interface IContentDelegate {

    PageCollection getEdition(String editionGuid);

    /** The edition open in the reader. */
    default PageCollection getEdition() {
        // Passes a null guid, so each implementer's getEdition(String) must treat null as a
        // request for the open edition.
        return getEdition(null);
    }

    PublishedEdition getPublishedEdition(String editionGuid);
    TemplateSection getCurrentSection();
    /**
     * The paddings are boxed, so null is a possible answer and callers must check before unboxing.
     */
    Integer getTopPadding(TemplatePage templatePage);
    Integer getBottomPadding(TemplatePage templatePage);
    String getImageGalleryIcon();
    String getVideoGalleryIcon();
    int getHeaderToolbarHeight(TemplatePage templatePage);
    int getFooterToolbarHeight(TemplatePage templatePage);
    int getIndexForPageId(String pageId);
    String getSubscriptionUrl();
    String getShortCode();
    void handleEditionUpdatedAction(Action action);

}
