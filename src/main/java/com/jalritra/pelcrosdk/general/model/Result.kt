package com.jalritra.pelcrosdk.general.model

/**
 * The outcome of a request: a [Success] with its value or an [Error] with its error.
 */
sealed class Result<out S, out E>

data class Success<out S>(val value: S) : Result<S, Nothing>()

data class Error<out E>(val error: E) : Result<Nothing, E>()
