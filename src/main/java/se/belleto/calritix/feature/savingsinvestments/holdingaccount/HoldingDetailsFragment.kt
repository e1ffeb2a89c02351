/*
 * Shows one holding as a list: a header with its name, five label and value rows (quantity, price,
 * market value, acquisition value and change), and a row that opens the trading disclaimer.
 * onViewCreated builds every row once from the holding property, so the caller must set that
 * property before the view is created. A tap on the disclaimer row calls the hosting activity,
 * when it implements HoldingDetailsListener, and passes the account type read from the activity's
 * intent.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.feature.savingsinvestments.tde.model.Holding
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * One holding of a holding account: how much is held, its price, its value, what it cost and the change
 * since; and the disclaimer of trading it (funds or securities).
 */
class HoldingDetailsFragment : AwesomeFragment() {

    /**
     * This is a plain property and is not read from the arguments, so a fragment that is recreated
     * starts with it null.
     */
    var holding: Holding? = null

    override fun getLayoutResId(): Int = R.layout.fragment_portfolio_holding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no holding, the list gets no adapter and stays empty.
        val holding = holding ?: return
        val adapter = GroupAdapter<GroupieViewHolder>()
        view.findViewById<RecyclerView>(R.id.portfolio_holding_list).adapter = adapter
        // The label is a string resource id, and a missing value is shown as a dash.
        fun row(label: Int, value: String?) = OakListItem(
            firstLineConfig = TextConfig(OakText(label)),
            rightValueConfig = ValueConfig(OakText(value ?: "—")),
        )
        // Matches the extra against the enum names exactly. A missing or unknown name gives null,
        // which is handed to the listener as it is.
        val type = activity?.intent?.getStringExtra(SavingsInvestmentsNavigation.EXTRA_ACCOUNT_TYPE)
            ?.let { name -> PortfolioHoldingType.values().firstOrNull { it.name == name } }
        // Only a positive change gets a "+" in front, so 12.5 is shown as "+" followed by the
        // formatted amount. Zero and negative values get no prefix.
        adapter.update(listOf(
            OakHeaderItem(OakText(holding.name.orEmpty())),
            row(R.string.sni_portfolio_holding_detail_quantity, holding.quantity?.let { QUANTITY.format(it) }),
            row(R.string.sni_portfolio_holding_detail_price, holding.price.amount()),
            row(R.string.sni_portfolio_holding_market_value, holding.marketValue.amount()),
            row(R.string.sni_portfolio_holding_detail_acquisition_value, holding.acquisitionValue.amount()),
            row(R.string.sni_portfolio_holding_detail_change, holding.change?.let { (if (it.signum() > 0) "+" else "") + it.amount() }),
            OakListItem(
                firstLineConfig = TextConfig(OakText(
                    if (holding.isFund()) R.string.fund_details_disclaimer_fund_title else R.string.sni_generic_responsibility_disclaimer_title
                )),
                onItemClick = {
                    val listener = activity as? HoldingDetailsListener
                    if (holding.isFund()) listener?.showResponsibilityDisclaimerAccepted(type) else listener?.showResponsibilityDisclaimer(type)
                },
            ),
        ))
    }

    /**
     * Goes through Double, so digits beyond double precision can be lost before formatting. A null
     * amount stays null, and row shows it as a dash.
     */
    private fun BigDecimal?.amount(): String? = this?.toDouble()?.formatAmount()

    private companion object {
        // Always uses Swedish grouping and decimals, whatever the device locale. For example,
        // 1234.5 becomes "1 234,5", with at most three fraction digits.
        val QUANTITY: NumberFormat = NumberFormat.getNumberInstance(Locale.forLanguageTag("sv-SE"))
    }
}
