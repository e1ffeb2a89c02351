/*
 * Shows a loan's renewal choices and sends the period picked. The fragment builds its view model
 * from the loan details passed in the navigation arguments. The adapter draws each state: either
 * the change already under way, or a header followed by one row per listed period. Tapping a row
 * calls `renew`, and a refusal comes back as an effect, shown as a toast.
 */
package se.belleto.calritix.lending.renewal.presentation

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.mvvm.BaseFragment
import se.belleto.calritix.common.mvvm.BaseScrollViewAdapter
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lending.interestrates.domain.model.InterestRateDetails
import se.belleto.calritix.lib.accessibility.oak.maxTextC
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.cards.blockandreplace.ListItemUtils

/** The renewal of a loan's terms: a new fixing period chosen among the bank's listed rates, or the change under way. */
class RenewalFragment : BaseFragment<RenewalState, RenewalEffect, RenewalViewModel>() {

    private val args: RenewalFragmentArgs by navArgs()

    /**
     * The factory reads `args` only when the view model is first needed, after the fragment's
     * arguments are in place.
     */
    override val viewModel by viewModels<RenewalViewModel> {
        // The loan details from the arguments seed the view model's initial state.
        viewModelFactory { initializer { RenewalViewModel(args.response) } }
    }

    /**
     * The lambda reaches `viewModel` only when a row is tapped, so creating the adapter while the
     * fragment is constructed does not create the view model early.
     */
    private val adapter = RenewalAdapter { viewModel.renew(it) }

    override fun getAdapter() = adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.loan_renewal_button))
    }

    override fun handleEffect(effect: RenewalEffect) {
        // When the bank sent no message of its own, the generic loan details error text is shown
        // instead.
        when (effect) {
            is RenewalEffect.Refused -> Toast.makeText(
                requireContext(), effect.message ?: getString(R.string.loan_details_error), Toast.LENGTH_LONG
            ).show()
        }
    }
}

/** The loan's fixing periods to choose from, each with its listed rate; once chosen, the change under way. */
class RenewalAdapter(private val onPeriod: (InterestRateDetails) -> Unit) : BaseScrollViewAdapter<RenewalState>() {

    private val rows = Section()

    init {
        // The spacer stays fixed; only `rows` is replaced on each state.
        sections = listOf(OakSpaceItem(OakSpacingSize.DEFAULT), rows)
    }

    override fun updateState(state: RenewalState) {
        // `terms` is null when the details have no terms, and then the period list is shown.
        val terms = state.response.detail?.termsAndConditions
        val chosen = terms?.newFixedInterestPeriod
        // With a change under way, a single row names the chosen period and the date it takes
        // effect, each an empty string when missing. Otherwise a header comes first, then a row
        // and a divider for each period, and the header stands alone until the periods arrive. The
        // view model keeps only periods that have a rate, and the rate is written with a decimal
        // comma, so "3.25" shows as "3,25 %". A successful renewal replaces the details, so the
        // next state can switch this list to the under-way row.
        rows.update(
            if (terms?.ongoingChangesExist == true) listOf(
                OakListItem(
                    firstLineConfig = OakText(
                        ResourcesUtil.getString(R.string.loan_renewal_ongoing_change, chosen.orEmpty(), terms.renewalTakesEffectDate.orEmpty())
                    ).maxTextC()
                )
            ) else listOf(OakHeaderItem(OakText(R.string.loan_renewal_choose_period))) + state.periods.orEmpty().flatMap { period ->
                listOf(
                    OakListItem(
                        firstLineConfig = OakText(period.duration).maxTextC(),
                        rightValueConfig = ListItemUtils.createValueConfig("${period.rate?.replace('.', ',')} %"),
                        onItemClick = { onPeriod(period) },
                    ),
                    OakFullBleedDividerItem(),
                )
            }
        )
    }
}
