/*
 * Shows a settlement account's balances and its transaction history, split into month sections.
 * onCreate reads the intent extras, sets up the list with a header, a footer and one composite
 * scroll listener, and restores cached lists from saved state. onResume then does one of four
 * things: shows a corporate message, fetches the first page through loadTransactions, or renders
 * the cached lists through updateView. When a page arrives, onServiceResponse appends it to the
 * shared transactions and reservedTransactions lists and passes it to updateView, which adds to
 * the month sections in sectionedAdapter. The scroll listeners read those same sections to drive
 * the sticky ribbon.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.ArrayList;
import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.OnScrollDistanceListener;
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore;
import se.belleto.calritix.common.analytics.model.AnalyticsInfo;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.util.CollectionUtil;
import se.belleto.calritix.common.util.Convert;
import se.belleto.calritix.common.view.AdapterLinearLayout;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.runtime.config.AppConfig;
import se.belleto.calritix.core.runtime.config.AppConfigStore;
import se.belleto.calritix.engagement.service.GetTransactionsRequest;
import se.belleto.calritix.engagement.service.GetTransactionsResponse;
import se.belleto.calritix.engagement.view.TransactionEmptyAdapter;
import se.belleto.calritix.expensecontrol.view.TransactionAdapter;
import se.belleto.calritix.feature.savingsinvestments.analytics.AnalyticsSniEnumNames;
import se.belleto.calritix.feature.savingsinvestments.analytics.SavingsInvestmentsAnalyticsActivity;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Settlement;
import se.belleto.calritix.general.util.CompositeScrollListener;
import se.belleto.calritix.general.view.RibbonAdapter;
import se.belleto.calritix.general.view.SectionedListAdapter;
import se.belleto.calritix.general.view.SingleSeparatedListAdapter;
import se.belleto.calritix.list.adapter.GenericAdapter;
import se.belleto.calritix.list.adapter.SimpleAdapter;
import se.belleto.calritix.paymenttransfer.model.Transaction;
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType;
import se.belleto.calritix.uicomponent.BelletoHeaderToolbar;
import se.belleto.calritix.uicomponent.BelletoHeaderToolbarAbstract;
import se.belleto.calritix.uicomponent.BelletoInfoMessageView;
import se.belleto.calritix.uicomponent.BelletoRibbon;

/**
 * The Settlement Account History Activity, displays the account information and the transactions of a settlement account.
 */
public class SettlementAccountHistoryActivity extends SavingsInvestmentsAnalyticsActivity {

    /**
     * Each key is prefixed with the fully qualified class name, so these extras cannot clash with
     * keys from other screens.
     */
    public static final String EXTRA_SETTLEMENT = SettlementAccountHistoryActivity.class.getName() + ".extraSettlement";
    public static final String EXTRA_SHOW_EXTENDED_ACCOUNT_INFORMATION = SettlementAccountHistoryActivity.class.getName()
            + ".extraShowExtendedAccountInformation";
    /**
     * The holding type travels as an enum ordinal int, which onCreate turns back into a
     * PortfolioHoldingType.
     */
    public static final String EXTRA_PORTFOLIO_HOLDING_TYPE = SettlementAccountHistoryActivity.class.getName() + ".extraPortfolioHoldingType";
    public static final String EXTRA_IS_RIGHTS_OF_DISPOSAL = SettlementAccountHistoryActivity.class.getName() + ".extraIsRightsOfDisposal";

    /**
     * Keys for the instance-state bundle; onSaveInstanceState writes them and onCreate reads them
     * back.
     */
    private static final String SAVED_SETTLEMENT = "savedSettlement";
    private static final String SAVED_TRANSACTIONS = "savedTransactions";
    private static final String SAVED_RESERVED_TRANSACTIONS = "savedReservedTransactions";
    private static final String SAVED_TRANSACTIONS_NEXT_LINK = "savedTransactionsNextLink";

    /**
     * One request code ties together the request callback, the retry handling and the error dialog
     * handling.
     */
    private static final int REQUEST_CODE_GET_TRANSACTIONS = 200;

    public ListView listView;
    public View headerView;
    public BelletoRibbon ribbon;

    public Settlement settlement;
    public boolean showExtendedAccountInformation;
    /**
     * Link to the next page of transactions. It is null before the first response and after a
     * response that has no further page.
     */
    public Link nextLink;
    public boolean rightsOfDisposal;
    public PortfolioHoldingType portfolioHoldingType;
    /**
     * All transactions loaded so far, appended page by page. reservedTransactions is filled at
     * most once, from the first response that carries reserved rows.
     */
    public ArrayList<Transaction> transactions;
    public ArrayList<Transaction> reservedTransactions;

    /**
     * Holds the month sections (and the optional reserved section) that both updateView and the
     * sticky-ribbon scroll listener read.
     */
    public SingleSeparatedListAdapter sectionedAdapter;
    public CompositeScrollListener scrollListener;

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_list_view;
    }

    @Override
    public final int getTitleResId() {
        return R.string.sni_portfolio_holding_settlement_account_history_title;
    }

    @Override
    public final int getStickyHeaderLayoutId() {
        return R.layout.list_ribbon_sticky_header;
    }

    @Override
    public final AnalyticsInfo getAnalyticsInfo() {
        // Uses portfolioHoldingType, so the page name is only right once onCreate has read the
        // holding-type extra.
        Object[] pageNameArgs = {AnalyticsSniEnumNames.getName(portfolioHoldingType)};
        String pageName = AnalyticsPageNameStore.getPageName(getClass(), pageNameArgs);
        return new AnalyticsInfo(pageName);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // The intent fields are read before super.onCreate, so they are already set while the
        // superclass runs its own setup.
        settlement = getIntent().getParcelableExtra(EXTRA_SETTLEMENT);
        // Extended information defaults to shown and rights of disposal defaults to off when the
        // caller leaves these extras out.
        showExtendedAccountInformation = getIntent().getBooleanExtra(EXTRA_SHOW_EXTENDED_ACCOUNT_INFORMATION, true);
        rightsOfDisposal = getIntent().getBooleanExtra(EXTRA_IS_RIGHTS_OF_DISPOSAL, false);
        // The default ordinal 0 picks the first enum constant. An ordinal outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        portfolioHoldingType = PortfolioHoldingType.values()[getIntent().getIntExtra(EXTRA_PORTFOLIO_HOLDING_TYPE, 0)];

        super.onCreate(savedInstanceState);

        listView = (ListView) findViewById(R.id.list_view);
        // The header is inflated without a parent and added before onResume sets any adapter on
        // the list.
        headerView = getLayoutInflater().inflate(R.layout.settlement_account_history_header, null, false);
        listView.addHeaderView(headerView);
        // The padding footer is added as not selectable, so it only adds space at the end of the
        // list.
        listView.addFooterView(View.inflate(this, R.layout.list_item_padding, null), null, false);
        // The ListView takes a single scroll listener, so the composite fans each scroll event out
        // to every registered distance listener.
        scrollListener = new CompositeScrollListener();
        listView.setOnScrollListener(scrollListener);

        scrollListener.listeners.add(new OnScrollDistanceListener() {
            @Override
            public void onDistanceScrolled(int firstVisibleItem, int verticalScrollPosition) {
                onScrollPositionChanged(verticalScrollPosition);
            }
        });

        // The sticky ribbon stays hidden until the account header has scrolled out of view.
        stickyHeaderContainer.setVisibility(View.GONE);
        ribbon = (BelletoRibbon) stickyHeaderContainer.findViewById(R.id.list_ribbon_sticky_header);
        scrollListener.listeners.add(new OnScrollDistanceListener() {

            @Override
            public void onDistanceScrolled(int firstVisibleItem, int verticalScrollPosition) {
                onScrollPositionChanged(verticalScrollPosition);
                // While any part of the header view is still on screen, no section ribbon is
                // shown.
                if (verticalScrollPosition < headerView.getHeight()) {
                    stickyHeaderContainer.setVisibility(View.GONE);
                } else {
                    // Find the section that holds the first visible row; each section takes its rows plus one header row.
                    String sectionTitle = null;
                    int position = firstVisibleItem;
                    // Walks the sections in key order, subtracting each one's row count. Example:
                    // section A has 2 rows (size 3) and section B has 5 rows (size 6). For
                    // firstVisibleItem 4, A fails because 4 is not below 3, leaving 1; B matches
                    // because 1 is below 6, so B's title is shown.
                    for (Object key : sectionedAdapter.sections.keySet()) {
                        int sectionSize = sectionedAdapter.sections.get(key).getCount() + 1;
                        if (position == 0 || position < sectionSize) {
                            sectionTitle = (String) key;
                            break;
                        }
                        position -= sectionSize;
                    }
                    if (sectionTitle != null) {
                        ribbon.setLeftText(sectionTitle);
                        // The background is cleared first. Header types other than DEFAULT and
                        // SECONDARY leave the ribbon without a background.
                        ribbon.setBackground(null);
                        SectionedListAdapter.HeaderType type = sectionedAdapter.getHeaderType(firstVisibleItem);
                        if (type == SectionedListAdapter.HeaderType.DEFAULT) {
                            ribbon.setBackgroundResource(R.drawable.list_header_section_mid);
                        } else if (type == SectionedListAdapter.HeaderType.SECONDARY) {
                            ribbon.setBackgroundResource(R.drawable.list_header_section_mid_secondary);
                        }
                        stickyHeaderContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        transactions = new ArrayList<>();
        reservedTransactions = new ArrayList<>();
        sectionedAdapter = new SingleSeparatedListAdapter(new RibbonAdapter(this));
        sectionedAdapter.singleSeparator = true;

        if (savedInstanceState != null) {
            settlement = savedInstanceState.getParcelable(SAVED_SETTLEMENT);
            transactions = savedInstanceState.getParcelableArrayList(SAVED_TRANSACTIONS);
            reservedTransactions = savedInstanceState.getParcelableArrayList(SAVED_RESERVED_TRANSACTIONS);
            nextLink = savedInstanceState.getParcelable(SAVED_TRANSACTIONS_NEXT_LINK);
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SAVED_SETTLEMENT, settlement);
        outState.putParcelableArrayList(SAVED_RESERVED_TRANSACTIONS, reservedTransactions);
        outState.putParcelableArrayList(SAVED_TRANSACTIONS, transactions);
        outState.putParcelable(SAVED_TRANSACTIONS_NEXT_LINK, nextLink);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Whether the settlement has a first-page link decides both the corporate no-access case
        // and whether a fetch is possible at all.
        final boolean accountHasNextLink = settlement.getNextLink() != null;
        final AppConfig appConfigStore = AppConfigStore.getInstance();

        // Corporate users viewing an endowment holding get a fixed message row in place of the
        // history, and no request is made.
        if (appConfigStore.isCorporate() && portfolioHoldingType == PortfolioHoldingType.ENDOWMENT) {
            final ArrayList<String> data = new ArrayList<>();
            data.add(getString(R.string.sni_corp_account_history_not_yet_ready_for_ce_accounts_message));
            listView.setAdapter(new AdapterCorp(R.layout.account_history_corp_ce_not_yet_ready, data));
            return;
        }

        // Corporate users without a transactions link get the no-access layout instead of the
        // history.
        if (appConfigStore.isCorporate() && !accountHasNextLink) {
            ArrayList<String> data = new ArrayList<>();
            data.add(getString(R.string.sni_message_v2));
            listView.setAdapter(new AdapterCorp(R.layout.account_history_no_access_corp, data));
            return;
        }

        // The first page is fetched only when nothing is cached, neither list has rows, and this
        // is not a rights-of-disposal view. In every other case the cached lists are rendered as
        // they are, unless their sections are already built and shown.
        if (accountHasNextLink && CollectionUtil.isNullOrEmpty(transactions) && CollectionUtil.isNullOrEmpty(reservedTransactions) && !rightsOfDisposal) {
            loadTransactions(settlement.getNextLink());
        } else if (sectionedAdapter.sections.isEmpty()) {
            updateView(transactions);
        }
    }

    @Override
    public final void onRetryResult(final int requestCode, final Bundle data) {
        super.onRetryResult(requestCode, data);
        if (requestCode == REQUEST_CODE_GET_TRANSACTIONS) {
            loadTransactions(nextLink == null ? settlement.getNextLink() : nextLink);
        }
    }

    @Override
    public final void onDialogButtonClicked(int requestCode, Bundle data) {
        // For this request code, pressing a dialog button closes the screen.
        if (requestCode == REQUEST_CODE_GET_TRANSACTIONS) {
            finish();
        }
    }

    /**
     * A null link does nothing and shows no progress. Otherwise the response comes back to
     * onServiceResponse under the call id "exchangeIdGetTransactions".
     */
    public final void loadTransactions(final Link link) {
        if (link != null) {
            showProgress(true);
            executeRequest(new GetTransactionsRequest(link), new TdeRestCallback<>(this, GetTransactionsResponse.class, REQUEST_CODE_GET_TRANSACTIONS, "exchangeIdGetTransactions"));
        }
    }

    @Override
    public final void onServiceResponse(final HttpResponse response, final String serviceCallId, Bundle savedInstanceState) {
        // Progress is hidden for every response, before the call id is checked.
        showProgress(false);
        if ("exchangeIdGetTransactions".equals(serviceCallId)) {
            final GetTransactionsResponse transactionsResponse = (GetTransactionsResponse) response;
            // Clearing nextLink when there is no further page makes a later retry start from the
            // settlement's first-page link.
            if (transactionsResponse.hasNextLink()) {
                nextLink = transactionsResponse.getNextLink();
            } else {
                nextLink = null;
            }
            // Reserved rows are taken only while the list is empty, so later pages that carry the
            // same reserved rows add no duplicates.
            if (reservedTransactions.isEmpty() && !CollectionUtil.isNullOrEmpty(transactionsResponse.getReservedTransactions())) {
                reservedTransactions.addAll(transactionsResponse.getReservedTransactions());
            }
            if (!CollectionUtil.isNullOrEmpty(transactionsResponse.getTransactions())) {
                transactions.addAll(transactionsResponse.getTransactions());
            }
            // Only the new page is passed on. updateView appends it to the existing sections
            // rather than regrouping everything loaded so far.
            updateView(transactionsResponse.getTransactions());
        }
    }

    /**
     * Inflates the given layout for each row. The strings only set the row count and are never
     * bound to a view, and a recycled view is returned as it is.
     */
    private static class AdapterCorp extends GenericAdapter<String> {
        private final int layoutId;

        private AdapterCorp(int layoutId, ArrayList<String> data) {
            super(data);
            this.layoutId = layoutId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView != null) {
                return convertView;
            }
            return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
    }

    /**
     * Each call rebuilds the account-info header and then groups the given list into month
     * sections. The parameter hides the field of the same name, so the loop sees only this page,
     * while reservedTransactions is still the field.
     */
    public final void updateView(List<Transaction> transactions) {
        BelletoHeaderToolbarAbstract headerToolbar = new BelletoHeaderToolbar(this);
        headerToolbar.init(this, null);

        headerToolbar.setTitleAndSubtitle(settlement.getName(), settlement.getFullyFormattedNumber());

        ArrayList<AccountInfoItem> accountInfoItems = new ArrayList<>();

        // A missing amount is shown as a dash instead of a formatted value.
        final String availableAmount = settlement.getAvailableAmount() == null
                ? "—"
                : settlement.getAvailableAmount().getFormattedString();
        final String preliminaryLiquidity = settlement.getPreliminaryLiquidity() == null
                ? "—"
                : settlement.getPreliminaryLiquidity().getFormattedString();
        final String buyingPower = settlement.getBuyingPower() == null
                ? "—"
                : settlement.getBuyingPower().getFormattedString();

        // The available amount is always listed; preliminary liquidity and buying power are added
        // only when extended information is enabled.
        accountInfoItems.add(new AccountInfoItem(getString(R.string.sni_explanation_available_amount), availableAmount, getString(R.string.sni_explanation_available_amount_popover)));

        if (showExtendedAccountInformation) {
            accountInfoItems.add(new AccountInfoItem(getString(R.string.sni_explanation_preliminary_liquidity), preliminaryLiquidity, getString(R.string.sni_explanation_preliminary_liquidity_popover)));
            accountInfoItems.add(new AccountInfoItem(getString(R.string.sni_explanation_buying_power), buyingPower, getString(R.string.sni_explanation_buying_power_popover)));
        }

        AccountInfoListAdapter accountInfoListAdapter = new AccountInfoListAdapter(accountInfoItems);

        final AdapterLinearLayout accountInfoView = headerView.findViewById(R.id.settlement_account_history_info);
        accountInfoView.setHeader(headerToolbar);
        accountInfoView.setAdapter(accountInfoListAdapter);
        // The adapter is set first, so refresh builds the rows from the new items.
        accountInfoView.refresh();

        BelletoHeaderToolbar transactionsHeaderToolbar = headerView.findViewById(R.id.settlement_account_history_transactions_header_toolbar);
        transactionsHeaderToolbar.setText(R.string.account_latest_transactions);
        // With no rows in this page and no reserved rows, no section is added and the transactions
        // toolbar stays hidden.
        if (CollectionUtil.isNullOrEmpty(transactions) && CollectionUtil.isNullOrEmpty(reservedTransactions)) {
            transactionsHeaderToolbar.setVisibility(View.GONE);
        } else {
            // If sections already exist, the last one's adapter is picked up again, so a page that
            // starts in the same month extends that section instead of opening a new one.
            int size = sectionedAdapter.sections.size();
            TransactionAdapter lastAdapter = null;
            if (size > 0) {
                Object lastHeader = sectionedAdapter.headers.getItem(size - 1);
                lastAdapter = (TransactionAdapter) sectionedAdapter.sections.get(lastHeader);
            }

            int lastYear = 0;
            int lastMonth = 0;

            if (lastAdapter != null) {
                // The first item of the last section sets the month that the first row of the new
                // page is compared with.
                Pair<Integer, Integer> pair = yearMonthOf(lastAdapter.getItem(0));
                lastYear = pair.first;
                lastMonth = pair.second;
            } else if (!CollectionUtil.isNullOrEmpty(reservedTransactions)) {
                TransactionAdapter reservedAdapter = new TransactionAdapter(reservedTransactions);
                String reservedTitle = getString(R.string.account_reserved_amounts);
                sectionedAdapter.headers.add(reservedTitle);
                sectionedAdapter.sections.put(reservedTitle, reservedAdapter);
                sectionedAdapter.headerTypes.put(reservedTitle, SectionedListAdapter.HeaderType.SECONDARY);
            }

            for (Transaction t : transactions) {
                Pair<Integer, Integer> pair = yearMonthOf(t);
                int currentYear = pair.first;
                int currentMonth = pair.second;
                // A new group starts when there is no current adapter or the year or month
                // changes. The finished group is handed to addSection first, so consecutive rows
                // of the same month share one section.
                if (lastAdapter == null || lastYear != currentYear || lastMonth != currentMonth) {
                    addSection(lastAdapter, lastYear, lastMonth);

                    lastYear = currentYear;
                    lastMonth = currentMonth;
                    lastAdapter = new TransactionAdapter(new ArrayList<>());
                }

                // Guards against an adapter whose list is null before a row is added.
                if (lastAdapter.transactions == null) {
                    lastAdapter.transactions = new ArrayList<>();
                }
                lastAdapter.transactions.add(t);
            }

            // Flushes the last open group, which the loop itself never hands to addSection.
            addSection(lastAdapter, lastYear, lastMonth);
            // Each call registers another listener that shows the transactions toolbar once the
            // header has scrolled out of view and hides it otherwise.
            scrollListener.listeners.add(new OnScrollDistanceListener() {
                @Override
                public void onDistanceScrolled(int firstVisibleItem, int verticalScrollPosition) {
                    if (headerView.getHeight() <= verticalScrollPosition) {
                        transactionsHeaderToolbar.setVisibility(View.VISIBLE);
                    } else {
                        transactionsHeaderToolbar.setVisibility(View.GONE);
                    }
                }
            });
            transactionsHeaderToolbar.setVisibility(View.VISIBLE);
        }

        // An endowment holding with no section rows shows an info message instead of the history,
        // and returns before the adapter choice below.
        if (portfolioHoldingType == PortfolioHoldingType.ENDOWMENT && sectionedAdapter.getCount() == 0) {
            final ArrayList<String> data = new ArrayList<>();
            data.add(getString(R.string.sni_portfolio_holding_settlement_account_endowment_info));
            listView.setAdapter(new GenericAdapter<String>(data) {
                @Override
                public final View getView(int position, View convertView, ViewGroup parent) {
                    // Builds a new view for every call and ignores convertView. The frame's top
                    // padding separates the message from the header, and the message is padded on
                    // all sides.
                    final int height = getResources().getDimensionPixelOffset(R.dimen.oak_spacing_default);
                    final int padding = getResources().getDimensionPixelOffset(R.dimen.oak_spacing_double);

                    BelletoInfoMessageView messageView = new BelletoInfoMessageView(parent.getContext(), null);
                    messageView.setText(getItem(position));
                    messageView.setPadding(padding, padding, padding, padding);

                    FrameLayout layout = new FrameLayout(parent.getContext());
                    layout.setPadding(0, height, 0, 0);
                    layout.addView(messageView);

                    return layout;
                }
            });
            return;
        }

        // If an adapter is already attached, it is only notified. On the first build the sectioned
        // adapter is attached when it has rows, otherwise the empty-state adapter, except in
        // rights-of-disposal mode, where the list gets no adapter.
        if (listView.getAdapter() != null) {
            sectionedAdapter.notifyDataSetChanged();
        } else if (sectionedAdapter.getCount() > 0) {
            listView.setAdapter(sectionedAdapter);
        } else if (!rightsOfDisposal) {
            listView.setAdapter(new TransactionEmptyAdapter(this));
        } else {
            listView.setAdapter(null);
        }
    }

    /**
     * A null adapter is ignored, which covers the first pass of the grouping loop. Month 3 becomes
     * index 2 for monthName, giving that month's name followed by a space and the year.
     */
    public final void addSection(TransactionAdapter transactionAdapter, int lastYear, int lastMonth) {
        if (transactionAdapter != null) {
            String title = Convert.INSTANCE.monthName(lastMonth - 1, this) + " " + lastYear;
            // If a section with this title already exists, its adapter is replaced and its header
            // type reset to DEFAULT, instead of adding a second header with the same title.
            if (sectionedAdapter.sections.containsKey(title)) {
                sectionedAdapter.sections.put(title, transactionAdapter);
                sectionedAdapter.headerTypes.put(title, SectionedListAdapter.HeaderType.DEFAULT);
            } else {
                sectionedAdapter.addSection(title, transactionAdapter);
            }
        }
    }

    /**
     * Reads the year from characters 0 to 3 and the month from characters 5 and 6 of the date
     * string. A shorter string throws StringIndexOutOfBoundsException, and non-digit characters
     * throw NumberFormatException.
     */
    public static Pair<Integer, Integer> yearMonthOf(final Transaction t) {
        String tmp = t.getDate();
        int year = Integer.parseInt(tmp.substring(0, 4));
        int month = Integer.parseInt(tmp.substring(5, 7));
        return new Pair<>(year, month);
    }

    /**
     * Data for one account-info row: label, formatted value and popover text, all fixed at
     * construction.
     */
    public static class AccountInfoItem {
        public final String title;
        public final String value;
        public final String popoverText;

        public AccountInfoItem(String title, String value, String popoverText) {
            this.title = title;
            this.value = value;
            this.popoverText = popoverText;
        }
    }

    /**
     * Binds AccountInfoItem rows, keeping the looked-up child views in a view holder stored as the
     * row's tag.
     */
    public static class AccountInfoListAdapter extends SimpleAdapter<AccountInfoItem> {

        public AccountInfoListAdapter(List<AccountInfoItem> items) {
            super(items);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final AccountInfoItem item = (AccountInfoItem) getItem(position);

            if (convertView == null) {
                // Inflates the row layout for the parent.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_account_info, parent, false);
                // Storing the holder as the tag lets a recycled row skip looking up its child
                // views again.
                convertView.setTag(new ListItemAccountInfoViewHolder(convertView));
            }

            ListItemAccountInfoViewHolder holder = (ListItemAccountInfoViewHolder) convertView.getTag();
            holder.descriptionPopoverLink.setText(item.title);
            holder.descriptionPopoverLink.setPopoverText(item.popoverText);

            holder.performanceValueView.applyValue(3, item.value);

            // A new listener bound to this row's holder is attached each time the row is bound, so
            // a recycled row never keeps a listener for another item.
            PopoverButtonListener listener = new PopoverButtonListener(holder);
            InstrumentationCallbacks.q(holder.descriptionContainer, listener);

            // The arrow view is always hidden in these rows.
            holder.performanceArrowView.setVisibility(View.GONE);
            // The last row gets the bottom-edge background and every other row the plain list-item
            // background.
            convertView.setBackgroundResource(position == getCount() - 1 ? R.drawable.list_item_bottom : R.drawable.list_item);
            return convertView;
        }
    }

}
