/*
 * Renders the "select all" row above the topic categories. The localized label goes through the
 * translation helper. The switch shows as checked only when every topic in every shown category is
 * followed, and flipping it hands the new state to CategoriesFollowToggle. The switch is shown
 * only in NORMAL mode.
 */
package com.sollario.livesdk.screens.topicselector

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.R
import com.sollario.livesdk.data.TopicCategory
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.TopicSelectorViewModel

@Composable
internal fun LazyItemScope.TopicCategoriesHeader(
    categoriesToShow: List<TopicCategory>,
    mode: TopicSelectorMode,
    viewModel: TopicSelectorViewModel,
    context: Context,
) {
    val selectAllText = stringResource(R.string.ps_select_all)
    val translatedSelectAll = TranslateString.getTranslation(selectAllText)
    // An empty category list, or categories with no topics, counts as all selected, because all
    // returns true on an empty list.
    val allSelected = categoriesToShow.flatMap { it.topics }.all { it.following }
    
    TopicRow(
        text = translatedSelectAll,
        checked = allSelected,
        onCheckedChange = CategoriesFollowToggle(categoriesToShow, viewModel, context),
        textStyle = MaterialTheme.typography.bodyMedium.copy(
            color = LocalCustomColorPalette.current.textColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        ),
        showSwitch = mode == TopicSelectorMode.NORMAL
    )
}
