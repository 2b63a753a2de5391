/*
 * Wraps the app-config response in a cold flow that emits Loading first, then either Success with
 * the mapped section list or an Error when the list is empty or any step throws.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.mapper.NewsSectionMapper
import com.sollario.livesdk.data.model.NewsSection
import com.sollario.livesdk.presentation.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GetNewsSectionsUseCase (private val appConfigUseCase: GetAppConfigResponseUseCase,
                              private val newsSectionMapper: NewsSectionMapper) {
    suspend operator fun invoke():Flow<Resource<List<NewsSection>>> = flow {
        try {
            emit(Resource.Loading())
            val response = appConfigUseCase.invoke()
            // A null response throws here and is reported through the catch block; a null sections
            // list counts as empty.
            val sections = response!!.sections ?: emptyList()
            if(sections.isNotEmpty()){
                val outputList = sections.map { newsSectionMapper.mapEntityToModel(it!!) }
                emit(Resource.Success(outputList))
            }else{
                emit(Resource.Error("There were no sections returned"))
            }
        }catch (ex: Exception){
            emit(Resource.Error(ex.message ?: "There was an error getting sections"))
        }
    }
}
