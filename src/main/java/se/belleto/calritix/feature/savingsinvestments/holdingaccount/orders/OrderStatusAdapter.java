/*
 * Feeds a RecyclerView of order-status rows: section ribbons, stock, fund, trigger, issue and
 * trade rows, plus an optional filter row, fund account header, padding, empty message and
 * show-more buttons. Two parallel lists hold all state: viewTypes holds each row's integer type
 * and items holds the object bound to it at the same index, so every mutation adds or removes in
 * both. Rows come from addResponses, and updateResponse later splices a further page in where a
 * show-more row stood. The order of filling matters: addEmptyMessage only acts on an empty
 * adapter, and addFilterItem reads the row after the one it inserts. onBindViewHolder casts each
 * item to the class its type implies, and row taps report adapter positions to
 * OrderStatusAdapterListener.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.service.rest.tde.query.PingResponse;
import se.belleto.calritix.common.util.CollectionUtil;
import se.belleto.calritix.common.util.DateTimeUtil;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Issue;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Order;
import se.belleto.calritix.feature.savingsinvestments.tde.model.OrderStatus;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Trade;
import se.belleto.calritix.feature.savingsinvestments.tde.model.TradeFundOrder;
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderListResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderStatusFundOrderResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderStatusIssuesResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderStatusOrdersResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderStatusTradesResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.OrderStatusTriggersResponse;
import se.belleto.calritix.general.model.PriceType;
import se.belleto.calritix.general.view.RoundedSideDrawable;
import se.belleto.calritix.list.viewholder.ListItemEmptyViewHolder;
import se.belleto.calritix.list.viewholder.ListItemThreeColumnsViewHolder;
import se.belleto.calritix.list.viewholder.ListItemTwoColumnsViewHolder;
import se.belleto.calritix.list.viewholder.ListItemTwoRowsTwoColumnsViewHolder;
import se.belleto.calritix.list.viewholder.BelletoRibbonViewHolder;
import se.belleto.calritix.uicomponent.BelletoItemDecoration;
import se.belleto.calritix.uicomponent.util.OperationalMessagesUtil;

public class OrderStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row payloads, index-aligned with viewTypes: an Integer string resource for a ribbon, the
     * model object for a data row, the filter or header item, a String for empty and padding rows,
     * and the OrderListResponse itself for a show-more row.
     */
    public final ArrayList items;
    /**
     * Receives the adapter position of tapped rows and show-more buttons; the item at that
     * position tells which row was meant.
     */
    public final OrderStatusAdapterListener listener;
    /**
     * Set by addFilterItem and handed to the filter view again on every bind of the filter row.
     */
    public OrderStatusFilterView.OrderStatusFilterViewListener filterListener;
    /**
     * Copied into each row's enabled state only at bind time, so a change shows only after the
     * rows are rebound. Rows without a details link are disabled whatever this is.
     */
    public boolean enabled = true;

    /**
     * The filter view is the item view itself; onCreateViewHolder stores it in filterView right
     * after construction.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public OrderStatusFilterView filterView;

        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Maps the concrete response class to the view type used for its rows. A response of any other
     * class yields 0.
     */
    public static int getResponseType(OrderListResponse orderListResponse) {
        int type = 0;

        if (orderListResponse instanceof OrderStatusOrdersResponse) {
            type = 4;
        } else if (orderListResponse instanceof OrderStatusFundOrderResponse) {
            type = 3;
        } else if (orderListResponse instanceof OrderStatusTradesResponse) {
            type = 7;
        } else if (orderListResponse instanceof OrderStatusIssuesResponse) {
            type = 6;
        } else if (orderListResponse instanceof OrderStatusTriggersResponse) {
            type = 5;
        }

        return type;
    }

    /**
     * Source of the server time shown in the fund header; while null, the header's timestamp text
     * is left as it is.
     */
    public PingResponse pingResponse;
    /**
     * Read only by bindOrder, to fill in a blank status on trigger rows when it is ACTIVE.
     */
    public OrderStatus orderStatus;
    /**
     * Picks the fund-account wording for the fund section ribbon in addResponses.
     */
    public final boolean fundAccount;

    /**
     * Starts with no rows; getItemCount stays 0 until addResponses or the other add methods fill
     * viewTypes and items.
     */
    public OrderStatusAdapter(OrderStatusAdapterListener listener, boolean fundAccount) {
        viewTypes = new ArrayList<>();
        items = new ArrayList<>();
        this.listener = listener;
        this.fundAccount = fundAccount;
    }

    // View types: 0 filter, 1 ribbon, 2 fund header, 3 fund order, 4 stock order, 5 trigger,
    // 6 issue, 7 trade, 8 empty, 9 padding, 10 show more
    public ArrayList viewTypes = new ArrayList<>();

    /**
     * Builds the list decoration, keeping the filter, ribbon and show-more rows out of the layouts
     * the builder handles; all other types are left to the builder's defaults.
     */
    public static BelletoItemDecoration createItemDecoration(FragmentActivity fragmentActivity) {

        // filter, ribbon and show more rows
        int[] ignoredItemTypes = new int[]{0, 1, 10};

        // fund order, stock order, trigger, issue and trade rows
        int[] dividerItemTypes = new int[]{3, 4, 5, 6, 7};

        BelletoItemDecoration.Builder builder = new BelletoItemDecoration.Builder(fragmentActivity);
        for (int ignoredItemType : ignoredItemTypes) {
            builder.excludeLayout(ignoredItemType);
        }
        return builder.build();
    }

    /**
     * Picks one layout per view type. Fund order and trade rows share the three-column layout, and
     * stock order and trigger rows share the two-row layout, with onBindViewHolder telling them
     * apart.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder viewHolder;
        Context context = parent.getContext();
        View row;
        switch (viewType) {
            case 2: // fund header
                row = LayoutInflater.from(context)
                        .inflate(R.layout.order_status_header, parent, false);
                FundHeaderViewHolder fundHeaderViewHolder = new FundHeaderViewHolder(row);
                fundHeaderViewHolder.operationalMessages = row.findViewById(R.id.order_status_header_operational_message_list);
                fundHeaderViewHolder.accountName = row.findViewById(R.id.order_status_header_account_name);
                fundHeaderViewHolder.accountOwner = row.findViewById(R.id.order_status_header_account_owner);
                fundHeaderViewHolder.accountNumber = row.findViewById(R.id.order_status_header_account_number);
                fundHeaderViewHolder.timeStamp = row.findViewById(R.id.order_status_header_time_stamp);
                viewHolder = fundHeaderViewHolder;
                break;

            case 0: // filter
                // Created in code rather than inflated, and returned at once since it needs no
                // further lookups.
                OrderStatusFilterView filterView = new OrderStatusFilterView(context);
                FilterViewHolder filterViewHolder = new FilterViewHolder(filterView);
                filterViewHolder.filterView = filterView;
                return filterViewHolder;

            case 1: // ribbon
                row = LayoutInflater.from(context).inflate(R.layout.list_ribbon, parent, false);
                viewHolder = new BelletoRibbonViewHolder(row);
                break;

            case 4: // stock order
            case 5: // trigger
                row = LayoutInflater.from(context).inflate(R.layout.list_item_two_rows_two_columns, parent, false);

                ListItemTwoRowsTwoColumnsViewHolder twoRowsTwoColumnsViewHolder = new ListItemTwoRowsTwoColumnsViewHolder(row);
                twoRowsTwoColumnsViewHolder.name = row.findViewById(R.id.list_item_two_rows_two_columns_name);
                twoRowsTwoColumnsViewHolder.row1Column1Key = row.findViewById(R.id.list_item_two_rows_two_columns_row_1_column_1_key);
                twoRowsTwoColumnsViewHolder.row1Column1Value = row.findViewById(R.id.list_item_two_rows_two_columns_row_1_column_1_value);
                twoRowsTwoColumnsViewHolder.row1Column2Key = row.findViewById(R.id.list_item_two_rows_two_columns_row_1_column_2_key);
                twoRowsTwoColumnsViewHolder.row1Column2Value = row.findViewById(R.id.list_item_two_rows_two_columns_row_1_column_2_value);
                twoRowsTwoColumnsViewHolder.row2Column1Key = row.findViewById(R.id.list_item_two_rows_two_columns_row_2_column_1_key);
                twoRowsTwoColumnsViewHolder.row2Column1Value = row.findViewById(R.id.list_item_two_rows_two_columns_row_2_column_1_value);
                twoRowsTwoColumnsViewHolder.row2Column2Key = row.findViewById(R.id.list_item_two_rows_two_columns_row_2_column_2_key);
                twoRowsTwoColumnsViewHolder.row2Column2Value = row.findViewById(R.id.list_item_two_rows_two_columns_row_2_column_2_value);
                viewHolder = twoRowsTwoColumnsViewHolder;
                break;

            case 3: // fund order
                row = LayoutInflater.from(context).inflate(R.layout.list_item_three_columns, parent, false);

                viewHolder = new ListItemThreeColumnsViewHolder(row);
                break;

            case 6: // issue
                row = LayoutInflater.from(context).inflate(R.layout.list_item_two_columns, parent, false);

                ListItemTwoColumnsViewHolder twoColumnsViewHolder = new ListItemTwoColumnsViewHolder(row);
                twoColumnsViewHolder.name = row.findViewById(R.id.list_item_two_columns_name);
                twoColumnsViewHolder.column1Key = row.findViewById(R.id.list_item_two_columns_column_1_key);
                twoColumnsViewHolder.column1Value = row.findViewById(R.id.list_item_two_columns_column_1_value);
                twoColumnsViewHolder.column2Key = row.findViewById(R.id.list_item_two_columns_column_2_key);
                twoColumnsViewHolder.column2Value = row.findViewById(R.id.list_item_two_columns_column_2_value);
                viewHolder = twoColumnsViewHolder;
                break;

            case 7: // trade
                row = LayoutInflater.from(context).inflate(R.layout.list_item_three_columns, parent, false);

                viewHolder = new ListItemThreeColumnsViewHolder(row);
                break;

            case 8: // empty
                row = LayoutInflater.from(context).inflate(R.layout.list_item_empty, parent, false);
                viewHolder = new ListItemEmptyViewHolder(row);
                break;

            case 9: // padding
                row = LayoutInflater.from(context).inflate(R.layout.list_item_padding, parent, false);

                viewHolder = new PaddingViewHolder(row);
                break;

            // Catches type 10 and also any value not listed above, so an unknown type gets a
            // show-more row.
            default: // show more
                row = LayoutInflater.from(context).inflate(R.layout.order_status_show_more_button, parent, false);

                SectionShowMoreViewHolder showMoreViewHolder = new SectionShowMoreViewHolder(row);
                showMoreViewHolder.showMoreButton = row.findViewById(R.id.list_section_show_more_button);
                viewHolder = showMoreViewHolder;
                break;
        }
        return viewHolder;
    }

    /**
     * Its views are looked up in onCreateViewHolder; operationalMessages is null when the inflated
     * layout lacks that id, which onBindViewHolder checks.
     */
    public static class FundHeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout operationalMessages;
        public TextView accountName;
        public TextView accountOwner;
        public TextView accountNumber;
        public TextView timeStamp;

        public FundHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds no views; the padding row is bound to an empty String and only takes up space.
     */
    public class PaddingViewHolder extends RecyclerView.ViewHolder {
        public PaddingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The button inside the row, not the whole row, gets the click listener during bind.
     */
    public class SectionShowMoreViewHolder extends RecyclerView.ViewHolder {
        public TextView showMoreButton;

        public SectionShowMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Appends one section without notifying any change: a ribbon, the rows of every response in
     * turn, then a show-more row if the last response has a next link. For example, a trades
     * response with two rows and a next link turns empty lists into viewTypes [1, 7, 7, 10] and
     * items [trades header resource, trade, trade, response]. A null or empty list adds nothing.
     */
    public final void addResponses(ArrayList<OrderListResponse> responses) {
        if (!CollectionUtil.isNullOrEmpty(responses)) {
            int resId = 0;
            OrderListResponse firstResponse = responses.get(0);

            List firstRows = firstResponse.getRows();

            // A response of an unmatched class leaves resId at 0, so no ribbon is added.
            switch (OrderStatusAdapter.getResponseType(firstResponse)) {
                case 7:
                    resId = R.string.sni_order_status_section_header_trades;
                    break;
                case 6:
                    resId = R.string.sni_order_status_section_header_issues;
                    break;
                case 5:
                    resId = R.string.sni_order_status_section_header_triggers;
                    break;
                case 4:
                    resId = R.string.sni_order_status_section_header_securities; // Securities
                    break;
                case 3:
                    resId = fundAccount ? R.string.sni_order_status_section_header_fund_account_funds : R.string.sni_order_status_section_header_funds;
                    break;
            }

            if (resId != 0) {
                // Only the first response's row count decides the ribbon, so if it is empty the
                // section gets no ribbon even when later responses have rows.
                if (firstRows.size() > 0) {
                    viewTypes.add(1);
                    items.add(resId);
                }
            }

            // All responses are inserted with the first response's type, so the list is expected
            // to hold one kind of response.
            int itemType = OrderStatusAdapter.getResponseType(firstResponse);
            for (OrderListResponse orderListResponse : responses) {
                insertItems(orderListResponse.getRows(), items.size(), itemType);
            }

            // The show-more item is the response object itself, which is what updateResponse later
            // searches for by class.
            OrderListResponse lastResponse = responses.get(responses.size() - 1);

            if (lastResponse.getNextLink() != null) {
                viewTypes.add(10);
                items.add(lastResponse);
            }
        }
    }

    /**
     * Inserts a further page of rows just before the show-more row of the same response class,
     * then either replaces that row's item with the new response or removes the row. Example:
     * items [ribbon, trade, trade, show-more] with two new rows gives [ribbon, trade, trade, new,
     * new, show-more], with the show-more row moved from 3 to 5. Unlike addResponses, this
     * notifies each change itself.
     */
    public final void updateResponse(OrderListResponse orderListResponse) {
        if (orderListResponse != null) {
            int itemType = OrderStatusAdapter.getResponseType(orderListResponse);
            ArrayList newRows = orderListResponse.getRows();
            Class firstClass = orderListResponse.getClass();
            int firstPosition = -1; //index of the first item of the same response type as the response.

            // Only show-more entries hold response objects, so the first item matching the
            // response's class is that section's show-more row.
            for (int i = 0; i < items.size(); i++) {
                Object o = items.get(i);
                if (firstClass.isInstance(o)) {
                    firstPosition = i;
                    break;
                } else {
                    firstPosition = -1;
                }
            }

            // With no show-more row of this class in the list, nothing is inserted or notified.
            if (firstPosition >= 0) {
                insertItems(newRows, firstPosition, itemType);
                super.notifyItemRangeInserted(firstPosition, newRows.size());

                Link nextLink = orderListResponse.getNextLink();
                int lastPosition = -1;

                // Searched again because the insertion above moved the show-more row down by the
                // number of new rows.
                for (int i = 0; i < items.size(); i++) {
                    Object o = items.get(i);
                    if (firstClass.isInstance(o)) {
                        lastPosition = i;
                        break;
                    } else {
                        lastPosition = -1;
                    }
                }

                // Another page remains: the row keeps type 10 but now holds the new response,
                // whose next link the following request can use.
                if (nextLink != null) {
                    items.remove(lastPosition);
                    items.add(lastPosition, orderListResponse);
                    notifyItemChanged(lastPosition);
                } else if (lastPosition != -1) {
                    items.remove(lastPosition);
                    viewTypes.remove(lastPosition);
                    notifyItemRemoved(lastPosition);
                }
            }
        }
    }

    /**
     * Only an adapter with no rows at all gets the empty message, so calling this after
     * addResponses added anything does nothing.
     */
    public final void addEmptyMessage(String message) {
        if (viewTypes.size() == 0) {
            viewTypes.add(8);
            items.add(message);
        }
    }

    /**
     * Puts the filter row at the top and, unless the next row is the empty message, a padding row
     * right after it. The listener is stored even when filterListItem is null.
     */
    public final void addFilterItem(OrderStatusFilterListItem filterListItem, OrderStatusFilterView.OrderStatusFilterViewListener listener) {
        filterListener = listener;
        if (filterListItem != null) {
            // After this insert, index 1 must hold an earlier row, so this is meant to be called
            // once the other rows, or the empty message, are in place.
            viewTypes.add(0, 0);
            items.add(0, filterListItem);

            // Dummy
            if ((int) viewTypes.get(1) != 8) {
                // Index 1 is used for both lists, keeping the padding row and its empty String
                // item aligned.
                viewTypes.add(1, 9);
                items.add(1, "");
            }
        }
    }

    /**
     * Casts the holder and the item at position to the classes implied by the row's type, fills
     * the views and attaches tap handling. The listeners report getAdapterPosition() at tap time
     * rather than the bound position, so they stay right after updateResponse inserts or removes
     * rows.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Link link;

        int itemViewType = this.getItemViewType(position);
        // Shown in place of any missing value.
        String disabledString = "—";

        switch (itemViewType) {

            case 0: // filter
                OrderStatusFilterView filterView = ((FilterViewHolder) holder).filterView;
                OrderStatusFilterListItem filterListItem = (OrderStatusFilterListItem) items.get(position);
                // The filter shows expanded only while its item is active.
                filterView.setFilters(filterListItem.parameters, filterListItem.subtitle, filterListItem.minDate, filterListItem.maxDate, filterListItem.title);
                filterView.setFilterCollapsed(!filterListItem.active);
                filterView.setListener(filterListener);
                filterView.setEnabled(enabled);
                break;

            // The item here is the Integer string resource id chosen in addResponses.
            case 1: // ribbon
                ((BelletoRibbonViewHolder) holder).ribbon.setLeftText((int) items.get(position));
                break;

            case 3: // fund order
                final ListItemThreeColumnsViewHolder fundRowsViewHolder = (ListItemThreeColumnsViewHolder) holder;
                TradeFundOrder tradeFundOrder = (TradeFundOrder) items.get(position);
                fundRowsViewHolder.name.setText(tradeFundOrder.getName());
                fundRowsViewHolder.column1Key.setText(R.string.sni_generic_label_type);
                fundRowsViewHolder.column1Value.setText(tradeFundOrder.getTypeText());

                // Shares orders show their share count under a shares label; all others show the
                // amount under an amount label.
                fundRowsViewHolder.column2Key.setText(tradeFundOrder.isSharesOrder() ? R.string.sni_generic_label_shares : R.string.sni_generic_label_amount);
                fundRowsViewHolder.column2Value.setText(tradeFundOrder.isSharesOrder() ? tradeFundOrder.getShares() : tradeFundOrder.getAmount());

                fundRowsViewHolder.column3Key.setText(R.string.sni_generic_label_status);
                fundRowsViewHolder.column3Value.setText(tradeFundOrder.getStatus());

                InstrumentationCallbacks.q(holder.itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onFundOrderDetailsRequested(fundRowsViewHolder.getAdapterPosition());
                    }
                });

                // Fund order rows have no link check, so they follow the enabled flag alone.
                holder.itemView.setEnabled(enabled);

                break;

            case 4: // stock order
            case 5: // trigger
                // Both types bind the same Order layout; the flag only changes how a blank status
                // is filled.
                boolean triggerOrder = (itemViewType == 5);
                bindOrder((ListItemTwoRowsTwoColumnsViewHolder) holder, position, triggerOrder);
                break;

            case 6: // issue
                final ListItemTwoColumnsViewHolder twoColumnsViewHolder = (ListItemTwoColumnsViewHolder) holder;
                Issue issue = (Issue) items.get(position);
                twoColumnsViewHolder.name.setText(issue.getName() != null ? issue.getName() : disabledString);

                twoColumnsViewHolder.column1Key.setText(R.string.sni_order_status_issue_number);
                twoColumnsViewHolder.column1Value.setText(issue.getIssueNumber() != null ? issue.getIssueNumber() : disabledString);
                twoColumnsViewHolder.column2Key.setText(R.string.sni_order_status_registration_date);
                twoColumnsViewHolder.column2Value.setText(issue.getRegistrationDate() != null ? issue.getRegistrationDate() : disabledString);
                // Without a details link the row is disabled and bound without a tap listener;
                // return skips the rest of the method.
                link = issue.getLinks() != null ? issue.getLinks().getDetails() : null;

                if (link == null) {
                    holder.itemView.setEnabled(false);
                    return;
                }

                InstrumentationCallbacks.q(holder.itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onIssueItemDetailsRequested(twoColumnsViewHolder.getAdapterPosition());
                    }
                });

                holder.itemView.setEnabled(enabled);
                break;

            case 7: // trade
                final ListItemThreeColumnsViewHolder threeColumnsViewHolder = (ListItemThreeColumnsViewHolder) holder;
                Trade trade = (Trade) items.get(position);

                threeColumnsViewHolder.name.setText(trade.getName());

                // Percent-priced trades label the quantity as a nominal amount rather than a plain
                // number.
                threeColumnsViewHolder.column1Key.setText(trade.getPriceType() == PriceType.PERCENT ? R.string.sni_order_status_number_nominal_amount : R.string.sni_generic_label_number);
                threeColumnsViewHolder.column1Value.setText(trade.getQuantity() != null ? trade.getQuantity() : disabledString);

                threeColumnsViewHolder.column2Key.setText(R.string.sni_generic_label_trade_rate);

                String tradeRate;
                // A missing rate shows the dash; a percent-priced rate goes through the percent
                // format; any other rate is shown as it is.
                if (trade.getTradeRate() == null) {
                    tradeRate = disabledString;
                } else if (trade.getPriceType() == PriceType.PERCENT) {
                    tradeRate = threeColumnsViewHolder.name.getContext().getString(R.string.generic_percent_format, trade.getTradeRate());
                } else {
                    tradeRate = trade.getTradeRate();
                }
                threeColumnsViewHolder.column2Value.setText(tradeRate);

                threeColumnsViewHolder.column3Key.setText(R.string.sni_generic_label_trade_price);
                threeColumnsViewHolder.column3Value.setText(trade.getTradePrice() != null ? trade.getTradePrice() : disabledString);

                String tradeDate = trade.getTradeDate();
                String tradeTime = trade.getTradeTime();

                // Joins date and time with one space only when both are non-empty; with just one
                // of them, that value stands alone.
                StringBuilder stringBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(tradeDate)) {
                    stringBuilder.append(tradeDate);
                }
                if (!TextUtils.isEmpty(tradeTime)) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(" ");
                    }
                    stringBuilder.append(tradeTime);
                }

                String tradeDateTime = stringBuilder.toString();

                final TextView description = threeColumnsViewHolder.description;
                description.setText(tradeDateTime);
                // The description line is hidden when neither date nor time is present.
                description.setVisibility(TextUtils.isEmpty(tradeDateTime) ? View.GONE : View.VISIBLE);

                link = trade.getLinks() != null ? trade.getLinks().getDetails() : null;

                // Trades without a details link are disabled and get no tap listener, as with
                // issues.
                if (link == null) {
                    holder.itemView.setEnabled(false);
                    return;
                }

                InstrumentationCallbacks.q(holder.itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onTradeItemDetailsRequested(threeColumnsViewHolder.getAdapterPosition());
                    }
                });

                holder.itemView.setEnabled(enabled);
                break;

            case 2: // fund header
                FundHeaderViewHolder rowHeader = ((FundHeaderViewHolder) holder);
                OrderStatusFundHeaderItem headerItem = (OrderStatusFundHeaderItem) items.get(position);

                rowHeader.accountName.setText(headerItem.accountName);

                rowHeader.accountNumber.setText(headerItem.accountNumber);


                // Resources come from the view's own context, which the owner and timestamp
                // formats below both use.
                Resources resources = rowHeader.accountOwner.getContext().getResources();

                TextView convertedAccountOwnerTextView = rowHeader.accountOwner;
                String accountOwner = headerItem.accountOwner;
                // The owner view is set visible only here, for a non-empty owner, wrapped in the
                // parentheses format.
                if (!TextUtils.isEmpty(accountOwner)) {
                    convertedAccountOwnerTextView.setText(resources.getString(R.string.generic_value_in_parentheses, accountOwner));
                    convertedAccountOwnerTextView.setVisibility(View.VISIBLE);
                }

                // The header layout may lack the operational message list, in which case messages
                // are skipped.
                if (rowHeader.operationalMessages != null) {
                    OperationalMessagesUtil.INSTANCE.populateMessages(rowHeader.operationalMessages, headerItem.operationalMessages);
                }

                if (pingResponse != null) {
                    // Server time is parsed in ISO form without milliseconds and shown as a short
                    // time; a failed parse leaves time null, which is still passed into the
                    // updated-at format.
                    Date serverTime = DateTimeUtil.INSTANCE.parseDate(pingResponse.getServerTime(), null, DateTimeUtil.INSTANCE.getIsoWithoutMilliseconds());
                    String time = serverTime == null ? null : DateTimeUtil.INSTANCE.format(DateTimeUtil.ShortTime, serverTime);

                    rowHeader.timeStamp.setText(resources.getString(R.string.sni_page_updated_format, time));
                }

                break;

            // Nothing to bind; the row only adds space below the filter.
            case 9: // padding
                break;

            // The item is the String passed to addEmptyMessage.
            case 8: // empty
                ((ListItemEmptyViewHolder) holder).emptyText.setText((String) items.get(position));
                break;

            case 10: // show more
                final SectionShowMoreViewHolder sectionShowMoreViewHolder = (SectionShowMoreViewHolder) holder;

                Context showMoreContext = sectionShowMoreViewHolder.itemView.getContext();
                // A new rounded background with border, normal and pressed colours is built on
                // each bind.
                sectionShowMoreViewHolder.showMoreButton.setBackground(new RoundedSideDrawable(
                        ContextCompat.getColor(showMoreContext, R.color.show_more_button_border),
                        ContextCompat.getColor(showMoreContext, R.color.show_more_button_background),
                        ContextCompat.getColor(showMoreContext, R.color.show_more_button_background_pressed)));
                // The listener is attached to the button itself, so taps on the rest of the row do
                // nothing.
                InstrumentationCallbacks.q(sectionShowMoreViewHolder.showMoreButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onShowMoreRequested(sectionShowMoreViewHolder.getAdapterPosition());
                    }
                });
                break;
        }
    }

    /**
     * Fills a stock order or trigger row from the Order at position and wires its tap to
     * onOrderItemDetailsRequested, unless the order has no details link.
     */
    public final void bindOrder(final ListItemTwoRowsTwoColumnsViewHolder twoRowsViewHolder, int position, boolean triggerOrder) {
        Link link;
        String disabledString = "—";
        Order order = (Order) items.get(position);
        Context context = twoRowsViewHolder.name.getContext();

        String orderRate;
        // A percent-priced rate is formatted as a percentage, except when it is the literal "MP",
        // which is shown unchanged; any other rate is shown as is, and a missing rate shows the
        // dash.
        if (order.getOrderRate() != null) {
            orderRate = order.getOrderRate();
            if (order.getPriceType() == PriceType.PERCENT && !"MP".equals(order.getOrderRate())) {
                orderRate = String.format(context.getString(R.string.generic_percent_format), order.getOrderRate());
            }
        } else {
            orderRate = disabledString;
        }

        twoRowsViewHolder.name.setText(order.getName() != null ? order.getName() : disabledString);
        twoRowsViewHolder.row1Column1Key.setText(order.getPriceType() == PriceType.PERCENT ? R.string.sni_order_status_number_nominal_amount : R.string.sni_generic_label_number);
        twoRowsViewHolder.row1Column1Value.setText(order.getQuantity() != null ? order.getQuantity() : disabledString);
        twoRowsViewHolder.row1Column2Key.setText(R.string.sni_generic_label_order_rate);
        twoRowsViewHolder.row1Column2Value.setText(orderRate);

        twoRowsViewHolder.row2Column1Key.setText(R.string.sni_generic_label_type);
        twoRowsViewHolder.row2Column1Value.setText(order.getOrderType() != null ? order.getOrderType() : disabledString);
        twoRowsViewHolder.row2Column2Key.setText(R.string.sni_generic_label_status);

        String orderStatus = order.getStatus();
        // Only a trigger row with a blank status, while the adapter's orderStatus is ACTIVE, gets
        // the active-trigger text; any other blank status is shown blank, not as the dash.
        if (triggerOrder && this.orderStatus == OrderStatus.ACTIVE && TextUtils.isEmpty(orderStatus)) {
            orderStatus = context.getResources().getString(R.string.sni_order_status_active_trigger_status);
        }

        twoRowsViewHolder.row2Column2Value.setText(orderStatus);

        link = order.getLinks() == null ? null : order.getLinks().getDetails();

        // Orders without a details link are disabled and return before a tap listener is attached.
        if (link == null) {
            twoRowsViewHolder.itemView.setEnabled(false);
            return;
        }

        InstrumentationCallbacks.q(twoRowsViewHolder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onOrderItemDetailsRequested(twoRowsViewHolder.getAdapterPosition());
            }
        });

        twoRowsViewHolder.itemView.setEnabled(enabled);
    }

    /**
     * Inserts each object at an increasing index so the rows keep their order, all with the same
     * type. Starting at 3 with rows [a, b], a lands at 3 and b at 4, moving later rows down by
     * two. No change is notified here.
     */
    public final void insertItems(ArrayList arrayList, int position, int type) {
        for (Object object : arrayList) {
            viewTypes.add(position, type);
            items.add(position, object);
            position++;
        }
    }

    /**
     * Counts viewTypes, so items must always be kept the same length.
     */
    @Override
    public final int getItemCount() {
        return viewTypes.size();
    }

    /** The position of the filter or section heading that the row at [position] comes under (0 for none). */
    public final int getHeaderPositionForItem(int position) {
        // Walks backwards from position down to 1, never reading index 0. With viewTypes [0, 9, 1,
        // 7, 7], position 4 checks 4 and 3, finds the ribbon at 2 and returns 2, while position 1
        // finds only padding and returns 0.
        for (int i = position; i > 0; i--) {
            int type = (int) viewTypes.get(i);
            if (type == 0 || type == 1) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The stored Integer is the view type itself, with the meanings listed above the viewTypes
     * field.
     */
    @Override
    public final int getItemViewType(int position) {
        return (int) viewTypes.get(position);
    }
}
