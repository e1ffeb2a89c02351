/*
 * Shows an error alert for a failed account update. Its only button and a dismiss request both
 * call onDismiss.
 */
package se.belleto.calritix.feature.home.sections.accounts.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.seedui.main.component.dialog.SeedOakAlertDialog
import se.belleto.calritix.lib.seedui.main.component.dialog.SeedOakDialogDefaults

@Composable
internal fun ErrorUpdateAccountAlertDialog(onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    SeedOakAlertDialog(
        onDismissRequest = onDismiss,
        modifier = modifier,
        title = stringResource(R.string.generic_error_headline),
        text = stringResource(R.string.accounts_settings_alert_dialog_error_update_supporting_text),
        confirmButton = {
            val text = stringResource(R.string.generic_error_alert_button_text)
            val onClick = remember(onDismiss) { { onDismiss() } }
            SeedOakDialogDefaults.ConfirmButton(
                onClick = onClick,
                text = text
            )
        },
    )
}
