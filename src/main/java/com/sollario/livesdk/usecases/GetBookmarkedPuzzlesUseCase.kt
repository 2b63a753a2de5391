/*
 * Turns the repository's bookmarked-puzzle lookup into a cold flow: each collection emits Loading,
 * then Success with the list or Error with the exception's message.
 */
package com.sollario.livesdk.usecases

import com.sollario.livesdk.data.model.Puzzle
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.PuzzlesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

open class GetBookmarkedPuzzlesUseCase constructor(
	protected open val puzzlesRepository: PuzzlesRepository,
) {
	operator fun invoke(): Flow<Resource<List<Puzzle>>> = flow {
		try {
			emit(Resource.Loading())
			val response = puzzlesRepository.getBookmarkedPuzzles()
			// A null repository result is reported as an empty list.
			emit(Resource.Success(response ?: emptyList()))
		} catch (e: Exception) {
			emit(Resource.Error(e.message ?: "An error occured getting bookmarked articles"))
		}
	}
}
