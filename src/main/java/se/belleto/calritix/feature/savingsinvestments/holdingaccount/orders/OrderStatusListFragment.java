/*
 * Loads an account's securities list and fund list in parallel, and shows them together once both
 * answers or errors are in. reloadResults sends one request per link and marks each as in progress
 * under its response class name. handleRestResponse and onErrorResponse clear that mark; once
 * isLoading() turns false, onListsLoaded puts the kept answers securities first, builds the filter
 * and sets a fresh adapter. Row taps go through the adapter's items to the host activity, which
 * must implement OrderStatusListListener. A "show more" tap fetches one more page under its own
 * exchange id and hands it straight to the adapter.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Issue;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Order;
import se.belleto.calritix.feature.savingsinvestments.tde.model.OrderStatus;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Trade;
import se.belleto.calritix.feature.savingsinvestments.tde.model.TradeFundOrder;
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderListResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderStatusFilterableResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderStatusFundOrderResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderStatusOrdersResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderStatusSearchFilterRequest;
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType;

/**
 * The order status of a holding account (see the list base
 * {@link OrderStatusFilterListFragment}, its adapter and the account page's {@code showOrderStatus}): the account's
 * orders of securities (filtered on instrument and dates) and of funds, as the bank lists them at the links the
 * account gives ({@link #securityOrdersLink}, {@link #fundOrdersLink}); a tapped order opens its page through the host.
 */
public class OrderStatusListFragment extends OrderStatusFilterListFragment implements OrderStatusAdapterListener {

    /** The host's side: the pages of one order. */
    public interface OrderStatusListListener {
        void showOrderDetails(OrderDetailsFragment.OrderDetailType type, Link link, OrderStatus status);

        void showFundOrderDetails(TradeFundOrder order);
    }

    /**
     * A separate exchange id, so a next page's answer is appended to the adapter instead of being
     * added to responses and starting a full rebuild.
     */
    private static final String EXCHANGE_ID_SHOW_MORE = "exchangeIdOrderStatusShowMore";

    /** The account, as the order pages show it. */
    public String accountName;
    public String accountNumber;
    public PortfolioHoldingType accountType;

    public Link securityOrdersLink;
    public Link fundOrdersLink;
    public boolean fundAccount;
    /**
     * Passed to the adapter and to the order and issue pages; trade pages always get TRADED
     * instead.
     */
    public OrderStatus orderStatus = OrderStatus.ACTIVE;

    /** The lists the bank gave, securities first. */
    public final ArrayList<OrderListResponse> responses = new ArrayList<>();

    public OrderStatusAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_order_status_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the view is recreated with the lists still held, the rows are rebuilt from them and
        // no new request is sent.
        if (responses.isEmpty()) {
            reloadResults();
        } else {
            setupRecyclerView();
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /** Asks the bank for each list again, the securities' with the filter chosen. */
    @Override
    public void reloadResults() {
        // Cleared first so answers from an earlier load never mix with the new ones.
        responses.clear();
        setLoadingState(true);
        request(securityOrdersLink, OrderStatusOrdersResponse.class, true);
        request(fundOrdersLink, OrderStatusFundOrderResponse.class, false);
        // If neither link is set, nothing was sent and no answer will arrive, so the loading state
        // has to be ended here.
        if (!isLoading()) {
            setLoadingState(false);
        }
    }

    private void request(Link link, Class<? extends OrderListResponse> type, boolean filtered) {
        // A list without a link is skipped, so it simply never appears among the responses.
        if (link == null) {
            return;
        }
        OrderStatusSearchFilterRequest request = new OrderStatusSearchFilterRequest(link);
        if (filtered) {
            applyFilterTo(request);
        }
        // The class name serves as the exchange id, which gives the two lists separate in-progress
        // flags.
        setRequestInProgress(type.getName(), true);
        executeRequest(request, new TdeRestCallback(this, type, 300, type.getName()));
    }

    @Override
    public void handleRestResponse(HttpResponse response, String exchangeId, Bundle bundledData) {
        // Cleared before isLoading() is checked, so only the last of the two answers triggers
        // onListsLoaded.
        setRequestInProgress(exchangeId, false);
        if (EXCHANGE_ID_SHOW_MORE.equals(exchangeId)) {
            adapter.updateResponse((OrderListResponse) response);
            setLoadingState(false);
            return;
        }
        responses.add((OrderListResponse) response);
        if (!isLoading()) {
            onListsLoaded();
        }
    }

    @Override
    public void onErrorResponse(TdeErrorResponse error, String exchangeId, Bundle bundledData) {
        // A failed list is left out, but completion still runs, so the other list is shown anyway.
        super.onErrorResponse(error, exchangeId, bundledData);
        if (!isLoading()) {
            onListsLoaded();
        }
    }

    /** All lists are in: the filter is made from the securities' list and the rows are shown, securities first. */
    private void onListsLoaded() {
        // Boolean.compare puts false before true, and the sort is stable, so an order of [fund,
        // orders] becomes [orders, fund].
        Collections.sort(responses, (first, second) -> Boolean.compare(
                first instanceof OrderStatusFundOrderResponse, second instanceof OrderStatusFundOrderResponse));
        // If more than one answer is filterable, the last one wins; it stays null when the
        // securities list failed or had no link.
        OrderStatusFilterableResponse filterable = null;
        for (OrderListResponse response : responses) {
            if (response instanceof OrderStatusFilterableResponse) {
                filterable = (OrderStatusFilterableResponse) response;
            }
        }
        mergeFilterResponses(filterable, null);
        setLoadingState(false);
        // The first load sets up the list; later reloads replace the adapter with a fresh one
        // built from the new responses.
        if (recyclerView.getAdapter() == null) {
            setupRecyclerView();
        } else {
            recyclerView.setAdapter(createAdapter());
        }
    }

    @Override
    public OrderStatusAdapter createAdapter() {
        adapter = new OrderStatusAdapter(this, fundAccount);
        adapter.orderStatus = orderStatus;
        for (OrderListResponse response : responses) {
            // Each response is added on its own and in the sorted order, so the securities rows
            // come before the fund rows.
            adapter.addResponses(new ArrayList<>(Collections.singletonList(response)));
        }
        adapter.addEmptyMessage(getString(R.string.sni_order_status_no_orders));
        adapter.addFilterItem(filterListItem, this);
        return adapter;
    }

    /** A date or instrument chosen, or the filter opened or closed: the lists are fetched with it. */
    @Override
    public void onFilterChanged() {
        // Ignored while a load is running, so a filter change cannot start a second, overlapping
        // set of requests.
        if (!isLoading()) {
            reloadResults();
        }
    }

    private OrderStatusListListener host() {
        // Throws ClassCastException if the activity does not implement OrderStatusListListener.
        return (OrderStatusListListener) getActivity();
    }

    @Override
    public void onOrderItemDetailsRequested(int position) {
        Order order = (Order) adapter.items.get(position);
        // A row of view type 5 opens as a trigger; any other order row opens as an order.
        OrderDetailsFragment.OrderDetailType type = adapter.getItemViewType(position) == 5
                ? OrderDetailsFragment.OrderDetailType.TRIGGER : OrderDetailsFragment.OrderDetailType.ORDER;
        host().showOrderDetails(type, order.getLinks().getDetails(), orderStatus);
    }

    @Override
    public void onTradeItemDetailsRequested(int position) {
        Trade trade = (Trade) adapter.items.get(position);
        host().showOrderDetails(OrderDetailsFragment.OrderDetailType.TRADE, trade.getLinks().getDetails(), OrderStatus.TRADED);
    }

    @Override
    public void onIssueItemDetailsRequested(int position) {
        Issue issue = (Issue) adapter.items.get(position);
        host().showOrderDetails(OrderDetailsFragment.OrderDetailType.ISSUE, issue.getLinks().getDetails(), orderStatus);
    }

    @Override
    public void onFundOrderDetailsRequested(int position) {
        host().showFundOrderDetails((TradeFundOrder) adapter.items.get(position));
    }

    /** The next page of the list whose "show more" was tapped. */
    @Override
    public void onShowMoreRequested(int position) {
        // The row at this position is the list's response itself, which carries the link to its
        // next page.
        OrderListResponse response = (OrderListResponse) adapter.items.get(position);
        setLoadingState(true);
        setRequestInProgress(EXCHANGE_ID_SHOW_MORE, true);
        // The response's own class is used so the next page is parsed as the same kind of list.
        executeRequest(new OrderStatusSearchFilterRequest(response.getNextLink()),
                new TdeRestCallback(this, response.getClass(), 301, EXCHANGE_ID_SHOW_MORE));
    }
}
