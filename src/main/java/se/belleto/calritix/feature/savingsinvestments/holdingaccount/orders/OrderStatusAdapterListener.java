package se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders;

/** What a tap on a row of the order status asks of its screen; each names the row's position. */
public interface OrderStatusAdapterListener {
    void onOrderItemDetailsRequested(int position);

    void onFundOrderDetailsRequested(int position);

    void onTradeItemDetailsRequested(int position);

    void onIssueItemDetailsRequested(int position);

    void onShowMoreRequested(int position);
}
