/*
 * Renders the account login screen from a SettingsScreenViewModel and an optional AppConfig: a
 * description, username and password fields, a login error message, a login button, and optional
 * forgot-password, subscribe and access-code buttons, with a divider and legal text at the bottom.
 * Theme values from the config are read once into remembered state. In light mode they decide the
 * gradient background and the text, border and button colours; in dark mode most of these fall
 * back to fixed colours. Taps hand the viewModel, and for login the remembered input states, scope
 * and snackbar host, to MyAccount*Click handlers, which do the actual work.
 */
package com.app.parentapp.screens.settings.account

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.livedata.observeAsState
import com.app.parentapp.R
import com.app.parentapp.ui.shared.LegalText
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.sollario.livesdk.appconfig.AccessCode
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.Loginpage
import com.sollario.livesdk.appconfig.ThemeSettings
import com.sollario.livesdk.appconfig.ThemeSubscriptions
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.utilities.ColourUtils

/**
 * Every config-derived colour here goes through android.graphics.Color.parseColor when its string
 * is non-blank, and that call throws IllegalArgumentException for a string it cannot read, so a
 * malformed colour in the config fails the whole composition.
 */
@Composable
internal fun MyAccountView(viewModel: SettingsScreenViewModel, appConfig: AppConfig?) {

    val context = LocalContext.current
    // The field values live in MutableState objects so that MyAccountLoginClick, which receives
    // the state holders rather than their values, reads whatever the user has typed at the moment
    // of the tap.
    val emailInput = remember { mutableStateOf(TextFieldValue("")) }
    val passwordInput = remember { mutableStateOf(TextFieldValue("")) }
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Holds the pixel height of the scrolling column as last reported by onSizeChanged; it is 0 on
    // the first frame and is filled in once layout has run.
    val viewportHeight = remember { mutableStateOf(0) }
    val density = LocalDensity.current
    // A null value, before the LiveData has emitted, is treated the same as false and hides the
    // error text further down.
    val displayLoginError by viewModel.displayLoginError.observeAsState()

    // These remember calls have no keys, so they keep the values from the first composition; a
    // different appConfig passed on a later recomposition is not picked up until this composable
    // leaves and re-enters composition.
    val loginPageDetails =
        remember { mutableStateOf<Loginpage?>(appConfig?.subscriptions?.loginpage) }
    val accessCodeDetails =
        remember { mutableStateOf<AccessCode?>(appConfig?.subscriptions?.accesscode) }

    val normalThemeSubscription =
        remember { mutableStateOf<ThemeSubscriptions?>(appConfig?.app?.theme?.themesubscription) }

    val normalThemeSettings =
        remember { mutableStateOf<ThemeSettings?>(appConfig?.app?.theme?.themesettings) }

    // A null theme settings or a null flag selects titleMedium; only an explicit true switches
    // every styled label and button text to labelLarge.
    val fontStyle = if (normalThemeSettings.value?.useSecondaryFont ?: false) {
        MaterialTheme.typography.labelLarge
    } else {
        MaterialTheme.typography.titleMedium
    }

    val isDarkMode = LocalIsDarkMode.current

    // modifierBackground stays a plain Modifier and backgroundColor stays null unless light mode
    // is on and both gradient colours are non-blank; a single configured colour is ignored.
    var modifierBackground: Modifier = Modifier
    var backgroundColor: Color? = null
    if (!isDarkMode) {
        if (!normalThemeSubscription.value?.background?.color1.isNullOrBlank() &&
            !normalThemeSubscription.value?.background?.color2.isNullOrBlank()
        ) {
            backgroundColor = Color(
                android.graphics.Color.parseColor(
                    normalThemeSubscription.value?.background?.color1?.toString()
                )
            )
            val backgroundColor2 = Color(
                android.graphics.Color.parseColor(
                    normalThemeSubscription.value?.background?.color2?.toString()
                )
            )
            // The gradient runs top to bottom from color1 to color2, and only color1 is kept in
            // backgroundColor for the contrast checks below.
            modifierBackground =
                modifierBackground.background(Brush.verticalGradient(listOf(backgroundColor, backgroundColor2)))
        }
    }

    // The contrast colour is chosen from color1 alone: for example a white color1 has luminance
    // 1.0 and gives black, while a dark navy near 0.02 gives white. With no gradient,
    // backgroundColor is null, the fallback 1f is used, and the result is black.
    val itemContentColor = if ((backgroundColor?.luminance() ?: 1f) > 0.5f) {
        Color.Black
    } else {
        Color.White
    }

    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp


    LaunchedEffect(Unit) {
    }

    // Compact widths get full width with 35dp side padding; at 600dp and above the content takes
    // half the width, for example 400dp on an 800dp-wide screen. This modifier is reused by most
    // fields, labels and buttons below.
    val modifier = if (screenWidthDp < 600) {
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 35.dp)
    } else {
        Modifier.fillMaxWidth(.5f)
    }

    // Used as the login and subscribe button colour in dark mode.
    val modifierTextColor = Color(LocalContext.current.getColor(R.color.ps_theme_darkGrey))

    // Despite its name this colour is mainly the text colour for the description, labels,
    // subscribe heading and legal text. In light mode the priority is subscription foreground,
    // then theme-settings foreground, then the scheme primary.
    val borderColor = if (!LocalIsDarkMode.current) {
        if (normalThemeSubscription.value?.foregroundColor?.isNotEmpty() == true) {
            Color(android.graphics.Color.parseColor(normalThemeSubscription.value?.foregroundColor))
        } else if (normalThemeSettings.value?.foregroundColor?.isNotEmpty() == true) {
            Color(android.graphics.Color.parseColor(normalThemeSettings.value?.foregroundColor))
        } else {
            // Avoids primary text on a background of the same colour; because backgroundColor is
            // null whenever no gradient is set, this comparison then always picks primary.
            if (MaterialTheme.colorScheme.primary != backgroundColor) {
                MaterialTheme.colorScheme.primary
            } else {
                itemContentColor
            }
        }
    } else {
        Color.White
    }

    Scaffold(snackbarHost = {
        SnackbarHost(hostState = snackbarHostState)
    }) { _ ->
        Column(
            modifierBackground
                .fillMaxSize()
        ) {

            // onSizeChanged sits before verticalScroll so it measures the visible viewport rather
            // than the full scrollable content. Feeding that height back through heightIn gives
            // the column a minimum height equal to the viewport, which gives the weighted Spacer
            // below room to push the legal block to the bottom when the content is short.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged { viewportHeight.value = it.height }
                    .verticalScroll(rememberScrollState())
                    .heightIn(min = with(density) { viewportHeight.value.toDp() })
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The description is drawn only when the login-page config exists and carries
                    // one.
                    loginPageDetails.value?.description?.let { description ->
                        Text(
                            text = description, modifier = modifier.padding(top = 15.dp),
                            style = fontStyle.copy(
                                color = borderColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 19.6.sp
                            ),
                            textAlign = TextAlign.Center
                        )
                    }
                    Column(
                        modifier = Modifier.padding(top = 16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = TranslateString.getTranslation(stringResource(R.string.username)),
                            modifier = modifier.padding(top = 15.dp, bottom = 8.dp),
                            style = fontStyle.copy(
                                color = borderColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 19.6.sp
                            ),
                            textAlign = TextAlign.Start
                        )
                        // The border uses itemContentColor, so it contrasts with color1 of the
                        // gradient rather than following the foreground colour used for labels.
                        InputTextField(
                            modifier = modifier.border(1.dp, itemContentColor),
                            inputValue = emailInput.value,
                            textStyle = MaterialTheme.typography.bodySmall.copy(lineHeight = 19.6.sp),
                            placeHolder = TranslateString.getTranslation(stringResource(R.string.username)),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                            foreGroundColor = normalThemeSubscription.value?.foregroundColor ?: ""
                        )
                        { emailInput.value = it }

                        Text(
                            text = TranslateString.getTranslation(stringResource(R.string.password)),
                            modifier = modifier.padding(top = 15.dp, bottom = 8.dp),
                            style = fontStyle.copy(
                                color = borderColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                lineHeight = 19.6.sp
                            ),
                            textAlign = TextAlign.Start
                        )
                        // The password field is always secure; the visibility option is on only
                        // when the config sets passwordvisibility to true, and a missing login
                        // page or flag leaves it off.
                        InputTextField(
                            modifier = modifier.border(1.dp, itemContentColor),
                            inputValue = passwordInput.value,
                            placeHolder = TranslateString.getTranslation(stringResource(R.string.password)),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                            isSecureField = true,
                            passwordVisibility = appConfig?.subscriptions?.loginpage?.passwordvisibility == true,
                            foreGroundColor = normalThemeSubscription.value?.foregroundColor ?: ""
                        )
                        { passwordInput.value = it }

                        // The viewModel drives this flag, presumably after a failed login attempt
                        // from the handler below, and the text stays until the LiveData changes
                        // again.
                        if (displayLoginError == true) {
                            Text(
                                text = TranslateString.getTranslation(
                                    stringResource(
                                        R.string.ps_sorry_you_have_not_been_logged_in
                                    )
                                ),
                                modifier = Modifier.padding(
                                    start = 16.dp,
                                    top = 20.dp,
                                    end = 16.dp,
                                    bottom = 0.dp
                                ),
                                style = MaterialTheme.typography.titleMedium.copy(
                                    color =
                                    if (!isDarkMode) {
                                        // In light mode the error uses the subscription accent
                                        // colour if set, otherwise black; theme-settings colours
                                        // are not consulted here, unlike the login button.
                                        if (normalThemeSubscription.value?.accentColor.isNullOrBlank()) {
                                            Color.Black
                                        } else {
                                            Color(
                                                android.graphics.Color.parseColor(
                                                    normalThemeSubscription.value?.accentColor
                                                )
                                            )
                                        }
                                    } else {
                                        MaterialTheme.colorScheme.primary
                                    },
                                    fontSize = 14.sp,
                                    lineHeight = 19.6.sp
                                ),
                                textAlign = TextAlign.Center,
                            )
                        }

                        // The login button colour comes first from the subscription accent via
                        // parseColor, then from the theme-settings accent, which is converted
                        // through ColourUtils.convertRgbToColour instead of parseColor, and
                        // finally from the scheme primary. Dark mode always uses the dark-grey
                        // resource colour.
                        val loginButtonColor = if (!isDarkMode) {
                            if (!normalThemeSubscription.value?.accentColor.isNullOrBlank()) {
                                Color(android.graphics.Color.parseColor(normalThemeSubscription.value?.accentColor))
                            } else if (normalThemeSettings.value?.accentColor?.isNotEmpty() == true) {
                                Color(ColourUtils.convertRgbToColour(normalThemeSettings.value?.accentColor))
                            } else {
                                MaterialTheme.colorScheme.primary
                            }
                        } else {
                            modifierTextColor
                        }

                        FilledButton(
                            displayText = TranslateString.getTranslation(stringResource(R.string.login)),
                            modifier = modifier
                                .padding(top = 18.dp)
                                .height(45.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = loginButtonColor,
                                contentColor = Color.Black
                            ),
                            textStyle = fontStyle.copy(
                                color = if (loginButtonColor.luminance() > 0.5f) {
                                    // The label colour is picked from the button's luminance: a
                                    // pale accent above 0.5 gets the palette's black, anything
                                    // darker gets white.
                                    LocalCustomColorPalette.current.uniqueBlackColor
                                } else {
                                    Color.White
                                },
                                fontSize = 18.sp,
                                fontWeight = FontWeight(700),
                                textAlign = TextAlign.Center,
                                lineHeight = 25.2.sp
                            ),
                            contentPadding = PaddingValues(top = 10.dp, bottom = 10.dp),
                            onTap = {
                                MyAccountLoginClick(context, emailInput, passwordInput, appConfig, viewModel, scope, snackbarHostState)()
                            }
                        )

                        // The forgot-password link appears only when the login-page config has a
                        // forgotpassword entry; its contents are not read here.
                        val forgotPasswordDetails = loginPageDetails.value?.forgotpassword
                        if (forgotPasswordDetails != null) {
                            // Unlike the login button, this handler object is built during
                            // composition and passed directly as onTap, rather than being created
                            // inside a lambda at tap time.
                            TextButtonView(
                                displayText = TranslateString.getTranslation(
                                    stringResource(
                                        R.string.ps_forgotPassword
                                    )
                                ),
                                modifier = Modifier
                                    .align(Alignment.CenterHorizontally)
                                    .padding(top = 15.dp),
                                textStyle = fontStyle.copy(
                                    color = if (!isDarkMode &&
                                        !normalThemeSubscription.value?.accentColor.isNullOrBlank()
                                    ) {
                                        Color(android.graphics.Color.parseColor(normalThemeSubscription.value?.accentColor))
                                    } else {
                                        MaterialTheme.colorScheme.primary
                                    },
                                    fontSize = 14.sp,
                                    lineHeight = 19.6.sp
                                ),
                                textDecoration = TextDecoration.Underline,
                                onTap = MyAccountForgotPasswordClick(viewModel)
                            )
                        }
                    }
                }

                // A missing login page or a null hidesubscriptions flag falls back to true and
                // hides the section, so the subscribe area shows only when the config explicitly
                // sets the flag to false.
                if (!(appConfig?.subscriptions?.loginpage?.hidesubscriptions
                        ?: true)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 42.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = TranslateString.getTranslation(
                                stringResource(
                                    R.string.not_subscribed_yet
                                )
                            ),
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            style = fontStyle.copy(
                                color = borderColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight(600),
                                textAlign = TextAlign.Center,
                                lineHeight = 22.4.sp
                            )
                        )

                        // This colour is used only for the outline of the transparent subscribe
                        // button; the label colour is worked out separately and is white, not dark
                        // grey, in dark mode.
                        val colorBg = if (!isDarkMode) {
                            if (!normalThemeSubscription.value?.accentColor.isNullOrBlank()) {
                                Color(android.graphics.Color.parseColor(normalThemeSubscription.value?.accentColor))
                            } else {
                                MaterialTheme.colorScheme.primary
                            }
                        } else {
                            modifierTextColor
                        }
                        FilledButton(
                            displayText = TranslateString.getTranslation(
                                stringResource(
                                    R.string.ps_subscribe_now
                                )
                            ),
                            modifier = modifier
                                .padding(top = 15.dp)
                                .border(1.dp, colorBg, RoundedCornerShape(2.dp))
                                .height(45.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = LocalCustomColorPalette.current.transparentColor
                            ),
                            textStyle = fontStyle.copy(
                                color = if (!isDarkMode) {
                                    if (!normalThemeSubscription.value?.accentColor.isNullOrBlank()) {
                                        Color(android.graphics.Color.parseColor(normalThemeSubscription.value?.accentColor))
                                    } else {
                                        MaterialTheme.colorScheme.primary
                                    }
                                } else {
                                    Color.White
                                },
                                fontSize = 18.sp, fontWeight = FontWeight(700),
                                textAlign = TextAlign.Center,
                                lineHeight = 22.4.sp
                            ),
                            onTap = {
                                MyAccountShowPaywallClick(viewModel)()
                            }
                        )
                    }
                }

                // The access-code block needs both an accesscode config and a non-null head. An
                // empty head still shows the button, with the translated default label, while any
                // other head text is used as the label itself.
                accessCodeDetails.value?.let { accessCode ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        accessCode.head?.let {
                            // This colour ignores dark mode, so a configured subscription accent
                            // colours the border and label even when dark mode is on.
                            val accessCodeColor =
                                if (!normalThemeSubscription.value?.accentColor.isNullOrBlank()) {
                                    Color(android.graphics.Color.parseColor(normalThemeSubscription.value?.accentColor))
                                } else {
                                    MaterialTheme.colorScheme.primary
                                }
                            FilledButton(
                                displayText = if (it.isEmpty()) TranslateString.getTranslation(
                                    stringResource(
                                        R.string.ps_subscriptions_paperCode_useButton
                                    )
                                ) else it,
                                modifier = modifier
                                    .padding(top = 8.dp)
                                    .border(1.dp, accessCodeColor, RoundedCornerShape(2.dp))
                                    .height(45.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = LocalCustomColorPalette.current.transparentColor
                                ),
                                textStyle = fontStyle.copy(
                                    color = accessCodeColor,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight(700),
                                    textAlign = TextAlign.Center,
                                    lineHeight = 25.2.sp
                                ),
                                onTap = {
                                    MyAccountShowPaperCodeClick(viewModel)()
                                }
                            )
                        }
                    }
                }

                // Takes the space left inside the viewport-height minimum set above, so the
                // divider and legal text sit at the bottom of a short screen and simply follow the
                // content on a long one.
                Spacer(modifier = Modifier.weight(2f))

                Column(
                    modifier = Modifier.padding(top = 20.dp, bottom = 12.dp),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // A 1dp full-width divider using the subscription foreground colour when set,
                    // otherwise the palette divider colour.
                    Spacer(modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(
                            if (!normalThemeSubscription.value?.foregroundColor.isNullOrBlank()) {
                                Color(android.graphics.Color.parseColor(normalThemeSubscription.value?.foregroundColor))
                            } else {
                                LocalCustomColorPalette.current.dividerColor
                            }
                        ))
                    // Legal text takes the same label colour as the other headings, so it follows
                    // the same foreground and primary fallbacks.
                    LegalText(
                        viewModel = viewModel,
                        textStyle = fontStyle.copy(
                            color = borderColor,
                            fontSize = 14.sp,
                            lineHeight = 19.6.sp
                        )
                    )
                }
            }
        }
    }
}
