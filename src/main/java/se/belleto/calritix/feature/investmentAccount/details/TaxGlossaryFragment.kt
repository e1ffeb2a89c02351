/*
 * Shows a glossary of the tax prognosis terms for the year in the navigation arguments. It is a
 * Groupie list in which each term has a spaced header and an explanation. The list is rebuilt from
 * the cached account whenever the shared holdingDetails request emits, and once directly at view
 * creation. A line naming the flat rate is added under the standard-rate term only when the cached
 * account's tax info is for that same year.
 */
package se.belleto.calritix.feature.investmentAccount.details

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountActivitySingleton
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarTitle
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * The terms of the tax prognosis of the [TaxGlossaryFragmentArgs.year]: capital basis, standard rate, standard income
 * and the tax. The year's standard rate is named where the account's tax information from the bank gives it.
 */
class TaxGlossaryFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val navArgs: TaxGlossaryFragmentArgs by navArgs()
    /**
     * One section is kept for the fragment's view and only its contents are replaced, so the
     * adapter set up below never has to change.
     */
    private val section = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbarTitle(OakText(R.string.generic_glossary))
        FragmentRecyclerViewWithToolbarBinding.bind(view).recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply { add(section) }

        val holdingDetails = InvestmentAccountActivitySingleton.getInstance(context)?.requestCache?.holdingDetails
        holdingDetails?.observe(viewLifecycleOwner) { update() }
        // When holdingDetails holds no value yet, or there is no singleton at all, the observer
        // never runs, so this direct call still builds the static terms.
        update()
    }

    private fun update() {
        val year = navArgs.year
        val info = InvestmentAccountActivitySingleton.getInstance(context)?.requestCache?.currentHoldingDetails()?.iskTaxInfo
        // The rate is kept only for a matching year: if the tax info's year differs from
        // navArgs.year, or there is no tax info, the rate is null and its line is left out.
        val rate = info?.takeIf { it.year == year }?.flatRateTax
        val items = buildList<Group> {
            addTerm(getString(R.string.sni_isk_tax_prognosis_total_capital_label), R.string.sni_isk_tax_prognosis_total_capital_popover)
            addTerm(getString(R.string.sni_isk_tax_prognosis_standard_tax_rate_label), R.string.sni_isk_tax_prognosis_standard_tax_rate_popover)
            // Sits between the standard-rate explanation and the next term so that it reads as
            // part of the standard-rate entry; the format string gets the year as text and the
            // rate.
            rate?.let { add(OakCopyTextItem(OakText(getString(R.string.investment_account_tax_glossary_rate, year.toString(), it)))) }
            addTerm(getString(R.string.sni_isk_tax_prognosis_standard_tax_income_label), R.string.sni_isk_tax_prognosis_standard_tax_income_popover)
            addTerm(getString(R.string.sni_isk_tax_prognosis_year, year.toString()), R.string.sni_isk_tax_prognosis_calculated_tax_popover)
            add(OakSpaceItem(OakSpacingSize.QUAD))
        }
        // The second argument asks Groupie to detect moves while diffing, so rebuilding with equal
        // items changes nothing on screen.
        section.update(items, true)
    }

    /**
     * Every term adds three items: a double space, a header with the term and a copy text from the
     * explanation string resource id.
     */
    private fun MutableList<Group>.addTerm(term: String, explanation: Int) {
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(OakHeaderItem(OakText(term)))
        add(OakCopyTextItem(OakText(explanation)))
    }
}
