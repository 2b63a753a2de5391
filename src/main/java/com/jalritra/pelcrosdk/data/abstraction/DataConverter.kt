package com.jalritra.pelcrosdk.data.abstraction

interface DataConverter<I, O> {
    fun converted(data: I): O
}
