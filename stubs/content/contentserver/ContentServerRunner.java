/*
 * Test runner for tests that fetch content: Robolectric with the content stand-in started first. The
 * stand-in's classes are shared with the sandbox, so a test that reaches ContentServer.shared() talks to
 * the server the app's requests go to.
 */
package contentserver;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

public class ContentServerRunner extends RobolectricTestRunner {
    public ContentServerRunner(Class<?> testClass) throws InitializationError, IOException {
        super(testClass);
        ContentServer.shared();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("contentserver.")
                .build();
    }
}
