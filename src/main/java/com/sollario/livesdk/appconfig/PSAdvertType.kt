/*
 * Lists advert slot kinds and maps each one to a fixed size pair through size().
 */
package com.sollario.livesdk.appconfig

enum class PSAdvertType {
    mpu,
    banner,
    bannerPhone,
    bannerTablet,
    interstitialPhone,
    interstitialTablet,
    topBanner;

    /**
     * The when has no else branch, so adding a constant without a size fails to compile. banner
     * and bannerTablet share 728,90, and bannerPhone and topBanner share 320,50.
     */
    fun size(): PSAdvertSize {
        return when (this) {
            mpu -> PSAdvertSize(300,250)
            banner -> PSAdvertSize(728,90)
            bannerPhone -> PSAdvertSize(320,50)
            bannerTablet -> PSAdvertSize(728,90)
            interstitialPhone -> PSAdvertSize(320,480)
            interstitialTablet -> PSAdvertSize(768,1024)
            topBanner -> PSAdvertSize(320,50)
        }
    }
}
