/*
 * Draws a centered Material 3 top app bar with a remote app logo as its title, an optional left
 * slot (a tab icon or a back button) and an optional right action. Two coroutines collect from
 * ActionEventBus. One swaps the right action for an item and callback pushed at runtime. The other
 * stores a back interception that reroutes back-button clicks. Dark mode, read from
 * LocalIsDarkMode, picks the logos, icons and colors, and the backdropColor and buttonColor
 * strings are applied only in light mode.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class, com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi::class)

package com.sollario.livesdk.navigation

import android.webkit.URLUtil
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.GlideImage
import com.sollario.livesdk.R
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.event.BackInterceptionEvent
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.Util

/**
 * The bar's own height comes from screen width, while toolbarHeight only sizes the logo. The left
 * and right click callbacks default to no-ops, but onBackSelectedPressed must always be supplied.
 */
@Composable
fun TopActionBar(
    applogo: String?,
    darkApplogo: String?,
    backdropColor: String?,
    buttonColor: String?,
    toolbarHeight: Int,
    showingTopicSelector: Boolean,
    onBackSelectedPressed: () -> Unit,
    displayBackButton: Boolean = false,
    leftNavigationItem: TopNavigationItem? = null,
    rightActionItem: TopNavigationItem? = null,
    onLeftTabClick: (String?) -> Unit = {},
    onRightTabClick: (String?) -> Unit = {},
) {
    val configuration = LocalConfiguration.current
    // Keyed on the configuration, so the width is recomputed when the configuration object
    // changes, such as on rotation.
    val screenWidth = remember(configuration) { configuration.screenWidthDp.dp }
    
    // State for dynamic top bar actions
    var dynamicRightAction by remember { mutableStateOf<TopNavigationItem?>(null) }
    // Stored next to the dynamic item and always set or cleared together with it, so a callback
    // from an earlier event never outlives its item.
    var dynamicActionCallback by remember { mutableStateOf<(() -> Unit)?>(null) }
    
    // State for back button interception
    var backInterception by remember { mutableStateOf<BackInterceptionEvent?>(null) }
    
    // Listen for top bar action events
    LaunchedEffect(Unit) {
        // An event that is invisible or has no item clears both states, which brings back the
        // static rightActionItem in the actions slot.
        ActionEventBus.topBarActionEvents().collect { event ->
            if (event.isVisible && event.navigationItem != null) {
                dynamicRightAction = event.navigationItem
                dynamicActionCallback = event.onActionClick
            } else {
                dynamicRightAction = null
                dynamicActionCallback = null
            }
        }
    }
    
    // Listen for back interception events
    LaunchedEffect(Unit) {
        // Only events with shouldIntercept true are kept. Any other event clears the interception,
        // so the back button returns to calling onBackSelectedPressed.
        ActionEventBus.backInterceptionEvents().collect { event ->
            backInterception = if (event.shouldIntercept) event else null
        }
    }
    
    // The height depends only on the screen width passed to Util and is recomputed only when that
    // width changes.
    val height = remember(screenWidth) { Util().calculateAppNavBarHeight(screenWidth.value) }
    val modifier = Modifier
        .height(height)
    // Shared size for left and right icons. With the 4dp padding in backModifier, the image draws
    // in a 24dp area.
    val tabIconSize = 32.dp

    // The logo fills 95% of the title slot's width, and its height follows toolbarHeight, minus
    // 5dp padding on each side.
    val appLogoModifier = Modifier
        .fillMaxWidth(0.95f)
        .height(toolbarHeight.dp)
        .padding(5.dp)

    val backModifier = Modifier
        .width(tabIconSize)
        .height(tabIconSize)
        .padding(4.dp)

    // In dark mode the container is always the theme background, and backdropColor is ignored. In
    // light mode a non-empty backdropColor is parsed by Util.stringToColor, otherwise the
    // background is used.
    @Suppress("DEPRECATION")
    val colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
        containerColor = if(LocalIsDarkMode.current) MaterialTheme.colorScheme.background else if(!backdropColor.isNullOrEmpty()) Util().stringToColor(backdropColor) else MaterialTheme.colorScheme.background,
        titleContentColor = LocalCustomColorPalette.current.textColor,
    )

    CenterAlignedTopAppBar(
        title = {
            if(LocalIsDarkMode.current) {
                // The Elvis operator falls back to applogo only when darkApplogo is null. An empty
                // darkApplogo string is still passed to Glide as the model.
                GlideImage(
                    model = darkApplogo ?: applogo,
                    contentDescription = "",
                    modifier = appLogoModifier,
                    contentScale = ContentScale.Fit,
                )
            } else {
                GlideImage(
                    model = applogo,
                    contentDescription = "",
                    modifier = appLogoModifier,
                    contentScale = ContentScale.Fit,
                )
            }
        },
        modifier = modifier,
        navigationIcon = {
            if (leftNavigationItem != null && !displayBackButton) {
                // Display tab icon
                IconButton(
                    onClick = { onLeftTabClick(leftNavigationItem.route) },
                    modifier = Modifier.padding(start = 8.dp)
                ) {
                    // A remote image is used only when tabIcon is non-blank and URLUtil accepts it
                    // as a URL. Otherwise the else branch force-unwraps tabIconResId, so a left
                    // item needs a resource id whenever it lacks a valid icon URL.
                    if (!leftNavigationItem.tabIcon.isNullOrBlank() && URLUtil.isValidUrl(leftNavigationItem.tabIcon)) {
                        // Use remote tab icon with dark mode support
                        val isDarkMode = LocalIsDarkMode.current
                        val hasDarkIcon = !leftNavigationItem.darkTabIcon.isNullOrEmpty() && 
                                         URLUtil.isValidUrl(leftNavigationItem.darkTabIcon)
                        // For example, in dark mode with a valid darkTabIcon, the dark URL is
                        // loaded untinted. In dark mode without one, tabIcon is loaded and tinted
                        // with the primary color. In light mode, tabIcon is always loaded
                        // untinted.
                        val imageUrl = if (isDarkMode && hasDarkIcon) {
                            leftNavigationItem.darkTabIcon
                        } else {
                            leftNavigationItem.tabIcon
                        }
                        // Apply theme tint when no dark icon available in dark mode
                        val shouldTint = isDarkMode && !hasDarkIcon
                        GlideImage(
                            model = imageUrl,
                            contentDescription = "",
                            modifier = backModifier,
                            contentScale = ContentScale.Fit,
                            colorFilter = if (shouldTint) {
                                ColorFilter.tint(MaterialTheme.colorScheme.primary)
                            } else null
                        )
                    } else {
                        // Use fallback drawable
                        Icon(
                            imageVector = ImageVector.vectorResource(leftNavigationItem.tabIconResId!!),
                            contentDescription = "",
                            modifier = backModifier,
                            tint = if(LocalIsDarkMode.current) LocalCustomColorPalette.current.iconTintColor else if(!buttonColor.isNullOrEmpty()) Util().stringToColor(buttonColor) else LocalCustomColorPalette.current.iconTintColor
                        )
                    }
                }
            } else if (displayBackButton) {
                // Display back button
                IconButton(
                    onClick = { 
                        // Check if back press should be intercepted
                        val interception = backInterception
                        if (interception != null && interception.shouldIntercept) {
                            // Forward the back press to the intercepting content
                            interception.onBackIntercepted?.invoke()
                        } else {
                            // Default: navigate back
                            onBackSelectedPressed()
                        }
                    },
                    modifier = Modifier.padding(start = 8.dp)
                ) {
                    // The back button shows only when displayBackButton is true, and it replaces
                    // any left tab item. Clicks go to the stored interception's onBackIntercepted
                    // when one is held, otherwise to onBackSelectedPressed.
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.back),
                        contentDescription = "Back",
                        tint = if(LocalIsDarkMode.current) LocalCustomColorPalette.current.iconTintColor else if(!buttonColor.isNullOrEmpty()) Util().stringToColor(buttonColor) else LocalCustomColorPalette.current.iconTintColor
                    )
                }
            }
        },
        actions = {
            // Determine which action item to use (dynamic takes priority)
            val actionItem = dynamicRightAction ?: rightActionItem
            
            // Determine if action should be visible/clickable
            // Topic items respect the showingTopicSelector state; static items are hidden while the back button is displayed
            val isTopicItem = actionItem?.type == "topics" || actionItem?.type == "topic"
            var shouldShowAction = if (isTopicItem) showingTopicSelector else true
            if (actionItem != dynamicRightAction) {
                // Only a static item is hidden while the back button shows, and a dynamic item
                // stays visible. For example, a static "topic" item with showingTopicSelector true
                // and displayBackButton true is hidden, while the same case with a dynamic item
                // shows it.
                shouldShowAction = shouldShowAction && !displayBackButton
            }
            
            // Hide the action and ignore clicks when it should not be shown
            val fadeModifier = Modifier.alpha(if (shouldShowAction) 1f else 0f)
            
            if (actionItem != null) {
                // A hidden action is drawn at alpha 0, so it keeps its space in the layout, and it
                // gets a no-op click so an invisible button cannot fire.
                val onClick: () -> Unit = if (shouldShowAction) {
                    {
                        // A dynamic item with a callback runs that callback. A dynamic item
                        // without one falls back to onRightTabClick with its route, just like a
                        // static item.
                        if (actionItem == dynamicRightAction && dynamicActionCallback != null) {
                            dynamicActionCallback?.invoke()
                        } else {
                            onRightTabClick(actionItem.route)
                        }
                    }
                } else {
                    {}
                }
                
                // Display as text-based tab if tabName is not blank and there is no icon
                if (!actionItem.tabName.isNullOrBlank() && actionItem.tabIconResId == null && actionItem.tabIcon.isNullOrBlank()) {
                    // The text form is chosen only when tabName is non-blank and neither
                    // tabIconResId nor tabIcon is set. Any icon source takes the icon branch.
                    TextButton(
                        onClick = onClick,
                        modifier = fadeModifier.padding(end = 8.dp)
                    ) {
                        // tabName is known to be non-blank from the branch condition above, so the
                        // non-null assertion holds here.
                        Text(
                            text = actionItem.tabName!!,
                            color = if(LocalIsDarkMode.current) LocalCustomColorPalette.current.iconTintColor else if(!buttonColor.isNullOrEmpty()) Util().stringToColor(buttonColor) else LocalCustomColorPalette.current.iconTintColor,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                } else {
                    // Display as icon-based tab
                    IconButton(
                        onClick = onClick,
                        modifier = fadeModifier.padding(end = 8.dp)
                    ) {
                        // Icon selection follows the same rules as the left item. However, if
                        // tabIcon is not a valid URL and tabIconResId is null, the button draws
                        // nothing yet still accepts clicks.
                        if (!actionItem.tabIcon.isNullOrBlank() && URLUtil.isValidUrl(actionItem.tabIcon)) {
                            // Use remote tab icon with dark mode support
                            val isDarkMode = LocalIsDarkMode.current
                            val hasDarkIcon = !actionItem.darkTabIcon.isNullOrEmpty() && 
                                             URLUtil.isValidUrl(actionItem.darkTabIcon)
                            val imageUrl = if (isDarkMode && hasDarkIcon) {
                                actionItem.darkTabIcon
                            } else {
                                actionItem.tabIcon
                            }
                            // Apply theme tint when no dark icon available in dark mode
                            val shouldTint = isDarkMode && !hasDarkIcon
                            GlideImage(
                                model = imageUrl,
                                contentDescription = "",
                                modifier = backModifier,
                                contentScale = ContentScale.Fit,
                                colorFilter = if (shouldTint) {
                                    // The tint is applied only when dark mode has no usable dark
                                    // icon, so a light-mode image is recolored to stay visible on
                                    // the dark background.
                                    ColorFilter.tint(MaterialTheme.colorScheme.primary)
                                } else null
                            )
                        } else if (actionItem.tabIconResId != null){
                            // Use fallback drawable
                            Icon(
                                imageVector = ImageVector.vectorResource(actionItem.tabIconResId!!),
                                contentDescription = "Localized description",
                                modifier = backModifier,
                                tint = if(LocalIsDarkMode.current) LocalCustomColorPalette.current.iconTintColor else if(!buttonColor.isNullOrEmpty()) Util().stringToColor(buttonColor) else LocalCustomColorPalette.current.iconTintColor
                            )
                        }
                    }
                }
            }
        },
        colors = colors,
    )
}
