package com.sollario.timessdk.ui.fragment.reader.popover;

/** The choices of the "edition updated" popover. */
public interface IEditionUpdatedListener {
    void forceUpdateContent(String editionGuid);

    void closeDialog();

    void downloadNewEdition();

    void openCurrentPageAsStandalone(boolean isUpdate);
}
