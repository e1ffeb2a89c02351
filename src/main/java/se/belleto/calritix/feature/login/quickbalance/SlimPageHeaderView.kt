/*
 * Shows in Compose the confirmation of a finished or pending quick transfer: a status line, its
 * reference and a close button whose click goes to the caller's callback. Nothing is drawn while
 * there is no confirmation.
 */
package se.belleto.calritix.feature.login.quickbalance

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.quickbalance.model.ConfirmationData

/**
 * The confirmation of a quick transfer above the balance: done (or, [isPending], still being
 * handled) with its reference; the close action clears it.
 */
@Composable
fun SlimPageHeaderView(
    confirmationData: ConfirmationData?,
    isPending: Boolean,
    onActionClearedClicked: () -> Unit,
) {
    // With null confirmation data the composable returns before emitting anything, so the header
    // takes no space.
    confirmationData ?: return
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The status line uses the pending text when isPending is true, otherwise the confirmation
        // title.
        Text(
            stringResource(
                if (isPending) R.string.quick_balance_confirmation_pending else R.string.quick_balance_confirmation_title,
            ),
        )
        Text(confirmationData.reference)
        TextButton(onClick = onActionClearedClicked) {
            Text(stringResource(R.string.generic_close))
        }
    }
}
