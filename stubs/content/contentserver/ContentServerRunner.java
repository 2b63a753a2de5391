/* Test runner for tests that fetch content: Robolectric with the content stand-in started first. */
package contentserver;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

public class ContentServerRunner extends RobolectricTestRunner {
    public ContentServerRunner(Class<?> testClass) throws InitializationError, IOException {
        super(testClass);
        ContentServer.shared();
    }
}
