/*
 * Renders a recurring saving's header as a nested list. Each bind builds a new GroupAdapter with a
 * page title, spacing, the payment day of month and the amount, then sets it on the inner
 * RecyclerView. Every value comes from the ReccuringSavingUiData passed in, so the item shows that
 * snapshot and nothing read from shared state.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.items

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.ViewIds
import se.belleto.calritix.feature.monthlysavings.domain.model.ReccuringSavingUiData
import se.belleto.calritix.savingsinvestments.extensions.formatDouble
import se.belleto.calritix.savingsinvestments.extensions.formatInt
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

class RegularSavingsDetailsHeaderItem(
    private val uiData: ReccuringSavingUiData,
) : Item<ViewHolder>() {

    override fun getLayout(): Int {
        return R.layout.item_saving_details_header
    }

    @SuppressLint("SetTextI18N")
    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView
        val recycler = view.findViewById<RecyclerView>(ViewIds.recycler_view)
        val context = view.context
        val resources = view.resources

        val monthlyPaymentsDateTitle = context.getString(
            R.string.sni_monthly_savings_date_format,
            uiData.dayOfMonth.formatInt()
        )

        val monthlyPaymentsTotalAmountTitle = resources.getString(
            R.string.generic_amount_format,
            uiData.amount.formatDouble()
        )

        // A new adapter replaces the previous one on each bind, so rebinding never duplicates
        // rows. If the layout has no view with this id, the null-safe call leaves nothing shown.
        recycler?.adapter = GroupAdapter<ViewHolder>().apply {
            add(
                OakPageTitleItem(
                    title = OakText(R.string.sni_monthly_savings_your_monthly_savings),
                )
            )
            add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
            add(
                OakSubHeaderItem(
                    subHeaderText = OakText(monthlyPaymentsDateTitle)
                )
            )
            add(
                OakBodyHeaderItem(
                    bodyText = OakText(monthlyPaymentsTotalAmountTitle)
                )
            )

            add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
        }
    }

}
