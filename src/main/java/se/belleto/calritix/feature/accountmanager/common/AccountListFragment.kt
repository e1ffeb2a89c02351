/*
 * Shows the fixed-rate account flow's bank accounts as a radio-button list, with the account whose
 * id equals the currentAccountId argument marked. The accounts come from a view model shared
 * across the open-fixed-rate-account navigation graph. Tapping a row's secondary action hands that
 * account to pick under the key "extraSelectedAccount". The toolbar arrow and the system back
 * button both navigate up.
 */
package se.belleto.calritix.feature.accountmanager.common

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.accountmanager.common.component.PickerComponent
import se.belleto.calritix.feature.accountmanager.open.fixed.rate.account.viewmodel.OpenFixedRateAccountViewModel
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

class AccountListFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment, PickerComponent {

    /**
     * Holds the view binding only between onViewCreated and onDestroyView, so setLoadingVisible
     * does nothing while there is no view.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Scoped to the navigation graph rather than this fragment, so every destination in that graph
     * shares the same instance and the same bankAccounts data.
     */
    private val openFixedRateViewModel by navGraphViewModels<OpenFixedRateAccountViewModel>(
        R.id.nav_graph_open_fixed_rate_account
    )

    private val args by navArgs<AccountListFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragmentBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val recyclerView = fragmentBinding.recyclerView

        binding = fragmentBinding

        // Without a pageTitle argument the title falls back to the generic select-account string.
        val title = args.pageTitle ?: getString(R.string.generic_select_account)

        fragmentBinding.toolbar.setupToolbar(
            OakText(title)
        ) { findNavController().navigateUp() }

        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            setUpManagedFragment(viewLifecycleOwner, this, openFixedRateViewModel, parentFragmentManager)
        }

        // The adapter holds this one section, and each emission of bankAccounts replaces the
        // section's items through update instead of adding new groups.
        val skyView = OakSection().also {
            adapter.add(it)
        }

        // Observed with viewLifecycleOwner, so the observer is removed when the view is destroyed,
        // even if the fragment stays on the back stack. The account chosen so far is marked.
        openFixedRateViewModel.bankAccounts.observe(viewLifecycleOwner) { accounts ->
            skyView.update(accounts.map { account ->
                OakSelectionItem(
                    selectionConfig = SelectionConfig(SelectionType.LEFT_RADIO_BUTTON, isSelected = account.id == args.currentAccountId),
                    firstLineConfig = TextConfig(OakText(account.name)),
                    secondLineConfig = TextConfig(OakText(account.fullyFormattedNumber)),
                    rightValueConfig = ValueConfig(OakText(account.balance?.amount)),
                    onSecondaryAction = { pick("extraSelectedAccount", account) },
                )
            })
        }

        recyclerView.adapter = adapter

        recyclerView.applyWindowInsets()

        // Owned by the fragment's lifecycle, so back presses navigate up the same way as the
        // toolbar arrow while this fragment is started.
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(this) { findNavController().navigateUp() }
    }

    override fun setLoadingVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden indicator takes up no layout space.
        binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the fragment holds no views after they are destroyed.
        binding = null
    }
}
