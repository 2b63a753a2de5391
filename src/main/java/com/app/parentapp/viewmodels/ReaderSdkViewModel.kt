/*
 * Holds reader state as LiveData for the UI to observe. An action listener built at construction
 * turns each reader action into a state-change update and, when it carries a page id, a
 * current-page update. loadConfig resets the bookmark, ready and page values, then collects the
 * known app config flow and publishes the config and the ready flag on success. Listener and
 * success updates are sent through PSThreadManager's UI-thread submission because LiveData.value
 * may only be set on the main thread.
 */
package com.app.parentapp.viewmodels

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.parentapp.usecase.GetKnownAppConfigUseCase
import com.sollario.livesdk.data.entity.AppConfigEntity
import com.sollario.livesdk.presentation.Resource
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.threading.PSThreadManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@HiltViewModel
open class ReaderSdkViewModel @Inject constructor(
    private val getKnownAppConfigUseCase: GetKnownAppConfigUseCase
) : ViewModel() {

    /**
     * Created once in init, so getActionListener hands every caller this same instance to register
     * with the reader.
     */
    private var _actionListener: IActionListener
    private var _currentPage: MutableLiveData<String> = MutableLiveData(null)
    private var _isReady: MutableLiveData<Boolean> = MutableLiveData(false)
    private var _hasStateChanged: MutableLiveData<Any> = MutableLiveData(null)
    private var _config: MutableLiveData<AppConfigEntity> = MutableLiveData(null)
    private var _isBookmarked: MutableLiveData<Boolean> = MutableLiveData(false)

    init {
        _actionListener = IActionListener { action ->
            var currentPage: String? = null

            // The page id is taken only when present and a String; any other action leaves
            // currentPage null.
            if (action.params.containsKey(Action.ActionParam.PAGE_GUID)) {
                val param = action.getParam(Action.ActionParam.PAGE_GUID)
                if (param is String) currentPage = param
            }

            when (action.name) {
                Action.ActionName.PAGE_CHANGED -> {}
                else -> {}
            }
            // Publish the page change and the action itself on the UI thread
            PSThreadManager.getInstance().submitOnUiThread {
                // TextUtils.isEmpty treats null and "" alike, so actions without a page id keep
                // the previous page, while hasStateChanged still receives every action.
                if (!TextUtils.isEmpty(currentPage)) _currentPage.value = currentPage
                _hasStateChanged.value = action
            }
            false
        }
    }

    fun getActionListener(): IActionListener {
        return _actionListener
    }

    fun getCurrentPage(): MutableLiveData<String> {
        return _currentPage
    }

    fun isReady(): MutableLiveData<Boolean> {
        return _isReady
    }

    fun getHasStateChanged(): MutableLiveData<Any> {
        return _hasStateChanged
    }

    fun getConfig(): MutableLiveData<AppConfigEntity> {
        return _config
    }

    fun isBookmarked(): MutableLiveData<Boolean> {
        return _isBookmarked
    }


    fun loadConfig(context: Context) {
        // These values are set directly rather than posted, so loadConfig must run on the main
        // thread; observers see not-ready until a Success arrives.
        _isBookmarked.value = false
        _isReady.value = false
        _currentPage.value = null

        // Each call starts a new collector in viewModelScope without cancelling an earlier one,
        // and all are cancelled when the ViewModel is cleared.
        getKnownAppConfigUseCase
            .invoke()
            .catch { }
            .onEach {
                when (it) {
                    is Resource.Loading -> {
                    }
                    is Resource.Success -> {
                        // The config is set before isReady turns true in the same task, so an
                        // observer reacting to ready can read the config.
                        PSThreadManager.getInstance().submitOnUiThread {
                            _config.value = it.data
                            _isReady.value = true
                        }
                    }
                    is Resource.Error -> {
                    }
                }
            }.launchIn(viewModelScope)
    }
}
