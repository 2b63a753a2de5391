/*
 * Connects the puzzle DAO to the PuzzleDetails model: reads map bookmarked rows to models, and a
 * bookmark is saved by mapping the model to an entity and upserting it.
 */
package com.sollario.livesdk.repository

import com.sollario.livesdk.data.dao.WebviewPuzzleDao
import com.sollario.livesdk.data.mapper.WebviewPuzzleEntityMapper
import com.sollario.livesdk.data.model.PuzzleDetails

class WebviewPuzzleRepositoryImp(
    private val webviewPuzzleDao: WebviewPuzzleDao,
    private val webviewPuzzleEntityMapper: WebviewPuzzleEntityMapper
) : WebviewPuzzleRepository {

  override suspend fun getBookmarkedPuzzles(): List<PuzzleDetails> {
    // A null DAO result becomes an empty list through orEmpty, so callers never get null.
    return webviewPuzzleDao.getBookmarkedPuzzles()?.map {
      webviewPuzzleEntityMapper.mapEntityToModel(it)
    }.orEmpty()
  }

  override suspend fun bookmarkPuzzle(puzzle: PuzzleDetails) {
    webviewPuzzleDao.upsertWebviewPuzzleEntity(
        webviewPuzzleEntityMapper.mapModelToEntity(puzzle)
    )
  }
}
