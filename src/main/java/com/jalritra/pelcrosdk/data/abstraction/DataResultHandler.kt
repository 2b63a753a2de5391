package com.jalritra.pelcrosdk.data.abstraction

import com.jalritra.pelcrosdk.data.models.DataError
import com.jalritra.pelcrosdk.general.model.Result

interface DataResultHandler<I, O> {
    fun onResult(result: Result<I, DataError<O>>)
}
