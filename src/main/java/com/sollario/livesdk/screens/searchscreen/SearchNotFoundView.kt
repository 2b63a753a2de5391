/*
 * Shows a full-size column whose text, centered horizontally, is a translated no-result message
 * followed by the given search query.
 */
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.sollario.livesdk.R
import com.sollario.livesdk.util.translation.TranslateString

@Composable
fun SearchNotFoundView(searchQuery: String) {
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        // A null translation emits no Text, leaving the column empty; otherwise one space joins
        // both parts, so translation "X" and query "cats" show "X cats".
        TranslateString.getTranslation(stringResource(R.string.ps_no_result))?.let { Text("$it $searchQuery") }
    }
}
