/*
 * Adapts the Jalritra site SDK to the app's ISubscriptionManager. init creates the site manager
 * and caches the converted site config. getProducts fetches the site again and suspends until its
 * products are mapped to SKUHolders. getPaywallDetails reads paywall text from the cached config.
 * init has to run first, since both other methods depend on the state it sets.
 */
package com.app.parentapp.payments

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.sollario.livesdk.data.model.ConfigProduct
import com.sollario.livesdk.data.model.PaywallBusinessModel
import com.sollario.livesdk.data.model.JalritraConfigResult
import com.sollario.livesdk.payments.ISubscriptionManager
import com.sollario.livesdk.payments.SKUHolder
import com.jalritra.pelcrosdk.JalritraSiteManager
import com.jalritra.pelcrosdk.data.abstraction.ResultHandler
import com.jalritra.pelcrosdk.data.models.JalritraResult

import kotlinx.coroutines.suspendCancellableCoroutine

class JalritraSubscriptionManager : ISubscriptionManager {

    /**
     * Created in init; while it is null, getProducts makes no site request.
     */
    private var mSiteManager: JalritraSiteManager? = null
    /**
     * Converted site config cached by init's callback and read only by getPaywallDetails.
     */
    private var jalritraConfigDetails: JalritraConfigResult? = null

    override fun init(context: Context) {
        mSiteManager = JalritraSiteManager(context)
        // Site data arrives asynchronously; until onResult runs, jalritraConfigDetails stays null
        // and getPaywallDetails returns null fields.
        mSiteManager!!.getSite(object : ResultHandler {
            override fun onResult(result: JalritraResult) {
                val gson = Gson()
                // Round-trips the result through Gson JSON to convert the SDK type into the app's
                // JalritraConfigResult model.
                val result_json = gson.toJson(result)
                val streamModel = gson.fromJson(result_json, JalritraConfigResult::class.java)
                jalritraConfigDetails = streamModel
                Log.d("JalritraConfigDetails", jalritraConfigDetails.toString())
            }
        })

    }

    /**
     * Relies on init having created mSiteManager; it fetches the site again rather than reusing
     * jalritraConfigDetails.
     */
    override suspend fun getProducts(): List<SKUHolder> = suspendCancellableCoroutine { continuation ->
        mSiteManager?.getSite(object : ResultHandler {
            override fun onResult(result: JalritraResult) {
                val gson = Gson()
                val result_json = gson.toJson(result)
                val siteResult = gson.fromJson(result_json, JalritraConfigResult::class.java)
                // Resumes only when the nested products list is present, mapping each
                // ConfigProduct to an SKUHolder in the same order; the lambda passed to resume is
                // its cancellation handler.
                siteResult.data.data?.products?.let { products: List<ConfigProduct> ->
                    continuation.resume(products.map { SKUHolder(it) }) {
                        emptyList<SKUHolder>()
                    }
                }
            }
        })
    }

    /**
     * Uses only the first product's paywall, passing selectSubtitle, meterTitle and selectTitle in
     * that order; every field is null before init's callback has run or when there are no
     * products.
     */
    override fun getPaywallDetails(): PaywallBusinessModel {
        return PaywallBusinessModel(
            jalritraConfigDetails?.data?.data?.products?.firstOrNull()?.paywall?.selectSubtitle,
            jalritraConfigDetails?.data?.data?.products?.firstOrNull()?.paywall?.meterTitle,
            jalritraConfigDetails?.data?.data?.products?.firstOrNull()?.paywall?.selectTitle
        )
    }

}
