package com.sollario.livesdk.util

/**
 * Maps a stored or received form E to the model M and back.
 */
interface EntityMapper<E, M> {
    fun mapEntityToModel(model: E): M
    fun mapModelToEntity(model: M): E
}
