/*
 * Runs Host for two seconds with no code and then checks three things: the Application is the
 * manifest's class, the first activity started is AppCodeActivity, and at least one screenshot was
 * written to the temporary folder.
 */
package com.app.parentapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.parentapp.activities.AppCodeActivity;

import contentserver.ContentServerRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: the manifest's Application is created and the launcher activity is shown, with a screen written. */
@RunWith(ContentServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartTest {
    @Rule
    public TemporaryFolder screens = new TemporaryFolder();

    @Test
    public void startCreatesTheApplicationAndShowsTheLauncherActivity() throws Exception {
        // Without a call to code, Host's code stays null, so runShown never types into the form
        // and the code screen is left as shown.
        Host host = new Host(screens.getRoot()).run(2);
        assertTrue(RuntimeEnvironment.getApplication() instanceof com.app.parentapp.Application);
        assertEquals(AppCodeActivity.class, host.shown.get(0).getClass());
        assertTrue(screens.getRoot().list().length > 0);
    }
}
