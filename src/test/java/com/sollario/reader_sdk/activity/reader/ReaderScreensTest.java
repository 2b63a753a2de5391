/*
 * Runs the edition reader end to end under Robolectric. Each test initialises the shared
 * ReaderManagerInstance, registers the reader and page browser activities and opens the edition
 * through loadReader. It then drives the reader with actions, taps on laid-out lists, or content
 * and bookmark manager calls. Results report back through listeners and lists that fill later, so
 * each dependent check goes through waitFor, which runs the main looper and lets real time pass.
 * The last test sets a text-to-speech integration policy through a static call and resets it in a
 * finally block so other tests run without it.
 */
package com.sollario.reader_sdk.activity.reader;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.psreadersdk.activity.bookmarks.PSBookmarksContainerActivity;
import com.sollario.psreadersdk.activity.bookmarks.PSDownloadsContainerActivity;
import com.sollario.livesdk.tts.AudioSheetsTTSPlayerFactory;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.activity.popups.PSPopupContainerActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayer;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayerFactory;
import com.sollario.reader_sdk.fragment.reader.IReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The edition reader and its screens, on an edition of the content stand-in. */
@RunWith(ContentServerRunner.class)
@Config(application = Application.class)
public class ReaderScreensTest {

    private static final String EDITION = "herald-2026-12-14";
    private Application app;
    /**
     * Typed as the IReaderManager interface and taken back from ReaderManagerInstance, so every
     * call goes through the instance the singleton hands out.
     */
    private IReaderManager reader;

    @Before
    public void startReader() {
        app = RuntimeEnvironment.getApplication();
        // The managers are set up at once; the access verdict is the app's security manager's.
        ReaderManagerInstance.init(new ReaderManager(app), "test-key", null);
        reader = ReaderManagerInstance.getInstance();
        // Fails the test at once if init left the manager uninitialised.
        assertTrue(reader.isInitialized());
        // The classes the app's start registers
        reader.getClassManager().setReaderActivityClass(PSReaderContainerActivity.class);
        reader.getClassManager().setPageBrowserClass(com.sollario.psreadersdk.activity.pagebrowser.PSPageBrowserActivity.class);
    }

    /**
     * Polls the condition until it holds or 15000 ms of wall-clock time have passed since the
     * call. Each round advances the main looper by 10 ms of its clock, running posted tasks, then
     * sleeps 10 ms so other threads get real time. The timeout is checked before each round, and a
     * condition already true returns without idling.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep ends the test with the interruption as its cause.
                throw new RuntimeException(e);
            }
        }
    }

    /** loadReader opens the reader activity on the edition. */
    private PSReaderContainerActivity openEdition() {
        // A one-element array serves as a flag the anonymous listener can set, since Java inner
        // classes capture only effectively final locals.
        boolean[] loaded = {false};
        reader.loadReader(app, EDITION, new ContentOptions(), new com.sollario.reader_sdk.component.listener.ReaderLoadListener() {
            @Override
            public void loaded() {
                loaded[0] = true;
            }

            @Override
            public void failed(ContentException exception) {
                // A load failure fails the test with the exception attached.
                throw new AssertionError(exception);
            }
        });
        // The reader activity is built from the intent loadReader recorded, then the test waits
        // for the listener's loaded call before any page check.
        Intent intent = shadowOf(app).getNextStartedActivity();
        PSReaderContainerActivity activity = (PSReaderContainerActivity) Robolectric.buildActivity(PSReaderContainerActivity.class, intent).setup().get();
        waitFor(() -> loaded[0]);
        return activity;
    }

    @Test
    public void opensEditionAndPagesThrough() {
        PSReaderContainerActivity activity = openEdition();
        IReader<?> pages = activity.getReader();
        // The edition has three page groups and opens on page 1; the page browser test relies on
        // the same three, expecting three tiles and tapping the third.
        assertEquals(3, pages.getPageGroups().size());
        assertEquals(1, pages.getCurrentPage().getPageNum());

        // After one next-page action the page becomes 2 only later, hence the wait; the edition
        // guid stays the one that was loaded.
        reader.getActionManager().notify(new Action(Action.ActionName.OPEN_NEXT_PAGE, "test"));
        waitFor(() -> pages.getCurrentPage().getPageNum() == 2);
        assertEquals(EDITION, activity.getCurrentEdition().getEditionGuid());
    }

    @Test
    public void pageBrowserJumpsToTappedPage() {
        PSReaderContainerActivity activity = openEdition();
        reader.getActionManager().notify(new Action(Action.ActionName.OPEN_PAGEBROWSER, "test"));
        // Opening the browser must make this container visible; its first child is taken as the
        // grid of tiles.
        ViewGroup container = activity.findViewById(R.id.pageBrowser_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        RecyclerView grid = (RecyclerView) container.getChildAt(0);
        // Lays the grid out at a fixed 1080 by 1920 so its rows exist as child views; only then
        // can a child be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Child index 2 is the third tile, and the result is checked without waiting, so the jump
        // to page 3 and hiding the container must both happen within the click.
        grid.getChildAt(2).performClick();
        assertEquals(3, activity.getReader().getCurrentPage().getPageNum());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void downloadsAndBookmarksScreensListAndRemove() {
        PSReaderContainerActivity activity = openEdition();
        PageCollection edition = activity.getCurrentEdition();
        // The edition is marked downloaded and stored through updateEdition, and the test waits
        // for that before building the downloads screen.
        edition.setIsDownloaded(true);
        boolean[] stored = {false};
        reader.getContentManager().updateEdition(edition, new IContentManager.IContentListener<PageCollection>() {
            @Override
            public void deliverContent(PageCollection content) {
                stored[0] = true;
            }

            @Override
            public void failed(ContentException exception) {
                throw new AssertionError(exception);
            }
        });
        waitFor(() -> stored[0]);
        // Bookmarks the page of the second group; the listener is null, so the bookmarks screen's
        // item count is what shows the bookmark landed.
        reader.getBookmarkManager().addBookmark(activity.getReader().getPageGroups().get(1).getPage(), edition, false, true, null);

        // Each screen is built without an intent and must reach exactly one item, its list filling
        // after creation.
        PSDownloadsContainerActivity downloads = Robolectric.buildActivity(PSDownloadsContainerActivity.class).setup().get();
        RecyclerView list = downloads.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        PSBookmarksContainerActivity bookmarks = Robolectric.buildActivity(PSBookmarksContainerActivity.class).setup().get();
        RecyclerView bookmarked = bookmarks.findViewById(R.id.list);
        waitFor(() -> bookmarked.getAdapter().getItemCount() == 1);

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Taps the remove button inside the first downloads row; the list must then drop to zero
        // items.
        list.getChildAt(0).findViewById(R.id.listRow_remove).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    /** With the live SDK's policy, audio plays on past the reader: a closed popup reader leaves the shared player. */
    @Test
    public void aClosedPopupReaderLeavesThePlayerThatPlaysOn() throws Exception {
        // Registers the policy before the popup reader is loaded, so the player obtained below is
        // created while it is in force.
        AudioSheetsTTSPlayerFactory.Companion.registerPolicy();
        try {
            ContentOptions options = new ContentOptions();
            // Names the popup container as the activity to start; the next recorded start intent
            // is then used to build it.
            options.activityClass = PSPopupContainerActivity.class;
            reader.loadReader(app, EDITION, options, null);
            ActivityController<PSPopupContainerActivity> popup = Robolectric.buildActivity(PSPopupContainerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            // The popup activity itself is passed in as the player's callback.
            TTSPlayer player = reader.getTtsPlayer(popup.get());
            // Takes the popup through pause, stop and destroy, the lifecycle of closing it.
            popup.pause().stop().destroy();
            // Reads the private ttsPlayerCallback field by reflection, so renaming that field
            // makes getDeclaredField throw and fails the test; null there means the destroyed
            // popup detached itself while the player object remained.
            Field callback = TTSPlayer.class.getDeclaredField("ttsPlayerCallback");
            callback.setAccessible(true);
            assertNull(callback.get(player));
        } finally {
            // Runs even when an assertion fails, so later tests start without the policy.
            TTSPlayerFactory.setIntegrationPolicy(null);
        }
    }
}
