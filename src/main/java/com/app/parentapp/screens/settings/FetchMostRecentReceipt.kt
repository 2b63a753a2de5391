package com.app.parentapp.screens.settings

import android.util.Log
import androidx.compose.runtime.MutableState
import com.google.gson.Gson
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.data.entity.ReceiptEntity

suspend fun fetchMostRecentReceipt(
    mostRecentReceipt: MutableState<ReceiptEntity?>
) {
    // Any failure is logged and leaves mostRecentReceipt holding its previous value.
    try {
        val allReceipts = SollaRioSdk.sollaRioSdkContainer.receiptRepository.getAllReceipts()

        // Pick the receipt whose JSON string sorts highest; null when there are no receipts
        val newestReceipt = allReceipts?.maxByOrNull {
            Gson().toJson(it)
        }

        // Set only on success, so an empty repository resets the state to null.
        mostRecentReceipt.value = newestReceipt
    } catch (e: Exception) {
        Log.e("DeveloperSettings", "Error fetching receipts", e)
    }
}
