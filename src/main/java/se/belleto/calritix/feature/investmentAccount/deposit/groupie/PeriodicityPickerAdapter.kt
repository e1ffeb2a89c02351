/*
 * Builds, once and at construction, a radio-style list of the periodicity choices found in the
 * cached deposit base info. Each choice except NONE becomes an OakListItem. Its icon is checked
 * when the choice equals the periodicity currently in user data, and a click on it forwards that
 * choice to the supplied listener. The icons reflect the selection at construction time, and
 * nothing here refreshes them when it changes.
 */
package se.belleto.calritix.feature.investmentAccount.deposit.groupie

import android.content.Context
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.deposit.model.InvestmentAccountDepositActivitySingleton
import se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses.IskDepositBaseInfoResponse
import se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses.Periodicity
import se.belleto.calritix.feature.investmentAccount.deposit.retrofit.responses.getUiText
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class PeriodicityPickerAdapter(context: Context, listener: ChildSupportCheckedChangeListener) :
    GroupAdapter<ViewHolder>() {
    /**
     * This is null when no singleton exists for the context, and the list then stays empty.
     */
    private val isk = InvestmentAccountDepositActivitySingleton.getInstance(context)?.logic
    val userData = InvestmentAccountDepositActivitySingleton.getInstance(context)?.userData
    init {
        // Missing base info or an empty periodicity list leaves the adapter with no items. A
        // cached value of another type makes the cast below throw.
        val listItems = arrayListOf<OakListItem>()
        (isk?.repository?.baseInfo?.currentValue() as IskDepositBaseInfoResponse?)?.periodicity?.forEach { periodicity ->
            if (periodicity != Periodicity.NONE) {
                // Every item compares against the same current value. For example, with MONTHLY
                // selected, only the MONTHLY row gets the checked icon and all others get the
                // unchecked one.
                val selectedPeriodicity = userData?.periodicity?.value
                listItems.add(
                    OakListItem(
                        iconRes = if (periodicity == selectedPeriodicity) R.drawable.oak_ic_radio_button_checked else R.drawable.oak_ic_radio_button_unchecked,
                        textConfig = TextConfig(text = OakText(periodicity.getUiText()), null),
                        itemClickListener = ({
                            // The captured periodicity is passed rather than a row position, so
                            // skipping NONE cannot shift which choice a click reports.
                            listener.onCheckedChanged(periodicity)
                        })
                    )
                )
            }
        }
        // Replaces the adapter's contents with the built items in a single update.
        update(listItems)
    }
}
