/*
 * Builds a scrollable diagnostics screen that shows account identifiers, push and installation
 * IDs, version and build details, the auto-cleanup time and the latest receipt, one label/value
 * row per item. Each value is read into a local string during composition, with "[N/A]" as the
 * fallback whenever a source or field is missing, so the layout never handles null. The receipt is
 * the only value loaded asynchronously: it starts as null in remembered state, a one-shot effect
 * fills it on a background dispatcher, and writing the state recomposes the screen so every value
 * is read again. Tapping most rows copies the shown value to the clipboard and logs it, while the
 * receipt row copies a JSON form of the whole entity. DeveloperLeftSetting and
 * DeveloperRightSetting draw the two halves so every row is styled the same way.
 */
package com.app.parentapp.screens.settings

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.app.parentapp.R
import com.app.parentapp.logins.system.Auth0LoginSystem
import com.google.gson.Gson
import com.sollario.livesdk.data.entity.ReceiptEntity
import com.sollario.livesdk.messaging.push.PushManager
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.utilities.MiscUtils
import com.urbanairship.UAirship
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import brinelor.LiveAppSecurityManager

/**
 * Log tag shared by every copy handler below, so all copied values can be filtered together in
 * logcat.
 */
private const val TAG = "DeveloperSettings"

/**
 * Every value is read directly in the composable body, so each recomposition, such as the one
 * caused by the receipt arriving, queries the singletons again and may pick up newer values.
 */
@Composable
fun DeveloperSettings() {
    // Composition locals can only be read during composition, not inside the non-composable click
    // lambdas, so the clipboard manager is captured here and the lambdas close over it.
    val clipboardManager = LocalClipboardManager.current
    val context = LocalContext.current

    // Get required fields
    val loginSecurityManager =
        SdkManagerInstance.getInstance()?.readerManager?.securityManager as? LiveAppSecurityManager
    // The as? cast above gives null when the SDK instance, reader manager or security manager is
    // absent or of another type, and this safe-call chain then leaves the login system null, which
    // sends the token to "[N/A]".
    val selectedLoginSystem = loginSecurityManager?.loginManager?.getSelectedLoginSystem(null)

    // The is-check smart-casts the login system so mAuthToken can be read; any other login system
    // and a null token both show "[N/A]".
    val auth0Token = if (selectedLoginSystem is Auth0LoginSystem) {
        selectedLoginSystem.mAuthToken ?: "[N/A]"
    } else {
        "[N/A]"
    }

    // Build number and date come straight from string resources, so unlike the other fields they
    // have no "[N/A]" fallback.
    val buildNumber = context.getString(R.string.dev_build_number)
    val buildDate = context.getString(R.string.dev_build_date)

    val email =
        loginSecurityManager?.getUsersEmailAddress() ?: "[N/A]"

    val customerId = (loginSecurityManager?.loginManager?.customerId ?: "[N/A]")

    // getInstance() is called separately for each field, so a null instance affects only the
    // fields read at that moment, and each falls back to "[N/A]" independently.
    val fcmToken = SdkManagerInstance.getInstance()?.fcmToken ?: "[N/A]"

    val firebaseInstallationId =
        SdkManagerInstance.getInstance()?.firebaseInstallationId ?: "[N/A]"

    // Joined as the resource string, " / ", then the app version, so resource "4.2" and app
    // version "4.2.1" display as "4.2 / 4.2.1".
    val codebaseVersion =
        context.getString(R.string.codebase_version) + " / " + MiscUtils.getAppVersion(context)

    // Braze customer Id
    val brazeId =
        if (PushManager.getInstance().enabledProviders.contains("braze")) {
            // contains checks that the "braze" key exists, but the lookup is still null-checked
            // because the map lookup is nullable and so is userId; either being null shows
            // "[N/A]".
            PushManager.getInstance().enabledProviders["braze"]?.userId
                ?: "[N/A]"
        } else {
            "[N/A]"
        }

    // Airship channel id
    val airshipId = if (UAirship.isFlying()) {
        // The shared instance is reached only after isFlying() returns true, and only while the
        // "airship" key is among the enabled providers; otherwise the row shows "[N/A]".
        if (PushManager.getInstance().enabledProviders.contains("airship")) {
            // channel.id is nullable, so a channel without an id also falls back to "[N/A]".
            UAirship.shared().channel.id
                ?: """[N/A]"""
        } else {
            "[N/A]"
        }
    } else {
        "[N/A]"
    }
    // Resolves to "[N/A]" when there is no cleaner, when selectionTimestamp is zero or less, or
    // when formatting gives null or empty; to "Do not delete" when a selection exists but the
    // interval is zero or less or the cleaner is disabled; otherwise to the selection time plus
    // the interval in days.
    val autoCleanupTimestamp =
        ReaderManagerInstance.getInstance().autoCleaner?.let { autoCleaner ->
            if (autoCleaner.selectionTimestamp > 0) {
                if (autoCleaner.selectedInterval > 0 && autoCleaner.isEnabled) {
                    // Adding by DAY_OF_YEAR lets Calendar roll over month and year boundaries, so
                    // a selectionTimestamp with selectedInterval 7 yields the same clock time
                    // seven days later in the device's default time zone.
                    val calendar = Calendar.getInstance().apply {
                        // Set the timestamp.
                        timeInMillis = autoCleaner.selectionTimestamp
                        // Add days to the timestamp.
                        add(Calendar.DAY_OF_YEAR, autoCleaner.selectedInterval)
                    }

                    // The pattern gives day/month/two-digit year with 24-hour time; the result is
                    // treated as nullable, and a null or empty string becomes "[N/A]" below.
                    val date = PSUtils.convertTimeStampToDate(
                        calendar.timeInMillis,
                        "dd/MM/yy HH:mm:ss"
                    )

                    if (date.isNullOrEmpty()) "[N/A]" else date
                } else {
                    "Do not delete"
                }
            } else {
                "[N/A]"
            }
        } ?: "[N/A]"

    // remember keeps the same state holder across recompositions, so a loaded receipt is not reset
    // to null each time the screen redraws.
    val mostRecentReceipt = remember {
        mutableStateOf<ReceiptEntity?>(null)
    }

    // Load on create
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts once when the screen enters composition and is cancelled
        // when it leaves, cancelling this child job too; Dispatchers.IO keeps the fetch off the
        // main thread.
        launch(Dispatchers.IO) {
            // The state holder itself is passed in rather than a value being returned, so whatever
            // receipt is written into it reaches the row through recomposition.
            fetchMostRecentReceipt(mostRecentReceipt)
        }
    }

    // Until a receipt is present the row shows "[N/A]"; purchaseTime is formatted with the same
    // pattern as the cleanup time, giving text such as "ID: <productId>, Time: dd/MM/yy HH:mm:ss".
    val mostRecentReceiptText = mostRecentReceipt.value?.let {
        "ID: ${it.productId}, Time: ${
            PSUtils.convertTimeStampToDate(
                it.purchaseTime,
                "dd/MM/yy HH:mm:ss"
            )
        }"
    } ?: "[N/A]"

    // Layout the content
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
            .verticalScroll(rememberScrollState())
    ) {
        // getTranslation returns a nullable string, and when it is null the hint line is left out
        // entirely instead of being shown empty.
        TranslateString.getTranslation(stringResource(R.string.ps_tap_on_any_item_to_copy_the_value))?.let {
            Text(
                text = it,
                modifier = Modifier.fillMaxWidth(),
                color = LocalCustomColorPalette.current.textColor,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // Email
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both halves take weight(1f), so the label and value split the row width equally
            // whatever the text lengths.
            DeveloperLeftSetting(displayText = "EmailId", Modifier.weight(1f))
            DeveloperRightSetting(
                displayText = email,
                Modifier
                    .weight(1f)
                    .clickable {
                        // Copies the same local string that the row displays, so "[N/A]" is copied
                        // when the email is missing.
                        clipboardManager.setText(AnnotatedString(email))
                        Log.d(TAG, email)
                    })
        }

        // Every row, including the last, is followed by a 1dp divider in the palette's divider
        // colour.
        HorizontalDivider(
            thickness = 1.dp,
            color = LocalCustomColorPalette.current.dividerColor
        )

        // Auth token
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            DeveloperLeftSetting(displayText = "Token", Modifier.weight(1f))
            DeveloperRightSetting(
                displayText = auth0Token,
                Modifier
                    .weight(1f)
                    .clickable {
                        // This row copies the token to the clipboard with no Log.d call, unlike
                        // the rows around it.
                        clipboardManager.setText(AnnotatedString(auth0Token))
                    })
        }

        HorizontalDivider(
            thickness = 1.dp,
            color = LocalCustomColorPalette.current.dividerColor
        )

        // FCM token
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When the translation is null the label is skipped, and the value, as the only
            // weighted child, then takes the full row width.
            TranslateString.getTranslation(stringResource(R.string.ps_fcm_token))?.let {
                DeveloperLeftSetting(displayText = it, Modifier.weight(1f))
            }
            DeveloperRightSetting(
                displayText = fcmToken,
                Modifier
                    .weight(1f)
                    .clickable {
                        clipboardManager.setText(AnnotatedString(fcmToken))
                        Log.d(TAG, fcmToken)
                    })
        }

        HorizontalDivider(
            thickness = 1.dp,
            color = LocalCustomColorPalette.current.dividerColor
        )

        // Firebase installation ID
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TranslateString.getTranslation(stringResource(R.string.ps_firebase_installation_id))?.let {
                DeveloperLeftSetting(displayText = it, Modifier.weight(1f))
            }
            DeveloperRightSetting(
                displayText = firebaseInstallationId,
                Modifier
                    .weight(1f)
                    .clickable {
                        // The copied value is the string resolved at composition time, not a fresh
                        // read from the SDK.
                        clipboardManager.setText(AnnotatedString(firebaseInstallationId))
                        Log.d(TAG, firebaseInstallationId)
                    })
        }

        HorizontalDivider(
            thickness = 1.dp,
            color = LocalCustomColorPalette.current.dividerColor
        )

        // Customer Id
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The customer ID label is translated like the other SDK-derived rows, while the email
            // and token labels above use fixed text.
            TranslateString.getTranslation(stringResource(R.string.ps_customer_id))?.let {
                DeveloperLeftSetting(displayText = it, Modifier.weight(1f))
            }
            DeveloperRightSetting(
                displayText = customerId,
                Modifier
                    .weight(1f)
                    .clickable {
                        clipboardManager.setText(AnnotatedString(customerId))
                        Log.d(TAG, customerId)
                    })
        }

        HorizontalDivider(
            thickness = 1.dp,
            color = LocalCustomColorPalette.current.dividerColor
        )

        // Codebase Version
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TranslateString.getTranslation(stringResource(R.string.ps_codebase_version))?.let {
                DeveloperLeftSetting(displayText = it, Modifier.weight(1f))
            }
            DeveloperRightSetting(
                displayText = codebaseVersion,
                Modifier
                    .weight(1f)
                    .clickable {
                        clipboardManager.setText(AnnotatedString(codebaseVersion))
                        Log.d(TAG, codebaseVersion)
                    })
        }

        HorizontalDivider(
            thickness = 1.dp,
            color = LocalCustomColorPalette.current.dividerColor
        )

        // Braze external ID
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TranslateString.getTranslation(stringResource(R.string.ps_braze_external_id))?.let {
                DeveloperLeftSetting(displayText = it, Modifier.weight(1f))
            }
            DeveloperRightSetting(
                displayText = brazeId,
                Modifier
                    .weight(1f)
                    .clickable {
                        // The Braze value was resolved once above, so a provider registered after
                        // this composition shows only after the next recomposition.
                        clipboardManager.setText(AnnotatedString(brazeId))
                        Log.d(TAG, brazeId)
                    })
        }

        HorizontalDivider(
            thickness = 1.dp,
            color = LocalCustomColorPalette.current.dividerColor
        )

        // Airship external ID
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TranslateString.getTranslation(stringResource(R.string.ps_airship_external_id))?.let {
                DeveloperLeftSetting(displayText = it, Modifier.weight(1f))
            }
            DeveloperRightSetting(
                displayText = airshipId,
                Modifier
                    .weight(1f)
                    .clickable {
                        clipboardManager.setText(AnnotatedString(airshipId))
                        Log.d(TAG, airshipId)
                    })
        }

        HorizontalDivider(
            thickness = 1.dp,
            color = LocalCustomColorPalette.current.dividerColor
        )

        // Auto cleanup time
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TranslateString.getTranslation(stringResource(R.string.ps_autocleanup_time))?.let {
                DeveloperLeftSetting(displayText = it, Modifier.weight(1f))
            }
            DeveloperRightSetting(
                displayText = autoCleanupTimestamp,
                Modifier
                    .weight(1f)
                    .clickable {
                        // What gets copied is the displayed text, a formatted date, "Do not
                        // delete" or "[N/A]", not the raw millisecond timestamp.
                        clipboardManager.setText(AnnotatedString(autoCleanupTimestamp))
                        Log.d(TAG, autoCleanupTimestamp)
                    })
        }

        HorizontalDivider(
            thickness = 1.dp,
            color = LocalCustomColorPalette.current.dividerColor
        )

        // Build Number
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            DeveloperLeftSetting(displayText = "Build Number", Modifier.weight(1f))
            DeveloperRightSetting(
                displayText = buildNumber,
                Modifier
                    .weight(1f)
                    .clickable { })
        }

        HorizontalDivider(
            thickness = 1.dp,
            color = LocalCustomColorPalette.current.dividerColor
        )

        // Build Date
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            DeveloperLeftSetting(displayText = "Build Date", Modifier.weight(1f))
            DeveloperRightSetting(
                displayText = buildDate,
                Modifier
                    .weight(1f)
                    .clickable { })
        }

        HorizontalDivider(
            thickness = 1.dp,
            color = LocalCustomColorPalette.current.dividerColor
        )

        // Most Recent Receipt
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This label is fixed English text and does not go through getTranslation, so it is
            // always shown.
            DeveloperLeftSetting(displayText = "Recent Receipt", Modifier.weight(1f))
            DeveloperRightSetting(
                displayText = mostRecentReceiptText,
                Modifier
                    .weight(1f)
                    .clickable {
                        // Serialises the whole receipt entity rather than the shortened row text;
                        // while the state is still null, Gson's toJson(null) produces the string
                        // "null", and that is what gets copied and logged.
                        val recentReceiptJson = Gson().toJson(mostRecentReceipt.value)
                        clipboardManager.setText(AnnotatedString(recentReceiptJson))
                        Log.d(TAG, recentReceiptJson)
                    })
        }

        HorizontalDivider(
            thickness = 1.dp,
            color = LocalCustomColorPalette.current.dividerColor
        )
    }
}

/**
 * Draws the label half of a row; the caller's modifier carries the weight, and the text uses the
 * palette's gray colour in the small body style.
 */
@Composable
fun DeveloperLeftSetting(displayText: String, modifier: Modifier) {
    Text(
        text = displayText,
        modifier = modifier,
        color = LocalCustomColorPalette.current.grayTextColor,
        style = MaterialTheme.typography.bodySmall
    )
}

/**
 * Draws the value half, right-aligned within its weighted width; no colour is passed, so it uses
 * the default text colour, and long tokens wrap inside the right column.
 */
@Composable
fun DeveloperRightSetting(displayText: String, modifier: Modifier) {
    Text(
        text = displayText,
        modifier = modifier,
        textAlign = TextAlign.Right,
        style = MaterialTheme.typography.bodySmall
    )
}
