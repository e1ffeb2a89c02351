/*
 * Lists the payments made on one loan. The fragment reads the account id from its navigation
 * arguments and builds HistoricalPaymentsViewModel with it. It exposes a HistoricalPaymentsAdapter
 * to the base class through getAdapter. The adapter turns each state into rows: one message row
 * when payments is null or empty, otherwise one row and one divider per payment.
 */
package se.belleto.calritix.lending.historicalpayments.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.mvvm.BaseFragment
import se.belleto.calritix.common.mvvm.BaseScrollViewAdapter
import se.belleto.calritix.lib.accessibility.oak.maxTextC
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

/** The loan details' "Tidigare betalningar": the payments made on the loan, each with its date, amount and parts. */
class HistoricalPaymentsFragment : BaseFragment<HistoricalPaymentsState, Nothing, HistoricalPaymentsViewModel>() {

    /**
     * NavArgsLazy reads the fragment's arguments only on first access to value, which here happens
     * when the view model factory runs.
     */
    val navArgs = navArgs<HistoricalPaymentsFragmentArgs>()

    /**
     * The factory passes accountId as it came, which may be null; the view model then asks with
     * orEmpty().
     */
    override val viewModel by viewModels<HistoricalPaymentsViewModel> {
        viewModelFactory { initializer { HistoricalPaymentsViewModel(navArgs.value.accountId) } }
    }

    /**
     * Created with the fragment, before any view exists, so the same adapter instance serves every
     * state the fragment receives.
     */
    private val adapter = HistoricalPaymentsAdapter()

    override fun getAdapter() = adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is a fixed string resource, not the loan's name.
        setTitle(getString(R.string.loan_detail_payments_historical))
    }
}

/** One row a payment made: its date and remark, the amount, and the parts it paid. */
class HistoricalPaymentsAdapter : BaseScrollViewAdapter<HistoricalPaymentsState>() {

    /**
     * Only this section changes between states; the spacing item ahead of it stays.
     */
    private val rows = Section()

    init {
        // The spacing item comes first, so the rows always sit below a DEFAULT gap.
        sections = listOf(OakSpaceItem(OakSpacingSize.DEFAULT), rows)
    }

    override fun updateState(state: HistoricalPaymentsState) {
        val payments = state.payments
        // Picks a single message instead of the list: a null list (failed request) gives the error
        // text, an empty list gives the empty text, and any payments give null.
        val message = when {
            payments == null -> R.string.loan_details_error
            payments.isEmpty() -> R.string.loan_historical_payments_empty
            else -> null
        }
        // With a message, the rows become that one item; otherwise each payment becomes a row plus
        // a divider, so 2 payments give 4 items. The expenses are joined as "description amount"
        // pairs separated by ", ".
        rows.update(
            message?.let { listOf(OakListItem(firstLineConfig = TextConfigFactory.fromResId(it))) }
                ?: payments.orEmpty().flatMap { payment ->
                    listOf(
                        OakListItem(
                            firstLineConfig = OakText(payment.dueDate).maxTextC(),
                            secondLineConfig = OakText(
                                payment.expenses.joinToString(", ") { "${it.description} ${it.amount?.amount}" }
                            ).maxTextC(),
                            thirdLineConfig = payment.remark?.let { OakText(it).maxTextC() },
                            rightValueConfig = ListItemUtils.createValueConfig(payment.totalAmount?.amount.orEmpty()),
                        ),
                        OakFullBleedDividerItem(),
                    )
                }
        )
    }
}
