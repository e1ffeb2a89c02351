/*
 * Sets up the renaming page over the activity's shared state. On a fresh start it fills the edited
 * name from the cached account, clears any earlier rename result and empties the field errors. It
 * then gives the view model to ChangeAccountNameAdapter to build the list. The list is redrawn
 * whenever the view model's name errors change, and a successful rename result pops the page off
 * the back stack.
 */
package se.belleto.calritix.feature.investmentAccount.details

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.investmentAccount.details.groupie.adapters.ChangeAccountNameAdapter
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountActivitySingleton
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountViewModel
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarTitle
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.ui.utils.OakText

/**
 * Renames the investment account: the name field and "Spara" of [ChangeAccountNameAdapter]. The bank's refusal
 * shows on the field; once the bank has the new name, the page closes.
 */
class ChangeAccountNameFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val singleton = InvestmentAccountActivitySingleton.getInstance(context)
        val viewModel = InvestmentAccountViewModel.getInstance(context)
        // Filling the name only when there is no saved state keeps the name being typed when the
        // view is recreated; without the check, the cached name would overwrite it.
        if (savedInstanceState == null) {
            singleton?.userData?.currentName?.value = singleton?.requestCache?.currentHoldingDetails()?.name
            // The observer below pops the page on any Success it receives, so a result left over
            // from an earlier rename must not reach it.
            singleton?.requestCache?.changeName?.reset()
            viewModel?.nameValidator()?.value = emptyMap()
        }

        val adapter = ChangeAccountNameAdapter(requireContext(), viewModel)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        setupToolbarTitle(OakText(R.string.investment_account_change_account_name))
        bindLoadingIndicator(viewModel)

        // Each new error map, including the empty one set above, rebinds the whole list.
        viewModel?.nameValidator()?.observe(viewLifecycleOwner) { adapter.notifyDataSetChanged() }
        singleton?.requestCache?.changeName?.observe(viewLifecycleOwner) { result ->
            if (result is RepoResult.Success) findNavController().popBackStack()
        }
    }
}
