/*
 * Shows a commenting screen that hosts a fragment from a view model, an account web page, or a
 * loading message. The view model comes from the SDK container, and setupCommenting runs once with
 * the article guid. LiveData for the fragment, the error and the account flag then drive
 * recomposition. Each time the fragment transaction commits, a back callback is registered again
 * on the fragment's activity; it asks canGoBack before calling navigateUp and is removed when the
 * screen leaves composition. Any error other than NOT_LOGGED_IN opens a dialog whose texts depend
 * on whether the error is PROFILE_REQUIRED.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package com.sollario.livesdk.screens.commenting

import androidx.activity.OnBackPressedCallback
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.managers.commenting.CommentingError
import com.sollario.livesdk.screens.play.MediaWebview
import com.sollario.livesdk.ui.shared.CustomActionBar
import com.sollario.livesdk.ui.shared.CustomSnackBar
import com.sollario.livesdk.ui.shared.ErrorDialog
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.translation.TranslateString

@Composable
fun CommentingScreen(fragmentManager: FragmentManager, navigateUp: () -> Unit, articleGuid: String?) {
    // Kept with remember so the factory runs only once while the screen stays composed. Every use
    // below is null-safe, so a null view model leaves all observed states null and the screen
    // shows only the loading text.
    val commentingViewModel = remember { SollaRioSdk.sollaRioSdkContainer.commentingViewModelFactory.create() }
    val context = LocalContext.current
    val showActionBar = remember { mutableStateOf(true) }
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior()
    val snackBarHostState = remember { SnackbarHostState() }
    // Each of these is a Compose State, or null when there is no view model, so a LiveData change
    // recomposes the branches that read it.
    val commentingFragment = commentingViewModel?.commentingFragment?.observeAsState()
    val hasErrored = commentingViewModel?.errored?.observeAsState()
    val isShowingAccount = commentingViewModel?.shownAccountScreen?.observeAsState()

    // The same id is given to the container built by AndroidView and used in replace, so the
    // transaction puts the fragment into that container.
    val containerId = R.id.container
    // Remembered so that runOnCommit and onDispose remove the same instance that was added. It is
    // enabled from the start and navigates up only when canGoBack returns true. If the check
    // throws, the error is printed and the screen navigates up anyway, so a failing check still
    // lets the user leave.
    val onBackPressedCallback = remember {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                try {
                    if (commentingViewModel != null && commentingViewModel.canGoBack(context)) {
                        navigateUp.invoke()
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                    navigateUp.invoke()
                }
            }
        }
    }

    // With a constant key this runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(true) {
        commentingViewModel?.setupCommenting(context, articleGuid)
    }

    // Removing the callback on dispose stops back presses from calling navigateUp after this
    // screen is gone.
    DisposableEffect(true) {
        onDispose {
            onBackPressedCallback.remove()
        }
    }

    Scaffold(
        topBar = {},
        snackbarHost = {
            SnackbarHost(snackBarHostState) { snackBarData: SnackbarData ->
                CustomSnackBar(
                    message = snackBarData.visuals.message,
                    color = MaterialTheme.colorScheme.primary,
                ) {
                    // Tapping the snackbar runs the action of whichever snackbar is shown now;
                    // nothing happens if none is shown.
                    snackBarHostState.currentSnackbarData?.performAction()
                }
            }
        },
        content = { innerPadding ->
            Column(modifier = Modifier.padding(innerPadding)) {
                AnimatedVisibility(
                    visible = showActionBar.value,
                ) {
                    // The buttons are hidden and their handlers do nothing. The back arrow makes
                    // the same canGoBack check as the system callback, but without its catch
                    // block.
                    CustomActionBar(
                        hideButtons = true,
                        backPressed = {
                            if (commentingViewModel?.canGoBack(context) == true) {
                                navigateUp.invoke()
                            }
                        },
                        audioPressed = {},
                        sharePressed = {},
                        fontPressed = {},
                        bookmarkPressed = {},
                        scrollBehavior = scrollBehavior,
                    )
                }
                Spacer(modifier = Modifier
                    .height(2.dp)
                    .fillMaxWidth()
                    .background(colorResource(R.color.ps_light_gray)))
                // In account mode the web view appears only when getAccountManagementUrl returns a
                // non-empty value; otherwise this area stays blank.
                if (isShowingAccount?.value == true) {
                    if (commentingViewModel?.getAccountManagementUrl().isNullOrEmpty().not()) {
                        commentingViewModel?.getAccountManagementUrl()?.let {
                            MediaWebview(it, null)
                        }
                    }
                } else {
                    // No fragment yet means the centred loading text is shown instead.
                    if (commentingFragment?.value != null) {
                        AndroidView(
                            modifier = Modifier.fillMaxSize(),
                            factory = { context -> // on below line we are initializing
                                // our fragment container view.
                                FragmentContainerView(context).apply {
                                    id = containerId
                                }
                            }, // on below line we are updating our fragment view.
                            update = {
                                // on below line we are setting fragment.
                                try {
                                    // Update runs after the factory and again when the fragment
                                    // state it reads changes, so a new fragment replaces the old
                                    // one under its class simple name as tag. On commit the
                                    // callback is removed and then added to the fragment's
                                    // activity dispatcher. This keeps it from being registered
                                    // twice and makes it the most recently added callback, which
                                    // the dispatcher tries first. commitAllowingStateLoss lets the
                                    // transaction go through even after the activity has saved its
                                    // state.
                                    commentingFragment?.value?.let { loadedFragment ->
                                        fragmentManager
                                            .beginTransaction()
                                            .replace(
                                                containerId,
                                                loadedFragment,
                                                loadedFragment.javaClass.simpleName
                                            )
                                            .runOnCommit {
                                                onBackPressedCallback.remove()
                                                loadedFragment.activity?.onBackPressedDispatcher?.addCallback(
                                                    onBackPressedCallback
                                                )
                                            }
                                            .commitAllowingStateLoss()
                                    }
                                } catch (exception: Throwable) {
                                    // Transaction failures are only printed, so composition
                                    // carries on with the container left as it was.
                                    exception.printStackTrace()
                                }
                            },
                        )
                    } else {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            // The text is white in dark mode and uses the palette text colour
                            // otherwise.
                            Text(
                                text = TranslateString.getTranslation(
                                    stringResource(
                                        id = R.string.ps_commenting_loading
                                    )
                                ),
                                style = MaterialTheme.typography.bodyLarge,
                                fontSize = 14.sp,
                                color = if (LocalIsDarkMode.current
                                        .not()
                                ) LocalCustomColorPalette.current.textColor else Color.White,
                            )
                        }
                    }

                    // A null value means there is no error, and NOT_LOGGED_IN never opens the
                    // dialog. For example, PROFILE_REQUIRED picks the four profile-required
                    // strings, and any other error picks the generic ones. OK calls errorOkClick,
                    // while dismissing calls resetError.
                    if (hasErrored?.value != null && hasErrored.value != CommentingError.NOT_LOGGED_IN) {
                        ErrorDialog(
                            errorTitle = TranslateString.getTranslation(
                                stringResource(id = if (hasErrored.value == CommentingError.PROFILE_REQUIRED)
                                    R.string.ps_commenting_error_profile_required_title else R.string.ps_commenting_error_title)
                            ),
                            errorDescription = TranslateString.getTranslation(
                                stringResource(id = if (hasErrored.value == CommentingError.PROFILE_REQUIRED)
                                    R.string.ps_commenting_error_profile_required_description else R.string.ps_commenting_error_description)
                            ),
                            buttonOk = TranslateString.getTranslation(
                                stringResource(id = if (hasErrored.value == CommentingError.PROFILE_REQUIRED)
                                    R.string.ps_commenting_error_profile_required_okButton else R.string.ps_commenting_error_okButton)
                            ),
                            cancelButton = TranslateString.getTranslation(
                                stringResource(id = if (hasErrored.value == CommentingError.PROFILE_REQUIRED)
                                    R.string.ps_commenting_error_profile_cancelButton else R.string.ps_commenting_error_cancelButton)
                            ),
                            onOkButtonClick = {
                                commentingViewModel?.errorOkClick()
                            },
                            onDismissRequest = {
                                commentingViewModel?.resetError()
                            },
                        )
                    }
                }
            }
        }
    )
}
