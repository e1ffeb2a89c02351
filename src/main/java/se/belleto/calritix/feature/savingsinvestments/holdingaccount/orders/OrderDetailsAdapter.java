/*
 * Drives a RecyclerView of order details from two parallel lists: items holds each row's data and
 * itemTypes holds its view type code at the same index. getItemCount and getItemViewType read only
 * itemTypes. onCreateViewHolder inflates the layout for a type, and onBindViewHolder casts the
 * entry at that position to the type's data class: HeaderItem, Pair, Trade, String or FooterItem.
 * The add methods append to both lists together to keep them aligned, and the lists and activity
 * must be set before these methods are called. Footer buttons call back into fragment to edit an
 * order or to start confirming its deletion.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.BelletoOnClickListener;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Trade;
import se.belleto.calritix.general.model.PriceType;
import se.belleto.calritix.list.viewholder.ListItemPairViewHolder;
import se.belleto.calritix.list.viewholder.ListItemThreeColumnsViewHolder;
import se.belleto.calritix.list.viewholder.BelletoRibbonViewHolder;
import se.belleto.calritix.ui.utils.OakText;
import se.belleto.calritix.uicomponent.BelletoButton;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class OrderDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OrderDetailsAdapterListener {
    }

    /**
     * Codes stored in itemTypes; each one selects a layout in onCreateViewHolder and the data
     * class expected for the matching items entry in onBindViewHolder.
     */
    private static final int HEADER_ITEM_TYPE = 0;
    private static final int RIBBON_ITEM_TYPE = 1;
    private static final int PAIR_ITEM_TYPE = 2;
    private static final int THREE_COLUMN_ITEM_TYPE = 3;
    private static final int EMPTY_RIBBON_ITEM_TYPE = 4;
    private static final int FOOTER_ITEM_TYPE = 5;

    public FragmentActivity activity;
    public OrderDetailsFragment fragment;
    /**
     * Row data, aligned by index with itemTypes; an entry whose class does not match its type code
     * fails with a ClassCastException in onBindViewHolder.
     */
    public ArrayList items;
    /**
     * Boxed Integer type codes whose size is the row count, so a code added without a matching
     * items entry makes onBindViewHolder read past the end of items.
     */
    public ArrayList itemTypes;

    @Override
    public final int getItemCount() {
        return itemTypes.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return (Integer)itemTypes.get(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header, footer and pair holders look up their child views here once, so binding only
        // sets content; every code placed in itemTypes must be one of the six constants, or no
        // holder is made.
        View view;
        switch (viewType) {
            case FOOTER_ITEM_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_details_footer_item, parent, false);
                OrderDetailsAdapter.FooterViewHolder footerViewHolder = new OrderDetailsAdapter.FooterViewHolder(view);
                footerViewHolder.editButton = (BelletoButton)view.findViewById(R.id.order_details_footer_item_edit_button);
                footerViewHolder.deleteButton = (BelletoButton)view.findViewById(R.id.order_details_footer_item_delete_button);
                return footerViewHolder;
            case HEADER_ITEM_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_details_header_item, parent, false);
                OrderDetailsAdapter.HeaderViewHolder headerViewHolder = new OrderDetailsAdapter.HeaderViewHolder(view);
                headerViewHolder.accountNameView = (TextView)view.findViewById(R.id.order_details_header_item_account_name);
                headerViewHolder.accountOwnerView = (TextView)view.findViewById(R.id.order_details_header_item_account_owner);
                headerViewHolder.accountNumberView = (TextView)view.findViewById(R.id.order_details_header_item_account_number);
                headerViewHolder.serverTimeView = (TextView)view.findViewById(R.id.order_details_header_item_server_time);
                return headerViewHolder;
            case PAIR_ITEM_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pair, parent, false);
                ListItemPairViewHolder listItemPairViewHolder = new ListItemPairViewHolder(view);
                listItemPairViewHolder.label = (BelletoTextView)view.findViewById(R.id.list_item_pair_label);
                listItemPairViewHolder.value = (BelletoTextView)view.findViewById(R.id.list_item_pair_value);
                return listItemPairViewHolder;
            case THREE_COLUMN_ITEM_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_three_columns, parent, false);
                return new ListItemThreeColumnsViewHolder(view);
            case RIBBON_ITEM_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ribbon, parent, false);
                return new BelletoRibbonViewHolder(view);
            case EMPTY_RIBBON_ITEM_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_single_text, parent, false);
                OrderDetailsAdapter.EmptyTradesViewHolder emptyTradesViewHolder = new OrderDetailsAdapter.EmptyTradesViewHolder(view);
                // The code requires the inflated root itself to be a TextView, so it is cast
                // directly rather than found by id.
                emptyTradesViewHolder.labelView = (TextView)view;
                return emptyTradesViewHolder;
            default:
                return null;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ArrayList items = this.items;
        OrderDetailsAdapter.HeaderItem headerItem;
        switch (this.getItemViewType(position)) {
            case FOOTER_ITEM_TYPE:
                OrderDetailsAdapter.FooterViewHolder footerViewHolder = (OrderDetailsAdapter.FooterViewHolder)viewHolder;
                final OrderDetailsAdapter.FooterItem footerItem = (OrderDetailsAdapter.FooterItem)items.get(position);
                // A footer row exists only when at least one link is non-null (see addFooterItem),
                // so at least one of the two buttons is shown.
                if (footerItem.editLink != null) {
                    // A hidden button gets no click listener.
                    footerViewHolder.editButton.setVisibility(View.VISIBLE);
                    InstrumentationCallbacks.q(footerViewHolder.editButton, new BelletoOnClickListener(fragment) {
                        @Override
                        public final void onViewClicked(View view) {
                            OrderDetailsAdapter.this.fragment.editOrder();
                        }
                    });
                } else {
                    footerViewHolder.editButton.setVisibility(View.GONE);
                }

                if (footerItem.deleteLink != null) {
                    footerViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    InstrumentationCallbacks.q(footerViewHolder.deleteButton, new BelletoOnClickListener(fragment) {
                        @Override
                        public final void onViewClicked(View view) {
                            OrderDetailsFragment fragment = OrderDetailsAdapter.this.fragment;
                            if (fragment != null) {
                                // The delete link is stored on the fragment before the
                                // confirmation dialog tagged dialogConfirmDeleteOrder opens; if
                                // fragment is null, the click does nothing.
                                fragment.deleteLink = footerItem.deleteLink;
                                AlertDialogFragment.Companion.newInstance(new OakText(R.string.generic_remove), new OakText(R.string.sni_order_details_confirm_delete), new OakText(R.string.generic_remove), new OakText(R.string.generic_cancel), "dialogConfirmDeleteOrder", null).show(fragment.getParentFragmentManager());
                            }
                        }
                    });
                } else {
                    footerViewHolder.deleteButton.setVisibility(View.GONE);
                }

                return;
            case HEADER_ITEM_TYPE:
                Resources resources = this.activity.getResources();
                headerItem = (OrderDetailsAdapter.HeaderItem)items.get(position);
                TextView accountNameView = ((OrderDetailsAdapter.HeaderViewHolder) viewHolder).accountNameView;
                TextView accountOwnerView = ((OrderDetailsAdapter.HeaderViewHolder) viewHolder).accountOwnerView;
                accountNameView.setText(headerItem.accountName);
                (((OrderDetailsAdapter.HeaderViewHolder) viewHolder).serverTimeView).setText(headerItem.serverTime);
                String accountOwner = headerItem.accountOwner;
                // The owner view is made visible only when an owner is present; an empty owner
                // leaves the visibility that the view already has.
                if (!TextUtils.isEmpty(accountOwner)) {
                    accountOwnerView.setText(resources.getString(R.string.generic_value_in_parentheses, accountOwner));
                    accountOwnerView.setVisibility(View.VISIBLE);
                }

                (((OrderDetailsAdapter.HeaderViewHolder) viewHolder).accountNumberView).setText(headerItem.accountNumber);
                return;
            case PAIR_ITEM_TYPE:
                ListItemPairViewHolder pairViewHolder = (ListItemPairViewHolder)viewHolder;
                // Pairs come from addPairItem, so both halves are Strings and can be cast to
                // CharSequence.
                Pair pair = (Pair)items.get(position);
                pairViewHolder.label.setText((CharSequence)pair.first);
                BelletoTextView valueTextView = pairViewHolder.value;
                valueTextView.setText((CharSequence)pair.second);
                valueTextView.setTypography(R.style.OakL2);
                return;
            case THREE_COLUMN_ITEM_TYPE:
                ListItemThreeColumnsViewHolder threeColumnsViewHolder = (ListItemThreeColumnsViewHolder)viewHolder;
                // A trade row hides the name line. Column 1 shows the quantity under a label
                // chosen by price type, column 2 the price, in percent format for PERCENT, and
                // column 3 the time. Empty values show as "—" through formatValue.
                Trade trade = (Trade)items.get(position);
                threeColumnsViewHolder.name.setVisibility(View.GONE);
                threeColumnsViewHolder.column1Key.setText(formatPriceLabel(trade.getPriceType()));
                threeColumnsViewHolder.column1Value.setText(formatValue(trade.getQuantity(), null));
                threeColumnsViewHolder.column2Key.setText(R.string.sni_generic_label_rate);
                threeColumnsViewHolder.column2Value.setText(formatPriceValue(trade.getPriceType(), trade.getPrice()));
                threeColumnsViewHolder.column3Key.setText(R.string.sni_generic_label_time);
                threeColumnsViewHolder.column3Value.setText(trade.getTime());
                return;
            case RIBBON_ITEM_TYPE:
                BelletoRibbonViewHolder ribbonViewHolder = (BelletoRibbonViewHolder)viewHolder;
                // Ribbon and empty-trades rows both expect a plain String in items.
                String ribbonText = (String)items.get(position);
                ribbonViewHolder.ribbon.setLeftText(ribbonText);
                return;
            case EMPTY_RIBBON_ITEM_TYPE:
                OrderDetailsAdapter.EmptyTradesViewHolder emptyTradesViewHolder = (OrderDetailsAdapter.EmptyTradesViewHolder)viewHolder;
                String warningText = (String)items.get(position);
                emptyTradesViewHolder.labelView.setText(warningText);
                return;
            default:
                return;
        }
    }

    public final void addHeaderItem(String accountName, String accountOwner, String accountNumber, String serverTime) {
        // The raw server time is placed into the sni_last_updated_format text when the row is
        // added, so HeaderItem.serverTime holds text that is ready to display.
        String formattedServerTime = this.activity.getString(R.string.sni_last_updated_format, serverTime);
        OrderDetailsAdapter.HeaderItem headerItem = new OrderDetailsAdapter.HeaderItem();
        headerItem.accountName = accountName;
        headerItem.accountOwner = accountOwner;
        headerItem.accountNumber = accountNumber;
        headerItem.serverTime = formattedServerTime;
        this.items.add(headerItem);
        this.itemTypes.add(Integer.valueOf(HEADER_ITEM_TYPE));
    }

    public final void addPairItem(String label, String value) {
        this.items.add(new Pair(label, value));
        this.itemTypes.add(Integer.valueOf(PAIR_ITEM_TYPE));
    }

    public final void addFooterItem(String labelText, Link editLink, Link deleteLink) {
        // No footer is added when both links are null, so an order that can be neither edited nor
        // deleted shows no button row.
        if (!(editLink == null && deleteLink == null)) {
            OrderDetailsAdapter.FooterItem footerItem = new OrderDetailsAdapter.FooterItem();
            footerItem.editLink = editLink;
            footerItem.deleteLink = deleteLink;
            this.items.add(footerItem);
            this.itemTypes.add(Integer.valueOf(FOOTER_ITEM_TYPE));
        }
    }

    public final String formatPriceValue(PriceType priceType, String value) {
        // PERCENT prices go through the generic_percent_format string; any other type, null
        // included, shows the value as it is, or "—" when it is empty.
        return priceType == PriceType.PERCENT ? formatValue(value, activity.getString(R.string.generic_percent_format)) : formatValue(value, null);
    }

    public final String formatPriceLabel(PriceType priceType) {
        // PERCENT prices label the quantity column with the nominal amount string; every other
        // price type uses the generic number label.
        return priceType == PriceType.PERCENT ? activity.getString(R.string.sni_order_status_number_nominal_amount) : activity.getString(R.string.sni_generic_label_number);
    }

    /**
     * A null or empty value gives "—". "MP", and any value given with an empty or null format,
     * passes through unchanged. Otherwise the value fills the format: a format of "%s%%" would
     * turn "12.5" into "12.5%", while "MP" with that format stays "MP".
     */
    public static String formatValue(String value, String format) {
        String result;
        if (TextUtils.isEmpty(value)) {
            result = "—";
        } else {
            result = !"MP".equals(value) && !TextUtils.isEmpty(format) ? String.format(format, value) : value;
        }

        return result;
    }

    /**
     * Its buttons are assigned in onCreateViewHolder and shown or hidden on each bind, depending
     * on the FooterItem links.
     */
    public static final class FooterViewHolder extends RecyclerView.ViewHolder {
        public BelletoButton editButton;
        public BelletoButton deleteButton;

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class EmptyTradesViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;

        public EmptyTradesViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView accountNameView;
        public TextView accountOwnerView;
        public TextView accountNumberView;
        public TextView serverTimeView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Footer row data; a null link hides the matching button in onBindViewHolder.
     */
    public class FooterItem {
        public Link editLink;
        public Link deleteLink;
    }

    /**
     * Header row data built by addHeaderItem; accountOwner may be empty, in which case its view is
     * not made visible.
     */
    public class HeaderItem {
        public String accountName;
        public String accountOwner;
        public String accountNumber;
        public String serverTime;
    }
}
