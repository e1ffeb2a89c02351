/*
 * Builds the header for the active monthly saving from shared state rather than constructor
 * arguments. On each bind it reads the singleton's user data and request cache, works out the
 * shown date and total, and fills a fresh GroupAdapter on the inner RecyclerView. Values are read
 * once with .value and not observed, so later changes appear only after the item is bound again.
 * One SavingsDetailHeaderFundItem is added per fund in the active transfer.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.items

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.ViewIds
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsSingleton
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.BaseAccountType
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

class SavingDetailsHeaderItem() :
    Item<ViewHolder>() {

    override fun getLayout(): Int {
        return R.layout.item_saving_details_header
    }

    @SuppressLint("SetTextI18n")
    override fun bind(viewHolder: ViewHolder, position: Int) {

        val recycler = viewHolder.itemView.findViewById<RecyclerView>(ViewIds.recycler_view)
        val context = viewHolder.itemView.context
        val resources = viewHolder.itemView.resources
        val savingsInvestmentsViewModel = monthlySavingsSingleton(context)
        val liveDataObject = savingsInvestmentsViewModel?.userData
        val requestCache = savingsInvestmentsViewModel?.requestCache
        val activeSaving = liveDataObject?.savingLiveData?.value
        val activeTransfer = liveDataObject?.transferLiveData?.value
        val monthlySavingsValue = requestCache?.monthlySavingResponse?.data

        //if the active saving account is a saving account or ISK show the start amount Else show the end amount
        val isFromSavingAccount = activeSaving?.accountType == BaseAccountType.SAVING_ACCOUNT || activeSaving?.accountType == BaseAccountType.ISK
        // The saving counts as active when the cached response's savings list holds an element
        // equal to the active saving. If the response is missing, this is false.
        val savingIsActive = monthlySavingsValue?.savings?.firstOrNull { it == activeSaving } != null

        // For example, an ISK or savings-account saving uses startAmount, and any other account
        // type uses endAmount. A null active saving also falls to endAmount.
        val savingAmountToTransfer =
            if (isFromSavingAccount) activeTransfer?.startAmount?.value
            else activeTransfer?.endAmount?.value

        // An active saving shows its withdrawn date inside a formatted sentence, and an inactive
        // one shows nextDate as it stands.
        val nextWithdrawalDate =
            if (savingIsActive) {
                val date = activeTransfer?.withdrawnDate
                context.getString(R.string.monthly_saving_highlight_amount_withdrawn_at, date)
            } else {
                activeTransfer?.nextDate
            }

        // totalAmount stays null when no amount is known, and that null is what the body header
        // receives.
        val totalAmount = savingAmountToTransfer?.let { amount ->
            resources.getString(
                R.string.generic_amount_format,
                amount
            )
        }

        //build up the list of items to be shown in the recycler
        val adapter = GroupAdapter<ViewHolder>().apply {
            add(
                OakPageTitleItem(
                    title = OakText(R.string.sni_monthly_savings_your_monthly_savings),
                ))
            add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
            add(OakSubHeaderItem(subHeaderText = OakText(nextWithdrawalDate)))
            add(OakBodyHeaderItem(bodyText = OakText(totalAmount)))
            // A null transfer or an empty transfers list adds no fund rows, but the title, header
            // and spacing rows are still added.
            activeTransfer?.transfers?.forEach { fund ->
                val amount = fund.amount?.value
                add(
                    SavingsDetailHeaderFundItem(
                        titleText = (OakText(fund.name)),
                        subtitleText = OakText(context?.getString(R.string.generic_amount_and_percent_format, amount, fund.percent))
                    )
                )
            }
            add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
        }
        // A new adapter on each bind replaces the previous rows instead of adding to them.
        recycler?.adapter = adapter
    }
}
