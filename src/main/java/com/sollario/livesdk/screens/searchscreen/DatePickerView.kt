/*
 * Shows a Material 3 date picker dialog that takes and returns dates as "yyyy/MM/dd" strings in
 * GMT. The incoming string is parsed to epoch millis once and placed in the picker state. The
 * current selection is turned back into a string on each recomposition. Confirming sends that
 * string, or null with no selection, to onDateSelected and then calls onDismiss; Cancel or
 * dismissing only calls onDismiss.
 */
package com.sollario.livesdk.screens.searchscreen

import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Typography
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@Composable
fun DatePickerView(
    onDismiss: () -> Unit,
    date: String = "",
    onDateSelected: (date: String?) -> Unit
) {
    // Only today and earlier dates can be picked.
    val datePickerState = rememberDatePickerState(
        selectableDates = object : SelectableDates {
            override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                // Each day arrives as its UTC start in millis, so a day is selectable once that
                // start is not after now.
                return utcTimeMillis <= System.currentTimeMillis()
            }
        })

    // Keyed on Unit, this runs once; a later change to date does not reset the selection, and an
    // unparsable date selects 1970/01/01.
    LaunchedEffect(Unit) {
        if (date.isNotBlank()) {
            val millis = convertDateToMillis(date)
            datePickerState.selectedDateMillis = millis
        }
    }

    val selectedDate =
        datePickerState.selectedDateMillis?.let { convertMillisToDate(it) }
    DatePickerDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            Button(onClick = {
                onDateSelected(selectedDate)
                onDismiss()
            }) {
                androidx.compose.material3.Text("OK")
            }
        },
        dismissButton = {
            Button(onClick = { onDismiss() }) {
                androidx.compose.material3.Text("Cancel")
            }
        },
    ) {
        // Only headlineLarge is overridden, and only inside this dialog's content.
        val typography = Typography(
            headlineLarge = TextStyle(
                fontWeight = FontWeight.Bold,
                fontSize = 32.sp,
                letterSpacing = 0.5.sp
            )
        )
        MaterialTheme(typography = typography) {
            DatePicker(state = datePickerState, showModeToggle = false)
        }
    }
}

private fun convertMillisToDate(millis: Long): String {
    val formatter = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH)
    // GMT matches the picker's UTC-based millis; in a zone west of GMT, millis 0 would instead
    // format as 1969/12/31.
    formatter.timeZone = TimeZone.getTimeZone("GMT")
    return formatter.format(Date(millis))
}

// Returns 0 when the date can't be parsed.
private fun convertDateToMillis(date: String): Long {
    val formatter = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH)
    formatter.timeZone = TimeZone.getTimeZone("GMT")
    return try {
        formatter.parse(date)?.time ?: 0L
    } catch (e: ParseException) {
        0L
    }
}
