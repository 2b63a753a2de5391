/*
 * Loads the data capture form from app config, submits the fields a user filled in, and reports
 * the outcome. getConfig must run before registerUser, because registerUser does nothing while
 * appConfig is null. On success the fields, minus password keys, are written to a JSON file and
 * hasSucceeded becomes true. On failure an error event goes out on sharedFlow.
 */
package com.sollario.livesdk.viewmodels

import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.DataCaptureForm
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.repository.ReceiptRepository
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.FileManipUtils
import com.sollario.utilities.Listeners

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import org.json.JSONObject

class DataCaptureViewModel constructor(
    private val sollaRioApi: SollaRioApi,
    private val receiptRepository: ReceiptRepository,
    private val getAppConfigResponseUseCase: GetAppConfigResponseUseCase
) :
    ViewModel() {
        companion object {
            const val FILE_REGISTERED_USED = "registered_user.json"
        }
    /**
     * Set by getConfig; registerUser skips all work while this is null.
     */
    private var appConfig: AppConfig? = null
    private val _form = MutableLiveData<DataCaptureForm>()
    val form: LiveData<DataCaptureForm> = _form

    /**
     * With the default of no replay, an error emitted while nothing collects is lost.
     */
    private val _sharedFlow = MutableSharedFlow<ScreenEvents>()
    val sharedFlow: SharedFlow<ScreenEvents> = _sharedFlow.asSharedFlow()

    private val _hasSucceeded: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val hasSucceeded: LiveData<Boolean> = _hasSucceeded

    /**
     * Assigns LiveData value directly, so call it from the main thread.
     */
    suspend fun getConfig() {
        appConfig = getAppConfigResponseUseCase.invoke()
        // If the config or any nested part is null, form receives null.
        _form.value = appConfig?.subscriptions?.datacaptureform
    }

    fun registerUser(fields: SnapshotStateMap<String, Any>) {
        // Runs on the IO dispatcher outside viewModelScope, so it is not cancelled when the
        // ViewModel is cleared.
        GlobalScope.launch(Dispatchers.IO) {
            appConfig?.let {
                SollaRioSdk.receiptPostbackHandler.setHandlerAppConfig(it)
                // toMap copies the snapshot map, so later edits to fields do not reach the
                // postback.
                SollaRioSdk.receiptPostbackHandler.receiptPostBack(
                    fields.toMap(),
                    false,
                    true,
                    object : Listeners.CompleteFailedListener {
                        override fun complete() {
                            saveFields(fields)
                            _hasSucceeded.value = true
                        }

                        override fun failed() {
                            //fail scenario
                            sendError()
                        }
                    })
            }
        }
    }

    // Stores the submitted fields, leaving out any password entries
    protected fun saveFields(fields: SnapshotStateMap<String, Any>) {
        try {
            val jfinal = JSONObject()
            for (key in fields.keys) {
                // Case-sensitive substring match: "new_password" is skipped, "email" is kept,
                // "Password" is kept.
                if(!key.contains("password")){
                    jfinal.put(key, fields[key])
                }
            }
            // If the instance, readerManager or context is null, nothing is saved and no error is
            // reported.
            SdkManagerInstance.getInstance()?.readerManager?.applicationContext?.let {
                val c = it
                // The write runs in its own coroutine, so saveFields returns before the file
                // exists.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        FileManipUtils.saveToFile(c, jfinal.toString(), FILE_REGISTERED_USED)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun sendError() {
        // Emitted in viewModelScope, so it is dropped if the ViewModel is already cleared.
        viewModelScope.launch {
            _sharedFlow.emit(ScreenEvents.DataCaptureError("Something went wrong. Please try again later."))
        }
    }

    fun leaveDataCapture() {
        ActionEventBus.sendActionEvent(ActionEvent("DATACAPTURE"))
    }

}
