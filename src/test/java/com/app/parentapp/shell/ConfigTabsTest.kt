package com.app.parentapp.shell

import android.os.Looper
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
            TabItems(type = "feed", tabname = "Sport", data = FeedObject("herald-sport", "Sport", "default"))))
        val menu = createBottomBarMenu(listOf(
            TabsItem(tabname = "Weather", tabicon = icon, type = "webview", value = url),
            TabsItem(tabname = "Sections", tabicon = icon, type = "subtabs", `object` = sections)), null)
        assertEquals(listOf("webview", "subtabs"), menu.map { it.type })

        // The web-view destination decodes its {url} argument as MediaWebviewAltRoute does.
        val web = menu[0].route.removePrefix(Screens.WebviewTab.route + "/")
        assertEquals(url, URLDecoder.decode(web, "UTF-8"))

        // The custom tab screen decodes the route's payload into its pages.
        val payload = menu[1].route.removePrefix(Screens.CustomTabScreen.route + "/Sections/").removeSuffix("/ /0")
        val useCase = GetAppConfigResponseUseCase(SollaRioSdk.sollaRioSdkContainer.appConfigRepository, AppConfigResponseMapper(), AppConfigEntityMapper())
        val custom = CustomTabScreenViewModel(useCase)
        custom.createTabs(payload)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Local", "Sport"), custom.tabs.value?.map { it.tabname })
        assertEquals(1, custom.findStartPage("herald-sport"))
    }
}
