/*
 * Shows push-notification topic preferences: when the system reports notifications as enabled, a
 * search field and a lazy list of topic categories with switches, otherwise a prompt and a button
 * that opens the app's system notification settings. Topic lists and subscription flags come from
 * the view model's LiveData and are observed as Compose state, so every toggle redraws from what
 * the view model publishes. Single-topic switches call updateSubscribedTopics and then
 * saveSubscribedTopics; category switches go through updateCategorySubscription. The search text
 * is local state that picks between searchAppTopics and getAppTopics and changes which rows are
 * shown.
 */
package com.app.parentapp.screens.settings

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.app.parentapp.ui.shared.TopicRowItem
import com.app.parentapp.viewmodels.SettingsScreenViewModel
import com.sollario.livesdk.messaging.push.PushManager
import com.sollario.livesdk.ui.shared.CollapsibleSection
import com.sollario.livesdk.ui.shared.SettingsSubscreenTitle
import com.sollario.livesdk.ui.theme.localCustomColorPalette
import com.sollario.livesdk.util.ComposableLifecycle
import com.sollario.livesdk.util.translation.TranslateString

/**
 * A label and a switch in one row; the caller owns the checked state and must change it in
 * onCheckedChange, otherwise the switch snaps back on the next recomposition.
 */
@Composable
private fun SwitchRow(
    text: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.bodyMedium.copy(
        color = localCustomColorPalette.current.textColor,
        fontSize = 16.sp
    )
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the label take all width the switch leaves over, so long text wraps
        // while the switch stays pinned to the end.
        Text(
            text,
            modifier = Modifier
                .padding(top = 8.dp, bottom = 8.dp, end = 8.dp)
                .weight(1f),
            style = textStyle
        )

        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange
        )
    }

}


@Composable
fun PushSettings(
    settingsScreenViewModel: SettingsScreenViewModel,
    title: String,
    description: String,
    isFromOnboarding: Boolean? = true
) {
    // An empty string means unfiltered mode, which turns on the global and per-category select-all
    // rows and the single-topic shortcut rows, and starts sections collapsed.
    var searchMutable by remember { mutableStateOf("") }
    // The constant key runs this once when the screen enters composition, loading the full topic
    // list and the current subscriptions; recompositions do not reload.
    LaunchedEffect(true) {
        settingsScreenViewModel.getAppTopics()
        settingsScreenViewModel.getSubscribedTopics()
    }
    val context = LocalContext.current

    // Read synchronously so the first frame already picks the list or the enable-notifications
    // prompt.
    var isNotificationEnabled by remember {
        mutableStateOf(
            (PushManager.getInstance().areNotificationsEnabled(
                context
            ))
        )
    }

    // Re-check the system notification permission whenever the lifecycle callback fires
    ComposableLifecycle({
        // Writing the state recomposes the Column below, switching branches once the user has
        // granted or revoked notifications.
        isNotificationEnabled = PushManager.getInstance().areNotificationsEnabled(context)
    })

    // Both values are null until their LiveData first emits; the code below treats null categories
    // as empty and a missing key as not subscribed.
    val categorizedTopics by settingsScreenViewModel.categorizedTopics.observeAsState()
    val selectedItems by settingsScreenViewModel.subscribedTopics.observeAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
    ) {
        SettingsSubscreenTitle(title = title)

        // Only the enabled branch touches the view model's topic actions; the prompt branch only
        // opens system settings.
        if (isNotificationEnabled) {
            OutlinedTextField(
                value = searchMutable,
                onValueChange = {
                    searchMutable = it
                    if (it.isNotEmpty()) {
                        // Any non-empty text, even one character, filters through the view model,
                        // which replaces categorizedTopics with the matches.
                        settingsScreenViewModel.searchAppTopics(it)
                    } else {
                        // Clearing the field, for example typing "a" and deleting it, reloads the
                        // unfiltered list instead of searching for an empty string.
                        settingsScreenViewModel.getAppTopics()
                    }

                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 10.dp),
                textStyle = MaterialTheme.typography.bodyMedium.copy(
                    color = localCustomColorPalette.current.textColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                ),
                placeholder = {
                    Text(text = TranslateString.getTranslation("search"))
                },
                leadingIcon = {
                    Icon(imageVector = Icons.Default.Search, contentDescription = null)
                },
                maxLines = 1,
                minLines = 1
            )

            // Before the first emission this is an empty list, so neither the select-all row nor
            // any category is drawn.
            val categories = categorizedTopics.orEmpty()

            // toSet collapses a jsonKey that appears in several categories into one entry; the set
            // is rebuilt only when the category list changes.
            val allKeys = remember(categories) { categories.flatMap { cat -> cat.topics.map { it.jsonKey } }.toSet() }
            // A key missing from selectedItems counts as unsubscribed: keys {a, b} with selections
            // {a: true} give false. If every category has no topics, allKeys is empty and all()
            // returns true.
            val isAllSelected = remember(allKeys, selectedItems) { allKeys.all { (selectedItems?.get(it) ?: false) } }

            LazyColumn(
                modifier = Modifier.padding(horizontal = 8.dp)
            ) {

                // Select-all is offered only over the full, unfiltered list, never over search
                // results.
                if(categories.isNotEmpty() && searchMutable.isEmpty()){
                    item {
                        SwitchRow(
                            checked = isAllSelected,
                            onCheckedChange = { shouldSubscribe ->
                                categories.forEach { category ->
                                    category.topics.forEach { topic ->
                                        val currentlySubscribed = selectedItems?.get(topic.jsonKey) ?: false
                                        // Only topics whose state differs are sent: turning on
                                        // with a subscribed and b not updates just b, and a single
                                        // saveSubscribedTopics follows the loop.
                                        if (currentlySubscribed != shouldSubscribe) {
                                            settingsScreenViewModel.updateSubscribedTopics(
                                                topic.jsonKey,
                                                topic.feedGuid,
                                                shouldSubscribe
                                            )
                                        }
                                    }
                                }
                                settingsScreenViewModel.saveSubscribedTopics()
                            },
                            text = TranslateString.getTranslation("selectAll"),
                            textStyle =  MaterialTheme.typography.headlineMedium.copy(
                                color = localCustomColorPalette.current.textColor,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            ),
                        )

                    }
                }

                // Each category gets a divider above it, including the first.
                items(categories) { category ->
                    HorizontalDivider(
                        modifier = Modifier.fillMaxWidth(),
                        color = localCustomColorPalette.current.dividerColor,
                        thickness = 1.dp
                    )

                    // Outside search, a category holding exactly one topic is drawn as one switch
                    // labelled with the category name instead of a collapsible section with a
                    // single row; during search every category uses the section.
                    if(searchMutable.isEmpty() && category.topics.size == 1){
                        val topic = category.topics.first()
                        SwitchRow(
                            checked = selectedItems?.get(topic.jsonKey) ?: false,
                            onCheckedChange = {
                                settingsScreenViewModel.updateSubscribedTopics(
                                    topic.jsonKey,
                                    topic.feedGuid,
                                    it)
                                settingsScreenViewModel.saveSubscribedTopics()
                                              },
                            text = category.name,
                            modifier = Modifier.height(48.dp),
                            textStyle = MaterialTheme.typography.headlineMedium.copy(
                                color = localCustomColorPalette.current.textColor,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }else {

                        // Sections start expanded while searching so matching topics are visible
                        // without a tap; the content lambda receives the topics passed as items.
                        CollapsibleSection(
                            title = category.name,
                            items = category.topics,
                            modifier = Modifier.fillMaxWidth(),
                            initiallyExpanded = searchMutable.isNotEmpty(),
                            titleFontSize = 18.sp,
                        ) { topics ->
                            Column {
                                if (searchMutable.isEmpty()) {
                                    // This state is computed by the view model from the category,
                                    // not from the selectedItems map used by the rows below.
                                    val isAllSelectedInCategory = settingsScreenViewModel.isCategoryFullySubscribed(category)
                                    SwitchRow(
                                        checked = isAllSelectedInCategory,
                                        onCheckedChange = { shouldSubscribe ->
                                            settingsScreenViewModel.updateCategorySubscription(category, shouldSubscribe)
                                        },
                                        text = TranslateString.getTranslation("selectAll"),
                                    )
                                }
                                // Each row reads its flag from selectedItems, so a missing key
                                // shows as off; a toggle updates that one topic and then saves.
                                topics.forEach { topic ->
                                    val isSelected = selectedItems?.get(topic.jsonKey) ?: false
                                    TopicRowItem(
                                        topic = topic,
                                        isSelected = isSelected,
                                        onToggle = {
                                            settingsScreenViewModel.updateSubscribedTopics(
                                                topic.jsonKey,
                                                topic.feedGuid,
                                                it
                                            )
                                            settingsScreenViewModel.saveSubscribedTopics()
                                        }
                                    )
                                }
                            }
                        }
                    }
                }

            }
        } else {

            // Shown while the system reports notifications as off, so topic choices are
            // unreachable until they are enabled.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 30.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The message comes from the translation key, so the description argument does not
                // affect this text.
                val description = TranslateString.getTranslation("turnOnNotificationMessage")
                Text(
                    text = description,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(start = 16.dp, top = 60.dp, end = 16.dp, bottom = 10.dp),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // Starts the system activity directly from the composition's context; the
                // lifecycle re-check above is what moves the screen to the topic list after the
                // user comes back.
                OutlinedButton(
                    onClick = {
                        val intent =
                            Intent().apply {
                                // ACTION_APP_NOTIFICATION_SETTINGS together with EXTRA_APP_PACKAGE
                                // set to this package opens the notification page for this app
                                // rather than the global settings list.
                                action =
                                    Settings.ACTION_APP_NOTIFICATION_SETTINGS
                                putExtra(
                                    Settings.EXTRA_APP_PACKAGE,
                                    context.packageName
                                )
                            }
                        context.startActivity(intent)
                    },
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(
                            start = 16.dp,
                            top = 20.dp,
                            end = 16.dp,
                            bottom = 10.dp
                        ),
                    shape = RectangleShape,
                    border = BorderStroke(1.dp, localCustomColorPalette.current.textColor),
                    content = {
                        ComposableSingletonsPushSettings.turnOnNotificationsLabel(this)
                    }
                )
            }
        }
    }
}
