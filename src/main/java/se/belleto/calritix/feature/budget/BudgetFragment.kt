/*
 * Shows the budget screen with a toolbar whose navigation click finishes the host activity, and
 * lets a managing owner toggle its loading indicator.
 */
package se.belleto.calritix.feature.budget

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.budget.databinding.FragmentBudgetBinding
import se.belleto.calritix.ui.utils.OakText

class BudgetFragment :
    Fragment(R.layout.fragment_budget),
    ManagedFragment {

    /**
     * Holds the view binding only between onViewCreated and onDestroyView; it is null outside that
     * window.
     */
    private var binding: FragmentBudgetBinding? = null

    override fun setLoading(isLoading: Boolean) {
        // Before the view exists or after it is destroyed the binding is null, so this call does
        // nothing.
        binding?.loadingIndicator?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentBudgetBinding.bind(view)

        binding?.setupToolbar()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    private fun FragmentBudgetBinding.setupToolbar() {
        toolbar.setupToolbar(
            titleText = OakText(R.string.budget_title),
            clickListener = {
                requireActivity().finish()
            }
        )
    }
}
