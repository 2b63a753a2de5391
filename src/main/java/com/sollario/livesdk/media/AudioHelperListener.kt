/*
 * Declares an empty listener interface that has no members to implement.
 */
package com.sollario.livesdk.media

interface AudioHelperListener {
}
