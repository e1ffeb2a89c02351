package se.belleto.calritix.feature.monthlysavings.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.createOpenAccountIntent
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters.StartNewSavingAdapter
import se.belleto.calritix.feature.monthlysavings.model.SavingsType
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.general.Session
import se.belleto.calritix.general.model.AccountType
import se.belleto.calritix.ui.utils.OakText

/**
 * The start of a new monthly saving (the overview's "Starta nytt sparande"): saving in a savings account opens a new
 * savings account, saving in funds goes on to the choice of how to pick the funds.
 */
class MonthlySavingsSelectSavingsTypeFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbarAction(OakText(R.string.sni_generic_start_monthly_saving), null)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = StartNewSavingAdapter(
            { onTypeSelected(SavingsType.SAVE_IN_DEPOSIT) },
            { onTypeSelected(SavingsType.SAVE_IN_FUNDS) },
            ::onTypeSelected
        )
        // The risk warning shows the first time the choice is shown in a run (StartNewSavingAdapter).
        Session.getInstance().previousScreens.add(javaClass.simpleName)
    }

    private fun onTypeSelected(type: SavingsType) {
        when (type) {
            SavingsType.SAVE_IN_DEPOSIT ->
                startActivity(createOpenAccountIntent(AccountType.SAVINGS.ordinal, requireContext(), true))
            SavingsType.SAVE_IN_FUNDS -> findNavController().navigate(R.id.toSelectFundFlowFragment)
        }
    }
}
