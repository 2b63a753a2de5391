/*
 * Builds FragmentHolderActivity from an intent that names PopupWebViewFragment and passes a URL, a
 * content type and a back-button flag. It then checks that the fragment sits in the holder
 * container and that its web view loaded the URL. ReaderManagerInstance is set up first, and the
 * main looper is idled after setup so queued fragment work has run.
 */
package com.sollario.reader_sdk.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.fragment.page.popup.PopupWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The holder that the app opens web pages and logins in: it shows the fragment that the intent names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentHolderActivityTest {

    @Test
    public void showsTheNamedFragmentWithTheIntentsArguments() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing here waits for the result of the reader set-up, since no callback is passed.
        ReaderManagerInstance.init(new ReaderManager(app), "test-key", null);
        Intent intent = new Intent(app, FragmentHolderActivity.class);
        intent.putExtra("fragment_class", PopupWebViewFragment.class.getName());
        intent.putExtra("url", "https://articles-api.newsapp.example/article/1");
        intent.putExtra("arg_contentType", "webview");
        intent.putExtra("add_back_btn", true);

        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder_target) instanceof PopupWebViewFragment);
        WebView webView = activity.findViewById(R.id.webView);
        // Robolectric's WebView shadow records the last URL passed to load, which shows that the
        // url extra reached the fragment's web view.
        assertEquals("https://articles-api.newsapp.example/article/1", shadowOf(webView).getLastLoadedUrl());
    }
}
