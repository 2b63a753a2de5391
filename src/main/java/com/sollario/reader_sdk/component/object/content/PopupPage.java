package com.sollario.reader_sdk.component.object.content;

/**
 * An article popup on a page.
 */
public class PopupPage extends ReaderPage {

}
