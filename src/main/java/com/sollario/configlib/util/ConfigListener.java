package com.sollario.configlib.util;

import com.sollario.configlib.model.ConfigModel;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Told when a config has been downloaded and read, or why it could not be.
 */
public interface ConfigListener {
    void configObtained(ConfigModel configModel);

    void failed(ContentException ex);
}
