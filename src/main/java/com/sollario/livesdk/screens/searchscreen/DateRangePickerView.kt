package com.sollario.livesdk.screens.searchscreen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.Button
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Typography
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A date range picker dialog.
 *
 * The picker emits dates in the format `yyyy/MM/dd` and constrains selection to today or earlier.
 *
 * @param onDismiss Called when the dialog is dismissed, and also after a date range is confirmed.
 * @param startDate Optional initial start date in `yyyy/MM/dd` format.
 * @param endDate Optional initial end date in `yyyy/MM/dd` format.
 * @param onDateSelected Called with the selected start and end dates in `yyyy/MM/dd` format. If
 * the user only selects a single date, the start date is reused for the end value.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateRangePickerView(
    onDismiss: () -> Unit,
    startDate: String = "",
    endDate: String = "",
    onDateSelected: (String?, String?) -> Unit
) {
    val datePickerState =
        rememberDateRangePickerState(
            selectableDates =
                object : SelectableDates {
                    override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                        // Picker days arrive as UTC midnight, so today's value is never past the
                        // current time and stays selectable, while every later day is not.
                        return utcTimeMillis <= System.currentTimeMillis()
                    }
                }
        )

    // Keyed on Unit, this runs once on entering composition; later changes to startDate or endDate
    // are not applied.
    LaunchedEffect(Unit) {
        // A blank start leaves the selection empty even when endDate is set.
        if (startDate.isBlank()) return@LaunchedEffect

        val start = convertDateToMillis(startDate)
        // A missing end date selects a one-day range on the start date.
        val end = endDate.takeIf { it.isNotBlank() }?.let { convertDateToMillis(it) } ?: convertDateToMillis(startDate)
        datePickerState.setSelection(start, end)
    }

    val selectedStartDate = datePickerState.selectedStartDateMillis?.let { convertMillisToDate(it) }
    var selectedEndDate = datePickerState.selectedEndDateMillis?.let { convertMillisToDate(it) }

    DatePickerDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            Button(onClick = {
                if (selectedEndDate.isNullOrBlank()) {
                    // This only changes the value captured for this click; the next recomposition
                    // recomputes it from the picker state.
                    selectedEndDate = selectedStartDate
                }
                onDateSelected(selectedStartDate, selectedEndDate)
                onDismiss()
            }) {
                DateRangePickerViewLambdas.okButtonLabel(this)
            }
        },
        dismissButton = {
            Button(onClick = {
                onDismiss()
            }) {
                DateRangePickerViewLambdas.cancelButtonLabel(this)
            }
        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxHeight(0.8f)
            ) {
                // Only headlineLarge is set; other styles take the Typography defaults, not the
                // surrounding theme's.
                MaterialTheme(
                    typography = Typography(
                        headlineLarge = TextStyle(
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.5.sp,
                        ),
                    ),
                ) {
                    DateRangePicker(
                        state = datePickerState,
                        title = DateRangePickerViewLambdas.title,
                    )
                }
            }
        }
    )
}

/**
 * Converts epoch milliseconds into a year/month/day style date string.
 *
 * @param millis Milliseconds since Unix epoch.
 * @return The date formatted as `yyyy/MM/dd` in GMT.
 */
private fun convertMillisToDate(millis: Long): String {
    val formatter = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).apply {
        // Both converters use GMT so the picker's UTC-midnight values map to the same calendar day
        // whatever the device time zone is.
        timeZone = TimeZone.getTimeZone("GMT")
    }
    return formatter.format(Date(millis))
}

/**
 * Converts a date string into epoch milliseconds.
 *
 * @param date A date string in `yyyy/MM/dd` format.
 * @return Milliseconds since Unix epoch in GMT, or `0L` if parsing fails.
 */
private fun convertDateToMillis(date: String): Long {
    val formatter = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }
    var timeInMillis = 0L
    try {
        val mDate = formatter.parse(date)
        if (mDate != null) {
            timeInMillis = mDate.time
        }
    } catch (e: ParseException) {
    }
    // Unparseable input yields 0L, so the picker then selects the epoch start rather than staying
    // empty.
    return timeInMillis
}
