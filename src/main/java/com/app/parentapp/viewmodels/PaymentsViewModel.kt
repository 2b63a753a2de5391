/*
 * PaymentsViewModel drives the paywall, login and account screens. It turns two event sources into
 * screen signals: app events collected from ActionEventBus become ScreenEvents on sharedFlow, and
 * reader SDK actions received through an IActionListener become LiveData flags and tracking
 * updates. getAppConfig loads the app configuration through the injected use case and then runs
 * two one-time migrations. These rewrite the saved push-topic map, stored as JSON in
 * AppReaderPreferences, and mirror the topic choices to PushManager. setupSkus asks the store for
 * the configured reader products, drops blacklisted SKUs and sorts the rest by price into skus;
 * the convertIap helpers format each SKU's text from the config's subscriptionProducts.
 * Config-driven helpers see a null appConfig until getAppConfig has finished, so it must run
 * before them.
 */
package com.app.parentapp.viewmodels

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.parentapp.Application
import com.app.parentapp.logins.ILoginManager
import com.app.parentapp.util.AppReaderPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.SubscriptionProduct
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.ActionEvent
import com.sollario.livesdk.managers.verification.VerificationResponse
import com.sollario.livesdk.messaging.push.PushManager
import com.sollario.livesdk.payments.IProductsListener
import com.sollario.livesdk.payments.ProductEndpointResponse
import com.sollario.livesdk.payments.SKUHolder
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.usecases.GetAppConfigResponseUseCase
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.FragmentHolderActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.fragment.page.popup.PopupWebViewFragment
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.sdk.manager.tracking.ISdkTrackingManager
import com.sollario.utilities.ColourUtils
import com.sollario.utilities.MiscUtils
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import brinelor.LiveAppSecurityManager

/**
 * Members are open so a subclass can replace the LiveData holders and the listener. The init block
 * registers both listeners during construction, so they are active before any method is called.
 * onCleared removes the reader listener, and cancelling viewModelScope ends the bus collection.
 */
open class PaymentsViewModel (
    val getAppConfigResponseUseCase: GetAppConfigResponseUseCase
): ViewModel() {
    /**
     * Holds the last getAvailableProducts result read by setupSkus; its reader list names the
     * product identifiers requested from the store.
     */
    protected open var products: ProductEndpointResponse? = null
    /**
     * Stays null until getAppConfig assigns it. Most helpers read it through null-checked calls
     * and fall back to default text or null; openTerms is the exception.
     */
    var appConfig: AppConfig? = null
        public get

    /**
     * Starts as an empty list so observers receive a value before setupSkus delivers the filtered,
     * sorted SKUs.
     */
    protected open var _skus: MutableLiveData<List<SKUHolder>> = MutableLiveData(emptyList())
    val skus: LiveData<List<SKUHolder>>
        get() = _skus

    /**
     * Event bus
     */
    internal open val _sharedFlow = MutableSharedFlow<ScreenEvents>() // mutable shared flow
    /**
     * With the default MutableSharedFlow settings there is no replay or buffer. An event emitted
     * while no screen is collecting is dropped, and emit suspends the bus collector until each
     * current subscriber has taken the event.
     */
    val sharedFlow = _sharedFlow.asSharedFlow()

    // Live Data signals to update screen
    protected open var _signedIn :MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Written only by checkForSignin, which copies isLoggedIn(); when securityManager is null the
     * value becomes null rather than false.
     */
    val signedIn:LiveData<Boolean>
        get() = _signedIn

    /**
     * In this class only the ACCESS_CHECK_USER_SUCCESS action writes it, resetting it to false.
     */
    internal open var _shownPaywall: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * The public accessor returns the MutableLiveData itself, so screens can write the flag
     * directly.
     */
    val shownPaywall: MutableLiveData<Boolean>
        get() = _shownPaywall
    internal open var _shownPaperCode: MutableLiveData<Boolean> = MutableLiveData(false)
    val shownPaperCode: MutableLiveData<Boolean>
        get() = _shownPaperCode
    /**
     * Set to true by a failed login and by an ACCESS_CHECK_USER_FAILED action that carries no
     * params.
     */
    protected open var _displayLoginError: MutableLiveData<Boolean> = MutableLiveData(false)
    val displayLoginError:MutableLiveData<Boolean>
        get() = _displayLoginError
    protected open var _errorMsg: MutableLiveData<String> = MutableLiveData("")
    val errorMsg:MutableLiveData<String>
        get() = _errorMsg
    /**
     * Acts as a gate: ACCESS_CHECK_CONTENT_FAILED opens the login only while this is exactly
     * false, so a true or null value suppresses it. ACCESS_CHECK_USER_SUCCESS resets it to false.
     */
    protected open var _shownMyAccount: MutableLiveData<Boolean> = MutableLiveData(false)
    val shownMyAccount:MutableLiveData<Boolean>
        get() = _shownMyAccount

    /**
     * Created on the first login call and then reused for every later login, always bound to this
     * view model.
     */
    private val redirectManager by lazy {
        LoginRedirectCallback(this)
    }

    /**
     * Filled from a PAYWALL event's tracking key, lowercased and trimmed (for example " AB12 "
     * becomes "ab12"); it is sent as the trigger id by both screen-tracking calls.
     */
    open var uniqueId:String? = null
    /**
     * Copied unchanged from a PAYWALL event's CONTENTACCESSLEVEL param and sent by
     * trackInAppPurchaseScreen.
     */
    open var contentAccessLevel:String? = null

    /**
     * Resolved once in init by casting the SDK reader's security manager. It is null when the SDK
     * is not ready or the manager has another type, and then most calls in this class do nothing.
     */
    var securityManager:LiveAppSecurityManager? = null
    var loginManager: ILoginManager? = null
    protected open var actionListener: IActionListener? = null

    /**
     * The order is: launch the bus collector asynchronously, then resolve the security and login
     * managers, then add and enable the reader action listener.
     */
    init {
        //App Events
        viewModelScope.launch {
            // The collection runs until viewModelScope is cancelled when the view model is
            // cleared.
            ActionEventBus.actionEvents().collect { event ->
                when (event) {
                    is ActionEvent -> {
                        when (event.event) {
                            // Params are optional. A tracking key or access level that is missing
                            // or not a String leaves the previous value in place, and the paywall
                            // event is emitted whether or not params exist.
                            AppEvent.ActionName.PAYWALL -> {
                                Log.w("Morgan", "Happen here 2")
                                val snackContents: Map<String, Any?>? = event.params
                                if (snackContents != null && snackContents.containsKey(AppEvent.ActionParam.TRACKINGKEY.name)) {
                                    var account =
                                        (event.params?.get(AppEvent.ActionParam.TRACKINGKEY.name) as? String)?.lowercase()?.trim()
                                    if( account != null ) {
                                        uniqueId = account
                                    }
                                    val contentAccessLevel =
                                        event.params?.get(AppEvent.ActionParam.CONTENTACCESSLEVEL.name) as? String
                                    if(contentAccessLevel != null) {
                                        this@PaymentsViewModel.contentAccessLevel = contentAccessLevel
                                    }
                                }
                                _sharedFlow.emit(ScreenEvents.SHOWPAYWALLFRAGMENT)
                            }
                            // Starts registration with the application context, a null argument,
                            // an empty map and the current customer id; nothing happens when
                            // loginManager is null.
                            AppEvent.ActionName.REGISTER_ACTION->{
                                Log.w("Morgan", "Happen here 2")
                                loginManager?.register(ReaderManagerInstance.getInstance().applicationContext, null, hashMapOf(), loginManager?.getCustomerId())
                            }
                            // SETTINGS and ACCOUNT both lead to the same LAUNCHSETTINGS screen
                            // event.
                            AppEvent.ActionName.SETTINGS -> {
                                _sharedFlow.emit(ScreenEvents.LAUNCHSETTINGS)
                            }
                            AppEvent.ActionName.ACCOUNT -> {
                                _sharedFlow.emit(ScreenEvents.LAUNCHSETTINGS)
                            }
                            else -> {
                                // None needed
                                Log.w("Morgan", "Missed action ${event.event} ")
                            }
                        }
                    }
                    else -> {
                        // Events that are not ActionEvent instances are only logged.
                        Log.w("Morgan", "Missed event ${event.toString()} ")
                    }
                }
            }

        }


        //READER MANAGER ACTIONS
        securityManager = (SdkManagerInstance.getInstance()?.readerManager?.securityManager) as? LiveAppSecurityManager?
        loginManager = securityManager?.getLoginManager()

        // Handles reader SDK actions on whatever thread the action manager delivers them; the
        // lambda returns false for every action.
        actionListener = IActionListener { action ->
            Log.w("Morgan","Action: ${action}")
            if (action != null) {

                when (action.name) {
                    // The action itself is passed on so showLogin can forward its params.
                    Action.ActionName.ACCESS_CHECK_CONTENT_FAILED -> {
                        // check reader has not had a login action set yet via the MYACCOUNT EVENT
                        if(shownMyAccount.value == false){
                            showLogin(action)
                        }
                    }

                    // Both flags are cleared before checkForSignin refreshes signedIn, so
                    // observers see the paywall and account screens closed first.
                    Action.ActionName.ACCESS_CHECK_USER_SUCCESS ->{
                        _shownPaywall.value = false
                        shownMyAccount.value = false
                        checkForSignin()
                    }

                    // Pushes email, user details and the subscription flag (false when unknown)
                    // into the tracking session, then uses the email as the push user id.
                    Action.ActionName.LOGIN_SUCCESS ->{
                        // Update Tracking for Push SDK
                        val email = securityManager?.getUsersEmailAddress()
                        val map = mapOf(
                            "email" to email,
                            "userDetails" to loginManager?.getUserDetails(),
                            "hasValidSubscription" to (securityManager?.hasValidSubscription() ?: false)
                        )
                        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.setSessionParams(map)
                        PushManager.getInstance().updateUserId(email);
                    }

                    // Builds the same session map from the managers' current state, but clears the
                    // push user id with an empty string.
                    Action.ActionName.LOGIN_LOGOUT ->{
                        // Update Tracking for Push SDK
                        val map = mapOf(
                            "email" to securityManager?.getUsersEmailAddress(),
                            "userDetails" to loginManager?.getUserDetails(),
                            "hasValidSubscription" to (securityManager?.hasValidSubscription() ?: false)
                        )
                        (ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager)?.setSessionParams(map)
                        PushManager.getInstance().updateUserId("");
                    }

                    // Only an action whose params are null sets displayLoginError. When params are
                    // present, this branch changes no state.
                    Action.ActionName.ACCESS_CHECK_USER_FAILED -> {
                        // Look for a send-to-support verification response, otherwise show the login error
                        val params: HashMap<Action.ActionParam, Any?>? = action.params
                        params?.let {
                            if (it.containsKey(Action.ActionParam.CUSTOM_VIEW)) {
                                if (it[Action.ActionParam.CUSTOM_VIEW] == "actionSendToSupport") {
                                    if (it.containsKey(Action.ActionParam.VALUE)) {
                                        val response = it[Action.ActionParam.VALUE]
                                        if (response is VerificationResponse) {
                                            val message = response.redirectURL
                                            message?.length
                                        }
                                    }
                                }
                            }
                        } ?: let {
                            displayLoginError.value = true
                        }

                    }

                    else -> {}
                }
            }

            false
        }

        // The observer is added first and then enabled; onCleared removes the same listener
        // instance.
        SdkManagerInstance.getInstance()?.readerManager?.actionManager?.addObserver(actionListener)
        //Enable the actions
        SdkManagerInstance.getInstance()?.readerManager?.actionManager?.enableObserver(actionListener)

    }

    /**
     * Unregisters the listener before the base class clears, so the SDK keeps no reference to this
     * view model.
     */
    override fun onCleared() {
        SdkManagerInstance.getInstance()?.readerManager?.actionManager?.removeObserver(actionListener)
        super.onCleared()
    }

    /**
     * The store request runs only when the available products contain a reader list. That list is
     * cast to ArrayList and passed as the product ids, and securityManager must then be non-null
     * because of the !! dereference. Results arrive in the listener below; a failure leaves skus
     * unchanged.
     */
    fun setupSkus(){
        products = securityManager?.getPaymentsManager()?.getProductsHelper()?.getAvailableProducts()
        products?.reader?.let {
            securityManager?.getPaymentsManager()!!.getProducts(products!!.reader as ArrayList<String>, object : IProductsListener{

                // The blacklist is re-read from getAvailableProducts when results arrive, not
                // taken from the products field.
                override fun obtainedProducts(results: Collection<SKUHolder>) {
                    // Update our live data
                    // Keep only the SKUs that are not blacklisted.
                    val filteredItems: ArrayList<SKUHolder> = arrayListOf()
                    results?.let {

                        //=======================================================================
                        // Filter the blacklist from group
                        //=======================================================================
                        val blacklist = securityManager?.getPaymentsManager()?.getProductsHelper()?.getAvailableProducts()?.blacklist
                        // Blacklist values are SKU lists keyed by group, and a SKU is dropped when
                        // any group lists it. Example: groups a=[s1] and b=[s2] with results s1,
                        // s2 and s3 keep only s3.
                        if (blacklist.isNullOrEmpty()) {
                            //use original list
                            filteredItems.addAll(results.toList())
                        } else{
                            for (result in it) {
                                var exists = false
                                for((_, items) in blacklist.entries){
                                    if(items != null && items.isNotEmpty()){
                                        if (items.contains(result.sku)) {
                                            // exists
                                            exists = true
                                        }
                                    }
                                }
                                if(!exists){
                                    filteredItems.add(result)
                                }
                            }
                        }
                        //=======================================================================
                        // Sort by price
                        //=======================================================================

                        if(appConfig?.subscriptions?.iapInAscending == true){
                            // Prices are sorted ascending only when iapInAscending is true. False,
                            // a missing value or a null appConfig all fall to the descending
                            // branch.
                            filteredItems.sortWith(compareBy{ it.price });
                        } else {
                            filteredItems.sortWith(compareByDescending{ it.price });
                        }

                        // setValue assigns synchronously, so this callback must run on the main
                        // thread.
                        _skus.value = filteredItems

                    }
                }

                // Failures are ignored, and skus keeps its previous list.
                override fun failed(exception: ContentException?) {

                }
            })
        }

    }

    /**
     * Both branches send a MYACCOUNT event on ActionEventBus. When the selected login system needs
     * credentials, every action param is forwarded under its enum name. Otherwise only
     * RETURN_LISTENER is forwarded, keyed by its toString(). Without an action the event carries
     * an empty map.
     */
    fun showLogin(action: Action? = null){
        // If Valid sign in is enabled (AKA provider)
        if(loginManager?.getSelectedLoginSystem(null)?.requiresCredentials() == true){
            val params = HashMap<String, Any>()
            action?.params?.let {
                if(it.isNotEmpty()){
                    action.params?.let {
                        if(it.size > 0) {
                            // place all objects into map for action bus.
                            for((key, value) in it) {
                                params.put(key.name, value)
                            }
                        }
                    }
                }
            }
            ActionEventBus.sendActionEvent(ActionEvent("MYACCOUNT", params))
        } else
        {
            val params = HashMap<String, Any>()
            action?.params?.let {
                if(it.isNotEmpty()){
                    if(action.params?.containsKey(Action.ActionParam.RETURN_LISTENER) == true){
                       params.put(Action.ActionParam.RETURN_LISTENER.toString(), action.params?.get( Action.ActionParam.RETURN_LISTENER) as Any)
                    }
                }
            }
           ActionEventBus.sendActionEvent(ActionEvent("MYACCOUNT", params))
        }
    }

    /**
     * Overwrites the caller's "publications" key in the passed map. The list holds the replica
     * pubguid first, then the guid of each archive item typed "replica" in archive order; for
     * example pubguid P and archive items R1 (replica) and X1 (other) give [P, R1]. Every archive
     * entry must have non-null items, and the reader activity must be non-null, because of the !!
     * dereferences.
     */
    fun login(params: HashMap<String, Any?> = HashMap<String, Any?>()){
        // Publications tied to the account are read from the appConfig
        val activity = SdkManagerInstance.getInstance()?.readerManager?.activity
        val publications = arrayListOf<String>()
        appConfig?.replica?.pubguid?.let {
            publications.add(it)
        }
        // Get other publications from the Archive Array
        appConfig?.archive?.let {
            for (archive in it) {
                for (item in archive?.items!!) {
                    if (item != null && item.type == "replica") {
                        item.guid?.let {
                            publications.add(it)
                        }
                    }
                }
            }
        }

        params["publications"] = publications

        securityManager?.login(activity!!, params as HashMap<String, Any>, redirectManager, object :
            ISecurityCheckListener {
            override fun success() {
                // The success tracking event is sent before the success action runs.
                trackLoginSuccessEvent()
                // LiveData.setValue must be called on the main thread, so the success action runs on
                // Dispatchers.Main.
                CoroutineScope(Dispatchers.Main).launch {
                    // Launched in a standalone scope rather than viewModelScope, so clearing the
                    // view model does not cancel the success action.
                    LoginSuccessAction(this@PaymentsViewModel)()
                }
            }

            override fun failed(exception: ContentException?) {
                _displayLoginError.value = true
                // The exception, which may be null, is handed to the reader's error reporting
                // after the error flag is set.
                ReaderManager.reportError(exception)
            }
        })
    }

    /**
     * Opens the forgot-password URL from the config in FragmentHolderActivity, which hosts
     * PopupWebViewFragment through the string extras set below. Nothing happens when the URL or
     * the reader activity is missing.
     */
    fun passwordReset() {
        val forgotpassword = appConfig?.subscriptions?.loginpage?.forgotpasswordurl
        forgotpassword?.let {
            val activity = ReaderManagerInstance.getInstance().activity
            activity?.let {

                val intent = Intent(it, FragmentHolderActivity::class.java)
                intent.putExtra("fragment_class", PopupWebViewFragment::class.qualifiedName)
                intent.putExtra("url", forgotpassword)
                intent.putExtra("arg_contentType", "webview")
                intent.putExtra("add_back_btn", true)
                it.startActivity(intent)

            }
        }

    }

    /**
     * The two migrations run only after a non-null config has loaded, and in this order. The
     * section-to-subsection migration runs first, and then the key-format migration reads the
     * topic map.
     */
    suspend fun getAppConfig(){
        appConfig = getAppConfigResponseUseCase.invoke()
        appConfig?.let {
            // Update our user Saved notification preferences
            updateUserNotificationPrefs()
            migrateNotificationKeyFormat()
        }
    }

    /**
     * Returns the same value as the appConfig property.
     */
    fun appConfig(): AppConfig? {
        return appConfig
    }

    /**
     * Migrates notification preferences from section-based to subsection-based format.
     *
     * For every section in the AppConfig whose name is saved as subscribed, subscribes to the
     * section's feed and to all of its subsections, storing them with the key format
     * "{sectionName}-{subsectionName}".
     *
     * Runs only once, controlled by the NOTIFICATION_MIGRATION flag.
     */
    fun updateUserNotificationPrefs(){
        // The flag is written before any work starts, so an interrupted run is never retried. The
        // result replaces the whole stored map. Example: saved {News=true} with section News
        // (feedguid f1) and one subsection Local (feedguid g1) gives {News=true, News-Local=true}
        // and selects topics f1 and g1.
        var migratedItems = 0
        // Migration of preferences from section -> subsections
        if(!AppReaderPreferences.getBoolean(SharedPrefsConstants.NOTIFICATION_MIGRATION.name, false)){
            Log.d("PaymentsViewModel", "Starting section-to-subsection migration")

            val categories = getCurrentSubscribedTopics()

            Log.d("PaymentsViewModel", "Found ${categories.size} existing subscriptions")

            // Mark this as migrated now, so we only do it once.
            AppReaderPreferences.putBoolean(SharedPrefsConstants.NOTIFICATION_MIGRATION.name, true)

            val mapCopy = HashMap<String, Boolean>()
            this.appConfig?.sections?.let {
                // Loop through the config sections and match them against the saved selections
                for(section in it){
                    // Sections without a name are skipped.
                    val savedKeyName = section?.name ?: continue
                    section?.data?.let {
                        for(item in it){
                            // The loop runs once per data item, so a subscribed section with no
                            // data items contributes nothing. Sections saved as false or absent
                            // are also skipped.
                            if (item != null && categories.containsKey(savedKeyName) && categories[savedKeyName] == true) {
                                val feedGuid = section?.feedguid
                                feedGuid?.let {
                                    // A section with an empty feedguid gets no section key and no
                                    // topic selection, but its subsections are still processed.
                                    if (feedGuid.length > 0) {
                                        mapCopy[savedKeyName] = true
                                        PushManager.getInstance().onTopicSelected(feedGuid)
                                    }
                                }

                                // Get ALL subsections for the matched section
                                val subsections = section?.data ?: emptyList()
                                // Loop through ALL subsections within that section
                                for (subsection in subsections) {
                                    subsection?.let {
                                        // Use the subsection's feedguid
                                        val subsectionFeedGuid = subsection?.feedguid
                                        // Subsections without a feedguid are neither selected nor
                                        // stored.
                                        subsectionFeedGuid?.let {
                                            PushManager.getInstance().onTopicSelected(subsectionFeedGuid)

                                            val newKey =
                                                "${savedKeyName}-${subsection.name}"// Section-Subsection
                                            mapCopy[newKey] = true
                                            migratedItems++

                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

            Log.d("PaymentsViewModel", "Migrated $migratedItems subsections to new format")
            // Saved keys that matched no section are not carried into the new map.
            storeTopics(mapCopy)
        }
    }

    /**
     * Migrates existing notification subscriptions to the key format "{sectionName}-{subsectionName}".
     *
     * Subscriptions saved under the old "{subsectionName}-{sectionName}" key or under the section
     * name alone are carried over to the new subsection keys; section and feed keys from the app
     * configuration are stored alongside them.
     *
     * Skipped when there are no saved subscriptions, and runs only once per installation
     * (NOTIFICATION_KEY_FORMAT_MIGRATION flag).
     */
    fun migrateNotificationKeyFormat(){
        // Check if migration is needed
        if(AppReaderPreferences.getBoolean(SharedPrefsConstants.NOTIFICATION_KEY_FORMAT_MIGRATION.name, false)){
            return // Migration already completed
        }
        // Counts keys taken from an older format; any such key also triggers the PushManager sync
        // at the end.
        var migratedItems = 0
        var needsPushManagerSync = false

        // Get ALL existing subscriptions (regardless of switch state)
        val currentSubscriptions = getCurrentSubscribedTopics()

        // If no existing subscriptions, skip migration (nothing to migrate)
        if(currentSubscriptions.isEmpty()) {
            Log.d("PaymentsViewModel", "Skipping notification key format migration - no existing subscriptions")

            // Mark migration as complete even though no work was done
            AppReaderPreferences.putBoolean(SharedPrefsConstants.NOTIFICATION_KEY_FORMAT_MIGRATION.name, true)
            return
        }

        Log.d("PaymentsViewModel", "Starting notification key format migration")
        Log.d("PaymentsViewModel", "Found ${currentSubscriptions.size} existing subscriptions: ${currentSubscriptions.keys}")

        // Initialize collections for new map and reverse lookup
        val updatedSubscriptions = HashMap<String, Boolean>()
        // Maps each stored key to the feed id that PushManager uses, for
        // syncPushManagerSubscriptions.
        val keyToFeedGuidMap = HashMap<String, String?>() // For PushManager operations

        // Process sections from app config
        appConfig?.sections?.let { sections ->
            for (section in sections) {
                // Names are trimmed, and blank section names are skipped.
                val sectionName = section?.name?.trim() ?: continue
                if (sectionName.isEmpty()) continue

                // STEP 1: Process subsections FIRST to check migration needs
                section?.data?.let { subsections ->
                    for (subsection in subsections) {
                        val subsectionName = subsection?.name?.trim()
                        val subsectionFeedGuid = subsection?.feedguid

                        // A subsection missing a name or feedguid gets no entry, so it disappears
                        // from the stored map.
                        if (subsectionName.isNullOrEmpty() || subsectionFeedGuid.isNullOrEmpty()) continue

                        // Example: section "Sport" and subsection "Golf" give newKey "Sport-Golf"
                        // and oldKey "Golf-Sport". The value is taken from newKey first, then
                        // oldKey, then the bare section key, and is false when none of these
                        // exists.
                        val newKey = "$sectionName-$subsectionName"
                        val oldKey = "$subsectionName-$sectionName" // old order for migration

                        // Always set up the keyToFeedGuidMap
                        keyToFeedGuidMap[newKey] = subsectionFeedGuid

                        // Check if this subsection was previously subscribed
                        if (!currentSubscriptions.containsKey(newKey)) {
                            // Check both old key formats for migration
                            if (currentSubscriptions.containsKey(oldKey)) {
                                // Old save format: migrating key, need PushManager sync
                                migratedItems++
                                needsPushManagerSync = true
                                Log.d("PaymentsViewModel", "Migrating key: $oldKey -> $newKey")
                                // The value is carried over from the old reversed key; a null
                                // entry becomes false.
                                updatedSubscriptions[newKey] = currentSubscriptions[oldKey] ?: false
                            } else if (currentSubscriptions.containsKey(sectionName)) {
                                // Single key format: section data being used for subsection
                                migratedItems++
                                needsPushManagerSync = true
                                Log.d("PaymentsViewModel", "Migrating key: $sectionName -> $newKey")
                                // A section-only subscription is copied to each of that section's
                                // subsections.
                                updatedSubscriptions[newKey] = currentSubscriptions[sectionName] ?: false
                            } else {
                                // No old data exists, store as unsubscribed
                                updatedSubscriptions[newKey] = false
                            }
                        } else {
                            // Already in the new format
                            updatedSubscriptions[newKey] = currentSubscriptions[newKey] ?: false
                        }
                    }
                }

                // STEP 2: Add the section's own feed mapping and subscription state
                section?.feedguid?.let { feedGuid ->
                    if (feedGuid.length > 0) {
                        // The section's own key is stored only when the section has a non-empty
                        // feedguid, and it keeps its current state or defaults to false.
                        keyToFeedGuidMap[sectionName] = feedGuid
                        updatedSubscriptions[sectionName] = currentSubscriptions[sectionName] ?: false
                    }
                }
            }
        }

        // Process feeds from tabs to add feed mappings (for PushManager)
        appConfig?.tabs?.let { tabs ->
            for (tab in tabs) {
                // Tab items of type "feed" add their sectionname and feedguid mapping and keep
                // their saved state, defaulting to false.
                tab?.`object`?.tabItems?.let { tabItems ->
                    for (tabItem in tabItems) {
                        tabItem.data?.let { feedObject ->
                            if (tabItem.type == "feed") {
                                // Add feed section to mapping for PushManager sync
                                keyToFeedGuidMap[feedObject.sectionname] = feedObject.feedguid
                                updatedSubscriptions[feedObject.sectionname] = currentSubscriptions[feedObject.sectionname] ?: false
                            }

                        }
                    }
                }
            }
        }

        // Update the map in shared preferences
        if (updatedSubscriptions.isNotEmpty()) {
            // The whole stored map is replaced, so keys not rebuilt here, such as old reversed
            // keys, are dropped.
            storeTopics(updatedSubscriptions)

            // After any migration, every topic that has a feed id is re-selected or unselected in
            // PushManager, not only the migrated ones.
            if(needsPushManagerSync) {
                Log.d("PaymentsViewModel", "Syncing $migratedItems migrated topics with PushManager")
                syncPushManagerSubscriptions(updatedSubscriptions, keyToFeedGuidMap)
            }else {
                // Just update the map (already done above) - for brand new subsections
                Log.d("PaymentsViewModel", "No key format changes detected, updated map with current config topics")
            }

            Log.d("PaymentsViewModel", "Migration complete - total topics: ${updatedSubscriptions.size}")
        }
        // Mark migration as complete
        AppReaderPreferences.putBoolean(SharedPrefsConstants.NOTIFICATION_KEY_FORMAT_MIGRATION.name, true)
    }

    /**
     * Synchronizes push notification topic subscriptions with the PushManager
     *
     * @param topicsWithState map of topic key to subscribed state
     * @param keyToFeedGuidMap Maps topic display keys back to actual feed identifiers
     */
    private fun syncPushManagerSubscriptions(
        topicsWithState: HashMap<String, Boolean>,
        keyToFeedGuidMap: HashMap<String, String?>
    ) {
        // Example: {Sport-Golf=true, News=false} with feed ids g1 and f1 selects g1 and unselects
        // f1; keys without a feed id, or with an empty one, are skipped.
        for ((topicKey, isSubscribed) in topicsWithState) {
            val internalIdentifier = keyToFeedGuidMap[topicKey]

            // Skip topics without a feed identifier
            if (internalIdentifier != null && internalIdentifier.length > 0) {
                if (isSubscribed) {
                    PushManager.getInstance().onTopicSelected(internalIdentifier)
                } else {
                    // Remove subscription for this topic
                    PushManager.getInstance().onTopicUnselected(internalIdentifier)
                }
            }
        }
    }

    /**
     * An empty or blank preference gives a new empty map; any other value is parsed by Gson as a
     * String-to-Boolean map.
     */
    fun getCurrentSubscribedTopics(): HashMap<String, Boolean>{
        fun loadSubscribedTopics(): HashMap<String, Boolean> {
            val jsonString = AppReaderPreferences.getString(SharedPrefsConstants.PUSH_TOPICS_KEY.name, "")
            return if (jsonString.isNullOrBlank()) {
                hashMapOf()
            } else {
                val type = object : TypeToken<HashMap<String, Boolean>>() {}.type
                Gson().fromJson(jsonString, type)
            }
        }
        return loadSubscribedTopics()
    }
    /**
     * The write runs in viewModelScope, so a call made after the scope is cancelled stores
     * nothing.
     */
    fun storeTopics(newMap: HashMap<String, Boolean>){
        viewModelScope.launch {
            // Store the topics as JSON in the preferences
            val jsonString = Gson().toJson(newMap)
            AppReaderPreferences.putString(SharedPrefsConstants.PUSH_TOPICS_KEY.name, jsonString)
        }
    }

    // Helpers

    fun getSubscriptionProductForIap(skuHolder: SKUHolder?): SubscriptionProduct?{
        // Searches the config's "androidProducts" list and returns the first product whose
        // productIdentifier equals the SKU's id; it returns null when there is no config, no list
        // or no match.
        val subscriptionProducts = appConfig?.app?.subscriptionProducts
        if(subscriptionProducts?.containsKey("androidProducts") != null){
            val sProduct = subscriptionProducts["androidProducts"]
            sProduct?.let {
                if(it.isNotEmpty()){
                    for(product in it){
                        if(product.productIdentifier == skuHolder?.sku){
                            return product
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Text is chosen in this order: the configured subscriptionTitleText, then the SKU
     * description, then an empty string.
     */
    fun convertIapTitle(skuHolder: SKUHolder?):String {
        var productDescText = ""
        var subscriptionProductForIap = getSubscriptionProductForIap(skuHolder)

        if (subscriptionProductForIap != null) {
            //product from settings File
            productDescText =  subscriptionProductForIap?.subscriptionTitleText ?: skuHolder?.description ?: ""
        }else{
            // fallback
            productDescText = skuHolder?.description ?: ""
        }
        return productDescText
    }

    /**
     * A non-empty promoText wins, with {{{INTRO_PRICE}}} replaced by the introductory price or
     * removed; for example "Try {{{INTRO_PRICE}}}" with 0.99 gives "Try 0.99". Otherwise
     * promotionalText is returned. The result is null when no configured product matches.
     */
    fun convertIapPromotionalTitle(skuHolder: SKUHolder?):String? {
        var productDescText: String? = null
        var subscriptionProductForIap = getSubscriptionProductForIap(skuHolder)

        if (subscriptionProductForIap != null) {
            // Promotional may also offer additional info
            val promoText = subscriptionProductForIap.promoText
            if (promoText != null && promoText.length > 0 ) {
                // override
                productDescText =
                    promoText.replace("{{{INTRO_PRICE}}}", skuHolder?.introductoryPrice ?: "")

            } else {
                //product from settings file
                productDescText = subscriptionProductForIap.promotionalText
            }
        }

        return productDescText
    }

    /**
     * A non-empty amountText has {{{PRICE}}} replaced, so "{{{PRICE}}} a month" with price 4.99
     * gives "4.99 a month". Otherwise price.toString() is returned, which yields "null" when the
     * holder or its price is null.
     */
    fun convertIapPrice(skuHolder: SKUHolder?):String {
        var productDescText = ""
        var subscriptionProductForIap = getSubscriptionProductForIap(skuHolder)

        if (subscriptionProductForIap != null) {
            // Check override contains a value
            val amountText = subscriptionProductForIap.amountText
            if (amountText != null && amountText.length > 0) {
                productDescText = amountText.replace("{{{PRICE}}}", skuHolder?.price ?: "" )
            }else {
                //product from settings
                productDescText = skuHolder?.price.toString()
            }
        }else{
            //normal default
            productDescText = skuHolder?.price.toString()
        }

        return productDescText
    }

    /**
     * Nothing happens when the SKU holder or payments manager is null. A null SKU id is sent as an
     * empty string, and StartPurchaseListener receives the context and this view model.
     */
    fun startPurchase(context:Context, skuHolder: SKUHolder?) {
        skuHolder?.let { it ->
            securityManager?.getPaymentsManager()?.let { paymentsManager ->
                val activity = ReaderManagerInstance.getInstance().activity
                paymentsManager.purchaseItem(activity, skuHolder.sku.orEmpty(), StartPurchaseListener(context, this))
            }
        }
    }

    fun checkForSignin(){
        _signedIn.value = securityManager?.isLoggedIn()
    }

    /**
     * Returns null rather than false when there is no security manager.
     */
    fun hasSubscription(): Boolean? {
        return securityManager?.hasSubscription()
    }

    /**
     * The label getters return the config text, or fixed English text when the config or its entry
     * is missing.
     */
    fun getPrivacyPolicyLabel():String{
        val label = appConfig?.subscriptions?.privacy?.text
        return label ?: "Privacy Policy"
    }

    fun getTermsOfServiceLabel():String{
        val label = appConfig?.subscriptions?.terms?.text
        return label ?: "Terms of Service"
    }

    fun getTermsOfUseLabel():String{
        val label = appConfig?.subscriptions?.termsofuse?.text
        return label ?: "Terms of Use"
    }

    fun getPrivacyPolicyUrl():String?{
        return appConfig?.subscriptions?.privacy?.url
    }

    fun getTermsAndConditionUrl():String?{
        return appConfig?.subscriptions?.terms?.url
    }

    fun getTermsOfUseUrl():String?{
        return appConfig?.subscriptions?.termsofuse?.url
    }

    fun openTerms(context:Context){
        // Unlike the other open methods, this one dereferences appConfig, subscriptions and terms
        // with !!, so all three must be non-null.
        var termsUrl = appConfig!!.subscriptions!!.terms!!.url
        termsUrl?.let {
            openTab(it,context)
        }
    }

    fun openPrivacyPolicy(context:Context){
        var privacyUrl = appConfig?.subscriptions?.privacy?.url
        privacyUrl?.let {
            openTab(it,context)
        }
    }

    fun openTermsOfUse(context:Context){
        var termOfUseUrl = appConfig?.subscriptions?.termsofuse?.url
        termOfUseUrl?.let {
            openTab(it,context)
        }
    }

    /**
     * An empty URL returns at once. When the browser package is installed and the URL is valid, a
     * custom tab opens with title and instant apps enabled. Otherwise an ACTION_VIEW intent is
     * used, but only for an Activity context. Any Throwable is caught and printed.
     */
    fun openTab(url:String, context: Context) {
        try {
            if(url.length == 0){
                return
            }
            val chromePackage = "com.android.chrome"
            // The as? cast gives null when the application context is not the app's Application
            // class.
            val chromeInstalled = MiscUtils.isAppInstalled((context.applicationContext as? Application), chromePackage)
            val validUrl = PSUtils.isValidUrl(url)
            if (chromeInstalled && validUrl) {
                val builder = CustomTabsIntent.Builder()
                builder.setShowTitle(true)
                builder.setInstantAppsEnabled(true)
                // Dark mode uses a black toolbar, otherwise the brand colour
                val darkmode = SdkManagerInstance.getInstance()?.readerManager?.isDarkMode == true
                // Dark mode uses the fixed black value. Otherwise the config brand colour string,
                // or an empty string when it is absent, is converted to a colour.
                var browser_color = if(darkmode) 0xFF000000.toInt() else ColourUtils.convertRgbToColour(appConfig?.app?.theme?.brandcolor ?: "")
                // A converted value of 0 skips setToolbarColor, so the custom tab keeps its
                // default toolbar.
                if (browser_color != 0) {
                    builder.setToolbarColor(browser_color)
                }
                val customTabsIntent = builder.build()
                // Pinning the package makes the custom tab open in that browser only.
                customTabsIntent.intent.setPackage(chromePackage)
                try{
                    // A launch failure here is logged and does not fall back to ACTION_VIEW.
                    customTabsIntent.launchUrl(context, Uri.parse(url))
                } catch(e:Exception){
                    Log.w("Payments View Model", "Something went wrong ${e.message}")
                }
            } else {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // which this intent lacks, so other contexts open nothing.
                if(context is Activity) {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    context.startActivity(browserIntent)
                }
            }
        } catch (e:Throwable) {
            e.printStackTrace()
        }
    }

    fun trackMyAccountScreen() {
        // uniqueId may still be null when no PAYWALL event has supplied a tracking key.
        val trackingParams = hashMapOf<String,Any?>("%PURCHASE_ARTICLE_ID_TRIGGER%" to uniqueId)
        val trackingManager = ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager
        trackingManager?.trackEvent("com.sollario.feedEdition.loginScreen", trackingParams)
    }

    /**
     * Sends both values taken from the last PAYWALL event, either of which may be null.
     */
    fun trackInAppPurchaseScreen() {
        val trackingParams = hashMapOf<String,Any?>(
            "%PURCHASE_ARTICLE_ACCESS_LEVEL%" to contentAccessLevel,
            "%PURCHASE_ARTICLE_ID_TRIGGER%" to uniqueId
        )
        val trackingManager = ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager
        trackingManager?.trackEvent("settings.myAccount.getFullSubscriptionClick", trackingParams)
    }

    /**
     * Each tracking helper sends its event name with its own params map; nothing is sent when the
     * reader's tracking manager is not an ISdkTrackingManager.
     */
    fun trackLoginSuccessEvent() {
        val trackingParams = HashMap<String,Any?>()
        val trackingManager =
            ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager
        trackingManager?.trackEvent("loginSuccess",trackingParams)
    }

    fun trackPaymentScreenEvent() {
        val trackingParams = HashMap<String,Any?>()
        val trackingManager =
            ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager
        trackingManager?.trackEvent("com.sollario.feedEdition.paymentScreen",trackingParams)
    }

    fun trackPaymentScreenSuccessEvent() {
        val trackingParams = HashMap<String,Any?>()
        val trackingManager =
            ReaderManagerInstance.getInstance()?.trackingManager as? ISdkTrackingManager
        trackingManager?.trackEvent("subscription.productPurchaseSuccess",trackingParams)
    }
}
