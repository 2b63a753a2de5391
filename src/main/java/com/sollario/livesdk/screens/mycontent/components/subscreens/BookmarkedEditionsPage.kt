/*
 * Shows the user's saved editions as a grid of cards, or a placeholder when there are none. A
 * single view model from the SDK container supplies the list as a flow, and the grid redraws
 * whenever that flow emits. Each card loads its cover, title and subtitle through that same view
 * model. Tapping a card opens the edition, and the bin icon deletes it. After a delete tap, the
 * card shows a spinner until its cover URL changes.
 */
@file:OptIn(com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)
package com.sollario.livesdk.screens.mycontent.components.subscreens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.screens.mycontent.components.EmptySavedContentSection
import com.sollario.livesdk.ui.shared.ButtonIcons
import com.sollario.livesdk.ui.shared.DisplayImageFromUrl
import com.sollario.livesdk.ui.theme.localIsDarkMode
import com.sollario.livesdk.viewmodels.EditionsListViewModel
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.utilities.DeviceUtils
import kotlin.math.roundToInt

@Composable
fun BookmarkedEditionsPage() {
    // remember keeps one view model across recompositions, so the factory runs only when this
    // composable first enters the composition.
    val model = remember {
        val factory = SollaRioSdk.getSollaRioSdkContainer().editionsPagerViewModelFactory
        factory.create()
    }

    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // The comparison is strict: a 720dp-wide screen gets 3 columns, while exactly 600dp gets 2.
    val columns = if (screenWidthDp.dp > 600.dp) 3 else 2

    // collectAsState recomposes the page each time the flow emits a new list.
    val downloadedItems by model.downloadedItemsFlow.collectAsState()

    if (downloadedItems.isNotEmpty()) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(count = columns),
        ) {
            // Items are given by index with no key, so state remembered inside EditionItem belongs
            // to the grid slot rather than to the edition. After a deletion, the slot shows the
            // next edition in the list.
            items(downloadedItems.size) { index ->
                EditionItem(index, downloadedItems[index], model.editionStateMap.containsKey(downloadedItems[index].editionGuid), model)
            }
        }
    } else {
        // An empty list, including any empty value the flow starts with, shows the placeholder
        // section instead of the grid.
        EmptySavedContentSection("papers")
    }
}
@Composable
fun EditionItem(index: Int, content: PageCollection, isDoingThing : Boolean, viewModel : EditionsListViewModel){
    val context = LocalContext.current
    // The requested size is 210 times the screen density factor, rounded and passed as text. For
    // example, a factor of 2.0 gives "420".
    val coverImage = viewModel.getImageUrl(content, (210 * DeviceUtils.getScreenDensityScale(context)).roundToInt().toString())
    // This flag is local to the card and is set only by the bin tap.
    var doingThing by remember { mutableStateOf(false) }

    // A new cover image means the item changed, so clear the processing indicator
    LaunchedEffect(coverImage) {
        doingThing = false
    }

    Column (modifier = Modifier
        .padding(8.dp)
        .clickable {
            // Tapping the card passes the context and this edition to the view model to open it.
            viewModel.loadEdition(
                context,
                content
            )
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start)
    {
        DisplayImageFromUrl(
            coverImage,
            Modifier
                .fillMaxWidth()
                .aspectRatio(0.6666667f),
            imageScale = ContentScale.FillBounds)

        Text(text = viewModel.getEditionTitle(content),
            modifier = Modifier.padding(top = 6.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.headlineMedium
        )
        Row (modifier = Modifier
            .padding(vertical = 6.dp)
            .fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the subtitle take the leftover width and ellipsize, so the 20dp icon
            // on the right keeps its place.
            Text(text = viewModel.getEditionSubTitle(content),
                modifier = Modifier.weight(1f),
                color = if(!localIsDarkMode.current) Color.DarkGray else Color.White,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium
            )

            // While the flag is set, the spinner replaces the bin, so the delete cannot be tapped
            // again.
            if (doingThing) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(20.dp),
                    color = MaterialTheme.colorScheme.primary
                )
            } else {
                ButtonIcons(
                    resource = R.drawable.bin,
                    width = 20.dp,
                    height = 20.dp
                ) {
                    if (!doingThing) {
                        viewModel.deleteEdition(
                            context,
                            content
                        )
                    }
                    // The flag is set after the delete call and stays set until the cover URL
                    // changes.
                    doingThing = true
                }
            }
        }
    }
}
