package se.belleto.calritix.feature.home.sections.dataconsent.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.home.model.HomeAction

/** Asks for the customer's data consent when it is missing: to the consent settings, or the cookie choice. */
@Composable
fun DataConsentDialogs(showDataConsentRequest: Boolean, onAction: (HomeAction) -> Unit) {
    if (!showDataConsentRequest) return
    AlertDialog(
        onDismissRequest = { onAction(HomeAction.DataConsentAction.OnDismissed) },
        title = { Text(stringResource(R.string.home_data_consent_title)) },
        text = { Text(stringResource(R.string.home_data_consent_text)) },
        confirmButton = {
            TextButton(onClick = { onAction(HomeAction.DataConsentAction.OnConsentSettingsClicked) }) {
                Text(stringResource(R.string.home_data_consent_settings))
            }
        },
        dismissButton = {
            TextButton(onClick = { onAction(HomeAction.DataConsentAction.OnCookieConsentClicked) }) {
                Text(stringResource(R.string.home_data_consent_cookies))
            }
        },
    )
}
