/*
 * Shows the app's entry screen, which picks a kiosk view, a short-code input form or a bundled
 * splash image according to two state flows on the view model. When the screen first appears it
 * starts the model's launch work, and it listens on the model's shared event flow for snackbar
 * messages and downloaded configs. A downloaded config that has a theme sets the brand colour and
 * loads fonts before the config goes to the hosting activity. Success or failure of the font load,
 * or a config with no theme, passes the config on too.
 */
package com.app.parentapp.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.app.parentapp.activities.AppCodeActivity
import com.app.parentapp.ui.theme.setBrandColour
import com.app.parentapp.viewmodels.AppCodeScreenViewModel
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.Listeners

@Composable
fun AppCodeScreen(model: AppCodeScreenViewModel = hiltViewModel()) {
  val context = LocalContext.current
  val showKioskScreen by model.showKioskScreen.collectAsState()
  val showInputForm by model.showInputForm.collectAsState()
  val snackbarHostState = remember { SnackbarHostState() }

  // Keyed on Unit, so it runs once when the screen enters composition rather than on each
  // recomposition, and the event tracking runs before the initial launch.
  LaunchedEffect(Unit) {
    model.trackInitialAppEvents()
    model.performInitialLaunch()
  }

  // Collecting never returns while the flow stays open, so it runs in its own effect coroutine and
  // does not hold up the launch effect above.
  LaunchedEffect(true) {
    model.sharedFlow.collect { event ->
      when (event) {
        is ScreenEvents.ShowSnackbar -> {
          snackbarHostState.showSnackbar(event.message)
        }
        is ScreenEvents.Navigate -> {
        }
        is ScreenEvents.ConfigDownloaded -> {
          val theme = event.appConfig.app?.theme
          if (theme != null) {
            theme.brandcolor?.let { setBrandColour(it) }
            // Both callbacks pass on the same config, so a failed font load still reaches the
            // activity. The casts require this screen to be hosted in AppCodeActivity.
            model.setFontsFromConfig(context, event.appConfig, object:Listeners.CompleteFailedListener {
                override fun complete() {
                  (context as AppCodeActivity).appConfigFetched(event.appConfig)
                }
                override fun failed() {
                  (context as AppCodeActivity).appConfigFetched(event.appConfig)
                }
            })
          } else {
            (context as AppCodeActivity).appConfigFetched(event.appConfig)
          }
        }
        else -> {}
      }
    }
  }

  Box(
    modifier = Modifier.fillMaxSize()
  ) {
    // Branch order sets the priority: with both flags true the kiosk screen wins, and with both
    // false the splash image is shown.
    when {
      showKioskScreen -> {
        KioskScreen()
      }
      showInputForm -> {
        AppCodeContent(viewModel = model)
      }
      else -> {
        RemoteSplashScreen(viewModel = model)
      }
    }
    // Declared after the content, so the snackbar draws on top of whichever branch is showing.
    SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
  }
}

@Composable
fun AppCodeContent(viewModel: AppCodeScreenViewModel) {
  // Remembered holder updated by the text field and read on button click
  var appcode by remember { mutableStateOf("") }
  Column(
    modifier = Modifier
      .fillMaxSize()
      .background(MaterialTheme.colorScheme.background),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    Spacer(Modifier.size(16.dp))
    Text(
      "Short Code", style = MaterialTheme.typography.bodyMedium.copy(
        fontSize = 30.sp, fontWeight = FontWeight.Bold
      )
    )
    Spacer(Modifier.size(16.dp))
    // The field is seeded with an empty value and keeps its own text, and each edit is copied into
    // appcode through the callback.
    AppCodeTextField(appcode = "", onValueChange = { appcode = it })
    Spacer(Modifier.size(16.dp))
    // Sends whatever the field currently holds, with no check on the text here.
    Button(
      onClick = { viewModel.fetchAppConfig(shortCode = appcode) },
    ) {
      Text(text = "Continue")
    }
  }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun RemoteSplashScreen(viewModel: AppCodeScreenViewModel) {
  val context = LocalContext.current

  // Initialize dark mode state from SDK
  LaunchedEffect(Unit) {
    // Runs once so that isDarkAccordingToSdk, read below, has a value from the SDK.
    viewModel.initializeDarkMode(context)
  }

  // Collect dark mode state from SDK - observe isDarkAccordingToSdk state flow
  val isDarkAccordingToSdk by viewModel.isDarkAccordingToSdk.collectAsState()

  // Determine device type and orientation
  val isPhone = DeviceUtils.isPhone(context)
  val isLandscape = context.resources.configuration.orientation ==
    android.content.res.Configuration.ORIENTATION_LANDSCAPE

  // Select appropriate splash screen image based on device and theme
  val imageToDisplay = when {
    // The phone check comes first, so phones always get the portrait image in any orientation.
    // Only tablets are split by orientation.
    isPhone -> {
      // Phone: use phone splash screen
      if (isDarkAccordingToSdk == true && assetExists(context, "splashscreen/splash_screen_phone_portrait_dark.png")) {
        "file:///android_asset/splashscreen/splash_screen_phone_portrait_dark.png"
      } else {
        "file:///android_asset/splashscreen/splash_screen_phone_portrait.png"
      }
    }
    !isLandscape -> {
      // Tablet portrait
      if (isDarkAccordingToSdk == true && assetExists(context, "splashscreen/splash_screen_tablet_portrait_dark.png")) {
        "file:///android_asset/splashscreen/splash_screen_tablet_portrait_dark.png"
      } else {
        "file:///android_asset/splashscreen/splash_screen_tablet_portrait.png"
      }
    }
    else -> {
      // Tablet landscape
      if (isDarkAccordingToSdk == true && assetExists(context, "splashscreen/splash_screen_tablet_landscape_dark.png")) {
        "file:///android_asset/splashscreen/splash_screen_tablet_landscape_dark.png"
      } else {
        "file:///android_asset/splashscreen/splash_screen_tablet_landscape.png"
      }
    }
  }

  // Display the selected splash screen
  Column(
    modifier = Modifier
      .fillMaxSize()
      .background(LocalCustomColorPalette.current.transparentColor),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    // Crop fills the whole screen and trims the image edges rather than leaving empty bands.
    GlideImage(
      model = imageToDisplay,
      contentDescription = "",
      modifier = Modifier.fillMaxSize(),
      contentScale = ContentScale.Crop,
    )
  }
}

/**
 * Check if an asset file exists in the assets folder
 */
private fun assetExists(context: Context, fileName: String): Boolean {
  // Opening the asset is the test, and `use` closes the stream straight away. Any exception, not
  // only a missing file, is reported as absent.
  return try {
    context.assets.open(fileName).use {
      true // File exists
    }
  } catch (e: Exception) {
    false // File does not exist
  }
}

@Composable
private fun AppCodeTextField(
  appcode: String,
  onValueChange: (String) -> Unit,
) {
  // Remembered with no key, so later changes to the appcode argument do not reset the text shown
  // in the field.
  val inputText = remember { mutableStateOf(value = appcode) }
  TextField(
    value = inputText.value,
    onValueChange = {
      inputText.value = it
      onValueChange(inputText.value)
    },
    modifier = Modifier
      .padding(
        vertical = 5.dp,
      )
      .wrapContentHeight(),
    textStyle = TextStyle(
      fontSize = 16.sp,
      fontFamily = FontFamily.SansSerif,
    ),
    placeholder = { Text(text = "Enter code") },
    keyboardOptions = KeyboardOptions(
      capitalization = KeyboardCapitalization.None,
      autoCorrect = false,
      keyboardType = KeyboardType.Text,
    ),
    singleLine = true,
    maxLines = 1,
  )
}
