/*
 * Shows the publications of a kiosk configuration and lets the user pick one before continuing. On
 * first composition the view model is asked to load the configuration for a short code. Its
 * kioskState, a Resource, drives one of three views: a spinner, a centred message, or a list. A
 * configuration with exactly one category shows its publications as a flat list, while several
 * categories each get a collapsible section with dividers between them. The selection is held in
 * the view model and matched by shortcode, and the Continue button appears only once something is
 * selected; it calls confirmSelection.
 */
package com.app.parentapp.screens

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.app.parentapp.R
import com.app.parentapp.util.SharedPrefsHelperImpl
import com.app.parentapp.viewmodels.KioskScreenViewModel
import com.sollario.livesdk.appconfig.AppConfig
import com.sollario.livesdk.appconfig.ApplicationsItem
import com.sollario.livesdk.appconfig.CategoriesItem
import com.sollario.livesdk.presentation.Resource
import com.sollario.livesdk.ui.shared.CollapsibleSection
import com.sollario.livesdk.ui.theme.LocalCustomColorPalette
import com.sollario.livesdk.ui.theme.LocalIsDarkMode
import com.sollario.livesdk.util.shared.SharedPrefsConstants
import com.sollario.livesdk.util.translation.TranslateString
import com.sollario.utilities.ColourUtils
import kotlinx.coroutines.flow.first

/**
 * The back bar needs both showBackButton and a non-null controller; the controller is also handed,
 * possibly null, to the event collector.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KioskScreen(
  controller: NavController? = null,
  showBackButton: Boolean = false,
  model: KioskScreenViewModel = hiltViewModel()
) {
  // The context is needed for the string resource, the preferences helper and the event collector.
  val context = LocalContext.current
  val kioskConfig by model.kioskState.collectAsState()
  val selectedPublication by model.selectedPublication.collectAsState()

  // Keyed on Unit, so this runs once when the screen enters composition, not on recomposition. The
  // stored short code is read once through first(), so a later change to that preference is not
  // picked up here. Loading is requested before collecting because the collect call suspends this
  // coroutine for as long as the flow keeps emitting.
  LaunchedEffect(Unit) {
    // A build without a compiled short code lists the kiosk of the code entered on the code screen.
    model.loadKioskConfig(context.getString(R.string.app_shortCode).ifEmpty { SharedPrefsHelperImpl(context).getPreference(SharedPrefsConstants.APP_SHORTCODE_KEY, "").first() })
    model.sharedFlow.collect(ScreenEventCollector(context, controller))
  }

  // A null state counts as loading, so the spinner shows before the view model has published
  // anything.
  val isLoading = kioskConfig is Resource.Loading || kioskConfig == null
  // An empty string stands for "no error" here. An Error with a null message falls back to fixed
  // English text. An Error whose message is empty leaves config null and categories empty, so the
  // message branch shows the translated error text instead.
  val errorMessage = if (kioskConfig is Resource.Error) (kioskConfig as Resource.Error).message ?: "Unable to load publications" else ""
  // The explicit casts are needed because kioskConfig is a delegated property, and Kotlin does not
  // smart cast delegated properties after an is check.
  val config: AppConfig? = if (kioskConfig is Resource.Success) (kioskConfig as Resource.Success).data else null
  // Null entries are dropped, and a missing kiosk or category list gives an empty list, which
  // routes to the message branch.
  val categories = config?.kiosk?.categories?.filterNotNull() ?: emptyList()
  // Exactly one category switches to a flat list with item spacing and larger item text.
  val hasSingleCategory = categories.size == 1

  val colors = LocalCustomColorPalette.current
  val brandColorHex = config?.app?.theme?.brandcolor
  val isDarkMode = LocalIsDarkMode.current
  // The brand colour is only used in light mode
  val buttonContentColor = if (!isDarkMode && !brandColorHex.isNullOrBlank()) {
    Color(ColourUtils.convertRgbToColour(brandColorHex))
  } else {
    colors.textColor
  }

  // The safeDrawing insets keep the content clear of system bars and display cutouts.
  Column(
    modifier = Modifier
      .fillMaxSize()
      .background(MaterialTheme.colorScheme.background)
      .windowInsetsPadding(WindowInsets.safeDrawing)
  ) {
    if (showBackButton && controller != null) {
      TopAppBar(
        title = { },
        navigationIcon = {
          IconButton(onClick = { controller.navigateUp() }) {
            Icon(
              imageVector = Icons.Default.ArrowBack,
              contentDescription = "Back",
              tint = colors.iconColor
            )
          }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background)
      )
    }

    // The title and description are hidden only while loading, so they still show above an error
    // message.
    if (!isLoading) {
      Text(
        text = TranslateString.getTranslation("kioskSelectorTitle"),
        modifier = Modifier.padding(
          horizontal = dimensionResource(R.dimen.kiosk_padding_horizontal),
          vertical = dimensionResource(R.dimen.kiosk_padding_vertical)
        ),
        style = MaterialTheme.typography.headlineLarge.copy(
          color = colors.textColor,
          fontSize = dimensionResource(R.dimen.kiosk_title_text_size).value.sp,
          fontWeight = FontWeight.Bold
        )
      )

      Text(
        text = TranslateString.getTranslation("kioskSelectorDescription"),
        modifier = Modifier.padding(
          start = dimensionResource(R.dimen.kiosk_padding_horizontal),
          end = dimensionResource(R.dimen.kiosk_padding_horizontal),
          bottom = dimensionResource(R.dimen.kiosk_padding_large)
        ),
        style = MaterialTheme.typography.bodyMedium.copy(
          color = colors.secondaryTextColor,
          fontSize = dimensionResource(R.dimen.kiosk_description_text_size).value.sp
        )
      )
    }

    // The weight gives the list area all remaining height, which keeps the Continue area below it
    // pinned at the bottom instead of pushed off screen.
    Column(modifier = Modifier.weight(1f).fillMaxWidth()) {
      Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        when {
          isLoading -> {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
              CircularProgressIndicator(color = colors.textColor)
            }
          }
          // Order matters: loading is tested first because categories are also empty while
          // loading, so without it the spinner would never show.
          errorMessage.isNotEmpty() || categories.isEmpty() -> {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
              Text(
                text = if (errorMessage.isEmpty()) TranslateString.getTranslation("errorLoadingkioskSelector") else errorMessage,
                modifier = Modifier.padding(
                  horizontal = dimensionResource(R.dimen.kiosk_padding_large),
                  vertical = dimensionResource(R.dimen.kiosk_padding_large)
                ),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium.copy(
                  color = colors.secondaryTextColor,
                  fontSize = dimensionResource(R.dimen.kiosk_description_text_size).value.sp
                )
              )
            }
          }
          else -> {
            LazyColumn(
              modifier = Modifier.fillMaxSize(),
              contentPadding = PaddingValues(
                start = dimensionResource(R.dimen.kiosk_padding_horizontal),
                top = 8.dp,
                end = dimensionResource(R.dimen.kiosk_padding_horizontal),
                bottom = 8.dp
              ),
              verticalArrangement = if (hasSingleCategory) {
                Arrangement.spacedBy(dimensionResource(R.dimen.kiosk_item_spacing))
              } else {
                Arrangement.Top
              }
            ) {
              if (hasSingleCategory) {
                // Only the first category is read here. A single category with no publications
                // still takes this branch and shows an empty list, because the message branch
                // tests categories, not publications.
                val publications = categories.first().applications?.filterNotNull() ?: emptyList()
                // Selection is matched by shortcode rather than by the object itself, so any item
                // whose shortcode equals the stored selection's is marked.
                items(publications) { publication ->
                  PublicationItem(
                    item = publication,
                    isSelected = selectedPublication?.shortcode == publication.shortcode,
                    isSingleCategory = true,
                    onSelected = { model.selectPublication(publication) }
                  )
                }
              } else {
                // The index is only used to decide whether a divider follows this section.
                itemsIndexed(categories) { index, category ->
                  CollapsibleCategorySection(
                    category = category,
                    selectedPublication = selectedPublication,
                    onPublicationSelected = { model.selectPublication(it) }
                  )
                  // Dividers go between sections, never after the last one; with three categories
                  // they follow indexes 0 and 1.
                  if (index < categories.size - 1) {
                    HorizontalDivider(
                      color = colors.dividerColor.copy(alpha = 0.3f),
                      modifier = Modifier.padding(vertical = dimensionResource(R.dimen.kiosk_padding_large))
                    )
                  }
                }
              }
            }
          }
        }
      }

      // This area sits outside the weighted box, so it does not scroll with the list and shows
      // only once a publication is selected.
      if (selectedPublication != null) {
        Box(
          modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(
              horizontal = dimensionResource(R.dimen.kiosk_padding_large),
              vertical = dimensionResource(R.dimen.kiosk_padding_large)
            ),
          contentAlignment = Alignment.TopStart
        ) {
          // Both the border and the text take buttonContentColor, so the brand colour tints the
          // whole outline button in light mode.
          OutlinedButton(
            onClick = { model.confirmSelection() },
            modifier = Modifier
              .fillMaxWidth()
              .height(dimensionResource(R.dimen.kiosk_button_height)),
            shape = RoundedCornerShape(4.dp),
            border = BorderStroke(2.dp, buttonContentColor),
            colors = ButtonDefaults.outlinedButtonColors(
              contentColor = buttonContentColor
            )
          ) {
            Text(
              text = TranslateString.getTranslation("continue"),
              style = MaterialTheme.typography.headlineLarge.copy(
                fontWeight = FontWeight.Bold,
                fontSize = dimensionResource(R.dimen.kiosk_button_text_size).value.sp
              )
            )
          }
        }
      }
    }
  }
}

/**
 * Adapts one category to the shared CollapsibleSection. It passes the category name (empty when
 * null) and its non-null publications. The section hands the list back to the content lambda,
 * which renders each item with the default, non-single-category style. Selection state flows down,
 * and taps flow back up through onPublicationSelected.
 */
@Composable
fun CollapsibleCategorySection(
  category: CategoriesItem,
  selectedPublication: ApplicationsItem?,
  onPublicationSelected: (ApplicationsItem) -> Unit
) {
  val categoryName = category.name ?: ""
  val publications = category.applications?.filterNotNull() ?: emptyList()

  CollapsibleSection(
    categoryName,
    publications,
    Modifier.fillMaxWidth(),
    false,
    titleFontSize = dimensionResource(R.dimen.kiosk_category_text_size).value.sp
  ) { items: List<ApplicationsItem> ->
    Column {
      // A plain forEach in a Column composes every publication of the section at once, inside a
      // single item of the outer LazyColumn.
      items.forEach { publication: ApplicationsItem ->
        PublicationItem(
          item = publication,
          isSelected = selectedPublication?.shortcode == publication.shortcode,
          onSelected = { onPublicationSelected(publication) }
        )
      }
    }
  }
}

/**
 * Draws one selectable row. Both the clickable row and the radio button call onSelected, so a tap
 * on the name or on the button selects the item. isSingleCategory swaps in a larger headline
 * style, because a flat list has no category headers above it.
 */
@Composable
fun PublicationItem(
  item: ApplicationsItem,
  isSelected: Boolean,
  onSelected: () -> Unit,
  isSingleCategory: Boolean = false
) {
  val colors = LocalCustomColorPalette.current
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clickable { onSelected() }
      .padding(vertical = dimensionResource(R.dimen.kiosk_item_padding)),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // A null name renders as an empty label, and the weight keeps the radio button pushed to the
    // end of the row.
    Text(
      text = item.name ?: "",
      modifier = Modifier.weight(1f),
      style = if (isSingleCategory) {
        MaterialTheme.typography.headlineMedium.copy(
          color = colors.textColor,
          fontSize = dimensionResource(R.dimen.kiosk_category_text_size).value.sp,
          fontWeight = FontWeight.Bold
        )
      } else {
        MaterialTheme.typography.bodyMedium.copy(
          color = colors.textColor,
          fontWeight = FontWeight.Bold,
          fontSize = dimensionResource(R.dimen.kiosk_publication_text_size).value.sp
        )
      }
    )

    // Selected and unselected share one colour, so only the filled dot shows which item is chosen.
    RadioButton(
      selected = isSelected,
      onClick = onSelected,
      modifier = Modifier.size(36.dp),
      colors = RadioButtonDefaults.colors(
        selectedColor = colors.iconColor,
        unselectedColor = colors.iconColor
      )
    )
  }
}
