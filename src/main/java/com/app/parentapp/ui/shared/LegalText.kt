/*
 * Shows up to three underlined legal links in a fixed order: privacy policy, terms of service and
 * terms of use. Each link appears only when the view model returns a non-null URL for it. A tap
 * calls the view model's matching open method with the current context.
 */
package com.app.parentapp.ui.shared

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.app.parentapp.viewmodels.PaymentsViewModel

@Composable
fun LegalText(viewModel: PaymentsViewModel, textStyle: TextStyle? = null) {
    // The context is read during composition so that the click lambdas can pass it on later.
    val context = LocalContext.current

    // The first row has 8dp of top padding and later rows 4dp, so the gap between two shown rows
    // is 4 + 4 = 8dp.
    val privacyPolicyModifier = Modifier
        .padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 4.dp)
        .fillMaxWidth()
        .clickable {
            viewModel.openPrivacyPolicy(context)
        }


    if (viewModel.getPrivacyPolicyUrl() != null) {
        PolicyTermText(
            text = viewModel.getPrivacyPolicyLabel(),
            modifier = privacyPolicyModifier,
            textStyle = textStyle,
        )
    }

    val termsOfServiceModifier = Modifier
        .padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 4.dp)
        .fillMaxWidth()
        .clickable {
            viewModel.openTerms(context)
        }


    // This row is shown based on getTermsAndConditionUrl, while its label and click action use the
    // terms-of-service methods.
    if (viewModel.getTermsAndConditionUrl() != null) {
        PolicyTermText(
            text = viewModel.getTermsOfServiceLabel(),
            modifier = termsOfServiceModifier,
            textStyle = textStyle,
        )
    }

    val termsOfUseModifier = Modifier
        .padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 4.dp)
        .fillMaxWidth()
        .clickable {
            viewModel.openTermsOfUse(context)
        }

    if (viewModel.getTermsOfUseUrl() != null) {
        PolicyTermText(
            text = viewModel.getTermsOfUseLabel(),
            modifier = termsOfUseModifier,
            textStyle = textStyle,
        )
    }

}
