/*
 * Renders a labelled, single-line text field for the account settings screens, with optional
 * masking and a show/hide toggle for secret input. The caller owns the text: InputTextField shows
 * inputValue and passes every edit to onValueChange, so the field changes only when the caller
 * supplies a new value. The only state kept inside is the masked/unmasked flag, which the trailing
 * button flips. Colors come from GetTextFieldColors, which turns the foreGroundColor string into
 * container and focused-indicator colors.
 */
package com.app.parentapp.screens.settings.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.app.parentapp.R
import com.sollario.livesdk.ui.theme.LocalIsDarkMode

/**
 * The toggle button is drawn only when both isSecureField and passwordVisibility are true. If
 * isSecureField is true and passwordVisibility is false, the input stays masked and cannot be
 * revealed.
 */
@Composable
fun InputTextField(
    modifier: Modifier,
    inputValue: TextFieldValue,
    label: String = "",
    textStyle: TextStyle = MaterialTheme.typography.bodySmall,
    keyboardOptions: KeyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Text
    ),
    isSecureField: Boolean = false,
    passwordVisibility: Boolean = false,
    placeHolder: String,
    placeHolderColor: Color = Color(0xFF9DA0A4),
    labelColor: Color = Color(0xFFFFFFFF),
    leadingIcon: ImageVector? = null,
    trailingIcon: ImageVector? = null,
    foreGroundColor: String = "",
    onValueChange: (TextFieldValue) -> Unit
) {

    // Starts false, so a secure field is masked when first shown. remember keeps the flag across
    // recompositions, but it resets when this composable leaves the composition.
    var passwordVisible by remember { mutableStateOf(false) }

    // Recomputed on every recomposition from isSecureField and passwordVisible. A field that is
    // not secure is never masked, whatever the toggle state holds.
    val visualTransformation = if (isSecureField) {
        if (passwordVisible) {
            VisualTransformation.None
        } else {
            PasswordVisualTransformation()
        }
    } else {
        VisualTransformation.None
    }


    // Create a custom layout using Column
    Column(
        modifier = modifier, // Apply modifiers from the caller
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {

        // Display the label text if provided
        if (label.isNotEmpty())
            // Skipped for an empty label, so no space is reserved above the field. The label
            // reuses textStyle and replaces only its color.
            Text(
                modifier = Modifier.padding(bottom = 2.dp),
                text = label,
                style = textStyle.copy(
                    color = labelColor,
                ),
            )

        // The text input field
        TextField(
            value = inputValue,
            onValueChange = { newValue -> onValueChange(newValue) },
            modifier = Modifier
                .height(50.dp)
                .fillMaxWidth(),
            textStyle = textStyle,
            placeholder = {
                Text(
                    text = placeHolder,
                    style = textStyle.copy(
                        color = placeHolderColor
                    )
                )
            },
            trailingIcon = {
                if (isSecureField) {
                    // Password visibility toggle button
                    if (passwordVisibility) {
                        // Flipping passwordVisible triggers recomposition, which recomputes
                        // visualTransformation above and swaps the icon below in the same pass.
                        IconButton(onClick = { passwordVisible = !passwordVisible }) {
                            // The icon reflects the current state: visibility_on while the text is
                            // revealed and visibility_off while it is masked.
                            val imageRes =
                                if (passwordVisible) {
                                    R.drawable.visibility_on
                                } else {
                                    R.drawable.visibility_off
                                }
                            // The description names the action a tap will perform, which is the
                            // opposite of the current state.
                            Image(
                                painter = painterResource(id = imageRes),
                                contentDescription = if (passwordVisible) "Hide password" else "Show password"
                            )
                        }
                    }
                }
            },
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            singleLine = true,
            shape = RectangleShape,
            colors = GetTextFieldColors(foreGroundColor)
        )
    }
}

// Helper function for TextField colors
@Composable
fun GetTextFieldColors(foreGroundColor: String): TextFieldColors {
    // Starting from TextFieldDefaults.colors() means every color not listed here keeps its
    // Material 3 default, including the unfocused indicator. A blank foreGroundColor keeps the
    // fallback colors. Any other value is passed to android.graphics.Color.parseColor, so it must
    // be in a format that method accepts, such as "#RRGGBB" or "#AARRGGBB"; otherwise it throws
    // IllegalArgumentException during composition. Text and cursor colors are fixed regardless of
    // theme, and only dark mode replaces the selection handle and highlight colors.
    return TextFieldDefaults.colors().copy(

        focusedContainerColor = if (foreGroundColor.isBlank()) Color(0xFFFFFFFF) else Color(
            android.graphics.Color.parseColor(foreGroundColor)
        ),
        unfocusedContainerColor = if (foreGroundColor.isBlank()) Color(0xFFFFFFFF) else Color(
            android.graphics.Color.parseColor(foreGroundColor)
        ),

        focusedIndicatorColor = if (foreGroundColor.isBlank()) Color.Black else Color(
            android.graphics.Color.parseColor(foreGroundColor)
        ),

        focusedTextColor = Color(0xFF000000),
        unfocusedTextColor = Color(0xFF000000),

        cursorColor = Color.Black,
        textSelectionColors = if (LocalIsDarkMode.current) TextSelectionColors(
            handleColor = colorResource(id = R.color.ps_theme_darkGrey),
            backgroundColor = Color.LightGray
        ) else TextFieldDefaults.colors().textSelectionColors,

        )
}
