package se.belleto.calritix.feature.home.sections.operationalmessage.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.home.model.HomeAction
import se.belleto.calritix.feature.home.sections.operationalmessage.state.OperationalMessagesState

/** The bank's operational messages, each with a button that closes it. */
@Composable
fun OperationalMessageSection(
    state: OperationalMessagesState,
    operationalMessageCallback: (HomeAction) -> Unit,
) {
    state.messages.forEachIndexed { index, message ->
        Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
            Column(modifier = Modifier.padding(12.dp)) {
                message.title?.let { Text(it, style = MaterialTheme.typography.titleSmall) }
                message.message?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                TextButton(onClick = { operationalMessageCallback(HomeAction.OnOperationalMessageDismissed(index)) }) {
                    Text(stringResource(R.string.generic_close))
                }
            }
        }
    }
}
