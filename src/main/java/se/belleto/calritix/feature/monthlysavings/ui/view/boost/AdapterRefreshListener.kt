package se.belleto.calritix.feature.monthlysavings.ui.view.boost

import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import java.time.YearMonth
import java.util.Locale
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.paymenttransfer.futurepayment.MonthsOverviewFragment
import se.belleto.calritix.feature.paymenttransfer.futurepayment.viewmodel.PaymentMonth
import se.belleto.calritix.feature.pensionadvice.LoadingPensionAdviceFragment
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

/**
 * An observer shared by several screens, told apart by [kind]; [initial] is the value that was there
 * when observing began.
 *
 * 18: the upcoming payments' months overview, [initial] its section: a row a month with how many payments
 * fall in it and their sum.
 *
 * 25, 26: the pension advice's loading screen, observing the advice's page (25) and what the bank
 * says of the service (26): once a value comes that was not there before, the advice opens on its
 * first page.
 */
class AdapterRefreshListener(
    private val kind: Int,
    private val initial: Any?,
    private val target: Any,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            18 -> {
                val fragment = target as MonthsOverviewFragment
                (initial as OakSection).update((value as List<*>).filterIsInstance<PaymentMonth>().map { month ->
                    val name = YearMonth.parse(month.month).let {
                        "${Convert.monthName(it.monthValue - 1, fragment.requireContext())} ${it.year}"
                    }.replaceFirstChar { it.titlecase(Locale.forLanguageTag("sv-SE")) }
                    OakListItem(
                        firstLineConfig = TextConfig(OakText(name)),
                        secondLineConfig = TextConfig(
                            OakText(fragment.resources.getQuantityString(R.plurals.ptr_future_payment_month_count, month.count, month.count))
                        ),
                        rightValueConfig = ValueConfig(OakText(listOfNotNull(Convert.formatAmount(month.amount), month.currency).joinToString(" "))),
                    )
                }, true)
            }
            25, 26 -> {
                val fragment = target as LoadingPensionAdviceFragment
                if (value != null && value !== initial && fragment.isAdded) {
                    NavHostFragment.findNavController(fragment).navigate(R.id.toBeforeYouStart)
                }
            }
        }
    }
}
