/*
 * Lists the terms documents from TermsViewModel's uiState, with the user terms first and then the
 * attribution terms, and opens a tapped document in a web browser. The address is the document's
 * path string passed through BelletoNetworkConfig.resolve. While isLoading is true, only the
 * loading indicator is shown below the title.
 */
package se.belleto.calritix.settings.terms

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.ui.compose.components.leaf.LeafLoadingIndicatorIndeterminate
import se.belleto.calritix.core.ui.compose.components.leaf.listitem.LeafListItem
import se.belleto.calritix.core.ui.compose.theme.LeafSpacing
import se.belleto.calritix.core.ui.compose.theme.LeafTheme
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.settings.terms.data.Terms
import se.belleto.calritix.settings.terms.model.TermsViewModel

/** The terms: the user terms, then the terms of the software in the app; a row opens its document. */
@Composable
fun TermsContent(onNavigateUp: () -> Unit, viewModel: TermsViewModel = viewModel()) {
    // The state is read through .value rather than collected, as the quick balance screen does.
    val state = viewModel.uiState.value
    val context = LocalContext.current
    // The cast gives null when the context is not a FragmentActivity. The trailing Unit makes the
    // lambda return Unit whatever openWebBrowser returns.
    val open = { terms: Terms ->
        WebBrowserUtil.openWebBrowser(BelletoNetworkConfig.resolve(context.getString(terms.pathRes)), context as? FragmentActivity)
        Unit
    }
    LeafTheme {
        Column(Modifier.fillMaxSize()) {
            TextButton(onClick = onNavigateUp) { Text(stringResource(R.string.generic_back)) }
            Text(
                text = stringResource(R.string.settings_terms),
                style = MaterialTheme.typography.headlineMedium,
                modifier = Modifier.padding(horizontal = LeafSpacing.medium),
            )
            if (state.isLoading) {
                LeafLoadingIndicatorIndeterminate()
            } else {
                // The user terms come first, followed by each attribution document in the
                // repository's order; each row's headline is its titleRes.
                val collection = state.termsCollection
                (listOf(collection.userTerms) + collection.attributionsTerms).forEach { terms ->
                    LeafListItem(
                        headline = stringResource(terms.titleRes),
                        modifier = Modifier.fillMaxWidth().clickable { open(terms) },
                    )
                }
            }
        }
    }
}
