/*
 * Lists the accounts from the shared SwishViewModel's base info as selectable rows. The tapped
 * account goes back to the previous screen as a fragment result, and the picker then navigates
 * back.
 */
package se.belleto.calritix.feature.swish.onboarding

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.swish.accessibility.SwishAccessibilityFormatter
import se.belleto.calritix.feature.swish.model.Account
import se.belleto.calritix.feature.swish.viewmodel.SwishViewModel
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * Picks the account Swish payments go to, among the accounts of the onboarding's base info; the
 * pick goes back as the fragment result "extraSelectedAccount".
 */
class RecipientAccountPickerFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Scoped to the activity, so it is the same instance the onboarding screens filled with base
     * info.
     */
    private val swishViewModel: SwishViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(R.string.ptr_swish_choose_account)) { findNavController().navigateUp() }
        val adapter = GroupAdapter<GroupieViewHolder>()
        // Missing base info or no accounts gives an empty list. Each row shows the name, the
        // number, the balance when there is one, and a spoken description from
        // SwishAccessibilityFormatter.
        adapter.addAll(swishViewModel.baseInfo?.accounts.orEmpty().map { account ->
            OakListItem(
                firstLineConfig = TextConfig(OakText(account.name)),
                secondLineConfig = TextConfig(OakText(account.fullyFormattedNumber)),
                rightValueConfig = account.balance?.let { ValueConfig(OakText(it)) },
                contentDescription = OakText(SwishAccessibilityFormatter.format(account, null)),
                onItemClick = { pick(account) }
            )
        })
        binding.recyclerView.adapter = adapter
    }

    private fun pick(account: Account) {
        // The result key and the bundle key are both "extraSelectedAccount". The listener on the
        // previous screen must read that key, and it gets the result once that screen is started
        // again after navigateUp.
        setFragmentResult("extraSelectedAccount", bundleOf("extraSelectedAccount" to account))
        findNavController().navigateUp()
    }
}
