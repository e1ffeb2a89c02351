/*
 * Shows a holding account's fund transactions in a RecyclerView and reloads them whenever a filter
 * changes. loadTransactions sends a request built from link and the four filter fields.
 * handleRestResponse receives the result under the id exchangeIdGetFundTransactions, hands the
 * transactions to the adapter and attaches the adapter to the list. onViewCreated creates the
 * adapter, so it must run before any call to loadTransactions, which touches the adapter. Picker
 * choices arrive in onItemPicked, set a filter and trigger a reload. Account data and filters
 * survive recreation through the saved-state bundle, but the response is not saved, so a recreated
 * fragment fetches again while a view rebuilt on the same instance reuses it.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransactions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.PickerDialogFragment;
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore;
import se.belleto.calritix.common.analytics.model.AnalyticsInfo;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.util.CollectionUtil;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.feature.savingsinvestments.analytics.AnalyticsSniEnumNames;
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundDescriptor;
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTransaction;
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTransactionType;
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTransactionsFilterParameters;
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundTransactionsRequest;
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundTransactionsResponse;
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType;
import se.belleto.calritix.uicomponent.BelletoItemDecoration;

public class FundTransactionsFragment extends AwesomeFragment implements FundTransactionsAdapter.FundTransactionAdapterListener, PickerDialogFragment.PickerDialogListener {
    /**
     * onAttach rejects any host context that does not implement this interface.
     */
    public interface FundTransactionsFragmentListener {
        void onTransactionSelected(FundTransaction transaction);
        void onFilterChosen(String accountId, String fundDescriptorId, String transactionId, String maxDate);
    }

    /**
     * Endpoint for the transactions request; while it is null, onViewCreated neither loads nor
     * shows data.
     */
    public Link link;
    public String accountName;
    public String accountNumber;
    public PortfolioHoldingType accountType;
    /**
     * Last response received, kept in memory only, so onViewCreated can show it again without a
     * new request.
     */
    public FundTransactionsResponse response;
    /**
     * Taken only from the first non-null response, so later filtered responses never replace it. A
     * value restored from saved state also blocks it from being overwritten.
     */
    public FundTransactionsFilterParameters filterParameters;
    /**
     * Set together with filterParameters, so it reflects the first load rather than the result of
     * the current filter.
     */
    public boolean hasAnyTransactions;
    public boolean hasPendingRefresh;

    /**
     * Filter values, null when not applied; loadTransactions reduces the fund and type to their
     * ids for the request.
     */
    public String filterFromDate = null;
    public String filterToDate = null;
    public FundDescriptor filterFundDescriptor = null;
    public FundTransactionType filterTransactionType = null;

    public FundTransactionsAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public final void handleRestResponse(HttpResponse response, String id, Bundle bundle) {
        // The loading flag is cleared for whatever id arrives, before the id is checked.
        setLoading(id,  false);
        if ("exchangeIdGetFundTransactions".equals(id)) {
            this.response = (FundTransactionsResponse)response;
            if (this.response != null && filterParameters == null) {
                hasAnyTransactions = !CollectionUtil.isNullOrEmpty(this.response.getTransactions());
                filterParameters = this.response.getFilterParameters();
            }
            if (this.response != null) {
                adapter.transactions = this.response.getTransactions();
                adapter.notifyDataSetChanged();
            }
            // The adapter is attached even when the response is null, so the list still shows
            // whatever rows the adapter already holds.
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public final void bindViews(View view) {
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public final AnalyticsInfo getAnalyticsInfo() {
        return new AnalyticsInfo(AnalyticsPageNameStore.createPageName(getClass(), new Object[]{AnalyticsSniEnumNames.forHoldingType(accountType)}));
    }

    public final void loadTransactions() {
        // Uses the same id that handleRestResponse clears when the result comes back.
        setLoading("exchangeIdGetFundTransactions", true);
        String transactionTypeId = filterTransactionType != null ? filterTransactionType.getId() : null;
        String fundDescriptorId= filterFundDescriptor != null ? filterFundDescriptor.getId() : null;
        executeRequest(
            new FundTransactionsRequest(link, fundDescriptorId, transactionTypeId, filterFromDate, filterToDate),
            new TdeRestCallback<>(this, FundTransactionsResponse.class, 200, "exchangeIdGetFundTransactions")
        );
        // Rebinds the first row right after the request is sent; this throws if onViewCreated has
        // not yet created adapter.
        adapter.notifyItemChanged(0);
    }

    public final String getPageName() {
        return "se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransactions.FundTransactionsFragment";
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Fails with ClassCastException before attachToContext runs when the host does not
        // implement the listener.
        if (!(context instanceof FundTransactionsFragmentListener)) {
            throw new ClassCastException(context + " must be a FundTransactionsFragmentListener.");
        }
        attachToContext(context);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Without saved state, every field keeps its current value.
        if (bundle != null) {
            link = bundle.getParcelable("savedLink");
            accountName = bundle.getString("savedAccountName");
            accountNumber = bundle.getString("savedAccountNumber");
            accountType = (PortfolioHoldingType)bundle.getSerializable("savedAccountType");
            filterParameters = bundle.getParcelable("savedFilterParameters");
            hasAnyTransactions = bundle.getBoolean("savedHasAnyTransactions");
            filterFundDescriptor = bundle.getParcelable("savedFilterOnFundDescriptor");
            filterTransactionType = bundle.getParcelable("savedFilterOnTransactionType");
            filterFromDate = bundle.getString("savedFilterOnFromDate");
            filterToDate = bundle.getString("savedFilterOnToDate");
        }
    }
    
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keys must match those read in onCreate; response and adapter are not written, so they
        // are lost when the fragment is recreated.
        bundle.putParcelable("savedLink", link);
        bundle.putString("savedAccountName", accountName);
        bundle.putString("savedAccountNumber", accountNumber);
        bundle.putSerializable("savedAccountType", accountType);
        bundle.putParcelable("savedFilterParameters", filterParameters);
        bundle.putBoolean("savedHasAnyTransactions", hasAnyTransactions);
        bundle.putParcelable("savedFilterOnFundDescriptor", filterFundDescriptor);
        bundle.putParcelable("savedFilterOnTransactionType", filterTransactionType);
        bundle.putString("savedFilterOnFromDate", filterFromDate);
        bundle.putString("savedFilterOnToDate", filterToDate);
    }

    @Override
    public final void onViewCreated(View parent, Bundle bundle) {
        super.onViewCreated(parent, bundle);
        // Orientation 1 is LinearLayoutManager.VERTICAL, without reversed layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), 1, false));
        recyclerView.addItemDecoration(new BelletoItemDecoration.Builder(parent.getContext()).build());
        bindRecyclerView(recyclerView);
        // An existing adapter is kept when only the view is rebuilt, together with its listener
        // and transactions.
        if (adapter == null) {
            adapter = new FundTransactionsAdapter();
            adapter.transactions = new ArrayList<>();
            adapter.listener = this;
            adapter.inflater = LayoutInflater.from(getActivity());
            adapter.accountName = accountName;
            adapter.accountNumber = accountNumber;
        }
        if (link != null) {
            // With no response yet a request is sent; otherwise the kept response is shown again
            // without a network call.
            if (response == null) {
                loadTransactions();
            } else {
                adapter.transactions = response.getTransactions();
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public final void onItemPicked(int requestId, Object data) {
        // Request 300 carries a FundTransactionType and 301 a FundDescriptor. The picked object
        // replaces the filter as it is, so null clears it. Any other id still reloads with the
        // filters unchanged.
        if (requestId == 300) {
            filterTransactionType = (FundTransactionType) data;
        } else if (requestId == 301) {
            filterFundDescriptor = (FundDescriptor) data;
        }
        loadTransactions();
    }

    @Override
    public final void onResultReceived(int requestId, Bundle data) {
        super.onResultReceived(requestId, data);
        // A result for request 200 reloads with the current filters; other ids go only to the
        // superclass.
        if (requestId == 200) {
            loadTransactions();
        }
    }

}
