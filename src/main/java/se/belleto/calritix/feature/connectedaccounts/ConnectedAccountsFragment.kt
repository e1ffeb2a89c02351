/*
 * Puts the connected accounts title and a back action on the shared toolbar-over-list layout, and
 * lets the ManagedFragment caller toggle the loading indicator. The binding exists only between
 * onViewCreated and onDestroyView, so setLoadingVisible does nothing outside that window.
 */
package se.belleto.calritix.feature.connectedaccounts

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.utils.OakText

class ConnectedAccountsFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {

    /**
     * Null while there is no view, so every later read goes through a safe call.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view).also { this.binding = it }

        binding.toolbar.setupToolbar(OakText(R.string.connected_accounts_title)) {
            // Back is left to the activity's own back handling rather than being handled here.
            requireActivity().onBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding keeps the destroyed view from being held while the fragment itself
        // stays alive, for example on the back stack.
        binding = null
    }

    override fun setLoadingVisible(isLoading: Boolean) {
        binding?.loadingIndicator?.isVisible = isLoading
    }
}
