/*
 * Reacts to purchase results from the subscription SDK. On success it shows a toast, calls the
 * payment model's success tracking, runs PurchaseSuccessHandler in the model's viewModelScope and
 * notifies the reader's action manager with ACCESS_CHECK_USER_SUCCESS; on failure it only shows a
 * toast.
 */
package com.app.parentapp.viewmodels

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.app.parentapp.navigation.Screens
import com.sollario.reader_sdk.component.action.Action
import com.sollario.subscriptionsdk.PS_Misc
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt
import com.sollario.timessdk.SdkManagerInstance
import kotlinx.coroutines.launch

class StartPurchaseListener(private val context: Context,private val model: PaymentsViewModel): PS_Misc.PurchaseListener {
    override fun onPurchaseSuccess(receipt: PS_PurchaseReceipt) {
        Toast.makeText(context, "Purchase complete", Toast.LENGTH_LONG).show()
        model.trackPaymentScreenSuccessEvent()
        try {
            // launch returns at once, so the notify below runs without waiting for the handler,
            // and exceptions thrown inside the handler are not caught here.
            model.viewModelScope.launch { PurchaseSuccessHandler(model, receipt)() }

            val `as` = Action(
                Action.ActionName.ACCESS_CHECK_USER_SUCCESS, Screens.SettingsTab.lable
            )
            // The ?. chain skips the notify when the SDK instance, its reader manager or action
            // manager is null.
            SdkManagerInstance.getInstance()?.readerManager?.actionManager?.notify(`as`)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onPurchaseFail() {
        Toast.makeText(context, "Purchase failed", Toast.LENGTH_LONG).show()
    }
}
