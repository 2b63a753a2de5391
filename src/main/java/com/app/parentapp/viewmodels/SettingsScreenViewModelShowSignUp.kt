/*
 * Works out which sign-up-related states apply and reports them through the three caller-supplied
 * Ref holders instead of a return value. It always sets hasReceipts from the stored receipts. Only
 * when hasSignUp is true does it decide hasRegisteredUser, using the in-memory user details if
 * present, or else a JSON file read from storage, which is then pushed into the view model.
 */
package com.app.parentapp.viewmodels

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollario.livesdk.SollaRioSdk
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.FileManipUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SettingsScreenViewModel.showSignUpState(hasReceipts: Ref.BooleanRef, hasSignUp: Ref.ObjectRef<Boolean>, hasRegisteredUser: Ref.BooleanRef) {
    //Check Purchases
    val inAppPurchanseRepo =
        SollaRioSdk.sollaRioSdkContainer.receiptRepository
    // A null or empty receipt list both count as no receipts.
    val receipts =
        inAppPurchanseRepo.getAllReceipts()
    hasReceipts.element = !receipts.isNullOrEmpty()

    // When hasSignUp is false, hasRegisteredUser keeps whatever value the caller gave it.
    if (hasSignUp.element) {
        if (_registeredUserDetails.value == null) {
            // If the SDK instance, reader manager or context is missing, nothing is loaded and
            // hasRegisteredUser stays unchanged.
            SdkManagerInstance.getInstance()?.readerManager?.applicationContext?.let { context ->
                val storageFileFound =
                    FileManipUtils.loadFile(
                        context,
                        "registered_user.json"
                    )
                // Any non-String result, including null, counts as no registered user.
                hasRegisteredUser.element = !(storageFileFound as? String).isNullOrEmpty()
                (storageFileFound as? String)?.let { json ->
                    val registeredUser = Gson().fromJson<HashMap<String, String>>(
                        json,
                        RegisteredUserMapType().type
                    )

                    // The parsed map is applied on the main dispatcher, so the updater runs there
                    // even when this suspend function is called from a background context.
                    if (registeredUser != null) {
                        withContext(Dispatchers.Main) {
                            RegisteredUserUpdater(this@showSignUpState, registeredUser).run()
                        }
                    }
                }
            }
        } else {
            hasRegisteredUser.element = true
        }
    }
}
