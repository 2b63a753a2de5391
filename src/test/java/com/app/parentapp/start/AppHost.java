package com.app.parentapp.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import contentserver.ContentServerRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** What ./start runs: the content stand-in, then the app on the Robolectric host for start.seconds, its log on stdout. */
@RunWith(ContentServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppHost {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        new Host(new File("target/screens")).code(System.getProperty("start.shortcode")).run(Long.getLong("start.seconds", 30));
    }
}
