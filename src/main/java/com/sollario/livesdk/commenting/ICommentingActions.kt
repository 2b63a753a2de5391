/*
 * Callbacks through which the commenting layer reports user actions back to its host, each
 * receiving a mutable string-keyed parameter map.
 */
package com.sollario.livesdk.commenting

import java.util.HashMap

interface ICommentingActions {
    fun commentPosted(params: HashMap<String, Any>)
    fun openAuthPressed(params: HashMap<String, Any>)
    fun openProfileRequested(params: HashMap<String, Any>)
    fun articleSelected(params: HashMap<String, Any>)
    fun closeNewCommentPressed(params: HashMap<String, Any>)
    fun notificationPressed(params: HashMap<String, Any>)
    fun createNewCommentRequested(params: HashMap<String, Any>)
}
