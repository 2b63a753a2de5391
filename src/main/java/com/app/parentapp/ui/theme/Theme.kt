/*
 * Builds the app's Compose theme. Each call picks a light or dark colour scheme after refreshing
 * the stored schemes with brandColour and secondaryColor, and assembles a typography from the
 * primary and secondary downloadable font families. When the host is AppCodeActivity, a side
 * effect makes the window edge-to-edge with transparent bars and hides the navigation bar. The
 * custom palette and dark-mode flag are provided as composition locals around MaterialTheme, so
 * descendants read both from the same darkTheme decision.
 */
package com.app.parentapp.ui.theme

import android.app.Activity
import android.os.Build
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.app.parentapp.activities.AppCodeActivity
import com.app.parentapp.text.DownloadableFonts
import com.sollario.livesdk.ui.theme.darkBgColor
import com.sollario.livesdk.ui.theme.darkCustomColorsPalette
import com.sollario.livesdk.ui.theme.lightCustomColorsPalette
import com.sollario.livesdk.ui.theme.localCustomColorPalette
import com.sollario.livesdk.ui.theme.localIsDarkMode

/**
 * Kept in a file-level var so ParentAppTheme can copy fresh primary and secondary values into it,
 * while the other roles keep what is set here.
 */
private var lightColourScheme: ColorScheme = lightColorScheme(
    primary = brandColour,
    onPrimary = Color.White,
    secondary = secondaryColor,
    tertiary = Pink40,
    background = Color.White
)

/**
 * Dark primary is reset to white on every call, so only secondary actually follows secondaryColor.
 */
private var darkColourScheme: ColorScheme = darkColorScheme(
    primary = Color.White,
    onPrimary = Color.Black,
    secondary = Color.White,
    tertiary = Pink40,
    background = darkBgColor
)

@Composable
fun ParentAppTheme(
    darkTheme: Boolean = localIsDarkMode.current,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit,
) { // Dynamic color (Android 12+) is off unless requested
    // Remembered across recompositions, but the assignment below replaces it with a new Typography
    // each time ParentAppTheme runs.
    var typography by remember {
        mutableStateOf(Typography())
    }

    // Runs on every composition so the schemes pick up whatever brandColour and secondaryColor
    // hold at that moment, and the file-level vars are updated for every later caller too.
    lightColourScheme = lightColourScheme.copy(primary = brandColour, secondary = secondaryColor)
    darkColourScheme = darkColourScheme.copy(primary = Color.White, secondary = secondaryColor)
    // A var because the dynamic-colour branch below may replace it.
    var colorScheme =
        if (darkTheme) darkColourScheme else lightColourScheme

    // Display, headline and label styles use the secondary family except labelSmall, which uses
    // the primary family like the title and body styles. displayLarge and displaySmall keep
    // Material defaults, and every custom style sets letterSpacing to 0.
    typography = Typography(
        displayLarge = Typography().displayLarge,
        displayMedium = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DownloadableFonts.getSecondaryFontFamily(),
            letterSpacing = 0.sp
        ),
        displaySmall = Typography().displaySmall,
        headlineLarge = TextStyle(
            fontSize = 40.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DownloadableFonts.getSecondaryFontFamily(),
            letterSpacing = 0.sp
        ),
        headlineMedium = TextStyle(
            fontSize = 19.sp,
            fontFamily = DownloadableFonts.getSecondaryFontFamily(),
            letterSpacing = 0.sp
        ),
        headlineSmall = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DownloadableFonts.getSecondaryFontFamily(),
            letterSpacing = 0.sp
        ),
        titleLarge = TextStyle(
            fontSize = 40.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DownloadableFonts.getPrimaryFontFamily(),
            letterSpacing = 0.sp
        ),
        titleMedium = TextStyle(
            fontSize = 19.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DownloadableFonts.getPrimaryFontFamily(),
            letterSpacing = 0.sp
        ),
        titleSmall = TextStyle(
            fontSize = 19.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = DownloadableFonts.getPrimaryFontFamily(),
            letterSpacing = 0.sp
        ),
        bodyLarge = TextStyle(
            fontSize = 19.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DownloadableFonts.getPrimaryFontFamily(),
            letterSpacing = 0.sp
        ),
        bodyMedium = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = DownloadableFonts.getPrimaryFontFamily(),
            letterSpacing = 0.sp
        ),
        bodySmall = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = DownloadableFonts.getPrimaryFontFamily(),
            letterSpacing = 0.sp
        ),
        labelLarge = TextStyle(
            fontSize = 19.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = DownloadableFonts.getSecondaryFontFamily(),
            letterSpacing = 0.sp
        ),
        labelMedium = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DownloadableFonts.getSecondaryFontFamily(),
            letterSpacing = 0.sp
        ),
        labelSmall = TextStyle(
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = DownloadableFonts.getPrimaryFontFamily(),
            letterSpacing = 0.sp
        )
    )

    val view = LocalView.current
    // isInEditMode is true in Android Studio previews, so the window changes are skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the window settings are reapplied
        // whenever the theme recomposes.
        SideEffect {
            val activity = view.context as Activity
            val window = activity.window
            val windowInsetsController = WindowCompat.getInsetsController(window, view)

            // Other activities keep their own window and bar setup.
            if (activity is AppCodeActivity) {

                activity.enableEdgeToEdge()
                // Transparent bars let content drawn edge-to-edge show beneath them.
                window.statusBarColor = Color.Transparent.toArgb()
                window.navigationBarColor = Color.Transparent.toArgb()

                // Only the navigation bar is hidden; the status bar stays visible but transparent.
                windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
            }
        }
    }

    // Dynamic schemes need API 31 (VERSION_CODES.S); on older devices the static scheme chosen
    // above is kept even when dynamicColor is true.
    if (dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val context = LocalContext.current
        colorScheme = if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
    }

    // Both palettes get brandColour as primaryIconColor, so the icon tint follows the brand in
    // either mode.
    val themeCustomColorsPalette = if(darkTheme) darkCustomColorsPalette.copy(primaryIconColor = brandColour) else lightCustomColorsPalette.copy(primaryIconColor = brandColour)

    // Providing localIsDarkMode lets a nested ParentAppTheme called without a darkTheme argument
    // inherit the mode chosen here.
    CompositionLocalProvider(
        localCustomColorPalette provides themeCustomColorsPalette,
        localIsDarkMode provides darkTheme,
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = typography,
            content = content
        )
    }
}
