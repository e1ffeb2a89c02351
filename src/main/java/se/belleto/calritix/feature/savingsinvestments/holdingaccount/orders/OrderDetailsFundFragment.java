/*
 * Shows the details of one fund order and lets the user delete it. The order comes from the public
 * order field or is restored from saved state in onCreate, and onViewCreated fills the layout from
 * it. The delete button opens a confirmation dialog whose result key is DIALOG_CONFIRM_DELETE.
 * deleteOrder sends the order's delete link under the tag exchangeIdDeleteOrder, and
 * onRestResponse then clears the progress indicator and notifies the host activity, which onAttach
 * requires to implement OrderDetailsFundFragmentListener.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentKt;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.BelletoOnClickListener;
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore;
import se.belleto.calritix.common.analytics.model.AnalyticsInfo;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest;
import se.belleto.calritix.common.util.Convert;
import se.belleto.calritix.common.util.DateUtil;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.feature.productkyc.FragmentResultDispatcher;
import se.belleto.calritix.feature.savingsinvestments.analytics.AnalyticsSniEnumNames;
import se.belleto.calritix.feature.savingsinvestments.tde.model.TradeFundOrder;
import se.belleto.calritix.ui.bullet.OakBulletList;
import se.belleto.calritix.ui.utils.OakText;

public class OrderDetailsFundFragment extends OrderStatusBaseFragment {

    /**
     * Used to report events to the container activity.
     */
    public interface OrderDetailsFundFragmentListener {
        /** Order has been deleted */
        void onOrderDeleted();
    }

    /**
     * Serves both as the dialog's tag and as the fragment result key in onViewCreated, so the two
     * uses must stay identical.
     */
    private static final String DIALOG_CONFIRM_DELETE = "dialogConfirmDelete";

    /**
     * Must be non-null by the time onViewCreated runs, which dereferences it without a check; it
     * is either assigned by the creator or restored in onCreate.
     */
    public TradeFundOrder order;

    @Override
    public final void onRestSuccess(int requestId, Bundle extras) {
        // 201 is the request id that deleteOrder gives its TdeRestCallback; any other id is
        // ignored here.
        switch (requestId) {
            case 201:
                deleteOrder();
                break;
        }
    }

    @Override
    public final void onRestError(int requestId, Bundle extras) {
    }

    @Override
    public final void onRestResponse(HttpResponse response, String tag, Bundle extras) {
        // Clears the progress indicator that deleteOrder started under the same tag, before any
        // tag-specific handling.
        showProgress(tag, false);
        switch (tag) {
            case "exchangeIdDeleteOrder":
                // getActivity is null once the fragment is detached, so the notification is
                // skipped in that case instead of failing.
                OrderDetailsFundFragmentListener listener = (OrderDetailsFundFragmentListener) getActivity();
                if (listener != null) {
                    listener.onOrderDeleted();
                }
                break;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_order_details_funds;
    }

    @Override
    public final FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
        return new FocusedHeader.FocusedHeaderConfig(R.string.sni_order_details, true, true);
    }

    @Override
    public final boolean isHeaderEnabled() {
        return true;
    }

    @Override
    public final AnalyticsInfo getAnalyticsInfo() {
        // The inherited accountType is mapped to an analytics name and used as the single page
        // node.
        Object[] pageNode = new Object[] {AnalyticsSniEnumNames.getName(accountType)};
        return new AnalyticsInfo(AnalyticsPageNameStore.getPageName(getClass(), pageNode));
    }

    @Override
    public final String getPageName() {
        // Returns the class's fully qualified name as a literal, so renaming or moving the class
        // does not change it.
        return "se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders.OrderDetailsFundFragment";
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with ClassCastException if the host cannot receive onOrderDeleted, rather
        // than failing later when a delete finishes.
        if (!(context instanceof OrderDetailsFundFragmentListener)) {
            throw new ClassCastException(context + " must be a OrderDetailsFundFragmentListener.");
        }
        attachListener(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the order under the same key that onSaveInstanceState writes; on a fresh
            // start the order must already be set by the creator.
            order = (TradeFundOrder) savedInstanceState.getParcelable("savedFundOrder");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the order across recreation so that onViewCreated has it again afterwards.
        outState.putParcelable("savedFundOrder", order);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setScrollViewId(R.id.order_details_scroll_view);

        ((TextView) view.findViewById(R.id.order_details_account_name)).setText(accountName);
        ((TextView) view.findViewById(R.id.order_details_account_number)).setText(accountNumber);

        // The owner row stays in its layout default state unless an owner is known; a name such as
        // Anna is shown in parentheses through generic_value_in_parentheses.
        if (!TextUtils.isEmpty(accountOwner)) {
            TextView accountOwnerView = (TextView) view.findViewById(R.id.order_details_account_owner);
            accountOwnerView.setText(getString(R.string.generic_value_in_parentheses, accountOwner));
            accountOwnerView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(order.getTypeText())) {
            ((TextView) view.findViewById(R.id.order_details_type_value)).setText(order.getTypeText());
        }

        TextView fromKey = (TextView) view.findViewById(R.id.order_details_from_key);
        TextView fromValue = (TextView) view.findViewById(R.id.order_details_from_value);
        TextView toKey = (TextView) view.findViewById(R.id.order_details_to_key);
        TextView toValue = (TextView) view.findViewById(R.id.order_details_to_value);
        // Switch orders show source and target funds. Buy and sell are told apart by comparing the
        // type text with the localized generic_buy and generic_sell strings, so a type text
        // matching neither leaves both rows as laid out.
        if (order.isSwitch()) {
            if (!TextUtils.isEmpty(order.getName())) {
                fromKey.setText(R.string.sni_order_details_from_fund);
                fromValue.setText(order.getName());
            }
            if (!TextUtils.isEmpty(order.getToFundName())) {
                toKey.setText(R.string.sni_order_details_to_fund);
                toValue.setText(order.getToFundName());
            }
        } else if (getString(R.string.generic_buy).equals(order.getTypeText())) {
            if (!TextUtils.isEmpty(order.getFromAccount())) {
                fromKey.setText(R.string.sni_generic_label_from_account);
                fromValue.setText(order.getFromAccount());
            }
            if (!TextUtils.isEmpty(order.getName())) {
                toKey.setText(R.string.sni_order_details_to_fund);
                toValue.setText(order.getName());
            }
        } else if (getString(R.string.generic_sell).equals(order.getTypeText())) {
            // For a sell, the "from" row is relabelled as the receiving account and the "to" row
            // shows the fund being sold.
            if (!TextUtils.isEmpty(order.getToAccount())) {
                fromKey.setText(R.string.sni_generic_label_to_account);
                fromValue.setText(order.getToAccount());
            }
            if (!TextUtils.isEmpty(order.getName())) {
                toKey.setText(R.string.sni_order_details_fund);
                toValue.setText(order.getName());
            }
        }

        TextView amountSharesKey = (TextView) view.findViewById(R.id.order_details_amount_shares_key);
        TextView amountSharesValue = (TextView) view.findViewById(R.id.order_details_amount_shares_value);
        // Exactly one of shares or amount is shown, and it reuses the same key and value views.
        if (order.isSharesOrder()) {
            amountSharesKey.setText(R.string.sni_generic_label_shares);
            amountSharesValue.setText(order.getShares());
        } else {
            amountSharesKey.setText(R.string.sni_generic_label_amount);
            amountSharesValue.setText(order.getAmount());
        }

        String dateTimeString = order.getDateTime();
        if (!TextUtils.isEmpty(dateTimeString)) {
            ((TextView) view.findViewById(R.id.order_details_date_time_value)).setText(dateTimeString);
        }
        if (!TextUtils.isEmpty(order.getStatus())) {
            ((TextView) view.findViewById(R.id.order_details_status_value)).setText(order.getStatus());
        }

        View bulletContainer = view.findViewById(R.id.order_details_info_bullet_container);
        OakBulletList bulletList = (OakBulletList) bulletContainer.findViewById(R.id.order_details_info_bullet_list);
        TradeFundOrder.OrderType orderType = order.getOrderType();
        // With no order type, no bullets are added and the bullet container is left as laid out.
        if (orderType != null) {
            OakText text;
            // -1 marks an unknown duration; it is also the default passed to Convert.toInt, and
            // the quantity bullet is added only when the value is not -1.
            int duration = -1;
            int plurals = R.string.sni_fund_buy_order_can_be_removed;
            int messages = R.plurals.sni_fund_buy_visible_in_account_buy_single_fund;
            switch (orderType) {
                case BUY:
                    duration = DateUtil.INSTANCE.daysFromToday(order.getOrderDate());
                    // A buy dated today (0 days away) uses the "today" texts; any other distance
                    // uses the future variants. Both cases take the duration from getBuyDays.
                    if (duration == 0) {
                        plurals = R.string.sni_fund_buy_order_can_be_removed;
                        messages = R.plurals.sni_fund_buy_visible_in_account_buy_single_fund;
                        duration = Convert.toInt(-1, order.getBuyDays());
                    } else {
                        plurals = R.string.sni_fund_buy_order_can_be_removed_future;
                        messages = R.plurals.sni_fund_buy_visible_in_account_buy_future_single_fund;
                        duration = Convert.toInt(-1, order.getBuyDays());
                    }
                    break;

                case SELL:
                    plurals = R.string.sni_fund_buy_order_can_be_removed;
                    messages = R.plurals.sni_fund_buy_visible_in_account_sell;
                    duration = Convert.toInt(-1, order.getSellDays());
                    break;

                case SWAP:
                case SWAP_TO:
                    plurals = R.string.sni_fund_buy_order_can_be_removed;
                    messages = R.plurals.sni_fund_buy_visible_in_account_switch;
                    int swapFrom = Convert.toInt(-1, order.getSellDays());
                    int swapTo = Convert.toInt(-1, order.getSwitchDays());
                    // The total is only known when both parts are known
                    if (swapFrom != -1 && swapTo != -1) {
                        // For example, sell days 2 and switch days 3 give a duration of 5. If
                        // either part is -1, the duration stays -1.
                        duration = swapFrom + swapTo;
                    }
                    break;
            }

            // The removal hint is added for every known order type, even when the duration is
            // unknown.
            text = new OakText(plurals);
            bulletList.addBullet(R.color.sni_bullet_color, text, null);

            if (duration != -1) {
                // duration both selects the plural form and fills the placeholder; for example, 3
                // selects the form for three and formats "3".
                text = new OakText(view.getResources().getQuantityString(messages, duration, duration), 0);
                bulletList.addBullet(R.color.sni_bullet_color, text, null);

                // The container is made visible only when the duration bullet exists.
                bulletContainer.setVisibility(View.VISIBLE);
            }
        }

        View deleteButton = view.findViewById(R.id.order_details_delete_button);

        // Deletion is offered only when the server supplied a delete link for this order.
        if (order.getDeleteLink() != null) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new BelletoOnClickListener(this) {
                @Override
                public final void onViewClicked(View v) {
                    // The dialog carries DIALOG_CONFIRM_DELETE as its tag and is shown in the
                    // parent fragment manager.
                    AlertDialogFragment.Companion.create(
                            new OakText(R.string.generic_remove),
                            new OakText(R.string.sni_order_details_confirm_delete),
                            new OakText(R.string.generic_remove),
                            new OakText(R.string.generic_cancel),
                            DIALOG_CONFIRM_DELETE, null).showDialog(getParentFragmentManager());
                }
            });
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // The listener is registered on every view creation, whether or not the delete button is
        // visible. The meaning of 3 is defined by FragmentResultDispatcher.
        FragmentKt.setFragmentResultListener(this, DIALOG_CONFIRM_DELETE, new FragmentResultDispatcher(this, 3));
    }

    public final void deleteOrder() {
        // The tag here must equal the one checked in onRestResponse, which both hides the progress
        // indicator and notifies the activity.
        showProgress("exchangeIdDeleteOrder", true);
        // Uses the order's delete link as given, with request id 201 and the same tag that
        // onRestSuccess and onRestResponse match on.
        executeRequest(new TdeLinkRequest(order.getDeleteLink()),
                new TdeRestCallback<>(this, SimpleTdeRestResponse.class, 201, "exchangeIdDeleteOrder"));
    }
}
