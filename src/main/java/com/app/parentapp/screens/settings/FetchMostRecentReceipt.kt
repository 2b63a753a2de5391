package com.app.parentapp.screens.settings

import android.util.Log
import androidx.compose.runtime.MutableState
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.data.entity.ReceiptEntity

suspend fun fetchMostRecentReceipt(
    mostRecentReceipt: MutableState<ReceiptEntity?>
) {
    // Any failure is logged and leaves mostRecentReceipt holding its previous value.
    try {
        val allReceipts = SollaRioSdk.sollaRioSdkContainer.receiptRepository.getAllReceipts()

        // Pick the receipt with the latest purchase time; null when there are no receipts
        val newestReceipt = allReceipts?.maxByOrNull {
            it.purchaseTime
        }

        // Set only on success, so an empty repository resets the state to null.
        mostRecentReceipt.value = newestReceipt
    } catch (e: Exception) {
        Log.e("DeveloperSettings", "Error fetching receipts", e)
    }
}
