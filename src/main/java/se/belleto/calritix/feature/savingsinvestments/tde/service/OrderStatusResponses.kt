package se.belleto.calritix.feature.savingsinvestments.tde.service

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.savingsinvestments.tde.model.Issue
import se.belleto.calritix.feature.savingsinvestments.tde.model.IssueDetail
import se.belleto.calritix.feature.savingsinvestments.tde.model.Order
import se.belleto.calritix.feature.savingsinvestments.tde.model.OrderDetail
import se.belleto.calritix.feature.savingsinvestments.tde.model.SecurityOrderStatusFilterParameters
import se.belleto.calritix.feature.savingsinvestments.tde.model.Trade
import se.belleto.calritix.feature.savingsinvestments.tde.model.TradeFundOrder
import se.belleto.calritix.feature.savingsinvestments.tde.model.TriggerDetail

/*
 * The bank's answers of a holding account's order status (for their callers in `holdingaccount/orders`):
 * one list a kind of order, a page at a time ([getNextLink] the next page), and the pages of one order.
 */

/** A page of one kind of order of the order status. */
abstract class OrderListResponse : TdeRestResponse() {
    abstract fun getRows(): ArrayList<out Any>

    abstract fun getNextLink(): Link?
}

/** A list that may be filtered on instrument and dates, between [getMinDate] and [getMaxDate]. */
abstract class OrderStatusFilterableResponse : OrderListResponse() {
    abstract fun getFilterParameters(): SecurityOrderStatusFilterParameters?

    abstract fun getMinDate(): String?

    abstract fun getMaxDate(): String?
}

class OrderStatusOrdersResponse(
    private val rows: ArrayList<Order>? = null,
    private val nextLink: Link? = null,
    private val filterParameters: SecurityOrderStatusFilterParameters? = null,
    private val minDate: String? = null,
    private val maxDate: String? = null,
) : OrderStatusFilterableResponse() {
    override fun getRows(): ArrayList<Order> = rows ?: ArrayList()
    override fun getNextLink(): Link? = nextLink
    override fun getFilterParameters() = filterParameters
    override fun getMinDate() = minDate
    override fun getMaxDate() = maxDate
}

class OrderStatusTradesResponse(
    private val rows: ArrayList<Trade>? = null,
    private val nextLink: Link? = null,
    private val filterParameters: SecurityOrderStatusFilterParameters? = null,
    private val minDate: String? = null,
    private val maxDate: String? = null,
) : OrderStatusFilterableResponse() {
    override fun getRows(): ArrayList<Trade> = rows ?: ArrayList()
    override fun getNextLink(): Link? = nextLink
    override fun getFilterParameters() = filterParameters
    override fun getMinDate() = minDate
    override fun getMaxDate() = maxDate
}

class OrderStatusFundOrderResponse(private val rows: ArrayList<TradeFundOrder>? = null, private val nextLink: Link? = null) :
    OrderListResponse() {
    override fun getRows(): ArrayList<TradeFundOrder> = rows ?: ArrayList()
    override fun getNextLink(): Link? = nextLink
}

class OrderStatusTriggersResponse(private val rows: ArrayList<Order>? = null, private val nextLink: Link? = null) :
    OrderListResponse() {
    override fun getRows(): ArrayList<Order> = rows ?: ArrayList()
    override fun getNextLink(): Link? = nextLink
}

class OrderStatusIssuesResponse(private val rows: ArrayList<Issue>? = null, private val nextLink: Link? = null) :
    OrderListResponse() {
    override fun getRows(): ArrayList<Issue> = rows ?: ArrayList()
    override fun getNextLink(): Link? = nextLink
}

/** An order's page; [header] the bank's time of the answer. */
@Parcelize
class OrderDetailResponse(
    val orderDetail: OrderDetail? = null,
    val editLink: Link? = null,
    val nextLink: Link? = null,
    val header: String? = null,
) : TdeRestResponse(), Parcelable

@Parcelize
class TriggerDetailResponse(
    val triggerDetail: TriggerDetail? = null,
    val nextLink: Link? = null,
    val header: String? = null,
) : TdeRestResponse(), Parcelable

@Parcelize
class IssueDetailResponse(val issueDetail: IssueDetail? = null, val header: String? = null) : TdeRestResponse(), Parcelable

/** A list of the order status at [link], filtered on an instrument and dates once [setFilter] is given them. */
class OrderStatusSearchFilterRequest(link: Link) : TdeRestRequest(link.copy()) {

    fun setFilter(instrumentId: String?, marketPlace: String?, currency: String?, fromDate: String?, toDate: String?) {
        link.url = Uri.parse(link.url).buildUpon().apply {
            listOf("instrumentId" to instrumentId, "marketPlace" to marketPlace, "currency" to currency,
                "fromDate" to fromDate, "toDate" to toDate)
                .forEach { (key, value) -> if (value != null) appendQueryParameter(key, value) }
        }.build().toString()
    }
}
