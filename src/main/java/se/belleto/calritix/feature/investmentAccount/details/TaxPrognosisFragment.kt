/*
 * Builds a fixed, read-only tax prognosis screen for one investment account from the details
 * passed in as navigation arguments. onViewCreated formats each nullable figure of
 * details.iskTaxInfo with getAmountFormatted, collects the rows, spacers, bullets and links into
 * one list, and pushes that list into the fragment's single Section. It then wraps the Section in
 * a new GroupAdapter for the recycler view. The glossary link goes back into the fragment, which
 * navigates through TaxPrognosisFragmentDirections with the tax year, and only when that year is
 * known.
 */
package se.belleto.calritix.feature.investmentAccount.details

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.getAmountFormatted
import se.belleto.calritix.feature.investmentAccount.util.addLabeledValue
import se.belleto.calritix.feature.investmentAccount.util.addYearSummary
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarTitle
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHighlightAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class TaxPrognosisFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    private val navArgs: TaxPrognosisFragmentArgs by navArgs()
    /**
     * Created once per fragment instance and refilled on each onViewCreated, so a recreated view
     * gets the same Section object with fresh contents.
     */
    private val section = Section()

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbarTitle(OakText(R.string.sni_isk_tax_prognosis_title))

        FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            // The navArgs delegate reads the fragment's arguments on first access, so this throws
            // if the fragment was opened without them.
            val details = navArgs.details

            // Inside apply, this is the binding, so the fragment must be named explicitly for
            // these references to point at its own handlers.
            val glossariesClick = this@TaxPrognosisFragment::onGlossariesClicked
            val readMoreClick = this@TaxPrognosisFragment::onReadMoreAboutIskClicked

            val groupie = buildList<Group> {
                val info = details.iskTaxInfo
                val year = info.year
                // Null when calculatedTax is null; the same value feeds both the highlight area
                // and the year summary further down.
                val amountFormatted = info.calculatedTax?.getAmountFormatted()
                // Stays null when the year is missing; otherwise the year's toString is the single
                // format argument of the title resource.
                val yearTitle = year?.let { getString(R.string.sni_isk_tax_prognosis_year, it.toString()) }

                add(
                    OakHighlightAreaItem(
                        title = OakText(yearTitle),
                        description = OakHighlightAreaItem.TextConfig(OakText(amountFormatted)),
                        extraInfo = OakText(details.accountName),
                        information = OakText(details.fullyFormattedNumber)
                    )
                )
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                // Each labelled row gets a value that is null whenever its source field is null,
                // since every amount goes through a safe call before formatting.
                addLabeledValue(
                    R.string.investment_account_tax_prognosis_value_jan_1,
                    info.capitalBasisJanuary?.getAmountFormatted()
                )
                addLabeledValue(
                    R.string.investment_account_tax_prognosis_value_april_1,
                    info.capitalBasisApril?.getAmountFormatted()
                )
                addLabeledValue(
                    R.string.investment_account_tax_prognosis_value_july_1,
                    info.capitalBasisJuly?.getAmountFormatted()
                )
                addLabeledValue(
                    R.string.investment_account_tax_prognosis_value_october_1,
                    info.capitalBasisOctober?.getAmountFormatted()
                )
                addLabeledValue(
                    R.string.sni_isk_tax_prognosis_deposits,
                    info.depositsThisYear?.getAmountFormatted()
                )
                addLabeledValue(
                    R.string.sni_isk_tax_prognosis_fund_transfers,
                    info.transferredFundHoldings?.getAmountFormatted()
                )
                addLabeledValue(
                    R.string.sni_isk_tax_prognosis_securities_transfers,
                    info.transferredSecurities?.getAmountFormatted()
                )
                addLabeledValue(
                    R.string.sni_isk_tax_prognosis_total_capital_label,
                    info.capitalBasis?.getAmountFormatted()
                )
                // The rate is not run through getAmountFormatted; its plain string form gets " %"
                // appended, so a value of 0.89 shows as "0.89 %".
                addLabeledValue(
                    R.string.sni_isk_tax_prognosis_standard_tax_rate_label,
                    info.flatRateTax?.let { "$it %" }
                )
                addLabeledValue(
                    R.string.sni_isk_tax_prognosis_standard_tax_income_label,
                    info.flatRateRevenue?.getAmountFormatted()
                )
                // Reuses yearTitle and amountFormatted so the summary matches the highlight area
                // at the top.
                addYearSummary(yearTitle, amountFormatted)
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(OakHeaderItem(OakText(R.string.sni_isk_tax_prognosis_bullet_list_title)))
                add(OakBulletItem(OakText(R.string.investment_account_tax_glossary_bullet_1)))
                add(OakBulletItem(OakText(R.string.investment_account_tax_glossary_bullet_2)))
                add(OakBulletItem(OakText(R.string.investment_account_tax_glossary_bullet_3)))
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(
                    OakLinkItem(
                        OakLink.LinkType.HELP,
                        OakText(R.string.generic_glossary),
                        { glossariesClick(details.iskTaxInfo.year) }
                    )
                )
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(
                    OakLinkItem(
                        OakLink.LinkType.EXTERNAL,
                        OakText(R.string.investment_account_tax_glossary_link),
                        readMoreClick
                    )
                )
                add(OakSpaceItem(OakSpacingSize.QUAD))
            }

            // The second argument makes Section's diff detect moved items while it replaces the
            // previous contents with this list.
            section.update(groupie, true)
            // A new adapter is created for every view, and the Section is its only group, so the
            // list above is everything the recycler view shows.
            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(section)
            }
        }
    }

    private fun onGlossariesClicked(year: Int?) {
        // A null year makes the glossary link do nothing rather than navigate without an argument.
        year?.let { findNavController().navigate(TaxPrognosisFragmentDirections.ToTaxGlossaryFragment(it)) }
    }

    private fun onReadMoreAboutIskClicked() {
    }
}
