/*
 * Picks which shortcode to load an app configuration for at startup and reports the outcome
 * through state flows and one-shot events. performInitialLaunch prefers a stored shortcode, then
 * the one compiled into resources, and otherwise shows the input form. A stored code goes through
 * fetchAppConfig and a compiled code through checkForKiosk. A non-kiosk success saves the
 * shortcode and emits ConfigDownloaded on sharedFlow, and fetchAppConfig also loads two
 * translation sets into TranslateString. Dark mode and fonts are set by separate calls from the
 * screen.
 */
package com.app.parentapp.viewmodels

import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.parentapp.R
import com.app.parentapp.text.DownloadableFonts
import com.app.parentapp.usecase.GetAppTranslationsUsecase
import com.app.parentapp.util.SharedPrefsHelper
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.usecases.GetAppConfigUseCase
import com.sollario.livesdk.util.Util
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.utilities.Listeners
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@HiltViewModel
class AppCodeScreenViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val getAppConfigUseCase: GetAppConfigUseCase,
    private val getAppTranslationsUsecase: GetAppTranslationsUsecase,
    private val sharedPrefsHelper: SharedPrefsHelper
) : ViewModel() {
    /**
     * The shared flow has no replay, so an event emitted while no collector is subscribed is
     * dropped; the screen must be collecting before a fetch finishes.
     */
    private val _sharedFlow = MutableSharedFlow<ScreenEvents>()
    val sharedFlow: SharedFlow<ScreenEvents> = _sharedFlow.asSharedFlow()

    /**
     * Null means no load has been attempted yet. Success is stored here only in the kiosk case of
     * checkForKiosk; other successes arrive as ConfigDownloaded events instead.
     */
    private val _appConfig = MutableStateFlow<Resource<AppConfig>?>(null)
    val appConfig: StateFlow<Resource<AppConfig>?> = _appConfig.asStateFlow()



    // State to hold whether the kiosk screen needs to be shown
    private val _showKioskScreen = MutableStateFlow(false)
    val showKioskScreen: StateFlow<Boolean> = _showKioskScreen.asStateFlow()

    // State to control form visibility
    private val _showInputForm = MutableStateFlow(false)
    val showInputForm: StateFlow<Boolean> = _showInputForm.asStateFlow()

    // Dark mode tracking state.
    // Initialized to null so it is only computed and set once.
    private val _isDarkAccordingToSdk = MutableStateFlow<Boolean?>(null)
    val isDarkAccordingToSdk: StateFlow<Boolean?> = _isDarkAccordingToSdk.asStateFlow()

    /**
     * Only the first call sets the value; once it is non-null, later calls are ignored even if the
     * configuration changes. For example, a masked uiMode of UI_MODE_NIGHT_YES gives true, while
     * undefined, NO or any other value gives false.
     */
    fun initializeDarkMode(context: Context) {
        if (_isDarkAccordingToSdk.value == null) {
            val uiModeType = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            _isDarkAccordingToSdk.value = when (uiModeType) {
                Configuration.UI_MODE_NIGHT_UNDEFINED,
                Configuration.UI_MODE_NIGHT_NO -> false
                Configuration.UI_MODE_NIGHT_YES -> true
                else -> false
            }
        }
    }

    fun performInitialLaunch() {
        viewModelScope.launch {
            try {
                // Get compiled shortcode
                val compiledShortcode = context.getString(R.string.app_shortCode)
                // first() reads the current stored value once, and the empty default means nothing
                // has been saved yet. A stored code takes priority over the compiled one.
                val storedShortcode = sharedPrefsHelper.getPreference(SharedPrefsConstants.APP_SHORTCODE_KEY, "").first()

                if (storedShortcode.isNotEmpty()) {
                    fetchAppConfig(storedShortcode)
                } else if (compiledShortcode.isNotEmpty()) {
                    checkForKiosk(compiledShortcode)
                } else {
                    _showInputForm.value = true
                }
            } catch (ex: Exception) {
                // This catches failures from reading the resource or the preference. Errors inside
                // the flows that fetchAppConfig or checkForKiosk start run in their own coroutines
                // and are not caught here.
                _appConfig.value = Resource.Error(message = "Failed to load app configuration: ${ex.message}")
            }
        }
    }

    private fun checkForKiosk(shortCode: String) {
        _appConfig.value = Resource.Loading()
        // The current time in seconds is passed as cb, so 12,345,678 ms becomes 12,345.
        val lastUpdated = System.currentTimeMillis() / 1000
        getAppConfigUseCase(shortCode, cb = lastUpdated).catch {
            _appConfig.value = Resource.Error(message = "Unable to load configuration. Please check your connection.")
        }.onEach { response ->
            if (response is Resource.Success) {
                // A kiosk is shown only when the config has non-empty kiosk categories and the app
                // type for this device class equals "kiosk". Tablets check tablettype and phones
                // check phonetype, and a null type becomes "", which fails. For example, a tablet
                // with categories and tablettype "kiosk" gives true whatever phonetype holds.
                val showsKiosks = response.data?.kiosk?.categories?.isNotEmpty() == true && Util().isTabletDevice(context.resources.configuration).let {
                    if (it) {
                        response.data?.app?.tablettype
                    } else {
                        response.data?.app?.phonetype
                    }
                }.orEmpty() == "kiosk"
                if (showsKiosks) {
                    _showKioskScreen.value = true
                    // In the kiosk case the shortcode is not saved and no ConfigDownloaded event
                    // is emitted.
                    _appConfig.value = response as Resource.Success<AppConfig>?
                } else {
                        _showKioskScreen.value = false
                        // Saving the shortcode makes the next performInitialLaunch go straight to
                        // fetchAppConfig.
                        viewModelScope.launch {
                            sharedPrefsHelper.updateStoredShortCode(shortCode)
                            _sharedFlow.emit(ScreenEvents.ConfigDownloaded(response.data!!))
                    }
                }
            } else if (response is Resource.Error) {
                _appConfig.value = response as Resource<AppConfig>
            } else if (response is Resource.Loading) {
                _appConfig.value = response as Resource<AppConfig>
            }
        }.launchIn(viewModelScope)
    }


    fun fetchAppConfig(shortCode: String) {
        // An empty shortcode is reported through appConfig, whereas load failures below are
        // reported as snackbar events.
        if (shortCode.isEmpty()) {
            _appConfig.value = Resource.Error(message = "Please enter a shortcode.")
            return
        }
        val lastUpdated = System.currentTimeMillis() / 1000
        getAppConfigUseCase(
            shortcode = shortCode,
            cb = lastUpdated
        ).catch { ex ->
            viewModelScope.launch {
                // Exceptions thrown upstream by the use case end the flow and are shown as a
                // snackbar message, with a fallback text when the exception has no message.
                _sharedFlow.emit(ScreenEvents.ShowSnackbar(ex.message ?: "An unexpected Error Happened"))
            }
        }.onEach { response ->
            if (response is Resource.Success) {
                viewModelScope.launch {
                    sharedPrefsHelper.updateStoredShortCode(shortCode)
                    // A missing guid becomes "" and a missing default language becomes "en_US".
                    // fetchAppTranslations only starts collection and returns at once, so
                    // ConfigDownloaded can be emitted before the translations are set.
                    val appGuid = response.data!!.app?.guid.orEmpty()
                    val lang = response.data?.localisation?.defaultLanguage ?: "en_US"
                    fetchAppTranslations(appGuid, lang)
                    _sharedFlow.emit(ScreenEvents.ConfigDownloaded(response.data!!))
                }
            } else if (response is Resource.Error) {
                viewModelScope.launch {
                    _sharedFlow.emit(ScreenEvents.ShowSnackbar(response.message ?: "An unexpected Error Happened"))
                }
            }
        }.launchIn(viewModelScope)
    }



    private fun fetchAppTranslations(appGuid: String, lang: String) {
        // combine emits nothing until both flows have produced a value, then emits again on each
        // new value from either. Both sets are applied on every emission, the language-only set
        // first and then the app-specific one, and null data becomes an empty map.
        getAppTranslationsUsecase(languageCode = lang).combine(getAppTranslationsUsecase(languageCode = lang, appGuid = appGuid)) { flow1, flow2 ->
            return@combine Pair(flow1, flow2)
        }.onEach {
            TranslateString.setTranslations(it.first.data ?: hashMapOf())
            TranslateString.setTranslations(it.second.data ?: hashMapOf())
        }.launchIn(viewModelScope)
    }


    fun trackInitialAppEvents() {
    }


    fun setFontsFromConfig(context: Context, appConfig: AppConfig, listener: Listeners.CompleteFailedListener) {
        try {
            val appEntity = appConfig.app
            val bodyFontName = appEntity?.theme?.primaryfont
            val headingFontName = appEntity?.theme?.secondaryfont

            // Fonts are downloaded only when both the primary and the secondary font names are
            // non-empty. Otherwise the listener completes at once.
            if (!bodyFontName.isNullOrEmpty() && !headingFontName.isNullOrEmpty()) {
                DownloadableFonts.setFonts(context, bodyFontName, headingFontName, appEntity?.theme?.fonts, listener)
            } else {
                listener.complete()
            }
        } catch (ex: Throwable) {
            // Any Throwable raised while reading the theme or starting the download is printed and
            // not rethrown.
            ex.printStackTrace()
        }
    }
}
