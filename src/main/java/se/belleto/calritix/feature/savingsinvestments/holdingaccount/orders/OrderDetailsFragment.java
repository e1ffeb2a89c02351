/*
 * Shows the details of one holding-account order, trigger order or issue subscription in a
 * focus-mode list, and lets the user delete or edit it. The public fields detailType, link, status
 * and deleteLink must hold values before the fragment resumes, because the load and the delete
 * read them. On resume the fragment either fetches the detail through loadOrderDetails or
 * re-renders a response kept across recreation. Responses arrive in onTdeResponseReceived, are
 * stored in one of three response fields, and are turned into adapter rows by populateDetails. The
 * busy flag set in executeRequest and cleared on response stops onResume from sending a second
 * request while one is pending.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import se.sparbankerna.calritix.R;
import se.belleto.calritix.analytics.AdobeTracker;
import se.belleto.calritix.analytics.adobe.container.AdobeData;
import se.belleto.calritix.analytics.adobe.model.AdobePage;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore;
import se.belleto.calritix.common.analytics.model.AnalyticsInfo;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest;
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.featureflags.FeatureFlagsKt;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.feature.savingsinvestments.analytics.AnalyticsSniEnumNames;
import se.belleto.calritix.feature.savingsinvestments.tde.model.IssueDetail;
import se.belleto.calritix.feature.savingsinvestments.tde.model.OrderDetail;
import se.belleto.calritix.feature.savingsinvestments.tde.model.OrderStatus;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Trade;
import se.belleto.calritix.feature.savingsinvestments.tde.model.TriggerDetail;
import se.belleto.calritix.feature.savingsinvestments.tde.service.IssueDetailResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderDetailResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.TriggerDetailResponse;
import se.belleto.calritix.general.model.PriceType;
import se.belleto.calritix.uicomponent.BelletoItemDecoration;

/**
 * The host context must implement OrderDetailsFragmentListener, which onAttach enforces.
 * populateDetails hands this fragment to the adapter as its fragment field.
 */
public class OrderDetailsFragment extends OrderStatusBaseFragment implements OrderDetailsAdapter.OrderDetailsAdapterListener {

    /**
     * Request code used for every detail load, whatever the detail type. onDialogResult reloads
     * when it receives this code, and onConfirmResult closes the screen.
     */
    private static final int REQUEST_ORDER_DETAILS = 201;

    /**
     * Request code shared by the delete-confirmation dialog result and the delete request
     * callback.
     */
    private static final int REQUEST_CONFIRM_DELETE = 202;

    /**
     * Bundle keys written in onSaveInstanceState and read back under the same names in onCreate.
     * Renaming a key on only one side loses that value after recreation.
     */
    private static final String SAVED_ORDER_STATUS = "savedOrderStatus";
    private static final String SAVED_ORDER_TYPE = "savedOrderType";

    private static final String SAVED_LINK = "savedLink";
    private static final String SAVED_DELETE_LINK = "savedDeleteLink";

    /**
     * The three responses are saved too, so a recreated fragment can re-render without fetching
     * again.
     */
    private static final String SAVED_ORDER_DETAIL_RESPONSE = "savedOrderDetailResponse";
    private static final String SAVED_TRIGGER_DETAIL_RESPONSE = "savedTriggerDetailResponse";
    private static final String SAVED_ISSUE_DETAIL_RESPONSE = "savedIssueDetailResponse";

    /*
    We need to keep track of current status so that right strings are used for screen title
     */
    public OrderStatus status;
    /**
     * Chooses which response class and exchange id loadOrderDetails uses, and whether the
     * remaining-quantity section and footer are shown. It must be non-null before a load, because
     * switching on a null enum throws NullPointerException.
     */
    public OrderDetailType detailType;
    /**
     * Target of the detail request built in loadOrderDetails.
     */
    public Link link;
    /**
     * Target of the delete request sent after the user confirms deletion.
     */
    public Link deleteLink;

    public RecyclerView recyclerView;

    /**
     * Only one response is rendered. populateDetails checks order, then trigger, then issue, and
     * uses the first non-null one.
     */
    public OrderDetailResponse orderDetailResponse;
    public TriggerDetailResponse triggerDetailResponse;
    public IssueDetailResponse issueDetailResponse;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_recycler_view_focus_mode;
    }

    @Override
    public final FocusedHeader.FocusedHeaderConfig getFocusedHeaderConfig() {
        // The header starts with an empty label. populateDetails later sets the title from status
        // with setHeaderTitle.
        return new FocusedHeader.FocusedHeaderConfig(R.string.empty_label, true, true);
    }

    @Override
    public final boolean isFocusModeEnabled() {
        return true;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Fails on attach if the host cannot receive onOrderDeleted. Otherwise the failure would
        // come later, when the delete response arrives and the activity is cast.
        if (context instanceof OrderDetailsFragmentListener)
            setListener((OrderDetailsFragmentListener) context);
        else
            throw new ClassCastException(context + " must be a OrderDetailsFragmentListener.");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores state only after recreation. On first creation the public fields keep their
        // current values.
        if (savedInstanceState != null) {
            status = (OrderStatus) savedInstanceState.getSerializable(SAVED_ORDER_STATUS);
            detailType = (OrderDetailType) savedInstanceState.getSerializable(SAVED_ORDER_TYPE);

            link = savedInstanceState.getParcelable(SAVED_LINK);
            deleteLink = savedInstanceState.getParcelable(SAVED_DELETE_LINK);

            orderDetailResponse = savedInstanceState.getParcelable(SAVED_ORDER_DETAIL_RESPONSE);
            triggerDetailResponse = savedInstanceState.getParcelable(SAVED_TRIGGER_DETAIL_RESPONSE);
            issueDetailResponse = savedInstanceState.getParcelable(SAVED_ISSUE_DETAIL_RESPONSE);
        }
    }

    @Override
    public final int executeRequest(TdeRestRequest request, TdeRestCallback tdeRestCallback) {
        // Marks the exchange id as busy before delegating, so onResume can tell that a request is
        // pending. onTdeResponseReceived clears the same id.
        setRequestInProgress(tdeRestCallback.exchangeId, true);
        return super.executeRequest(request, tdeRestCallback);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // While a request is pending nothing happens here. The response callback calls
        // populateDetails itself, and starting another load would send a duplicate request.
        if (!isRequestInProgress()) {
            // With no cached response the details are fetched. Otherwise the list is rebuilt from
            // the stored response, for example one restored in onCreate after rotation, with no
            // network call.
            if (orderDetailResponse == null && triggerDetailResponse == null && issueDetailResponse == null) {
                loadOrderDetails();
            } else {
                populateDetails();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Enums are stored as Serializable and links and responses as Parcelable, matching the
        // getters used in onCreate.
        outState.putSerializable(SAVED_ORDER_STATUS, status);
        outState.putSerializable(SAVED_ORDER_TYPE, detailType);

        outState.putParcelable(SAVED_LINK, link);
        outState.putParcelable(SAVED_DELETE_LINK, deleteLink);

        outState.putParcelable(SAVED_ORDER_DETAIL_RESPONSE, orderDetailResponse);
        outState.putParcelable(SAVED_TRIGGER_DETAIL_RESPONSE, triggerDetailResponse);
        outState.putParcelable(SAVED_ISSUE_DETAIL_RESPONSE, issueDetailResponse);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        // The header and the subheaders (view types 0 and 1) get no divider.
        recyclerView.addItemDecoration(new BelletoItemDecoration.Builder(view.getContext()).excludeLayout(0).excludeLayout(1).build());

        // A confirmed delete dialog triggers the delete request
        FragmentKt.setFragmentResultListener(this, "dialogConfirmDeleteOrder", (requestKey, result) -> {
            // Only a positive click deletes. Any other click type leaves the order unchanged.
            if (AlertDialogFragment.Companion.getClickType(result) == AlertDialogFragment.ClickType.POSITIVE)
                onDialogResult(REQUEST_CONFIRM_DELETE, result);
            // The listener is a Kotlin function type, so the Java lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });

        // With the analytics-v2 flag on, the page is tracked once per view creation. Tracking
        // happens only when analyticsEnum is set, because the page name is derived from it.
        if (FeatureFlagsKt.featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            if (analyticsEnum != null) {
                String pageName = AnalyticsPageNameStore.getPageName(this.getClass(),
                        new Object[]{AnalyticsSniEnumNames.getName(this.analyticsEnum)});
                AdobeTracker.INSTANCE.trackPage(new AdobePage(pageName, new AdobeData()));
            }
        }
    }

    @Override
    public final AnalyticsInfo getAnalyticsInfo() {
        // Builds the screen name the same way as the page tracked in onViewCreated: from this
        // class plus the name mapped from analyticsEnum.
        String screenName = AnalyticsPageNameStore.getPageName(this.getClass(),
                new Object[]{AnalyticsSniEnumNames.getName(this.analyticsEnum)});
        return new AnalyticsInfo(screenName);
    }

    @Override
    public final void onTdeResponseReceived(HttpResponse httpResponse, String id, Bundle extra) {
        // Clears the busy flag first, for every id including unknown ones, so a later onResume may
        // load again.
        setRequestInProgress(id, false);

        // Each id matches the exchange id given to the callback in loadOrderDetails or
        // onDialogResult, so each cast matches the response class passed there. Ids not listed are
        // ignored.
        switch (id) {
            case "exchangeIdGetOrderDetails":
                orderDetailResponse = (OrderDetailResponse) httpResponse;
                populateDetails();
                break;

            case "exchangeIdGetTriggerDetails":
                triggerDetailResponse = (TriggerDetailResponse) httpResponse;
                populateDetails();
                break;

            case "exchangeIdGetIssueDetails":
                issueDetailResponse = (IssueDetailResponse) httpResponse;
                populateDetails();
                break;

            case "exchangeIdDeleteOrder":
                // getActivity is null if the fragment is detached when the response arrives. In
                // that case the host is not told about the deletion.
                OrderDetailsFragmentListener activity = (OrderDetailsFragmentListener) getActivity();
                if (activity != null)
                    activity.onOrderDeleted();
                break;
        }
    }

    @Override
    public final void onDialogResult(int requestId, Bundle result) {
        switch (requestId) {
            // Re-issues the detail load when a dialog is answered against the detail request code.
            case REQUEST_ORDER_DETAILS:
                loadOrderDetails();
                break;

            case REQUEST_CONFIRM_DELETE:
                // Deletes by following deleteLink. The reply is read as SimpleTdeRestResponse and
                // handled under exchangeIdDeleteOrder.
                executeRequest(new TdeLinkRequest(deleteLink),
                        new TdeRestCallback<SimpleTdeRestResponse>(this, SimpleTdeRestResponse.class, REQUEST_CONFIRM_DELETE, "exchangeIdDeleteOrder"));
                break;
        }
    }

    @Override
    public final void onConfirmResult(int requestId, Bundle result) {
        switch (requestId) {
            // A confirmation answered against the detail request code closes the screen instead of
            // reloading.
            case REQUEST_ORDER_DETAILS:
                closeScreen();
                break;
        }
    }

    public final void loadOrderDetails() {
        TdeLinkRequest request = new TdeLinkRequest(link);
        TdeRestCallback callback = null;
        // ORDER and TRADE share one response class and exchange id. They differ only in how
        // populateDetails lays out the rows.
        switch (detailType) {
            case ORDER:
            case TRADE:
                callback = new TdeRestCallback<>(this, OrderDetailResponse.class, REQUEST_ORDER_DETAILS, "exchangeIdGetOrderDetails");
                break;

            case TRIGGER:
                callback = new TdeRestCallback<>(this, TriggerDetailResponse.class, REQUEST_ORDER_DETAILS, "exchangeIdGetTriggerDetails");
                break;

            case ISSUE:
                callback = new TdeRestCallback<>(this, IssueDetailResponse.class, REQUEST_ORDER_DETAILS, "exchangeIdGetIssueDetails");
                break;
        }

        // Goes through the overriding executeRequest above, so the busy flag is set for the chosen
        // exchange id.
        executeRequest(request, callback);
    }

    public final void populateDetails() {
        // PAST gives the expired title and TRADED gives the traded title. Any other value, null
        // included, gives the active title.
        String title = getString(status == OrderStatus.PAST ? R.string.sni_order_details_expired_title :
                status == OrderStatus.TRADED ? R.string.sni_order_details_traded_title : R.string.sni_order_details_active_title);

        setHeaderTitle(title);

        FragmentActivity activity = getActivity();
        // View types: 1 = subheader, 3 = trade, 4 = plain text
        Integer subheaderType = 1;
        // A new adapter is built on every call, so repeated calls replace the list rather than
        // append to it.
        OrderDetailsAdapter adapter = new OrderDetailsAdapter();
        adapter.activity = activity;
        // items and itemTypes are parallel lists shared with the adapter. Each row added directly
        // here pushes its view type in the same step, so the two lists stay the same length.
        ArrayList<Object> items = new ArrayList<>();
        adapter.items = items;
        ArrayList<Integer> viewTypes = new ArrayList<>();
        adapter.itemTypes = viewTypes;

        if (orderDetailResponse != null) {
            OrderDetail detail = orderDetailResponse.getOrderDetail();
            String orderNumber;
            Link editLink;
            Link nextLink;
            if (detail != null) {
                orderNumber = detail.getOrderNumber();
                // The edit link is passed on only when the detail is marked editable. Otherwise
                // the footer receives null.
                editLink = detail.isEditable() ? orderDetailResponse.getEditLink() : null;
                nextLink = orderDetailResponse.getNextLink();
            } else {
                orderNumber = null;
                editLink = null;
                nextLink = null;
            }
            // The header row is added even when the detail is null, so a response without a detail
            // still shows a header.
            adapter.addHeaderItem(headerTitle, headerSubtitle, headerInfo, orderDetailResponse.getHeader());
            if (detail != null) {
                String security = OrderDetailsAdapter.formatValue(detail.getSecurityName(), null);
                String orderType = OrderDetailsAdapter.formatValue(detail.getOrderType(), null);
                PriceType priceType = detail.getPriceType();
                String quantity = detail.getQuantity();
                // Percent-priced quantities get no unit. Any other price type passes the short
                // number-of-items string as the unit, so a quantity of 10 is formatted together
                // with that string.
                String formattedQuantity = priceType == PriceType.PERCENT ? OrderDetailsAdapter.formatValue(quantity, null)
                        : OrderDetailsAdapter.formatValue(quantity,
                        activity.getString(R.string.generic_number_of_items_short));
                // The rate text and the quantity label both depend on the price type, through the
                // adapter's price helpers.
                String rate = adapter.formatPriceValue(detail.getPriceType(), detail.getPrice());
                String dateTime = OrderDetailsAdapter.formatValue(detail.getDateTime(), null);
                String validTo = OrderDetailsAdapter.formatValue(detail.getValidTo(), null);
                // A null order number shows an em dash in the subheader instead of the text null.
                items.add(activity.getString(R.string.sni_order_details_order_info_subheader_format,
                        detail.getOrderNumber() == null ? "\u2014" : detail.getOrderNumber()));
                viewTypes.add(subheaderType);
                adapter.addPairItem(activity.getString(R.string.sni_generic_label_security), security);
                adapter.addPairItem(activity.getString(R.string.sni_generic_label_order_type), orderType);
                adapter.addPairItem(adapter.formatPriceLabel(detail.getPriceType()), formattedQuantity);
                adapter.addPairItem(activity.getString(R.string.sni_generic_label_rate), rate);
                adapter.addPairItem(activity.getString(R.string.sni_generic_label_date_and_time), dateTime);
                adapter.addPairItem(activity.getString(R.string.sni_generic_label_valid_to), validTo);
            }
            if (detail != null) {
                items.add(activity.getString(R.string.sni_order_details_trades_subheader));
                viewTypes.add(subheaderType);
                List<Trade> trades = detail.getTrades();
                // When the trade list is null or empty, a single plain-text row replaces the trade
                // rows.
                if (trades != null && trades.size() > 0) {
                    for (Trade trade : trades) {
                        items.add(trade);
                        viewTypes.add(Integer.valueOf(3));
                    }
                } else {
                    items.add(activity.getString(R.string.sni_order_details_no_trades));
                    viewTypes.add(Integer.valueOf(4));
                }
            }
            // A TRADE view ends after the trades, while other order views add the remaining
            // section and the footer. For example, an active ORDER with two trades yields: header,
            // order-info subheader and pairs, trades subheader, two trade rows, remaining
            // subheader with quantity and status, then footer.
            if (detailType != OrderDetailType.TRADE) {
                Context context = adapter.activity;
                if (detail != null) {
                    PriceType priceType = detail.getPriceType();
                    String remainingQuantity = detail.getRemainingQuantity();
                    String formattedRemaining = priceType == PriceType.PERCENT ? OrderDetailsAdapter.formatValue(remainingQuantity, null)
                            : OrderDetailsAdapter.formatValue(remainingQuantity,
                            adapter.activity.getString(R.string.generic_number_of_items_short));
                    String orderStatus = OrderDetailsAdapter.formatValue(detail.getStatus(), null);
                    adapter.items.add(context.getString(R.string.sni_order_details_remaining_subheader));
                    adapter.itemTypes.add(subheaderType);
                    adapter.addPairItem(adapter.formatPriceLabel(detail.getPriceType()), formattedRemaining);
                    adapter.addPairItem(context.getString(R.string.sni_generic_label_status), orderStatus);
                }
                // The footer is added even when the detail is null, and then all three arguments
                // are null.
                adapter.addFooterItem(orderNumber, editLink, nextLink);
            }
        } else if (triggerDetailResponse != null) {
            TriggerDetail detail = triggerDetailResponse.getTriggerDetail();
            // The next link is read from the response, so it reaches the footer even when the
            // detail is null.
            Link nextLink = triggerDetailResponse.getNextLink();
            adapter.addHeaderItem(headerTitle, headerSubtitle, headerInfo, triggerDetailResponse.getHeader());
            if (detail != null) {
                String security = OrderDetailsAdapter.formatValue(detail.getSecurityName(), null);
                String condition = OrderDetailsAdapter.formatValue(detail.getCondition(), null);
                String triggerPrice = OrderDetailsAdapter.formatValue(detail.getTriggerPrice(), null);
                String triggerValidTo = OrderDetailsAdapter.formatValue(detail.getTriggerValidTo(), null);
                String registrationDate = OrderDetailsAdapter.formatValue(detail.getRegistrationDate(), null);
                items.add(activity.getString(R.string.sni_order_details_trigger_condition_subheader));
                viewTypes.add(subheaderType);
                adapter.addPairItem(activity.getString(R.string.sni_generic_label_security), security);
                adapter.addPairItem(activity.getString(R.string.sni_generic_label_condition), condition);
                adapter.addPairItem(activity.getString(R.string.sni_generic_label_trigger_price), triggerPrice);
                adapter.addPairItem(activity.getString(R.string.sni_generic_label_trigger_valid_to), triggerValidTo);
                adapter.addPairItem(activity.getString(R.string.sni_generic_label_registration_date), registrationDate);
                // The status row is added only when the status string is non-empty.
                if (!TextUtils.isEmpty(detail.getStatus())) {
                    adapter.addPairItem(activity.getString(R.string.sni_generic_label_status), detail.getStatus());
                }
            }
            if (detail != null) {
                String orderType = OrderDetailsAdapter.formatValue(detail.getOrderType(), null);
                // Trigger quantities always get the number-of-items unit, unlike order quantities,
                // which depend on the price type.
                String quantity = OrderDetailsAdapter.formatValue(detail.getQuantity(),
                        activity.getString(R.string.generic_number_of_items_short));
                String rate = OrderDetailsAdapter.formatValue(detail.getPrice(), null);
                String validityPeriod = OrderDetailsAdapter.formatValue(detail.getValidityPeriod(), null);
                items.add(activity.getString(R.string.sni_order_details_trigger_order_subheader));
                viewTypes.add(subheaderType);
                adapter.addPairItem(activity.getString(R.string.sni_generic_label_order_type), orderType);
                adapter.addPairItem(activity.getString(R.string.sni_generic_label_number), quantity);
                adapter.addPairItem(activity.getString(R.string.sni_generic_label_rate), rate);
                adapter.addPairItem(activity.getString(R.string.sni_generic_label_order_validity_period), validityPeriod);
            }
            // Trigger footers never receive an edit link.
            adapter.addFooterItem(detail != null ? detail.getOrderNumber() : null, null, nextLink);
        } else if (issueDetailResponse != null) {
            // Issue details get no footer row, so no order number, edit link or next link is
            // passed to the adapter.
            IssueDetail detail = issueDetailResponse.getIssueDetail();
            adapter.addHeaderItem(headerTitle, headerSubtitle, headerInfo, issueDetailResponse.getHeader());
            if (detail != null) {
                String security = OrderDetailsAdapter.formatValue(detail.getSecurityName(), null);
                String securityCode = OrderDetailsAdapter.formatValue(detail.getSecurityCode(), null);
                String signupPeriod = OrderDetailsAdapter.formatValue(detail.getSignupPeriod(), null);
                String emissionPrice = adapter.formatPriceValue(detail.getPriceType(), detail.getEmissionPrice());
                String nominalLabel;
                String allocatedLabel;
                String nominal;
                String allocated;
                // Percent-priced issues show nominal and allocated as values without a unit. All
                // other price types show them as amounts with the number-of-items unit.
                if (detail.getPriceType() == PriceType.PERCENT) {
                    nominalLabel = activity.getString(R.string.sni_order_details_nominal_value);
                    allocatedLabel = activity.getString(R.string.sni_order_details_allocated_value);
                    nominal = OrderDetailsAdapter.formatValue(detail.getNominal(), null);
                    allocated = OrderDetailsAdapter.formatValue(detail.getAllocated(), null);
                } else {
                    nominalLabel = activity.getString(R.string.sni_order_details_nominal_amount);
                    allocatedLabel = activity.getString(R.string.sni_order_details_allocated_amount);
                    nominal = OrderDetailsAdapter.formatValue(detail.getNominal(),
                            activity.getString(R.string.generic_number_of_items_short));
                    allocated = OrderDetailsAdapter.formatValue(detail.getAllocated(),
                            activity.getString(R.string.generic_number_of_items_short));
                }
                // Commission is formatted with the percent format string, while minimum commission
                // and settlement price get no unit.
                String commission = OrderDetailsAdapter.formatValue(detail.getCommission(),
                        activity.getString(R.string.generic_percent_format));
                String minimumCommission = OrderDetailsAdapter.formatValue(detail.getMinimumCommission(), null);
                String settlementPrice = OrderDetailsAdapter.formatValue(detail.getPreliminarySettlementPrice(), null);
                items.add(activity.getString(R.string.sni_order_details_issue_detail_subheader));
                viewTypes.add(subheaderType);
                adapter.addPairItem(activity.getString(R.string.sni_generic_label_security), security);
                adapter.addPairItem(activity.getString(R.string.sni_order_details_security_code), securityCode);
                adapter.addPairItem(activity.getString(R.string.sni_order_details_signup_period), signupPeriod);
                adapter.addPairItem(activity.getString(R.string.sni_order_details_emission_price), emissionPrice);
                adapter.addPairItem(nominalLabel, nominal);
                adapter.addPairItem(allocatedLabel, allocated);
                adapter.addPairItem(activity.getString(R.string.sni_order_details_commission), commission);
                adapter.addPairItem(activity.getString(R.string.sni_order_details_minimum_commission), minimumCommission);
                adapter.addPairItem(activity.getString(R.string.sni_order_details_preliminary_settlement_price), settlementPrice);
            }
            if (detail != null) {
                String settlementAccount = OrderDetailsAdapter.formatValue(detail.getSettlementAccount(), null);
                String tradeDate = OrderDetailsAdapter.formatValue(detail.getTradeDate(), null);
                String settlementDate = OrderDetailsAdapter.formatValue(detail.getSettlementDate(), null);
                items.add(activity.getString(R.string.sni_order_details_issue_transfer_subheader));
                viewTypes.add(subheaderType);
                adapter.addPairItem(activity.getString(R.string.sni_order_details_settlement_account), settlementAccount);
                adapter.addPairItem(activity.getString(R.string.sni_order_details_trade_date), tradeDate);
                adapter.addPairItem(activity.getString(R.string.sni_order_details_settlement_date), settlementDate);
            }
        }

        // The adapter gets its fragment reference only after all rows are in place, just before it
        // is attached to the list.
        adapter.fragment = this;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Changes the order: the trading screen (opened by its class name) with the bank's link of the change.
     */
    public final void editOrder() {
        // Does nothing when no order details are loaded or they carry no edit link. The trading
        // activity is named by a string, so renaming that class breaks this only at run time.
        if (orderDetailResponse != null && orderDetailResponse.getEditLink() != null) {
            startActivity(new Intent().setClassName(requireContext(),
                    "se.belleto.calritix.feature.savingsinvestments.securities.trading.SecurityTradingActivity")
                    .putExtra("extraTradeOrderDetailsLink", orderDetailResponse.getEditLink()));
        }
    }

    @Override
    public final String getScreenName() {
        // A literal, so the value does not change if this class is renamed or moved.
        return "se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders.OrderDetailsFragment";
    }

    /**
     * onAttach requires the host context to implement this interface. onOrderDeleted runs when the
     * delete response arrives.
     */
    public interface OrderDetailsFragmentListener extends AwesomeFragment.AwesomeFragmentListener {
        void onOrderDeleted();

        void onOrderDetailsLoaded(OrderDetailResponse orderDetailResponse);
    }

    /**
     * ORDER and TRADE both load order details, and TRADE omits the remaining section and footer.
     * TRIGGER and ISSUE load their own response types.
     */
    public enum OrderDetailType {
        ORDER,
        TRIGGER,
        ISSUE,
        TRADE
    }
}
