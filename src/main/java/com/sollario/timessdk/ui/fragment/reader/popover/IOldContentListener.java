package com.sollario.timessdk.ui.fragment.reader.popover;

/** Told when the "old content" popover is closed, with the edition to reload. */
public interface IOldContentListener {
    void closeDialog(String editionGuid);
}
