/*
 * Runs ConfigInstance.updateConfig under ContentServerRunner for one config URL that resolves and
 * one that does not. It checks the parsed model's guid and brand colour, then the reason the
 * failure reports. update passes a listener that stores either the ConfigModel or the
 * ContentException in a single slot, then polls the main looper until that slot is filled.
 */
package com.sollario.configlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sollario.configlib.model.ConfigModel;
import com.sollario.configlib.util.ConfigListener;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import contentserver.ContentServerRunner;

@RunWith(ContentServerRunner.class)
@Config(application = android.app.Application.class)
public class ConfigDownloadTest {

    /**
     * A one-slot array lets the anonymous listener write the outcome. update clears it before each
     * call, so the second run cannot see the first run's model.
     */
    private final Object[] outcome = new Object[1];

    private void update(String configUrl) throws InterruptedException {
        outcome[0] = null;
        new ConfigInstance(new ReaderManager(RuntimeEnvironment.getApplication())).updateConfig("guid", null, configUrl, null, new ConfigListener() {
            @Override
            public void configObtained(ConfigModel configModel) {
                outcome[0] = configModel;
            }

            @Override
            public void failed(ContentException ex) {
                outcome[0] = ex;
            }
        });
        // After ten seconds with no callback the slot stays null, and the test's cast and
        // assertion then fail.
        long end = System.currentTimeMillis() + 10000;
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void configIsDownloadedAndReadOrItsFailureReported() throws Exception {
        update("https://config.newsapp.example/prod/application/shortcode/courier/platform/3");
        ConfigModel model = (ConfigModel) outcome[0];
        assertEquals("5e1f0a52-0000-4000-8000-00000000b002", model.getApp().getGuid());
        assertEquals("168,50,30", model.getApp().getTheme().getBrandColor());

        update("https://config.newsapp.example/prod/application/shortcode/nosuchcode/platform/3");
        assertEquals(ContentException.Reason.CONNECTION_ERROR, ((ContentException) outcome[0]).getError());
    }
}
