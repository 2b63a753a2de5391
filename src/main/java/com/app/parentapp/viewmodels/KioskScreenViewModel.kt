/*
 * Drives a kiosk screen where the user picks a publication and the app then switches to that
 * publication's config. loadKioskConfig fetches the listing config into kioskState and, on
 * success, restores the last saved pick into selectedPublication. selectPublication sets the pick,
 * and confirmSelection saves it and, if its shortcode differs from the stored one, fetches that
 * config, updates the stored shortcode, loads translations and emits ConfigDownloaded. One-off
 * results reach the UI through sharedFlow as snackbars, navigation or the downloaded config.
 */
package com.app.parentapp.viewmodels

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.parentapp.usecase.GetAppTranslationsUsecase
import com.app.parentapp.util.SharedPrefsHelper
import com.google.gson.Gson
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.ApplicationsItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.usecases.GetAppConfigUseCase
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.livesdk.util.translation.TranslateString
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@HiltViewModel
class KioskScreenViewModel @Inject constructor(
    private val getAppConfigUseCase: GetAppConfigUseCase,
    private val getAppTranslationsUsecase: GetAppTranslationsUsecase,
    private val sharedPrefsHelper: SharedPrefsHelper
) : ViewModel() {
    private val gson = Gson()
    
    /**
     * Has no replay, so events emitted while nothing collects are dropped rather than delivered
     * later.
     */
    private val _sharedFlow = MutableSharedFlow<ScreenEvents>()
    val sharedFlow = _sharedFlow.asSharedFlow()

    /**
     * Null until loadKioskConfig first runs, then Loading, Success or Error; confirmSelection also
     * writes an Error here when a shortcode is missing.
     */
    private val _kioskState = MutableStateFlow<Resource<AppConfig?>?>(null)
    val kioskState = _kioskState.asStateFlow()

    private val _selectedPublication = MutableStateFlow<ApplicationsItem?>(null)
    val selectedPublication = _selectedPublication.asStateFlow()

    fun loadKioskConfig(shortCode: String, forceReload: Boolean = false) {
        if (shortCode.isEmpty() ) {
            _kioskState.value = Resource.Error("No app code available")
            return
        }
        
        // If the config is already loaded and not forcing reload, don't reload
        if (_kioskState.value is Resource.Success && !forceReload) {
            // A Success state blocks repeat fetches unless forceReload is passed, while Loading or
            // Error states fetch again.
            return
        }

        _kioskState.value = Resource.Loading()
        
        // Whole seconds passed as cb; for example, 12345678 ms becomes 12345.
        val unixTime = System.currentTimeMillis() / 1000
        // storeConfig is false here, while confirmSelection's fetch leaves it at its default. An
        // upstream exception becomes a generic Error, and every emitted result, Loading included,
        // replaces kioskState.
        getAppConfigUseCase(shortCode, cb = unixTime, storeConfig = false)
            .catch { error ->
                _kioskState.value = Resource.Error("Unable to load publications. Please check your connection.")
            }
            .onEach { result ->
                _kioskState.value = result
                // If we successfully loaded config, try to restore the saved publication
                if (result is Resource.Success) {
                    // The saved pick is restored only once a listing has loaded successfully.
                    loadSavedPublication()
                }
            }
            .launchIn(viewModelScope)
    }

    fun selectPublication(publication: ApplicationsItem) {
        _selectedPublication.value = publication
    }

    fun confirmSelection() {
        // Does nothing until selectPublication has set a value.
        val publication = _selectedPublication.value ?: return
        val shortcode = publication.shortcode

        if (shortcode.isNullOrEmpty()) {
            // Reported through kioskState rather than sharedFlow, so it shows as a load error on
            // the kiosk screen.
            _kioskState.value = Resource.Error("Publication shortcode is missing")
            return
        }

        // Save the selected publication before switching
        viewModelScope.launch {
            try {
                // Runs before the comparison, so the pick is saved even when the shortcode is
                // unchanged or the later fetch fails.
                saveSelectedPublication(publication)

                // first() reads the stored shortcode once. An unset value gives the empty default,
                // which never matches the non-empty shortcode, so a fetch follows.
                val selectedShortcode = sharedPrefsHelper.getPreference(
                    SharedPrefsConstants.APP_SHORTCODE_KEY, ""
                ).first()
                if (selectedShortcode != shortcode) {
                    // get app config with new shortcode
                    val unixTime = System.currentTimeMillis() / 1000
                    // launchIn(this) runs the collection as a child of this coroutine. The catch
                    // covers only upstream errors and sends them as a snackbar.
                    getAppConfigUseCase(shortcode, cb = unixTime)
                        .catch {
                            _sharedFlow.emit(
                                ScreenEvents.ShowSnackbar(
                                    it.message ?: "An unexpected Error Happened"
                                )
                            )
                        }
                        .onEach { result ->
                            when (result) {
                                is Resource.Success -> {
                                    // update shortcode
                                    sharedPrefsHelper.updateStoredShortCode(shortcode)
                                    // The stored shortcode is updated before translations start. A
                                    // missing guid becomes an empty string, and a missing default
                                    // language falls back to en_US.
                                    val guid = result.data!!.app?.guid
                                    val defaultLanguageVal =
                                        result.data?.localisation?.defaultLanguage ?: "en_US"

                                    fetchAppTranslations(appGuid = guid ?: "", defaultLanguageVal)


                                    // Emitted as soon as translation fetching is launched, not
                                    // after it finishes.
                                    _sharedFlow.emit(ScreenEvents.ConfigDownloaded(result.data!!))
                                }

                                is Resource.Error -> {
                                    _sharedFlow.emit(
                                        ScreenEvents.ShowSnackbar(
                                            result.message ?: "An unexpected Error Happened"
                                        )
                                    )
                                }

                                is Resource.Loading -> {}
                            }
                        }
                        .launchIn(this)
                }else{
                    // When the shortcode matches the stored one, no config is fetched and the
                    // screen is told to navigate back.
                    _sharedFlow.emit(ScreenEvents.Navigate("back"))
                }
            } catch (e: Exception) {
                // Catches failures from saving or from reading the stored shortcode in this
                // coroutine.
                _sharedFlow.emit(
                    ScreenEvents.ShowSnackbar(
                        "An error occurred: ${e.message}"
                    )
                )
            }
        }
    }

    private suspend fun saveSelectedPublication(publication: ApplicationsItem) {
        // Serialisation or storage failures are swallowed, so confirmSelection carries on even if
        // the pick was not saved.
        try {
            // Convert to JSON string
            val json = gson.toJson(publication)
            sharedPrefsHelper.storeStringValueInDataStore(
                SharedPrefsConstants.SELECTED_PUBLICATION.name,
                json
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Handles each value the preference flow emits. An empty string means nothing was saved, and
     * JSON that fails to parse is skipped, which leaves the current selection unchanged.
     */
    private fun loadSavedPublication() {
        viewModelScope.launch {
            try {
                // Try to retrieve the saved publication
                sharedPrefsHelper.getPreference(
                    SharedPrefsConstants.SELECTED_PUBLICATION,
                    ""
                ).collect { savedJson ->
                    if (savedJson.isNotEmpty() ) {
                        try {
                            val publication = gson.fromJson(savedJson, ApplicationsItem::class.java)
                            _selectedPublication.value = publication
                        } catch (e: Exception) {
                            // If parsing fails, ignore it
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Fetch app translations
     */
    private fun fetchAppTranslations(
        appGuid: String,
        languageCode: String
    ) {
        // combine two flows
        combine(
            getAppTranslationsUsecase(languageCode),
            getAppTranslationsUsecase(languageCode, appGuid)
        ) { languageResource, appResource ->
            Pair(languageResource, appResource)
        }.onEach { (languageResource, appResource) ->
            // set translations after done 
            TranslateString.setTranslations(languageResource.data ?: HashMap())
            // combine waits until both flows have emitted and then runs again on each later
            // emission. Language-wide strings are applied first and app-specific ones after them,
            // and a null data map is passed as an empty HashMap.
            TranslateString.setTranslations(appResource.data ?: HashMap())
        }
            .launchIn(viewModelScope)
    }

}
