/*
 * Exercises the published-edition download path against the edition files under BASE. It covers
 * one downloader run reporting its file list, stages and progress, and a download manager that
 * fails on the Wi-Fi-only setting and then succeeds when asked again. It also covers loading a
 * downloaded edition whose hashmaps link names gone.json. Each test initialises
 * ReaderManagerInstance afresh and builds the edition from JSON with Gson, setting only guids and
 * links. Results arrive through listeners, so each test polls for at most 20 seconds, idling the
 * main looper 10 ms and sleeping 10 ms per round, before asserting.
 */
package com.sollario.timessdk.sdk.published;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.timessdk.data.model.PublishedEdition;
import com.sollario.timessdk.data.model.PublishedEditionContentModel;
import com.sollario.timessdk.util.IPublishedEditionListener;
import com.sollario.timessdk.util.ITemplateEditionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import contentserver.ContentServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: a published edition of the content stand-in downloads: its file list, its edition, then its files. */
@RunWith(ContentServerRunner.class)
@Config(application = Application.class)
public class PublishedEditionDownloadTest {

    /**
     * Every edition link in these tests is this base plus edition.json, hashmaps.json or
     * gone.json.
     */
    private static final String BASE = "https://edition.newsapp.example/published/herald-account/5e1f0a52-0000-4000-8000-00000000a001/herald-2026-12-14/";

    @Test
    public void editionAndItsFilesDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReaderManagerInstance.init(new ReaderManager(app), "test-key", null);
        IReaderManager rm = ReaderManagerInstance.getInstance();
        PublishedEdition edition = new Gson().fromJson("{\"editionGUID\": \"herald-2026-12-14\", \"publishedGUID\": \"herald-2026-12-14-pub\","
                + " \"publicationGUID\": \"herald-replica\", \"editionLink\": \"" + BASE + "edition.json\", \"hashmapsLink\": \"" + BASE + "hashmaps.json\"}",
                PublishedEdition.class);
        // One-element arrays hold the results the anonymous listener writes, since Java inner
        // classes capture only effectively final locals.
        PublishedEditionContentModel[] files = {null};
        ContentException[] error = {null};
        boolean[] stages = {false, false};
        int[] stored = {0};
        // Hands the downloader the reader manager's own content, parser, path and cache managers.
        new PublishedEditionDownloader().downloadEdition(app, edition, rm.getContentManager(), rm.getParserManager(),
                rm.getPathManager(), rm.getCacheManager(), new IPublishedEditionListener() {
                    public void downloadedFileList(PublishedEditionContentModel fileList) { files[0] = fileList; }
                    // Keeps only the latest current count, so after the run it holds the final
                    // one, asserted as 2.
                    public void progressUpdate(String guid, int stageProgress, int stageTotal, int current, int total) { stored[0] = current; }
                    public void firstStageComplete(PublishedEditionContentModel model) { stages[0] = true; }
                    public void secondStageComplete(Class<? extends IPublishedEditionDownloader> type) { stages[1] = true; }
                    // A failure also sets the second-stage flag so the wait ends at once; the
                    // error is then asserted to be null.
                    public void failed(ContentException ex) { error[0] = ex; stages[1] = true; }
                });
        long end = System.currentTimeMillis() + 20000;
        // Waits until the second stage ends or a failure arrives, or 20 s pass; after a timeout
        // the checks below fail the test.
        while (!stages[1] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNull(error[0]);
        // The file list names the edition's own editionLink as its edition file.
        assertEquals(BASE + "edition.json", files[0].getEdition());
        assertTrue(stages[0]);
        assertEquals(2, stored[0]);
    }

    @Test
    public void editionThatFailedDownloadsWhenAskedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReaderManagerInstance.init(new ReaderManager(app), "test-key", null);
        // Both downloader type arguments name PublishedEditionDownloader.
        PublishedEditionsDownloadManager manager = new PublishedEditionsDownloadManager(ReaderManagerInstance.getInstance(),
                PublishedEditionDownloader.class, PublishedEditionDownloader.class);
        PublishedEdition edition = new Gson().fromJson("{\"editionGUID\": \"herald-2026-12-14\", \"publishedGUID\": \"herald-2026-12-14-pub\","
                + " \"publicationGUID\": \"herald-replica\", \"editionLink\": \"" + BASE + "edition.json\", \"hashmapsLink\": \"" + BASE + "hashmaps.json\"}",
                PublishedEdition.class);
        ContentException[] error = {null};
        boolean[] done = {false};
        IPublishedEditionListener listener = new IPublishedEditionListener() {
            public void downloadedFileList(PublishedEditionContentModel fileList) { }
            public void progressUpdate(String guid, int stageProgress, int stageTotal, int current, int total) { }
            public void firstStageComplete(PublishedEditionContentModel model) { }
            public void secondStageComplete(Class<? extends IPublishedEditionDownloader> type) { done[0] = true; }
            public void failed(ContentException ex) { error[0] = ex; }
        };
        // Robolectric's network is mobile, so a Wi-Fi only download fails at once.
        manager.setDownloadOnWifiOnly(true);
        // True means the request was taken. The failure arrives through the listener and is
        // checked without waiting, so it must be reported before the call returns.
        assertTrue(manager.downloadPublishedEdition(edition, listener, false, false));
        assertEquals(ContentException.Reason.CONNECTION_ERROR, error[0].getError());

        // Clears the first error so the second run is judged on its own.
        error[0] = null;
        manager.setDownloadOnWifiOnly(false);
        // The same edition is requested again with Wi-Fi only off; it must be accepted and reach
        // the second stage, so the earlier failure may leave nothing that blocks the retry.
        assertTrue(manager.downloadPublishedEdition(edition, listener, false, false));
        long end = System.currentTimeMillis() + 20000;
        // Unlike the first test, an error ends this wait directly, because failed here does not
        // set done.
        while (!done[0] && error[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertNull(error[0]);
        assertTrue(done[0]);
    }

    @Test
    public void downloadedEditionWhoseContentFileCannotBeReadReportsTheFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReaderManagerInstance.init(new ReaderManager(app), "test-key", null);
        IReaderManager rm = ReaderManagerInstance.getInstance();
        PublishedEditionsManager editions = new PublishedEditionsManager(rm,
                new PublishedEditionsDownloadManager(rm, PublishedEditionDownloader.class, PublishedEditionDownloader.class));
        // Its content file is neither on the edition service nor in the cache.
        PublishedEdition edition = new Gson().fromJson("{\"editionGUID\": \"herald-2026-12-14\", \"publishedGUID\": \"herald-2026-12-14-pub\","
                + " \"publicationGUID\": \"herald-replica\", \"editionLink\": \"" + BASE + "edition.json\", \"hashmapsLink\": \"" + BASE + "gone.json\"}",
                PublishedEdition.class);
        ContentException[] error = {null};
        // Success does nothing in this listener, so if the edition did load, the loop waits the
        // full 20 s and the null check then fails.
        editions.loadDownloadedPublishedEdition(edition, new ITemplateEditionListener() {
            public void obtainedTemplateEdition(TemplateEdition templateEdition) { }
            public void failed(ContentException ex) { error[0] = ex; }
        });
        long end = System.currentTimeMillis() + 20000;
        while (error[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Any reported exception passes; its reason is not checked.
        assertNotNull(error[0]);
    }
}
