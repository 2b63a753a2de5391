package com.sollario.livesdk.data.entity

/**
 *Html puzzles entity
 * */
data class WebviewPuzzleEntity(val name: String,
                               val url: String,
                               val thumbnail: String,
                               val bookmarkStatus: Boolean = false,
                               var date:String = "")
