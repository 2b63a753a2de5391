/*
 * Fetches an application's published-editions list through PublishedEditionsDownloadManager and
 * checks what comes back. The test sets up the reader SDK singleton and builds the manager from
 * it. It then registers a listener under one application GUID and starts the download for that
 * same GUID. Finally it pumps the main looper until the listener reports, and checks the order of
 * the edition GUIDs and their application GUID.
 */
package com.sollario.timessdk.sdk.published;

import android.app.Application;
import android.os.Looper;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.timessdk.data.model.PublishedEdition;
import com.sollario.timessdk.data.model.PublishedEditionsModel;
import com.sollario.timessdk.util.PublishedEditionsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The archive's published editions list, fetched from the content stand-in. */
@RunWith(ContentServerRunner.class)
@Config(application = Application.class)
public class PublishedEditionsListTest {

    @Test
    public void listOfTheApplicationIsFetchedAndParsed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The singleton is initialised first because the manager on the next line is built from
        // getInstance().
        ReaderManagerInstance.init(new ReaderManager(app), "test-key", null);
        PublishedEditionsDownloadManager manager = new PublishedEditionsDownloadManager(ReaderManagerInstance.getInstance(),
                PublishedEditionDownloader.class, PublishedEditionDownloader.class);
        String appGuid = "5e1f0a52-0000-4000-8000-00000000a001";
        // One-element arrays let the anonymous listener write back its result, error and
        // completion flag, since it can only capture effectively final locals.
        PublishedEditionsModel[] result = {null};
        ContentException[] error = {null};
        boolean[] done = {false};
        manager.setPublishedEditionsListener(appGuid, new PublishedEditionsListener() {
            @Override
            public void obtained(PublishedEditionsModel editions) {
                result[0] = editions;
                done[0] = true;
            }

            @Override
            public void failed(ContentException ex) {
                error[0] = ex;
                done[0] = true;
            }
        });
        // The listener was registered under appGuid, so the same GUID is passed here. The editions
        // themselves arrive later through that listener.
        assertTrue(manager.downloadPublishedEditions(null, "herald-account", appGuid, null));
        // Polls for up to 15 seconds. Idling the Robolectric main looper in 10 ms steps runs
        // callbacks posted to it, and the sleep lets background work progress. If neither callback
        // fires, the loop just ends with result[0] still null, and the loop below then throws a
        // NullPointerException.
        long end = System.currentTimeMillis() + 15000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNull(error[0]);
        List<String> guids = new ArrayList<>();
        for (PublishedEdition edition : result[0].getFlattenedList()) guids.add(edition.getEditionGUID());
        // The flattened list must give the later-numbered edition first.
        assertEquals(Arrays.asList("herald-2026-12-14", "herald-2026-12-13"), guids);
        // The first edition carries the GUID of the application it was listed for.
        assertEquals(appGuid, result[0].getFlattenedList().get(0).getApplicationGuid());
    }
}
