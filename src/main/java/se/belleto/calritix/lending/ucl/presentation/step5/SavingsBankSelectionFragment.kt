package se.belleto.calritix.lending.ucl.presentation.step5

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.utils.OakText

/**
 * Picks the savings bank of a loan or credit with the savings banks (the lender with more than one
 * bank), leaving out the customer's own bank; the choice goes back as the result [RESULT_KEY].
 */
class SavingsBankSelectionFragment : Fragment(R.layout.fragment_ucl_savings_bank_selection) {

    /** How the picker leaves: [DEFAULT] goes back to the screen that opened it. */
    enum class BackType { DEFAULT }

    private val otherLoansViewModel: UCLOtherLoansViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar)
            .setupToolbar(OakText(R.string.loan_ucl_other_loans_add_loan_savings_bank_dialog_title)) { findNavController().popBackStack() }
        val list = view.findViewById<ListView>(R.id.list)
        otherLoansViewModel.lendersAndBanks.observe(viewLifecycleOwner) { lenders ->
            val names = lenders.creditorChoices.firstOrNull { it.banks.size > 1 }?.banks.orEmpty()
                .filter { !it.displayName.isNullOrBlank() && it.bankId != sessionStore.currentSession().bankId }
                .mapNotNull { it.displayName }
                .sorted()
            list.adapter = ArrayAdapter(requireContext(), R.layout.ucl_list_item, R.id.item, names)
            list.setOnItemClickListener { _, _, position, _ ->
                findNavController().popBackStack()
                setFragmentResult(RESULT_KEY, bundleOf(RESULT_KEY to names[position]))
            }
        }
    }

    companion object {
        const val RESULT_KEY = "savingsBank"
    }
}
