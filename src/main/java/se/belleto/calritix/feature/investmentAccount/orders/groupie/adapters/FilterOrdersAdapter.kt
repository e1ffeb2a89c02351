/*
 * Builds the filter screen for the order list as a Groupie adapter with three sections: a period
 * and date-range section, a fund transaction-type chip section that is filled only for fund
 * orders, and a fund or security picker. Every section reads and writes one OrderListFilters
 * object, taken from InvestmentAccountActivitySingleton for the orders tab current at
 * construction, or a fresh OrderListFilters when none is available. The date pickers write into
 * the filters' from and to millis LiveData. Two forever-observers on those values call onObserved,
 * which logs the current range. The observers are removed when the adapter is detached from a
 * RecyclerView and registered again when it is attached.
 */
package se.belleto.calritix.feature.investmentAccount.orders.groupie.adapters

import android.content.Context
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import callbacks.ChipGroupCallback
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.help.faq.ui.ChipSelectListener
import se.belleto.calritix.feature.initialpublicoffering.fragment.legacy.ButtonClickListener
import se.belleto.calritix.feature.insurance.activity.common.ChipChoiceCallback
import se.belleto.calritix.feature.investmentAccount.model.FilterDates
import se.belleto.calritix.feature.investmentAccount.model.InvestmentAccountActivitySingleton
import se.belleto.calritix.feature.investmentAccount.model.OrderListFilters
import se.belleto.calritix.feature.investmentAccount.model.OrdersTab
import se.belleto.calritix.feature.investmentAccount.model.RequestCache
import se.belleto.calritix.feature.investmentAccount.orders.groupie.items.OrderFilterChipsItem
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.order.FundTransactionType
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.responses.FundTradesOrdersResponse
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.responses.SecurityOrdersResponse
import se.belleto.calritix.feature.investmentAccount.util.DatePickerItem
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.toMillis
import se.belleto.calritix.savingsinvestments.groupie.ChipGroupItem
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import timber.log.Timber

/**
 * filterDates carries optional yyyy-MM-dd start and end strings that preset the date range when
 * the cached search bounds are known.
 */
class FilterOrdersAdapter(
    val context: Context?,
    val filterDates: FilterDates
) : GroupAdapter<ViewHolder>() {

    private val singleton = InvestmentAccountActivitySingleton.getInstance(context)
    private val orderListLogic = singleton?.orderListLogic
    private val userData = singleton?.userData
    private val requestCache = singleton?.requestCache
    private val dateSection = Section()
    private val optionSection = Section()
    private val securitySection = Section()
    /**
     * Read once, so a later tab change does not rebuild this adapter; a null tab selects the fund
     * response in searchDate.
     */
    private val ordersTab = userData?.ordersTabLiveData?.value
    /**
     * A fresh OrderListFilters is used when no logic or tab filters exist, so the items below
     * always have LiveData to bind to.
     */
    private val orderListFilters =
        orderListLogic?.filtersFor(ordersTab)?.value ?: OrderListFilters()
    /**
     * Separate observer instances let each LiveData be removed on its own in
     * onDetachedFromRecyclerView, although both do the same work.
     */
    private val fromDateObserver = Observer<Any?> {
        onObserved(orderListFilters, orderListLogic?.isFund(), this@FilterOrdersAdapter)
    }
    private val toDateObserver = Observer<Any?> {
        onObserved(orderListFilters, orderListLogic?.isFund(), this@FilterOrdersAdapter)
    }

    init {

        // The sections are added empty first so their order stays date, option, security, then the
        // bottom space, whatever each section later holds.
        add(dateSection)

        add(optionSection)
        add(securitySection)

        add(OakSpaceItem(OakSpacingSize.QUAD))

        dateSection.update(
            buildDateItems(),
            true
        )

        // For non-fund orders, or when orderListLogic is null, optionSection stays empty and shows
        // nothing.
        if (orderListLogic?.isFund() == true) {
            optionSection.update(
                buildFundOptions(),
                true
            )
        }

        securitySection.update(
            buildSecurityItems(),
            true
        )

        // Observers are registered with observeForever; they are removed when the adapter is
        // detached from its list and registered again when it is attached.
        orderListFilters.fromDateMillis.observeForever(fromDateObserver)
        orderListFilters.toDateMillis.observeForever(toDateObserver)


    }

    private fun buildDateItems() = mutableListOf<Group>().apply {

        add(OakSpaceItem(OakSpacingSize.DOUBLE))

        // The securities date-limit note appears only when isFund() is explicitly false, so a null
        // orderListLogic skips it as well.
        if (orderListLogic?.isFund() == false) {
            add(
                OakCopyTextItem(
                    OakText(R.string.investment_account_order_filter_order_date_securities_limit),
                    null
                )
            )
        }

        add(
            OakSubHeaderItem(
                OakText(R.string.investment_account_order_filter_period),
                null
            )
        )

        var minDateMillis : Long? = null
        var maxDateMillis : Long? = null

        // The picker bounds come from the cached response's search dates; without orderListLogic
        // both stay null and no date pickers are built.
        orderListLogic?.let {
            minDateMillis = searchDate(it.requestCache, true)?.toMillis()
            maxDateMillis = searchDate(it.requestCache, false)?.toMillis()
        }

        val isFund = orderListLogic?.isFund() == true
        add(OrderFilterChipsItem(orderListFilters, isFund))

        val dateFrom = orderListFilters.fromDateMillis
        val dateTo = orderListFilters.toDateMillis

        add(OakSpaceItem(OakSpacingSize.TRIPLE))
        add(
            OakSubHeaderItem(
                OakText(R.string.investment_account_order_filter_order_date_interval),
                null
            )
        )

        // Both bounds are needed. If either is missing, the pickers are omitted and filterDates is
        // never applied.
        if (minDateMillis != null && maxDateMillis != null) {
            val min = Calendar.getInstance()
            val max = Calendar.getInstance()
            min.timeInMillis = minDateMillis!!
            max.timeInMillis = maxDateMillis!!
            val isFund = orderListLogic?.isFund() == true

            val from = filterDates.startDate
            val to = filterDates.endDate
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // The preset is applied only when both strings exist. Each one is parsed as local
            // midnight of that day, in epoch millis, and overwrites the value already in the
            // filters.
            if ((from != null) && (to != null)) {
                dateFrom.value = formatter.parse(from)?.time
                dateTo.value = formatter.parse(to)?.time
            }

            // Both pickers share the same min to max bounds and write straight into the shared
            // from and to LiveData.
            add(
                DatePickerItem(
                    dateFrom,
                    null,
                    min,
                    max,
                    R.string.sni_filter_from_date,
                    R.string.generic_empty,
                    null,
                    isFundOrder = isFund
                )
            )

            add(
                DatePickerItem(
                    dateTo,
                    null,
                    min,
                    max,
                    R.string.sni_filter_to_date,
                    R.string.generic_empty,
                    null,
                    isFundOrder = isFund
                )
            )
        }


    }

    private fun buildFundOptions() = mutableListOf<Group>().apply {

        add(OakSpaceItem(OakSpacingSize.DOUBLE))

        val fundTradesOrdersFilter = requestCache?.fundTradedOrders?.data

        val filterParameters = fundTradesOrdersFilter?.filterParameters
        val fundTransactionTypes = orderListFilters.transactionType.value
        // Any transaction types from the cached fund response are copied into a mutable list so a
        // show-all entry can be placed first.
        var transactionTypeList = filterParameters?.transaction?.toMutableList() ?: mutableListOf()
        val allText = context?.getString(R.string.generic_show_all)
        // The show-all entry has a null type. Its label comes from context, so a null context
        // gives it a null text.
        val allType = FundTransactionType(null, allText)
        transactionTypeList.add(0, allType)
        // Entries with null text are left out of the chip labels, so the label list can be shorter
        // than transactionTypeList.
        val transactionTypeTextList = transactionTypeList.mapNotNull { it.text }

        add(
            ChipGroupItem(
                context?.getString(R.string.investment_account_order_event) ?: "",
                transactionTypeTextList,
                OakChip.Style.CHOICE,
                ChipChoiceCallback(12, transactionTypeList, allType, fundTransactionTypes),
                ChipGroupCallback(0),
                ChipSelectListener(3, this@FilterOrdersAdapter, transactionTypeList)
            )
        )

    }

    private fun buildSecurityItems() = mutableListOf<Group>().apply {

        add(OakSpaceItem(OakSpacingSize.DOUBLE))

        // For funds the title is the selected fund descriptor's name, and for securities the
        // instrument's display name.
        val name: String? = if (orderListLogic?.isFund() == true) {
            orderListFilters.fundDescriptor.value?.name
        } else {
            orderListFilters.instrument.value?.names?.displayName
        }

        // With nothing selected, the title falls back to show all, read through ApplicationContext
        // rather than the nullable constructor context.
        val title = name ?: ApplicationContext.context.getString(R.string.generic_show_all)

        add(
            OakPickerItem(
                OakText(if (orderListLogic?.isFund() == true) R.string.sni_generic_fund else R.string.sni_generic_label_security),
                OakText(title),
                onSelected = ButtonClickListener(this@FilterOrdersAdapter, 16)
            )
        )
    }

    /**
     * Picks the start or end search date from the cached response that matches ordersTab. The when
     * has no else branch, so it covers every OrdersTab value plus null.
     */
    private fun searchDate(requestCache: RequestCache, isFrom: Boolean) : String? =
        when (ordersTab) {
            OrdersTab.TRADED -> {
                securityDate(requestCache.tradedOrders.data, isFrom)
            }
            OrdersTab.PAST_ORDERS -> {
                securityDate(requestCache.pastOrders.data, isFrom)
            }
            OrdersTab.PAST_TRIGGERS -> {
                securityDate(requestCache.pastTriggers.data, isFrom)
            }
            // A null tab is treated as the fund view and reads the fund traded-orders response.
            null -> {
                fundDate(requestCache.fundTradedOrders.data, isFrom)
            }
        }

    /**
     * Security responses carry the search dates at top level. It returns null when the response is
     * not cached.
     */
    private fun securityDate(response: SecurityOrdersResponse?, isFrom: Boolean) : String? {
        return if (isFrom) {
            response?.searchDateFrom
        }else {
            response?.searchDateTo
        }
    }

    /**
     * Fund responses nest the search dates inside filterParameters, so either level being null
     * yields null.
     */
    private fun fundDate(response: FundTradesOrdersResponse?, isFrom: Boolean) : String? {
        val parameters = response?.filterParameters

        return if (isFrom) {
            parameters?.searchDateFrom
        }else {
            parameters?.searchDateTo
        }
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // These registrations pair with the removals on detach, so the observers live only while
        // the adapter is attached.
        orderListFilters.fromDateMillis.observeForever(fromDateObserver)
        orderListFilters.toDateMillis.observeForever(toDateObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // The observers are removed before calling super so that no callback runs into an adapter
        // that is being detached.
        orderListFilters.fromDateMillis.removeObserver(fromDateObserver)
        orderListFilters.toDateMillis.removeObserver(toDateObserver)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Called on every change to either date. It only logs the filter state and does not change
     * items or filters.
     */
    private fun onObserved(
        orderListFilters: OrderListFilters,
        isFund: Boolean?,
        adapter: FilterOrdersAdapter
    ) {
        // A null transactionType is treated as no event filter, which is the show-all choice.
        val noFilter = orderListFilters.transactionType.value == null
        Timber.i("orderListLogic: $orderListLogic")
        Timber.i("no filter: $noFilter")

        // The start and end strings are logged only for fund orders with no event filter, while
        // the min and max values below are logged for every change.
        if (isFund != null && isFund && noFilter) {
            Timber.i("isFund is true")

            val dummyDate = ""
            val start = orderListFilters.fromDateMillis.value?.toString() ?: dummyDate
            val end = orderListFilters.toDateMillis.value?.toString() ?: dummyDate
            Timber.i("selected start: $start, end: $end")
        }
        val min = orderListFilters.fromDateMillis.value
        val max = orderListFilters.toDateMillis.value
        Timber.i("min: $min, max: $max")
    }


}
