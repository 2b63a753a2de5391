package com.app.parentapp.shell

import android.net.Uri
import android.os.Looper
import androidx.navigation.NavDeepLink
import com.app.parentapp.navigation.createBottomBarMenu
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.FeedObject
import com.sollario.livesdk.appconfig.TabItems
import com.sollario.livesdk.appconfig.TabsItem
import com.sollario.livesdk.appconfig.TabsItemObj
import com.sollario.livesdk.data.mapper.AppConfigEntityMapper
import com.sollario.livesdk.data.mapper.AppConfigResponseMapper
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.viewmodels.CustomTabScreenViewModel
import java.net.URLDecoder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 24: a custom sub-tab and a web-view tab in the config's tabs become bottom-bar routes their screens read back. */
@RunWith(RobolectricTestRunner::class)
class ConfigTabsTest {
    private val icon = "https://static.newsapp.example/icons/tab.png"

    @Test
    fun subTabsAndWebViewTabFromTheConfigReachTheirScreens() {
        val url = "https://www.newsapp.example/herald/weather?day=1&units=c"
        val sections = TabsItemObj(tabItems = arrayListOf(
            TabItems(type = "feed", tabname = "Local", data = FeedObject("herald-local", "Local", "default")),
            TabItems(type = "feed", tabname = "What's on?", data = FeedObject("herald-whats-on", "What's on?", "default"))))
        val menu = createBottomBarMenu(listOf(
            TabsItem(tabname = "Weather", tabicon = icon, type = "webview", value = url),
            TabsItem(tabname = "Sections", tabicon = icon, type = "subtabs", `object` = sections)), null)
        assertEquals(listOf("webview", "subtabs"), menu.map { it.type })

        // The web-view destination decodes its {url} argument as MediaWebviewAltRoute does.
        val web = menu[0].route.removePrefix(Screens.WebviewTab.route + "/")
        assertEquals(url, URLDecoder.decode(web, "UTF-8"))

        // The route matches the custom tab destination's pattern (its payload's Base64 holds a "/"), and the screen
        // decodes the {json} argument the nav host hands it into its pages.
        val pattern = NavDeepLink("android-app://androidx.navigation/${Screens.CustomTabScreen.route}/Sections/{json}/{guid}/{startPage}")
        val payload = pattern.getMatchingArguments(Uri.parse("android-app://androidx.navigation/${menu[1].route}"), emptyMap())?.getString("json")
        val useCase = GetAppConfigResponseUseCase(SollaRioSdk.sollaRioSdkContainer.appConfigRepository, AppConfigResponseMapper(), AppConfigEntityMapper())
        val custom = CustomTabScreenViewModel(useCase)
        custom.createTabs(payload)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Local", "What's on?"), custom.tabs.value?.map { it.tabname })
        assertEquals(1, custom.findStartPage("herald-whats-on"))
    }
}
