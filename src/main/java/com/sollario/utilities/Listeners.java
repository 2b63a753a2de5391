package com.sollario.utilities;

/**
 * Small callback types shared by the maker's libraries and the app.
 */
public class Listeners {

    /**
     * Told once whether a task ended well or not.
     */
    public interface CompleteFailedListener {
        void complete();

        void failed();
    }

    /**
     * Hands a single result back to the caller.
     */
    public interface SimpleResult<T> {
        void result(T result);
    }
}
