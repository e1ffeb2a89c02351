/*
 * Lists the insurances in a dialog by borrowing the choice page: it finds the
 * SelectPensionFragment among its parent fragment manager's fragments, reads the portfolio from
 * that page's view model and has the page add both sections to a Groupie adapter.
 */
package se.belleto.calritix.feature.pensionadvice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R

/**
 * The customer's insurances to choose the advice's from, over the choice of pension: the bank's
 * insurances and the other ones, each listed by the choice page ([SelectPensionFragment.addInsuranceSection]).
 */
class SelectPensionDialogFragment : DialogFragment() {

    /**
     * The whole view is a plain vertical list; no layout file is inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setTitle(R.string.pension_advice_select_pension)
        // Without the choice page in the same manager the list stays empty.
        val page = parentFragmentManager.fragments.filterIsInstance<SelectPensionFragment>().firstOrNull() ?: return
        // Read once, so later portfolio changes do not reach the open list.
        val portfolio = page.viewModel.pensionPortfolio.value
        val adapter = GroupAdapter<GroupieViewHolder>()
        page.addInsuranceSection(adapter, portfolio?.insurances, R.string.pension_advice_select_pension_insurances)
        page.addInsuranceSection(adapter, portfolio?.otherInsurances, R.string.pension_advice_select_pension_other_insurances)
        (view as RecyclerView).adapter = adapter
    }
}
