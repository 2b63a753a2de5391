/*
 * Hands out the webview puzzle DAO from the SDK container's database on each call.
 */
package com.sollario.livesdk.di

import com.sollario.livesdk.data.dao.WebviewPuzzleDao

object WebviewPuzzleDaoProvider : () -> WebviewPuzzleDao {
    override fun invoke() = SollaRioSdkContainerImpl.database.webviewPuzzleDao()
}
