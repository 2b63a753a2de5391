/*
 * Runs after a purchase succeeds. On the IO dispatcher it looks up the purchase's original JSON by
 * order id and parses it into a ReceiptEntity. It stores that entity through the receipt DAO,
 * posts receipts back via the SDK handler when the config names the "agtrust" service, and saves
 * the view model's uniqueId as the purchased article id. Only after that block returns does it
 * switch to Main and, if the config has a data-capture form, emit navigation to that screen.
 */
package com.app.parentapp.viewmodels

import androidx.compose.runtime.mutableStateMapOf
import com.app.parentapp.controllers.AppController
import com.google.gson.Gson
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.data.entity.ReceiptEntity
import com.sollario.livesdk.navigation.Screens
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.util.LiveSDKPreferences
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import com.sollario.utilities.Listeners
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The receipt's orderId selects which purchase's original JSON is read.
 */
class PurchaseSuccessHandler(
    private val viewModel: PaymentsViewModel,
    private val receipt: PS_PurchaseReceipt?
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            // Store the purchase's original JSON as a receipt
            val originalJson = receipt?.orderId?.let { orderId ->
                viewModel.securityManager?.paymentsManager?.getOriginalJson(orderId)
            }
            val gson = Gson()
            val purchaseData = gson.fromJson(originalJson, ReceiptEntity::class.java)
            // Copies orderId into receiptId, so the stored entity carries the same value in both
            // fields.
            purchaseData.receiptId = purchaseData.orderId

            val orderIdAgain = receipt?.orderId

            // The database write runs inside the IO context opened above.
            AppController.getReceiptDao().insertReceipt(purchaseData!!)

            val postServiceType =
                viewModel.appConfig?.subscriptions?.loginpage?.receiptpostbackserviceconfig?.service
            // Only the exact service name "agtrust" triggers a postback; any other value or a null
            // config skips it.
            if (postServiceType == "agtrust") {
                viewModel.appConfig?.let { appConfig ->
                    val encodedCredentials = mutableStateMapOf(
                        "username" to "",
                        "password" to ""
                    )

                    // The handler gets this app's config before receiptPostBack is called, so the
                    // call uses it.
                    SollaRioSdk.receiptPostbackHandler
                        .setHandlerAppConfig(appConfig)
                    // The flags ask the handler to skip login and to keep the stored receipts
                    // after posting.
                    SollaRioSdk.receiptPostbackHandler
                        .receiptPostBack(
                            encodedCredentials,
                            bypassLogin = true,
                            deleteReceipts = false,
                            listener = object : Listeners.CompleteFailedListener {
                                override fun complete() {
                                }

                                override fun failed() {
                                }
                            })
                }
            }
            // When uniqueId is null, nothing is written and any earlier stored value stays.
            viewModel.uniqueId?.let {
                LiveSDKPreferences.putString(
                    SharedPrefsConstants.PURCHASED_ARTICLE_ID.name,
                    it
                )
            }
        }

        if(viewModel.appConfig?.subscriptions?.datacaptureform != null)
        {
            // Emits on Main so collectors of the view model's shared flow receive the Navigate
            // event on the main thread.
            withContext(Dispatchers.Main) {
                viewModel._sharedFlow.emit(
                    ScreenEvents.Navigate(
                        route = Screens.DataCaptureScreen.route
                    )
                )
            }
        }
    }
}
