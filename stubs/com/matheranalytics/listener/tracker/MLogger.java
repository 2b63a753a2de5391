// Stand-in for the Mather analytics logger levels (com.matheranalytics.listener), which the registry does not serve.
package com.matheranalytics.listener.tracker;

public final class MLogger {
    public enum LogLevel { ERROR, DEBUG }
}
