/*
 * Builds the search screen. SearchScreen gets a view model from the SDK container, watches its
 * category list, and keeps the selected category and the date range as remembered state.
 * FullScreenModalBox draws the top bar, query field, category row, result count and result list,
 * and writes user edits back through that shared state and its callbacks. Every search lowercases
 * and trims the query, then calls performSearch with the current category and dates. A search
 * starts from the search icon, the keyboard Search action, a category change or a date change.
 * Opening an article goes through the view model's sharedFlow, collected by SelectedItemCollector
 * with the navigate callback.
 */
package com.sollario.livesdk.screens.searchscreen

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.sollario.livesdk.SollaRioSdk
import com.sollario.livesdk.R
import com.sollario.livesdk.presentation.ScreenEvents
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.viewmodels.SearchScreenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Entry composable for the screen. navigate is passed only to SelectedItemCollector, so article
 * navigation depends on what the view model emits on sharedFlow, not on taps handled here.
 */
@Composable
fun SearchScreen(
    navController: NavHostController,
    navigate: (articleId: String, json: String, sectionName: String, category: String, feedGuid: String, fromBookmarks: Boolean) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    // Wrapped in remember so the factory's create runs once while the screen stays in composition.
    // The factory's destroyViewModel is then called from onBackPressed.
    val viewModel = remember {
        SollaRioSdk.sollaRioSdkContainer.searchScreenViewModelFactory.create()
    }
    // observeAsState is null until the LiveData has a value. While it is null, the block at 138
    // draws nothing inside the visible area.
    val categoryList = viewModel.catgories.observeAsState()
    // The first selection is read only on first composition. If the categories have not arrived by
    // then, it falls back to Category.All and keeps that value until the user picks another.
    val selectedCategory = remember {
        mutableStateOf(categoryList.value?.firstOrNull() ?: Category.All)
    }

    // An empty string means no date bound. Clearing the filter resets both dates to "".
    val startDate = remember { mutableStateOf("") }
    val endDate = remember { mutableStateOf("") }

    // Starts false and is set true by the effect at 127. Because the transitions are None, the
    // content appears and disappears with no animation.
    val isVisible = remember { mutableStateOf(false) }
    var initiateClose by remember { mutableStateOf(false) }


    // remember keeps one lambda across recompositions. BackHandler and the modal's close action
    // both use it, so either path calls destroyViewModel before navigateUp.
    val onBackPressed = remember {
        {
            SollaRioSdk.sollaRioSdkContainer.searchScreenViewModelFactory.destroyViewModel()
            navController.navigateUp()
        }
    }

    // The Unit key makes this run once per entry into composition, so the tracking event fires
    // once per visit, not once per recomposition.
    LaunchedEffect(Unit) {
        viewModel.trackSearchScreenEvent()
    }

    BackHandler {
        onBackPressed()
    }

    // Keyed on the selected category, so it runs on first composition and again after every
    // category pick. Nothing is searched while the query is blank. Example: "  News " is searched
    // as "news".
    LaunchedEffect(selectedCategory.value) {
        if (viewModel.searchQuery.value.isNotBlank()) {
            val query = viewModel.searchQuery.value.lowercase().trim()
            viewModel.performSearch(query, selectedCategory.value, startDate.value, endDate.value)
        }
    }


    // The constant key makes this run once. fetchConfig finishes before collection starts, and
    // collect then suspends until the effect is cancelled when the screen leaves composition.
    LaunchedEffect(true) {
        viewModel.fetchConfig()
        viewModel.sharedFlow.collect(SelectedItemCollector(navigate))
    }

    // Hide the screen first, then reset the close flag after the exit delay
    LaunchedEffect(initiateClose) {
        if (initiateClose) {
            isVisible.value = false
            // Keeps initiateClose true for 300 ms after hiding, so the effect does not run again
            // during that window.
            delay(300)
            initiateClose = false
        }
    }

    LaunchedEffect(Unit) {
        isVisible.value = true
    }


    AnimatedVisibility(
        visible = isVisible.value,
        enter = EnterTransition.None,
        exit = ExitTransition.None,
        modifier = Modifier.fillMaxSize()
    ) {
        categoryList.value?.let { list ->
            FullScreenModalBox(
                initiateClose = {
                    onBackPressed()
                },
                coroutineScope = coroutineScope,
                searchQuery = viewModel.searchQuery,
                categories = list,
                selectedCategory = selectedCategory,
                viewModel = viewModel,
                startDate = startDate.value,
                endDate = endDate.value,
                onDateSelected = { start, end ->
                    startDate.value = start
                    endDate.value = end
                    coroutineScope.launch {
                        // Passes the new start and end from the callback, which match the values
                        // just written to startDate and endDate.
                        viewModel.performSearch(viewModel.searchQuery.value.lowercase().trim(), selectedCategory.value, start, end)
                    }
                }
            )
        }
    }

}

/**
 * Full-screen search body. It reads the query and category as mutable state owned by the caller.
 * It receives the dates as plain strings, so each recomposition passes the latest values to
 * doSearch and to the picker.
 */
@Composable
fun FullScreenModalBox(
    initiateClose: () -> Unit,
    coroutineScope: CoroutineScope,
    searchQuery: MutableState<String>,
    categories: List<Category>,
    selectedCategory: MutableState<Category>,
    viewModel: SearchScreenViewModel,
    startDate: String,
    endDate: String,
    onDateSelected: (String, String) -> Unit
) {
    val context = LocalContext.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Local to this composable. It is set true when the picker returns and false on clear, and it
    // is passed to the top bar.
    val isDateFilterApplied = remember { mutableStateOf(false) }
    // Searches launched from here run in this composable's own scope. That scope is cancelled when
    // the composable leaves composition, which also cancels any search still running.
    val coroutineScope = rememberCoroutineScope()
    val showDatePicker = remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }

    // Hides the keyboard first, then launches performSearch. The search uses the dates captured at
    // the last recomposition, not values read at call time.
    fun doSearch(
        keyboardController: SoftwareKeyboardController?,
        coroutineScope: CoroutineScope,
        viewModel: SearchScreenViewModel,
        searchQuery: MutableState<String>,
        selectedCategory: MutableState<Category>,
        startDate: String,
        endDate: String
    ) {
        keyboardController?.hide()
        coroutineScope.launch {
            val query = searchQuery.value.lowercase().trim()
            viewModel.performSearch(query, selectedCategory.value, startDate, endDate)
        }
    }

    // Only the top and bottom insets from the Scaffold are applied, and the background is drawn
    // inside that padding.
    Scaffold(
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState) { data ->
                Snackbar(
                    containerColor = LocalCustomColorPalette.current.appColor1,
                    snackbarData = data,
                    actionColor = LocalCustomColorPalette.current.appColorTextPrimary,
                )
            }
        },
        content = { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = innerPadding.calculateTopPadding(), bottom = innerPadding.calculateBottomPadding())
                    .background(MaterialTheme.colorScheme.background)

            ) {
                Column(modifier = Modifier.fillMaxSize()) {

                    // Read once per recomposition. The top bar, result count, spinner and list
                    // below all use this same snapshot.
                    val searchScreenState = viewModel.searchScreenState.value
                    val appConfig = viewModel.appConfig

                    // onClear clears the flag and calls onDateSelected("", ""). In SearchScreen
                    // that empties both dates and runs the search again with no date bounds.
                    SearchScreenTopBar(
                        config = appConfig,
                        datePickerIcon = ImageVector.vectorResource(R.drawable.calendar),
                        isDateFilterApplied = isDateFilterApplied.value,
                        onClose = { initiateClose() },
                        onClear = {
                            isDateFilterApplied.value = false
                            onDateSelected("", "")
                        },
                        onDatePickerClick = {
                            showDatePicker.value = true
                        }
                    )

                    Column(
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 16.dp)
                    ) {
                        // Typing only updates the query. A search starts only from the icon tap or
                        // the keyboard's Search action.
                        OutlinedTextField(
                            value = searchQuery.value,
                            onValueChange = { value ->
                                searchQuery.value = value
                            },
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = { Text(text = "Search") },
                            leadingIcon = {
                                IconButton(
                                    onClick = {
                                        doSearch(
                                            keyboardController,
                                            coroutineScope,
                                            viewModel,
                                            searchQuery,
                                            selectedCategory,
                                            startDate,
                                            endDate
                                        )
                                    }
                                ) {
                                    Icon(imageVector = Icons.Default.Search, contentDescription = "Search")
                                }
                            },
                            maxLines = 1,
                            textStyle = MaterialTheme.typography.labelSmall.copy(
                                fontWeight = FontWeight.Normal,
                                fontSize = 14.sp,
                                letterSpacing = 0.0.sp,
                                lineHeight = 19.sp
                            ),
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                            keyboardActions = KeyboardActions(
                                onSearch = {
                                    doSearch(
                                        keyboardController,
                                        coroutineScope,
                                        viewModel,
                                        searchQuery,
                                        selectedCategory,
                                        startDate,
                                        endDate
                                    )
                                }
                            )

                        )


                        Row(
                            modifier = Modifier.padding(top = 15.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Category chips appear only when there are at least two categories.
                            // With one or none, the row holds only the spacer and the count.
                            if (categories.count() > 1) {
                                SearchCategoryView(
                                    config = viewModel.appConfig,
                                    categories = categories,
                                    selectedCategory = selectedCategory.value,
                                    onCategorySelected = {
                                        selectedCategory.value = it
                                    }
                                )
                            }

                            // Weight with fill set to false takes up leftover space so the count
                            // moves toward the row's end.
                            Spacer(modifier = Modifier.weight(2f, false))

                            // The count shows only when either result list is non-empty and no
                            // search is loading.
                            if (searchScreenState.searchPageResults.isNotEmpty() || searchScreenState.searchArticleResults.isNotEmpty()) {
                                if (!searchScreenState.isLoading) {
                                    // resultCount 1 gives "1 result"; resultCount 3 gives "3
                                    // results".
                                    val resultString =  "${searchScreenState.resultCount}" + if (searchScreenState.resultCount > 1) " results" else " result"

                                    Text(
                                        text = resultString,
                                        color = LocalCustomColorPalette.current.textColor,
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.bodyMedium.copy(
                                            fontWeight = FontWeight.Normal,
                                            fontSize = 16.sp,
                                            letterSpacing = 0.0.sp,
                                            lineHeight = 19.sp
                                        )
                                    )
                                }
                            }
                        }


                        // While loading, the spinner replaces the whole list, so earlier results
                        // are hidden until the new ones arrive.
                        if(searchScreenState.isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .align(Alignment.CenterHorizontally)
                                    .padding(top = 40.dp)
                            )
                        } else {
                            // SearchResultsContent builds the list content from the state
                            // snapshot. It also receives the context, snackbar host and this
                            // composable's scope, and gets the query through
                            // viewModel.searchQuery.
                            LazyColumn(
                                verticalArrangement = Arrangement.spacedBy(16.dp),
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(top = 12.dp, bottom = 16.dp),
                                content = SearchResultsContent(searchScreenState, context, viewModel, snackbarHostState, coroutineScope, viewModel.searchQuery)
                            )
                        }
                    }
                }

                // The picker is declared after the Column in the same Box, so it is drawn on top
                // of the search content.
                if (showDatePicker.value) {
                    DateRangePickerView(
                        onDismiss = { showDatePicker.value = false },
                        startDate = startDate,
                        endDate = endDate,
                        onDateSelected = { start, end ->
                            isDateFilterApplied.value = true
                            onDateSelected(start ?: "", end ?: "")
                        }
                    )
                }
            }

        }
    )



}
