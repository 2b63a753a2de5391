/*
 * Receives a request's final JalritraResult through a single callback method.
 */
package com.jalritra.pelcrosdk.data.abstraction

import com.jalritra.pelcrosdk.data.models.JalritraResult

interface ResultHandler {
    fun onResult(result: JalritraResult)
}
