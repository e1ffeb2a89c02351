/*
 * Drives a ViewPager2 with three fixed pages (overview, holdings and orders) whose views are built
 * in code. Each page is a NestedScrollView around a vertical LinearLayout that is cleared and
 * refilled with rows on every bind. The account arrives through update, which stores it and
 * rebinds all pages; until then every page is empty. Taps go out through AccountClickListener for
 * navigation and through onTickerClicked for the total value and buying-power rows. setupViewPager
 * has to be called for the TabLayout to get titles, which come from the same list that sets the
 * page count.
 */
package se.belleto.calritix.feature.investmentAccount.overview.groupie

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.feature.investmentAccount.model.TaxPrognosisDetails
import se.belleto.calritix.feature.investmentAccount.overview.AccountClickListener
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.Amount
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.PortfolioHoldingDetails
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.getSettlementInSek
import se.belleto.calritix.savingsinvestments.extensions.formatDecimal
import se.belleto.calritix.savingsinvestments.groupie.TickerRowItemType

/**
 * The pages of the investment account's overview, one a tab: the account (its value, cash and what it links
 * to), its holdings and its orders. Empty until [update] gives the account.
 */
class OverviewTabsAdapter(
    private val context: Context,
    private val listener: AccountClickListener,
    private val onTickerClicked: (TickerRowItemType, String) -> Unit,
) : RecyclerView.Adapter<OverviewTabsAdapter.PageViewHolder>() {

    /**
     * scrollView is the item view handed to RecyclerView; content is the layout the bind functions
     * fill.
     */
    class PageViewHolder(val scrollView: NestedScrollView, val content: LinearLayout) : RecyclerView.ViewHolder(scrollView)

    /**
     * The order here sets both the tab titles and the bind function for each position: 0 overview,
     * 1 holdings, and anything else orders.
     */
    private val titles = listOf(R.string.p31_tab_overview, R.string.p31_tab_holdings, R.string.p31_tab_orders)

    private var details: PortfolioHoldingDetails? = null

    fun update(details: PortfolioHoldingDetails) {
        this.details = details
        // The whole set is marked changed because every page is drawn from the account.
        notifyDataSetChanged()
    }

    /** Joins the tabs of [tabLayout] to the pages of [viewPager]. */
    fun setupViewPager(viewPager: ViewPager2, tabLayout: TabLayout) {
        // Titles are looked up by position, so the tab titles and getItemCount stay in step
        // through the one titles list.
        TabLayoutMediator(tabLayout, viewPager) { tab, position -> tab.setText(titles[position]) }.attach()
    }

    override fun getItemCount(): Int = titles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val scrollView = NestedScrollView(context).apply {
            // ViewPager2 requires each page to fill the pager, hence MATCH_PARENT in both
            // directions.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(content)
        }
        return PageViewHolder(scrollView, content)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        // Cleared first because holders are recycled between positions; without this, rows from an
        // earlier bind would stay under the new ones.
        holder.content.removeAllViews()
        // With no account yet the page stays blank.
        val details = details ?: return
        when (position) {
            0 -> bindOverview(holder.content, details)
            1 -> bindHoldings(holder.content, details)
            else -> bindOrders(holder.content, details)
        }
    }

    private fun bindOverview(content: LinearLayout, details: PortfolioHoldingDetails) {
        val settlement = details.getSettlementInSek()
        // Rows return their view so that the total value and buying-power rows can be made
        // clickable. Each passes the same formatted text it shows to onTickerClicked.
        row(content, R.string.sni_generic_label_total_value, details.totalValue.formatted())
            .setOnClickListener { onTickerClicked(TickerRowItemType.TOTAL_VALUE, details.totalValue.formatted()) }
        row(content, R.string.p31_balance, settlement?.balance.formatted())
        row(content, R.string.sni_portfolio_holding_to_trade_for, settlement?.buyingPower.formatted())
            .setOnClickListener { onTickerClicked(TickerRowItemType.TO_TRADE_FOR, settlement?.buyingPower.formatted()) }
        link(content, R.string.p31_deposit) { listener.openDeposit() }
        link(content, R.string.p31_monthly_savings) { listener.openMonthlySavingsInFund() }
        link(content, R.string.p31_transactions) { listener.openTransactionHistory() }
        link(content, R.string.p31_payments) { listener.openPaymentTransfer() }
        // The tax prognosis link appears only when the account has tax info, and the details it
        // passes carry the name, number and that info.
        details.iskTaxInfo?.let { info ->
            link(content, R.string.sni_isk_tax_prognosis_title) {
                listener.openTaxPrognosis(TaxPrognosisDetails(details.name, details.fullyFormattedNumber, info))
            }
        }
        link(content, R.string.investment_account_agreements_terms_and_conditions) { listener.openTermsAndAgreements() }
        link(content, R.string.investment_account_change_account_name) { listener.openChangeAccountName() }
    }

    private fun bindHoldings(content: LinearLayout, details: PortfolioHoldingDetails) {
        val holdings = details.holdings.orEmpty()
        // This message and the loop below are independent; with no holdings, only the message is
        // added.
        if (holdings.isEmpty()) text(content, context.getString(R.string.p31_no_holdings), false)
        holdings.forEach { holding ->
            row(content, holding.name.orEmpty(), holding.marketValue.formatted())
                .setOnClickListener { listener.openHoldingDetails(holding) }
            // The second line under each holding fills its quantity and purchase value into the
            // format string.
            text(content, context.getString(R.string.p31_holding_quantity, holding.quantity.formatDecimal(), holding.purchaseValue.formatted()), false)
        }
    }

    private fun bindOrders(content: LinearLayout, details: PortfolioHoldingDetails) {
        val orders = details.orders.orEmpty()
        if (orders.isEmpty()) text(content, context.getString(R.string.p31_no_orders), false)
        orders.forEach { order ->
            val kind = context.getString(if (order.orderType == "SELL") R.string.p31_order_sell else R.string.p31_order_buy)
            row(content, "$kind ${order.name.orEmpty()}", order.date.orEmpty())
            val status = context.getString(if (order.status == "ACTIVE") R.string.p31_order_active else R.string.p31_order_executed)
            // A null price becomes an empty string before it goes into the format string.
            text(content, context.getString(R.string.p31_order_quantity, order.quantity.formatDecimal(), order.price?.formatAmount().orEmpty(), status), false)
        }
    }

    /**
     * A null Amount or null amount gives an empty string; for example, a null buyingPower shows
     * its row with an empty value.
     */
    private fun Amount?.formatted(): String = this?.amount?.formatAmount().orEmpty()

    private fun row(content: LinearLayout, title: Int, value: String): View = row(content, context.getString(title), value)

    private fun row(content: LinearLayout, title: String, value: String): View {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // There is no bottom padding; the next row's top padding supplies the gap.
            setPadding(PADDING, PADDING, PADDING, 0)
        }
        // A width of 0 with weight 1 lets the title take all the remaining width, which pushes the
        // bold value to the row's end.
        row.addView(TextView(context).apply { text = title }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(TextView(context).apply { text = value; setTypeface(typeface, Typeface.BOLD) })
        content.addView(row)
        return row
    }

    private fun text(content: LinearLayout, value: String, bold: Boolean): TextView =
        TextView(context).apply {
            text = value
            if (bold) setTypeface(typeface, Typeface.BOLD)
            // Half the top padding keeps a plain line close to the row it belongs under.
            setPadding(PADDING, PADDING / 2, PADDING, 0)
            content.addView(this)
        }

    private fun link(content: LinearLayout, title: Int, onClick: () -> Unit) {
        text(content, context.getString(title), true).apply {
            // link reuses text for a bold line, then replaces its padding so links get a full top
            // gap and half a bottom gap.
            setPadding(PADDING, PADDING, PADDING, PADDING / 2)
            setOnClickListener { onClick() }
        }
    }

    private companion object {
        /**
         * setPadding takes pixels, so this is 32 px on every screen density.
         */
        const val PADDING = 32
    }
}
