/*
 * Shows a full-screen, swipeable sequence of helper pages built from the app config. A close
 * button sits on top, and a row of page-indicator dots appears below when there is more than one
 * page. HelperScreens owns the pager state and reports a tracking event once on entry. It keeps a
 * flag for whether the current page is the last and passes it to each HelperScreen page along with
 * the theme and the hide-subscriptions setting. Breadcrumbs draws one dot per page through
 * Breadcrumb, which picks each dot's colour from the theme or the palette.
 */
package com.sollario.livesdk.ui.shared

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.ThemeSettings
import com.sollario.livesdk.screens.helperscreen.HelperScreen
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.utilities.ColourUtils

import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HelperScreens(appConfigState: AppConfig?, onClose: () -> Unit, subscribeClicked : () -> Unit, loginClicked : () -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    // The config is captured once by remember, so if the caller later passes a different
    // appConfigState, it is not picked up; the value from the first composition is used
    // throughout.
    val appConfig by remember { mutableStateOf(appConfigState) }
    // The view model is built once through the SDK container's factory and kept across
    // recompositions.
    val model = remember { SollaRioSdk.sollaRioSdkContainer.helperScreenViewModelFactory.create() }

    // Keyed on Unit, so the tracking event fires once when this screen enters composition, not on
    // each recomposition.
    LaunchedEffect(Unit) {
        model.trackHelperScreenEvent()
    }
    var lastPage = remember { mutableStateOf(false) }
    val theme = appConfig?.app?.theme?.helperScreens
    // The page count is the size of the config's helper screen list, or 0 when the config or list
    // is null, in which case the pager shows no pages.
    val pagerState = rememberPagerState(pageCount = {
        appConfig?.app?.helperscreens?.size ?: 0
    })
    // Recomputes lastPage each time currentPage changes; with 3 pages, reaching index 2 gives 2+1
    // == 3, so lastPage becomes true and is passed to the page content.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            lastPage.value = page+1 == pagerState.pageCount
        }
    }
    Surface(
        modifier = Modifier.fillMaxSize()
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
        ) {
            // The 0.1 and 0.9 weights split the column's height between the close row and the
            // pager; the indicator row or spacer below takes its own height outside that split.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .weight(0.1f),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                IconButton(
                    onClick = { onClose() },
                    content = {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_close),
                            contentDescription = "Screen Close Button",
                            modifier = Modifier.size(32.dp)
                        )
                    }
                )
            }
            HorizontalPager(state = pagerState, modifier = Modifier.weight(0.9f)) { page ->
                if(appConfig != null) {
                    // get(page) relies on page staying below pageCount, which comes from the same
                    // list's size.
                    val item = appConfig!!.app?.helperscreens?.get(page)
                    val hidesubs : Boolean? = appConfig?.subscriptions?.loginpage?.hidesubscriptions
                    HelperScreen(theme, item, hidesubs, lastPage.value, nextClicked = {
                        coroutineScope.launch {
                            // animateScrollToPage suspends, so the move to the next page is
                            // launched in the remembered scope rather than run inside the click
                            // callback.
                            pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                    }, close = { onClose() }, subscribeClicked = subscribeClicked, loginClicked = loginClicked)
                }
            }
            // With one page or none, a 16dp gap replaces the indicator row.
            if (pagerState.pageCount > 1) {
                Breadcrumbs(pagerState.currentPage, pagerState.pageCount, theme)
            } else {
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}

@Composable
fun Breadcrumbs(currentPage: Int, pageCount: Int, themeSettings: ThemeSettings?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 52.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Spacers go between neighbouring dots only, none after the last; e.g. 3 pages give dot,
        // space, dot, space, dot.
        for (i in 0 until pageCount) {
            val isActive = i == currentPage
            Breadcrumb(isActive, themeSettings)
            if (i != pageCount - 1) {
                Spacer(modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp))
            }
        }
    }
}

@Composable
fun Breadcrumb(active: Boolean, themeSettings: ThemeSettings?) {
    // An active dot uses the theme's activeIndicatorColor only in light mode and when that colour
    // is set; dark mode, a null theme or an empty or null string falls back to the palette.
    // Inactive dots always use the palette colour.
    val color = if (active) {
        if(LocalIsDarkMode.current || themeSettings == null || themeSettings.activeIndicatorColor.isNullOrEmpty()){
            LocalCustomColorPalette.current.activePageColor
        }else{
            Color(ColourUtils.convertRgbToColour(themeSettings.activeIndicatorColor!!))
        }

    } else {
        LocalCustomColorPalette.current.inActivePageColor
    }
    Box(
        modifier = Modifier
            .size(8.dp)
            .background(color, shape = CircleShape)
    )
}
