package com.sollario.livesdk.commenting;

import java.util.HashMap;

/**
 * What a commenting system tells its host (see ICommentingActions.kt). In Java, as its Kotlin
 * implementers take nullable maps and its callers pass maps with nullable values.
 */
public interface ICommentingActions {
    void commentPosted(HashMap<String, Object> params);

    void openAuthPressed(HashMap<String, Object> params);

    void openProfileRequested(HashMap<String, Object> params);

    void articleSelected(HashMap<String, Object> params);

    void closeNewCommentPressed(HashMap<String, Object> params);

    void notificationPressed(HashMap<String, Object> params);

    void createNewCommentRequested(HashMap<String, Object> params);
}
