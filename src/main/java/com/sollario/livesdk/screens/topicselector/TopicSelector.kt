/*
 * Builds a Compose screen where the user follows or unfollows topics grouped into categories,
 * searches them, and in a second mode drags followed categories into a new order. TopicSelector
 * owns the view model, the current mode, the search text and two loading states: one grouped from
 * the view model's sectionsList for normal mode, and one from followingList for reordering.
 * TopicCategoriesList picks the categories to show, applies the search filter and drives the drag
 * state. CategoryItem renders each category, and TopicRow is the label-and-switch leaf. Every
 * follow change calls toggleFollowing, then storeFollowedList, then sends an "UPDATED" event.
 * Saving an order calls updateCategoryOrder before storeFollowedList.
 */
package com.sollario.livesdk.screens.topicselector

import android.content.Context
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.bus.ActionEventBus
import com.sollario.livesdk.bus.TopicSelectorEventBus
import com.sollario.livesdk.bus.event.BackInterceptionEvent
import com.sollario.livesdk.bus.event.TopicSelectorUpdateEvent
import com.sollario.livesdk.data.FollowingSectionData
import com.sollario.livesdk.data.TopicCategory
import com.sollario.livesdk.data.groupByCategory
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.ui.dragdrop.DragDropListState
import com.sollario.livesdk.ui.dragdrop.ViewportDragBounds
import com.sollario.livesdk.ui.dragdrop.dragContainer
import com.sollario.livesdk.ui.dragdrop.rememberDragDropListState
import com.sollario.livesdk.ui.shared.CollapsibleSection
import com.sollario.livesdk.ui.shared.SettingsSubscreenTitle
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.util.move
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.livesdk.viewmodels.TopicSelectorViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Entry composable for the screen. onNavigateBack is optional: when it is null and the screen is
 * in normal mode, back presses are not intercepted here, so they reach whatever handles them
 * further out.
 */
@Composable
fun TopicSelector(
    onNavigateBack: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // Created once when the screen enters composition and kept across recompositions. It is
    // recreated only if the screen leaves composition and comes back.
    val model = remember {
        SollaRioSdk
            .sollaRioSdkContainer
            .topicSelectorViewModelFactory
            .create()
    }
    var searchText by remember { mutableStateOf("") }
    var mode by remember { mutableStateOf(TopicSelectorMode.NORMAL) }
    // Holds the latest order produced by dragging. It stays null until a drag moves something, so
    // saving without any move skips updateCategoryOrder but still persists the followed list.
    var reorderedCategories by remember { mutableStateOf<List<TopicCategory>?>(null) }

    // Shared by the reorder/save button. Leaving REORDERING applies the pending order first,
    // persists it, and then switches the mode back. Entering REORDERING only flips the mode, and
    // the list copies its categories when it sees the new mode.
    val handleModeSwitch = {
        when (mode) {
            TopicSelectorMode.REORDERING -> {
                reorderedCategories?.let { topicCategories ->
                    model.updateCategoryOrder(topicCategories)
                }
                model.storeFollowedList(context)
                mode = TopicSelectorMode.NORMAL
            }

            TopicSelectorMode.NORMAL -> {
                mode = TopicSelectorMode.REORDERING
            }
        }
    }

    // Keyed on mode and onNavigateBack so the lambda handed to BackHandler and to the event bus
    // sees the current mode. In REORDERING a back press drops the pending order and returns to
    // NORMAL without saving. Otherwise it delegates to onNavigateBack, if one was given.
    val onBackPressed: () -> Unit = remember(mode, onNavigateBack) {
        {
            if (mode == TopicSelectorMode.REORDERING) {
                reorderedCategories = null
                mode = TopicSelectorMode.NORMAL
            } else {
                onNavigateBack?.invoke()
            }
        }
    }

    // Same condition as the bus event below. With no navigate-back callback, back is only consumed
    // while reordering.
    BackHandler(enabled = mode == TopicSelectorMode.REORDERING || onNavigateBack != null) {
        onBackPressed()
    }


    // Republishes the interception rule and the matching callback to the host whenever the mode
    // changes. The effect is keyed only on mode, so a new onNavigateBack alone does not resend the
    // event.
    LaunchedEffect(mode) {
        ActionEventBus.sendBackInterceptionEvent(
            BackInterceptionEvent(
                shouldIntercept = mode == TopicSelectorMode.REORDERING || onNavigateBack != null,
                onBackIntercepted = onBackPressed
            )
        )
    }

    // When the screen leaves composition, the host is told to stop intercepting, and it receives a
    // no-op callback. This keeps back presses from being routed to a screen that is gone.
    DisposableEffect(Unit) {
        onDispose {
            ActionEventBus.sendBackInterceptionEvent(
                BackInterceptionEvent(
                    shouldIntercept = false,
                    onBackIntercepted = {}
                )
            )
        }
    }

    // Both states start as Loading until the matching keyed effect below has produced a grouped
    // list or an error.
    var normalModeState by remember { mutableStateOf<Resource<List<TopicCategory>>>(Resource.Loading()) }
    var reorderModeState by remember { mutableStateOf<Resource<List<TopicCategory>>>(Resource.Loading()) }

    // Keyed on a snapshot copy of the list contents, so the effect runs again when a recomposition
    // sees different contents. Pinned sections are dropped before grouping, so they never appear
    // as selectable topics. Any exception from grouping becomes an Error that is shown in place of
    // the list.
    LaunchedEffect(model.sectionsList.toList()) {
        try {
            val topicCategories = model.sectionsList
                .filter { !it.isPinned }
                .groupByCategory()
            normalModeState = Resource.Success(topicCategories)
        } catch (e: Exception) {
            Log.e("TopicSelector", "Error updating normal mode state", e)
            normalModeState = Resource.Error("Failed to load normal mode topics: ${e.message}")
        }
    }

    // Same pipeline as above, but it reads the followed sections and feeds the reorder-mode state,
    // so reordering only ever offers categories that contain followed, unpinned topics.
    LaunchedEffect(model.followingList.toList()) {
        try {
            val topicCategories = model.followingList
                .filter { !it.isPinned }
                .groupByCategory()
            reorderModeState = Resource.Success(topicCategories)
        } catch (e: Exception) {
            Log.e("TopicSelector", "Error updating reorder mode state", e)
            reorderModeState = Resource.Error("Failed to load reorder mode topics: ${e.message}")
        }
    }

    // Runs once per entry into composition: sections come from config first, then the followed
    // list is loaded with the context. An exception from either call puts both modes into Error.
    LaunchedEffect(Unit) {
        try {
            model.getSectionsFromConfig()
            model.loadFollowedSections(context)
        } catch (e: Exception) {
            Log.e("FollowUnfollow", "Error loading TopicSelector data", e)
            normalModeState = Resource.Error("Failed to load topics: ${e.message}")
            reorderModeState = Resource.Error("Failed to load topics: ${e.message}")
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(dimensionResource(R.dimen.liveSdk_topic_selector_padding)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = dimensionResource(R.dimen.liveSdk_topic_selector_search_padding_vertical)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                SettingsSubscreenTitle(
                    title = TranslateString.getTranslation(stringResource(R.string.ps_my_topics))
                )
            }

            // Reordering is offered only when the followed list groups into more than one
            // category. For example, one category gives size 1, which is not greater than 1, so
            // the button is hidden. While reordering, the button always shows so the user can
            // save.
            val shouldShowReorderButton = when (val reorderState = reorderModeState) {
                is Resource.Success -> (reorderState.data?.size ?: 0) > 1
                else -> false
            } || mode == TopicSelectorMode.REORDERING

            if (shouldShowReorderButton) {
                TextButton(
                    onClick = handleModeSwitch,
                    modifier = Modifier.padding(start = dimensionResource(R.dimen.liveSdk_topic_selector_padding))
                ) {
                    Text(
                        text = when (mode) {
                            TopicSelectorMode.REORDERING -> TranslateString.getTranslation(
                                stringResource(R.string.ps_my_topics_save)
                            )

                            TopicSelectorMode.NORMAL -> TranslateString.getTranslation(
                                stringResource(R.string.ps_my_topics_reorder)
                            )
                        },
                        color = LocalCustomColorPalette.current.textColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }

        // The search field exists only in NORMAL. searchText itself is kept across mode switches,
        // and the reorder view ignores it when choosing what to show.
        if (mode == TopicSelectorMode.NORMAL) {
            val searchTextStyle = MaterialTheme.typography.bodyMedium.copy(
                color = LocalCustomColorPalette.current.textColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
            )

            OutlinedTextField(
                value = searchText, onValueChange = { searchText = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(R.dimen.liveSdk_topic_selector_search_padding_horizontal),
                        top = dimensionResource(R.dimen.liveSdk_topic_selector_search_padding_horizontal),
                        end = dimensionResource(R.dimen.liveSdk_topic_selector_search_padding_horizontal),
                        bottom = dimensionResource(R.dimen.liveSdk_topic_selector_search_padding_vertical)
                    ),
                textStyle = searchTextStyle,
                placeholder = {
                    Text(
                        TranslateString.getTranslation(stringResource(R.string.ps_my_topics_search)),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = LocalCustomColorPalette.current.secondaryTextColor
                        )
                    )
                },
                leadingIcon = {
                    Icon(
                        Icons.Default.Search,
                        contentDescription = TranslateString.getTranslation(stringResource(R.string.ps_search))
                    )
                },
                maxLines = 1,
                minLines = 1
            )
        }

        // The visible state follows the mode. A Loading or Error in the other mode does not block
        // this one.
        when (val currentState = when (mode) {
            TopicSelectorMode.NORMAL -> normalModeState
            TopicSelectorMode.REORDERING -> reorderModeState
        }) {
            is Resource.Loading -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f), contentAlignment = Alignment.Center
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircularProgressIndicator(color = LocalCustomColorPalette.current.textColor)
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.liveSdk_loading_spacer_height)))
                        Text(
                            text = TranslateString.getTranslation(stringResource(R.string.ps_loading)),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = LocalCustomColorPalette.current.secondaryTextColor
                            )
                        )
                    }
                }
            }

            is Resource.Error -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f), contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = currentState.message
                            ?: TranslateString.getTranslation(stringResource(R.string.ps_my_topics_error)),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = LocalCustomColorPalette.current.secondaryTextColor
                        ),
                        textAlign = TextAlign.Center
                    )
                }
            }

            is Resource.Success -> {
                // Both lists are passed so the child can switch modes without reloading. A state
                // that is not Success becomes an empty list.
                val normalModeCategories = (normalModeState as? Resource.Success)?.data ?: emptyList()
                val reorderModeCategories = (reorderModeState as? Resource.Success)?.data ?: emptyList()
                TopicCategoriesList(
                    viewModel = model,
                    context = context,
                    mode = mode,
                    searchText = searchText,
                    normalModeCategories = normalModeCategories,
                    reorderModeCategories = reorderModeCategories,
                    onReorderedCategories = { reorderedCategories = it }
                )
            }
        }
    }
}

/**
 * Decides which categories are visible for the mode and search text, and hosts the lazy list with
 * drag-and-drop. Moves are applied to a local copy and reported upward through
 * onReorderedCategories.
 */
@Composable
fun TopicCategoriesList(
    viewModel: TopicSelectorViewModel,
    context: Context,
    mode: TopicSelectorMode,
    searchText: String,
    normalModeCategories: List<TopicCategory>,
    reorderModeCategories: List<TopicCategory>,
    onReorderedCategories: (List<TopicCategory>) -> Unit = {}
) {
    // Local, mutable working copy that drag moves rearrange in place. It is filled only in
    // REORDERING.
    val reorderCategories = remember { mutableStateListOf<TopicCategory>() }

    // Copies the followed categories in when REORDERING starts, or when their count changes, and
    // empties the copy in NORMAL. Because the check compares sizes, an upstream change that keeps
    // the same count leaves the dragged order untouched. Example: entering REORDERING with 4
    // categories and an empty copy loads all 4; a later recomposition that still has 4 keeps the
    // user's order.
    LaunchedEffect(mode, reorderModeCategories.size) {
        if (mode == TopicSelectorMode.REORDERING) {
            if (reorderCategories.size != reorderModeCategories.size) {
                reorderCategories.clear()
                reorderCategories.addAll(reorderModeCategories)
            }
        } else {
            if (reorderCategories.isNotEmpty()) {
                reorderCategories.clear()
            }
        }
    }

    val categoriesToShow = when (mode) {
        TopicSelectorMode.NORMAL -> {
            // A category survives the search only if at least one topic matches, and it then keeps
            // just the matching topics. The match is a case-insensitive substring test on
            // sectionName, or on subSectionName when present. Example: "foot" against topics
            // "Football" and "Tennis" keeps a copy holding only "Football".
            if (searchText.isNotEmpty()) {
                normalModeCategories.mapNotNull { category ->
                    val filteredTopics = category.topics.filter { topic ->
                        topic.sectionName.contains(searchText, ignoreCase = true) ||
                                topic.subSectionName?.contains(searchText, ignoreCase = true) == true
                    }
                    if (filteredTopics.isNotEmpty()) {
                        category.copy(topics = filteredTopics.toMutableList())
                    } else null
                }
            } else {
                normalModeCategories
            }
        }
        TopicSelectorMode.REORDERING -> {
            reorderCategories
        }
    }

    val listState = rememberLazyListState()
    // The drag state captures onMove once, so these updated-state holders let that lambda read the
    // current mode and callback instead of the values from the first composition.
    val currentMode by rememberUpdatedState(mode)
    val currentOnReorderedCategories by rememberUpdatedState(onReorderedCategories)
    val scope = rememberCoroutineScope()
    // At most one over-scroll scroll runs at a time. Callbacks that arrive while a job is still
    // active are dropped rather than queued.
    var overScrollJob by remember { mutableStateOf<Job?>(null) }

    val dragDropState = rememberDragDropListState(
        state = listState,
        onMove = { from, to ->
            if (currentMode == TopicSelectorMode.REORDERING) {
                // The same list instance is handed to the parent, not a copy, so the parent's
                // pending order always reflects the latest move.
                reorderCategories.move(from, to)
                currentOnReorderedCategories(reorderCategories)
            }
        },
        bounds = ViewportDragBounds
    )

    dragDropState.onOverScrollCallback = { velocity ->
        if (overScrollJob?.isActive != true) {
            overScrollJob = scope.launch {
                listState.scrollBy(velocity)
            }
        }
    }

    // Reassigned on every composition so the drag state works against exactly the list being
    // displayed, whether filtered, full or the reorder copy.
    dragDropState.items = categoriesToShow

    LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {


        // A global select-all row appears only in NORMAL with no search text, and it sits as an
        // extra lazy item ahead of the categories.
        if (searchText.isEmpty() && mode == TopicSelectorMode.NORMAL) {
            item {
                // Covers every topic in every displayed category. With no categories, all returns
                // true, so the switch shows as checked.
                val allTopics = categoriesToShow.flatMap { it.topics }

                TopicRow(
                    text = TranslateString.getTranslation(
                        stringResource(R.string.ps_select_all)
                    ),
                    checked = allTopics.all { it.following },
                    onCheckedChange = { isFollowed ->
                        allTopics.forEach { topic ->
                            if (topic.following != isFollowed) {
                                // Only topics whose state differs from the requested one are
                                // toggled, so each ends at the target value. For example, turning
                                // on with 3 topics of which 2 are already followed toggles just 1.
                                // Persisting and the update event then happen once for the whole
                                // batch.
                                viewModel.toggleFollowing(topic, context)
                            }
                        }
                        viewModel.storeFollowedList(context)
                        TopicSelectorEventBus.sendTopicSelectorUpdateEvent(TopicSelectorUpdateEvent("UPDATED"))
                    },
                    showSwitch = mode == TopicSelectorMode.NORMAL,
                )

                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = dimensionResource(R.dimen.liveSdk_topic_category_divider_thickness),
                    color = LocalCustomColorPalette.current.dividerColor
                )
            }
        }

        // Items are keyed by category name, which lets moves animate by identity. LazyColumn
        // rejects duplicate keys, so category names must be unique within the list.
        itemsIndexed(
            categoriesToShow,
            key = { _, category -> category.name }
        ) { index, category ->

            val isCurrentlyDragging = dragDropState.draggingItemKey == category.name

            // Animation and drag handling are attached only while reordering. Since no header item
            // precedes the categories in REORDERING, index here is both the position in
            // categoriesToShow and the position in the lazy list.
            val categoryModifier = if (mode == TopicSelectorMode.REORDERING) {
                Modifier
                    .animateItem(
                        fadeInSpec = null,
                        fadeOutSpec = null,
                        placementSpec = tween(200, easing = LinearOutSlowInEasing)
                    )
                    .dragContainer(dragDropState, index)
            } else {
                Modifier
            }

            CategoryItem(
                modifier = categoryModifier,
                viewModel = viewModel,
                context = context,
                mode = mode,
                category = category,
                index = index,
                searchText = searchText,
                isDragTarget = isCurrentlyDragging,
                dragDropState = dragDropState
            )
        }
    }
}

/**
 * Renders one category: a divider, then either a single bold switch row, or a collapsible section
 * whose contents depend on mode and search. It also applies the dragged-item styling.
 */
@Composable
internal fun CategoryItem(
    modifier: Modifier = Modifier,
    viewModel: TopicSelectorViewModel,
    context: Context,
    mode: TopicSelectorMode,
    category: TopicCategory,
    index: Int,
    searchText: String,
    isDragTarget: Boolean = false,
    dragDropState: DragDropListState
) {
    Column(modifier = modifier) {
        // Dividers go between categories only. The first category relies on the divider under the
        // select-all row, when that row is present.
        if (index > 0) {
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = dimensionResource(R.dimen.liveSdk_topic_category_divider_thickness),
                color = LocalCustomColorPalette.current.dividerColor
            )
        }

        // A category with fewer than two topics is collapsed to a single row, but only when not
        // searching. During a search, such categories use the collapsible path, which is
        // force-expanded there.
        val hasSingleTopic = searchText.isEmpty() && category.topics.size < 2

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (isDragTarget) {
                        // The dragged category gets elevation, an opaque background so rows
                        // underneath do not show through, and a border.
                        Modifier
                            .shadow(dimensionResource(R.dimen.liveSdk_drag_shadow_elevation), RectangleShape)
                            .background(MaterialTheme.colorScheme.background, RectangleShape)
                            .border(dimensionResource(R.dimen.liveSdk_drag_border_width), LocalCustomColorPalette.current.dividerColor, RectangleShape)
                    } else {
                        Modifier
                    }
                ),
            contentAlignment = Alignment.TopStart
        ) {
            if (hasSingleTopic && mode == TopicSelectorMode.NORMAL) {
                val topic = category.topics.first()
                // The row is labelled with the category name rather than the topic's own name, and
                // its switch follows or unfollows that one topic.
                val topicName = category.name

                val textStyle = MaterialTheme.typography.bodyMedium.copy(
                    color = LocalCustomColorPalette.current.textColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                TopicRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(R.dimen.liveSdk_topic_category_header_height)),
                    text = topicName,
                    checked = topic.following,
                    onCheckedChange = {
                        viewModel.toggleFollowing(topic, context)
                        viewModel.storeFollowedList(context)
                        TopicSelectorEventBus.sendTopicSelectorUpdateEvent(
                            TopicSelectorUpdateEvent("UPDATED")
                        )
                    },
                    textStyle = textStyle,
                    showSwitch = true
                )
            } else {
                // Keying on mode plus name gives the section a fresh identity when the mode
                // changes, so any state it remembers, such as expansion, starts over.
                key("${mode}_${category.name}") {
                    CollapsibleSection(
                        title = category.name,
                        items = category.topics,
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(
                                if (isDragTarget) Modifier.graphicsLayer {
                                    // The dragged section is drawn through an offscreen layer.
                                    this.compositingStrategy = CompositingStrategy.Offscreen
                                } else Modifier
                            ),
                        initiallyExpanded = false,
                        forceExpanded = searchText.isNotEmpty() && mode == TopicSelectorMode.NORMAL,
                        titleFontSize = 16.sp,
                        showDragHandle = mode == TopicSelectorMode.REORDERING,
                        showExpandButton = mode == TopicSelectorMode.NORMAL,
                        dragDropState = if (mode == TopicSelectorMode.REORDERING) dragDropState else null
                    ) { topics ->
                        Column {
                            // A per-category select-all uses the same logic as the global one: it
                            // flips only topics that differ, then persists once and sends one
                            // event.
                            if (searchText.isEmpty() && mode == TopicSelectorMode.NORMAL) {
                                TopicRow(
                                    text = TranslateString.getTranslation(
                                        stringResource(R.string.ps_select_all)
                                    ),
                                    checked = topics.all { it.following },
                                    onCheckedChange = { isFollowed ->
                                        topics.forEach { topic ->
                                            if (topic.following != isFollowed) {
                                                viewModel.toggleFollowing(topic, context)
                                            }
                                        }
                                        viewModel.storeFollowedList(context)
                                        TopicSelectorEventBus.sendTopicSelectorUpdateEvent(TopicSelectorUpdateEvent("UPDATED"))
                                    },
                                    showSwitch = true,
                                )
                            }
                            topics.forEach { topic ->
                                val topicName = topic.subSectionName ?: topic.sectionName
                                TopicRow(
                                    text = topicName,
                                    checked = topic.following,
                                    onCheckedChange = {
                                        if (mode == TopicSelectorMode.NORMAL) {
                                            viewModel.toggleFollowing(topic, context)
                                            viewModel.storeFollowedList(context)
                                            TopicSelectorEventBus.sendTopicSelectorUpdateEvent(
                                                TopicSelectorUpdateEvent("UPDATED")
                                            )
                                        }
                                    },
                                    showSwitch = mode == TopicSelectorMode.NORMAL,
                                )

                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Leaf row: the label takes all remaining width through weight, and the switch is optional. The
 * default text style is read from the theme and palette at each call.
 */
@Composable
internal fun TopicRow(
    modifier: Modifier = Modifier,
    text: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    textStyle: TextStyle = MaterialTheme.typography.bodyMedium.copy(
        color = LocalCustomColorPalette.current.textColor,
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
    ),
    showSwitch: Boolean = true,
) {
    Row(
        modifier = modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            modifier = Modifier
                .padding(
                    top = dimensionResource(R.dimen.liveSdk_topic_row_padding),
                    end = dimensionResource(R.dimen.liveSdk_topic_row_padding),
                    bottom = dimensionResource(R.dimen.liveSdk_topic_row_padding)
                )
                .weight(1f),
            style = textStyle
        )
        if (showSwitch) {
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange
            )
        }
    }
}
