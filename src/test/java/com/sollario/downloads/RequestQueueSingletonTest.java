/*
 * Checks that requests made through the shared Volley queue reach the local content server, and
 * how ContentServer.rewrite maps URLs onto that server. The first test sends one StringRequest and
 * polls the main looper until the response or error callback fills a one-slot array. The second
 * test checks several kinds of input URL. It then clears the system property and confirms that
 * URLs pass through unchanged, restoring the property afterwards so later requests are still
 * rewritten.
 */
package com.sollario.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.toolbox.StringRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import contentserver.ContentServerRunner;

@RunWith(ContentServerRunner.class)
@Config(application = android.app.Application.class)
public class RequestQueueSingletonTest {

    @Test
    public void requestsOfTheCodesHostsGoToTheContentServer() throws Exception {
        // The one-element array lets both lambdas write the result, because a lambda may only
        // capture effectively final locals.
        String[] body = new String[1];
        RequestQueueSingleton.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(
                new StringRequest("https://config.newsapp.example/prod/application/shortcode/courier/platform/3",
                        response -> body[0] = response, error -> body[0] = "error: " + error));
        // Volley delivers callbacks on the main looper, which Robolectric runs only when idled.
        // The loop idles it every 20 ms until a body arrives or 10 seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (body[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(body[0], body[0].contains("The Evening Courier"));
    }

    @Test
    public void rewriteKeepsHostPathAndQueryUnderTheSetting() throws Exception {
        String server = contentserver.ContentServer.shared().url();
        assertEquals(server + "/feeds.newsapp.example/prod/a.json?x=1&y=2", ContentServer.rewrite("https://feeds.newsapp.example/prod/a.json?x=1&y=2"));
        // The scheme is dropped but an explicit port stays in the host segment.
        assertEquals(server + "/static.newsapp.example:8443/p", ContentServer.rewrite("http://static.newsapp.example:8443/p"));
        // A URL already under the server is returned as is, so rewriting twice does not nest the
        // prefix.
        assertEquals(server + "/x.example/p", ContentServer.rewrite(server + "/x.example/p"));
        assertEquals("file:///sdcard/a.json", ContentServer.rewrite("file:///sdcard/a.json"));
        // Without the property, rewrite returns its input unchanged; the finally block restores it
        // so later tests still reach the server.
        System.clearProperty(ContentServer.PROPERTY);
        try {
            assertEquals("https://feeds.newsapp.example/prod/a.json", ContentServer.rewrite("https://feeds.newsapp.example/prod/a.json"));
        } finally {
            System.setProperty(ContentServer.PROPERTY, server);
        }
    }
}
