/*
 * Posts the most recent stored purchase receipt to a server, using either an AgTrust postback or a
 * SollaRio user registration depending on the app config's receipt postback service.
 * receiptPostBack is the entry point, and appConfig must be set through setHandlerAppConfig before
 * it is called, because reading an unset lateinit property throws. Each path reads every stored
 * receipt from the repository, keeps the last one, builds a request map and reports the outcome
 * through the listener's complete or failed callbacks.
 */
package com.sollario.livesdk.payments

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.data.entity.ReceiptEntity
import com.sollario.livesdk.network.volley.SollaRioApi
import com.sollario.livesdk.repository.ReceiptRepository
import com.sollario.livesdk.util.Util
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.Listeners
import java.util.HashMap

class ReceiptPostbackHandler (val sollaRioApi: SollaRioApi, private val receiptRepository: ReceiptRepository) {

    /** App config used when posting receipts back, set through setHandlerAppConfig */
    lateinit var appConfig: AppConfig

    enum class AgTrustPostType {
        SOLLARIO_LOGIN_POST_BACK,
        SOLLARIO_NEW_ACCOUNT,
        SOLLARIO_INITIAL_BUY
    }

    /** Sets the handler's instance of the app config */
    fun setHandlerAppConfig(appConfig: AppConfig) {
        this.appConfig = appConfig
    }

    suspend fun receiptPostBack(fields: Map<String, Any>, bypassLogin: Boolean, deleteReceipts: Boolean, listener: Listeners.CompleteFailedListener) {
        // A read-only copy of fields, passed only to the AgTrust path; the SollaRio path receives
        // fields itself.
        val hashmap = fields.toMap()
        // Only an exact "agtrust" service uses the AgTrust postback. Any other value, or a missing
        // config, goes to the SollaRio postback.
        if (appConfig.subscriptions?.loginpage?.receiptpostbackserviceconfig?.service == "agtrust") {
            agTrustReceiptPostBack(appConfig, hashmap, bypassLogin, deleteReceipts, listener)
        } else {
            psReciptPostback(appConfig, fields, deleteReceipts, listener)
        }
    }

    private suspend fun agTrustReceiptPostBack(
        appConfig: AppConfig,
        fields: Map<String, Any>,
        bypassLogin: Boolean,
        deleteReceipts: Boolean,
        listener: Listeners.CompleteFailedListener,
    ) {
        val sdkManager = SdkManagerInstance.getInstance()
        // If the SDK manager or any link in this chain is null, the user is treated as logged out.
        val isLoggedIn = sdkManager?.readerManager?.securityManager?.isLoggedIn() ?: false
        var email = ""
        var password = ""
        // With bypassLogin true, email and password stay empty and are sent that way; otherwise
        // fields must hold String values under "username" and "password", or the cast throws.
        if(!bypassLogin) {
            email = Util().encrypt(fields["username"] as String)
            password = Util().encrypt(fields["password"] as String)
        }
        // Logged in gives LOGIN_POST_BACK whatever bypassLogin is; logged out without bypass gives
        // NEW_ACCOUNT; logged out with bypass keeps INITIAL_BUY, sent as "sollario_initial_buy".
        var postType: AgTrustPostType = AgTrustPostType.SOLLARIO_INITIAL_BUY
        if (isLoggedIn) {
            //User is logged in
            postType = AgTrustPostType.SOLLARIO_LOGIN_POST_BACK
        } else if(!bypassLogin) {
            postType = AgTrustPostType.SOLLARIO_NEW_ACCOUNT
        }
        val packageName = appConfig.app?.build?.bundle?.android ?: ""

        val map = mutableMapOf<String, Any>(
            "store" to "Google",
            "custemail" to email.trim(),
            "custpassword" to password.trim(),
            "type" to postType.name.lowercase().trim(),
            "packagename" to packageName.trim(),
        )
        // The last stored receipt is the one posted back
        var receiptstoken = ""
        var productId = ""
        var receiptEntity: ReceiptEntity? = null
        // Each receipt's token is encrypted in turn, but only the last receipt's token and product
        // id survive the loop.
        for(receipt in receiptRepository.getAllReceipts() ?: emptyList()) {
            receiptEntity = receipt
            receiptstoken = Util().encrypt(receipt.purchaseToken)
            productId = receipt.productId
        }
        // With no stored receipts the request is sent without the "subscriptionid" and "receipt"
        // keys.
        if(receiptEntity != null) {
            map["subscriptionid"] = productId
            map["receipt"] = receiptstoken
        }

        sollaRioApi.AgTrustPostback(map,
            {
                listener.complete()
            },
            {
                listener.failed()
            })
    }

    /**
     * Copies every entry of a SnapshotStateMap into a new java.util.HashMap; as a member extension
     * it can only be called within this class's scope.
     */
    fun <K, V> SnapshotStateMap<K, V>.toHashMap(): HashMap<K, V> {
        val newMap = HashMap<K, V>()
        for ((key, value) in this) {
            newMap[key] = value
        }
        return newMap
    }

    private suspend fun psReciptPostback(appConfig: AppConfig, fields: Map<String, Any>, deleteReceipts: Boolean, listener: Listeners.CompleteFailedListener) {
        // androidId is preferred over appid, falling back to an empty string when both are null.
        val appId: Any = appConfig.subscriptions?.login?.androidId
            ?: appConfig.subscriptions?.login?.appid ?: ""
        val pubGuid = appConfig.replica?.pubguid ?: ""
        val map = HashMap<String, Any>(fields)
        map["pubGuid"] = pubGuid
        map["appID"] = appId
        map["operating"] = "Android"
        map["environment"] = "DEV"
        // The last stored receipt is the one posted back
        var queryPurchases: ReceiptEntity? = null
        for (item in receiptRepository.getAllReceipts() ?: emptyList()) {
            queryPurchases = item
        }
        // With no stored receipt this returns without a network call and without calling either
        // listener callback.
        if(queryPurchases == null) {
            return
        }
        map["receiptData"] = queryPurchases
        // Only a statusCode of 0 counts as success; any other code, or the error callback, reports
        // failed.
        sollaRioApi.registerUser(map, { data ->
            if(data.statusCode == 0){
                listener.complete()
                return@registerUser
            }
            listener.failed()
        },{ listener.failed() })
    }
}
