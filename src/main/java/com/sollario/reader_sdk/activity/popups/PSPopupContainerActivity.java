package com.sollario.reader_sdk.activity.popups;

/**
 * The reader of an edition's popup (article) pages, and of its saved popups.
 */
public class PSPopupContainerActivity extends PopupContainerActivity {
}
