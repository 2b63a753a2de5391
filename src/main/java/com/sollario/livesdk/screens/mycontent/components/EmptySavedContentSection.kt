/*
 * Renders the placeholder for a saved-content section that has no items: a bold title, a centered
 * help line and an icon, stacked in the middle of all the space it is given. The section key
 * passed by the caller drives all three parts. getTitle and getHelpText map the key to string
 * resources, and each result goes through TranslateString.getTranslation before display. The icon
 * is chosen from the same key. Keys outside the known set fall back to the formatted reading-your
 * string for both texts.
 */
package com.sollario.livesdk.screens.mycontent.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.sollario.livesdk.R
import com.sollario.livesdk.ui.theme.localCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString

@Composable
fun EmptySavedContentSection(sectionTitle: String) {
    // Centering on both axes keeps the short placeholder in the middle of whatever area the parent
    // provides.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The title is drawn only when the translation lookup returns non-null; a null result
        // leaves no title text in the column.
        TranslateString.getTranslation(getTitle(sectionTitle))?.let {
            Text(
                text = it,
                style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold)
            )
        }
        val headerTitles = when(sectionTitle){
            "videos" -> stringResource(R.string.ps_watching_your_videos)
            "podcasts" -> stringResource(R.string.ps_listening_to_your, "podcasts")
            "puzzles" -> stringResource(R.string.ps_playing_your_puzzles)
            else -> stringResource(R.string.ps_reading_your, sectionTitle)
        }

        // Uses the same null rule as the title: no help text is drawn when getTranslation returns
        // null.
        TranslateString.getTranslation(getHelpText(sectionTitle))
            ?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(
                        start = 16.dp,
                        top = 25.dp,
                        end = 16.dp,
                        bottom = 15.dp
                    ),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        // Only the keys podcasts and papers get the download icon. Every other key, unknown ones
        // included, gets the unbookmarked icon; for example, videos shows unbookmarked.
        val drawableResourceId = if (sectionTitle == "podcasts" || sectionTitle == "papers") {
            painterResource(R.drawable.download)
        } else {
            painterResource(R.drawable.unbookmarked)
        }
        Icon(
            painter = drawableResourceId,
            contentDescription = "drawable",
            modifier = Modifier.size(32.dp),
            tint = localCustomColorPalette.current.iconTintColor
        )
    }
}

/**
 * Matching is exact and case-sensitive, so Articles falls to the else branch and yields the
 * reading-your string formatted with Articles.
 */
@Composable
fun getTitle(sectionTitle: String): String{
    return when(sectionTitle){
        "articles" -> stringResource(R.string.ps_no_saved_articles)
        "papers" -> stringResource(R.string.ps_no_saved_papers)
        "videos" -> stringResource(R.string.ps_no_saved_videos)
        "puzzles" -> stringResource(R.string.ps_no_saved_puzzels)
        "pages" -> stringResource(R.string.ps_no_saved_pages)
        "podcasts" -> stringResource(R.string.ps_no_saved_podcasts)
        else -> stringResource(R.string.ps_reading_your, sectionTitle)

    }
}

/**
 * Mirrors getTitle using the how-to-add help resources, with the same fallback for unknown keys.
 */
@Composable
fun getHelpText(sectionTitle: String): String{
    return when(sectionTitle){
        "articles" -> stringResource(R.string.ps_to_add_to_this_list_articles)
        "papers" -> stringResource(R.string.ps_to_add_to_this_list_papers)
        "videos" -> stringResource(R.string.ps_to_add_to_this_list_videos)
        "puzzles" -> stringResource(R.string.ps_to_add_to_this_list_puzzels)
        "pages" -> stringResource(R.string.ps_to_add_to_this_list_pages)
        "podcasts" -> stringResource(R.string.ps_to_add_to_this_list_podcasts)
        else -> stringResource(R.string.ps_reading_your, sectionTitle)

    }
}

/**
 * Renders the podcasts variant, which takes the download icon branch.
 */
@Preview
@Composable
fun EmptySavedContentPreview(){
    EmptySavedContentSection(sectionTitle = "podcasts")
}
