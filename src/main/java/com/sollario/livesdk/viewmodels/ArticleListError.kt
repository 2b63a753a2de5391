package com.sollario.livesdk.viewmodels

import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.repository.ArticlesResult

import kotlinx.coroutines.flow.FlowCollector

// Errors from the article list flow are ignored.
fun FlowCollector<Resource<ArticlesResult?>?>.onArticleListError(e: Throwable) {}
