/*
 * Checks EntitlementsManager.read, which decides for a signed-out reader whether an article is
 * allowed, free under the meter, or metered. configure installs a config model on the SDK manager
 * singleton, with the meter's free-page count, reset window and optional access-level mapping, and
 * then initialises LiveSDKPreferences, where the meter's state is kept. Each read passes an
 * ArticlesItem that carries only an id and an access level, so the result depends on the
 * configuration and on what has been read before.
 */
package com.sollario.livesdk.managers.entitlements

import com.sollario.configlib.model.App
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.model.FreeTrial
import com.sollario.configlib.model.SubscriptionsConfig
import com.sollario.livesdk.article.ArticlesItem
import com.sollario.livesdk.managers.entitlements.EntitlementsManager.Factory.MeterArticleAccess
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.SdkManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job 19: the access level of an article and the free-article meter, signed out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EntitlementsManagerTest {

    /**
     * levels maps article access-level names onto other levels; when it is null, the levels are
     * used as they stand.
     */
    private fun configure(freeTrial: FreeTrial, levels: Map<String, String>? = null) {
        val config = ConfigModel(app = App(contentAccessLevel = levels), subscriptionsConfig = SubscriptionsConfig(freetrial = freeTrial))
        // The anonymous SdkManager sets mConfigModel when it is constructed, so read sees this
        // config straight away.
        SdkManagerInstance.init(object : SdkManager() { init { mConfigModel = config } })
        LiveSDKPreferences.init(RuntimeEnvironment.getApplication())
    }

    private fun read(id: String, level: String) =
        EntitlementsManager.read(ArticlesItem(uniqueID = id, contentAccessLevel = level))

    @Test
    fun meteredArticlesAreFreeUpToTheLimitAndAnArticleAlreadyReadStaysFree() {
        configure(FreeTrial(freepages = 2))
        // With two free pages, a and b are expected to be read free, and c, the third different
        // article, is expected to be metered; reading a again stays free.
        assertEquals(MeterArticleAccess.FREE, read("a", "metered"))
        assertEquals(MeterArticleAccess.FREE, read("b", "0"))
        assertEquals(MeterArticleAccess.METERED, read("c", "metering"))
        assertEquals(MeterArticleAccess.FREE, read("a", "metered"))
    }

    @Test
    fun accessLevelsDecideWhoPaysAndTheConfigCanRemapThem() {
        // gold is mapped to premium and open to free, so those two levels get the same results as
        // premium and free.
        configure(FreeTrial(freepages = 5), mapOf("gold" to "premium", "open" to "free"))
        assertEquals(MeterArticleAccess.ALLOWED, read("f", "free"))
        assertEquals(MeterArticleAccess.ALLOWED, read("o", "open"))
        // An access level that the code does not recognise is expected to be allowed.
        assertEquals(MeterArticleAccess.ALLOWED, read("u", "unknown-level"))
        // Premium articles are never counted on the meter: signed out, they stay behind the wall.
        assertEquals(MeterArticleAccess.METERED, read("p", "premium"))
        assertEquals(MeterArticleAccess.METERED, read("g", "gold"))
        // With free articles metered, a free article takes a place on the meter.
        configure(FreeTrial(freepages = 0, meterfreearticles = true))
        assertEquals(MeterArticleAccess.METERED, read("f2", "free"))
    }

    @Test
    fun aFullMeterOpensAgainOnceItsWindowHasPassed() {
        configure(FreeTrial(freepages = 1, daystoresetmetering = 30))
        assertEquals(MeterArticleAccess.FREE, read("a", "metered"))
        assertEquals(MeterArticleAccess.METERED, read("b", "metered"))
        // Sets the stored metering time 31 days back, in seconds: currentTimeMillis divided by
        // 1000, minus 31 × 24 × 3600 = 2,678,400. That is past the 30-day window configured above,
        // so b is expected to be free again.
        LiveSDKPreferences.putLong(EntitlementsManager.METERING_TIME, System.currentTimeMillis() / 1000 - 31 * 24 * 3600L)
        assertEquals(MeterArticleAccess.FREE, read("b", "metered"))
    }
}
