package com.jalritra.pelcrosdk.data.abstraction

/**
 * Takes the handler that the next request's result is handed to.
 */
interface ResultHandlerInput {
    fun set(handler: ResultHandler)
}
