/*
 * Shows one permanent transfer of a holding account as a sectioned list: an account header over
 * labelled rows for the from and to accounts, fund, amount, transfer date and periodicity. For
 * endowment accounts it also loads a fund allocation over the network and adds it as a second
 * section. Change and delete buttons are shown only when the transfer carries matching links;
 * change is handed to the host activity, while delete shows a confirmation dialog and then sends a
 * link request. Each request pairs a string operation token, used for loading state and in
 * onExchangeResponse, with an integer key matched in onRetryRequest.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentKt;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.BelletoOnClickListener;
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore;
import se.belleto.calritix.common.analytics.model.AnalyticsInfo;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest;
import se.belleto.calritix.common.util.CollectionUtil;
import se.belleto.calritix.common.view.AdapterLinearLayout;
import se.belleto.calritix.common.view.AdapterLinearLayoutDividerHelper;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.ui.util.AlertDialogFragment;
import se.belleto.calritix.feature.savingsinvestments.analytics.AnalyticsSniEnumNames;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Allocation;
import se.belleto.calritix.feature.savingsinvestments.tde.model.PermanentTransfer;
import se.belleto.calritix.feature.savingsinvestments.tde.service.GetInsuranceFundAllocationResponse;
import se.belleto.calritix.general.util.ViewUtil;
import se.belleto.calritix.general.view.SectionedListAdapter;
import se.belleto.calritix.list.adapter.GenericAdapter;
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType;
import se.belleto.calritix.ui.utils.OakText;
import se.belleto.calritix.uicomponent.BelletoButton;
import se.belleto.calritix.uicomponent.BelletoRibbon;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class RegularSavingDetailsFragment extends AwesomeFragment {

    /**
     * Bundle keys for the public fields, written in onSaveInstanceState and read back in onCreate
     * so the screen survives recreation.
     */
    private static final String SAVED_EXTRA_PERMANENT_TRANSFER = "savedExtraPermanentTransfer";
    private static final String SAVED_EXTRA_VIEW_BUY_ALLOCATION_LINK = "savedExtraViewBuyAllocationLink";
    private static final String SAVED_EXTRA_ACCOUNT_NAME = "savedExtraAccountName";
    private static final String SAVED_EXTRA_ACCOUNT_NUMBER = "savedExtraAccountNumber";
    private static final String SAVED_EXTRA_ACCOUNT_TYPE = "savedExtraAccountType";
    private static final String SAVED_INSURANCE_FUND_ALLOCATION_RESPonse = "savedInsuranceFundAllocationResponse";

    /**
     * Must be non-null by the time the view is created, because onViewCreated reads it with no
     * null check.
     */
    public PermanentTransfer permanentTransfer;

    public Link viewBuyAllocationLink; // used for endowment

    public String accountName;

    public String accountNumber;

    /**
     * Decides the layout: ENDOWMENT drops the fund row, triggers the allocation fetch and turns on
     * the edit flag passed to the host.
     */
    public PortfolioHoldingType accountType;

    /**
     * Cached allocation response; once set, a recreated view shows the allocations again without a
     * new request.
     */
    public GetInsuranceFundAllocationResponse insuranceFundAllocation;

    public BelletoButton changeButton;
    public BelletoButton deleteButton;

    public AdapterLinearLayout propertyList;

    /**
     * Rebuilt in each onViewCreated; showAllocations adds its section to whichever instance is
     * current, so it must exist before that method runs.
     */
    public SectionedListAdapter<Pair<String, String>, GenericAdapter<Pair<String, String>>> adapter;

    @Override
    public final void bindViews(View inflatedView) {
        changeButton = inflatedView.findViewById(R.id.fragment_regular_saving_details_change_button);
        deleteButton = inflatedView.findViewById(R.id.fragment_regular_saving_details_delete_button);
        propertyList = inflatedView.findViewById(R.id.fragment_regular_saving_details_property_list);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_regular_saving_details;
    }

    public final FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
        return new FocusedHeader.FocusedHeaderConfig(R.string.sni_regular_saving_details_header, true, true);
    }

    public final boolean hasBackButton() {
        return true;
    }

    /**
     * Buttons are enabled only while the fragment is visible and disabled while it is hidden.
     */
    @Override
    public final void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        ViewUtil.setEnabled(isVisible, changeButton, deleteButton);
    }

    public final String getPageClassName() {
        return RegularSavingDetailsFragment.class.getName();
    }

    /**
     * The page name is looked up for this class, with the account type mapped through
     * AnalyticsSniEnumNames as the argument, so each holding type reports its own page.
     */
    @Override
    public final AnalyticsInfo getAnalyticsInfo() {
        String pageName = AnalyticsPageNameStore.getPageName(getClass(), new Object[]{AnalyticsSniEnumNames.forHoldingType(accountType)});

        return new AnalyticsInfo(pageName);
    }

    /**
     * The host context must implement RegularSavingDetailsListener, because the edit and delete
     * results are later cast from getActivity(); any other host fails fast here with a
     * ClassCastException.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RegularSavingDetailsListener) {
            attachToContext(context);
        } else {
            throw new ClassCastException(context + " must be a RegularSavingDetailsListener.");
        }
    }

    /**
     * Restores the fields only on recreation; on a first creation they keep whatever values were
     * set on the instance before it was added.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            permanentTransfer = savedInstanceState.getParcelable(SAVED_EXTRA_PERMANENT_TRANSFER);
            viewBuyAllocationLink = savedInstanceState.getParcelable(SAVED_EXTRA_VIEW_BUY_ALLOCATION_LINK);
            accountName = savedInstanceState.getString(SAVED_EXTRA_ACCOUNT_NAME);
            accountNumber = savedInstanceState.getString(SAVED_EXTRA_ACCOUNT_NUMBER);
            accountType = (PortfolioHoldingType) savedInstanceState.getSerializable(SAVED_EXTRA_ACCOUNT_TYPE);
            insuranceFundAllocation = savedInstanceState.getParcelable(SAVED_INSURANCE_FUND_ALLOCATION_RESPonse);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SAVED_EXTRA_PERMANENT_TRANSFER, permanentTransfer);
        outState.putParcelable(SAVED_EXTRA_VIEW_BUY_ALLOCATION_LINK, viewBuyAllocationLink);
        outState.putString(SAVED_EXTRA_ACCOUNT_NAME, accountName);
        outState.putString(SAVED_EXTRA_ACCOUNT_NUMBER, accountNumber);
        outState.putSerializable(SAVED_EXTRA_ACCOUNT_TYPE, accountType);
        outState.putParcelable(SAVED_INSURANCE_FUND_ALLOCATION_RESPonse, insuranceFundAllocation);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each displayed value falls back to an em dash when it, or the object holding it, is
        // null, so a row is never blank.
        String fromAccount = (permanentTransfer.getFromAccount() == null || permanentTransfer.getFromAccount().getFullyFormattedNumber() == null) ? "\u2014" : permanentTransfer.getFromAccount().getFullyFormattedNumber();
        String toAccount = (permanentTransfer.getToAccount() == null || permanentTransfer.getToAccount().getFullyFormattedNumber() == null) ? "\u2014" : permanentTransfer.getToAccount().getFullyFormattedNumber();
        String fundName = permanentTransfer.getFundName() == null ? "\u2014" : permanentTransfer.getFundName();
        String amount = permanentTransfer.getAmount() == null ? "\u2014" : permanentTransfer.getAmount();
        String transferDate = permanentTransfer.getTransferDate() == null? "\u2014" : permanentTransfer.getTransferDate();
        String periodicity = (permanentTransfer.getPeriodicity() == null || permanentTransfer.getPeriodicity().getName() == null) ? "\u2014" : permanentTransfer.getPeriodicity().getName();

        ArrayList<Pair<String, String>> data = new ArrayList<>();
        data.add(new Pair<>(getString(R.string.sni_generic_label_from_account), fromAccount));
        data.add(new Pair<>(getString(R.string.sni_generic_label_to_account), toAccount));

        // Endowment transfers have no single target fund, so the "to fund" row is left out for
        // them; the fund split is shown in the allocation section instead.
        if (accountType != PortfolioHoldingType.ENDOWMENT) {
            data.add(new Pair<>(getString(R.string.sni_generic_label_to_fund), fundName));
        }

        data.add(new Pair<>(getString(R.string.sni_generic_label_amount), amount));
        data.add(new Pair<>(getString(R.string.sni_regular_savings_transfer_date_label), transferDate));
        data.add(new Pair<>(getString(R.string.sni_regular_savings_item_periodiciy_label), periodicity));

        // Renders each label and value pair into list_item_pair, reusing convertView when one is
        // given, and then passes the filled view to the base getView.
        GenericAdapter<Pair<String, String>> dataAdapter = new GenericAdapter<Pair<String, String>>(data) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                Pair<String, String> dataItem = getItem(position);
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_pair, propertyList, false);
                }

                BelletoTextView label = convertView.findViewById(R.id.list_item_pair_label);
                label.setText(dataItem.first);

                BelletoTextView value = convertView.findViewById(R.id.list_item_pair_value);
                value.setText(dataItem.second);
                value.setTypography(R.style.OakL2);

                return super.getView(position, convertView, parent);
            }
        };

        // Builds section headers. The resource id 0 is never inflated, because getView is
        // overridden. Position 0 is drawn with the account header layout (name and number), and
        // any other position with list_ribbon, whose root is cast to BelletoRibbon and so must be
        // one.
        ArrayAdapter<Pair<String, String>> sectionHeaderAdapter = new ArrayAdapter<Pair<String, String>>(propertyList.getContext(), 0) {

            @Override
            public View getView(int position, View view, ViewGroup parent) {

                Pair<String, String> currentItem = getItem(position);

                if (position == 0) {

                    View convertView = view;

                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.account_header, parent, false);
                    }

                    if (currentItem != null) {
                        BelletoTextView accountNameView = convertView.findViewById(R.id.account_header_account_name);
                        BelletoTextView accountNumberView = convertView.findViewById(R.id.account_header_account_number);
                        accountNameView.setText(currentItem.first);
                        accountNumberView.setText(currentItem.second);
                    }

                    return convertView;

                } else {

                    View convertView = view;

                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_ribbon, parent, false);
                    }

                    BelletoRibbon ribbon = (BelletoRibbon) convertView;

                    if (currentItem != null) {
                        ribbon.setLeftText(currentItem.first);
                        ribbon.setRightText(currentItem.second);
                    }


                    return convertView;
                }
            }
        };

        adapter = new SectionedListAdapter<>(sectionHeaderAdapter);
        // The first section is headed by the account name and number and holds the transfer rows
        // built above.
        adapter.addSection(new Pair<>(accountName, accountNumber), dataAdapter);

        // The allocation section applies only to endowments and only when not offline. A cached
        // response is shown directly, a missing one is fetched through viewBuyAllocationLink, and
        // with neither, no allocation section appears.
        if (accountType == PortfolioHoldingType.ENDOWMENT && !isOfflineMode()) {
            if (insuranceFundAllocation == null) {

                if (viewBuyAllocationLink != null) {

                    TdeLinkRequest linkRequest = new TdeLinkRequest(viewBuyAllocationLink);
                    // HTTP_ACCEPTED is the integer key that onRetryRequest matches to repeat this
                    // fetch, and the token string is the one onExchangeResponse switches on.
                    TdeRestCallback viewListCallback =
                            new TdeRestCallback<>(this, GetInsuranceFundAllocationResponse.class, HttpURLConnection.HTTP_ACCEPTED, "exchangeIdGetInsuranceFundAllocation");
                    // Loading is switched on under the same token that onExchangeResponse clears
                    // when the response comes back.
                    setLoading("exchangeIdGetInsuranceFundAllocation", true);
                    sendRequest(linkRequest, viewListCallback);
                }
            } else {
                showAllocations();
            }
        }

        // Setting the adapter and refreshing comes after any synchronous showAllocations call
        // above, so a cached allocation section is drawn in this first pass.
        AdapterLinearLayoutDividerHelper dividerHelper = new AdapterLinearLayoutDividerHelper();
        propertyList.setDividerHelper(dividerHelper);
        propertyList.setAdapter(adapter);
        propertyList.refresh();

        // Deletion is offered only when the transfer has a delete link; without one, the delete
        // button keeps the visibility the layout gives it.
        if (permanentTransfer.getDeleteLink() != null) {

            BelletoOnClickListener deletePermanentTransferListener = new BelletoOnClickListener(this) {
                @Override
                public void onViewClicked(View v) {
                    // Shows a confirmation dialog whose request key,
                    // "dialogChoiceDeleteRegularSaving", matches the result listener registered at
                    // the end of onViewCreated; nothing is deleted on the click itself.
                    AlertDialogFragment dialog = AlertDialogFragment.Companion.newInstance(
                                    new OakText(R.string.generic_delete),
                                    new OakText(R.string.sni_regular_saving_delete_info),
                                    new OakText(R.string.generic_delete),
                                    new OakText(R.string.generic_cancel),
                                    "dialogChoiceDeleteRegularSaving",
                                    null);

                    dialog.show(getParentFragmentManager(), "javaClass");
                }
            };

            InstrumentationCallbacks.q(deleteButton, deletePermanentTransferListener);
            deleteButton.setVisibility(View.VISIBLE);

       }

        // Editing is offered only when the transfer has an edit link. The host receives the
        // transfer together with a flag that is true only for endowment accounts.
        if (permanentTransfer.getEditLink() != null) {

            boolean isEditAllowed = accountType == PortfolioHoldingType.ENDOWMENT;

            BelletoOnClickListener editPermanentTransferListener = new BelletoOnClickListener(this) {
                @Override
                public void onViewClicked(View v) {
                    // getActivity() can be null once the fragment is detached, so the click is
                    // then ignored; otherwise the cast relies on the check in onAttach.
                    RegularSavingDetailsListener callback = (RegularSavingDetailsListener) getActivity();

                    if (callback != null) {
                        callback.onEditPermanentTransfer(permanentTransfer, isEditAllowed);
                    }
                }
            };

            InstrumentationCallbacks.q(changeButton, editPermanentTransferListener);
            changeButton.setVisibility(View.VISIBLE);

        }

        // Registered on every view creation so that the delete dialog's result reaches
        // DeleteDialogResultListener, including after the fragment is recreated.
        FragmentKt.setFragmentResultListener(this, "dialogChoiceDeleteRegularSaving", new DeleteDialogResultListener(this));
    }

    /**
     * Requires insuranceFundAllocation to be non-null and adapter to exist. It adds one section
     * headed by the "to fund" and distribution labels, with one row per allocation. It does not
     * refresh propertyList, so callers outside the initial setup must call refresh() themselves.
     */
    public final void showAllocations() {
        ArrayList<Pair<String, String>> data = new ArrayList<>();

        // A null allocation list is passed through CollectionUtil.emptyIfNull first, and a missing
        // fund name or percentage is shown as an em dash.
        for (Allocation allocation : CollectionUtil.emptyIfNull(insuranceFundAllocation.getAllocations())) {
            data.add(new Pair<>(
                    allocation.getFundName() == null ? "\u2014" : allocation.getFundName(),
                    allocation.getPercentage() == null ? "\u2014" : allocation.getPercentage())
            );
        }

        GenericAdapter<Pair<String, String>> dataAdapter = new GenericAdapter<Pair<String, String>>(data) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                Pair<String, String> dataItem = getItem(position);
                if (convertView == null) {
                    // Uses the weighted pair layout, and limits the fund name to two lines so long
                    // names wrap instead of stretching the row.
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_pair_label_weight, propertyList, false);
                }

                BelletoTextView label = convertView.findViewById(R.id.list_item_pair_label_weight_label);
                label.setText(dataItem.first);
                label.setMaxLines(2);

                BelletoTextView weight = convertView.findViewById(R.id.list_item_pair_label_weight_value);
                // The percentage string is inserted into generic_percent_format rather than shown
                // raw, so an em dash placeholder is also passed through that format.
                weight.setText(getString(R.string.generic_percent_format, dataItem.second));
                weight.setTypography(R.style.OakL2);

                return super.getView(position, convertView, parent);
            }
        };

        adapter.addSection(new Pair<>(getString(R.string.sni_generic_label_to_fund), getString(R.string.sni_regular_savings_distribution_label)), dataAdapter);
    }

    /**
     * Implemented by the host activity; onAttach enforces this, and both callbacks are reached
     * through getActivity().
     */
    public interface RegularSavingDetailsListener {
        void onEditPermanentTransfer(PermanentTransfer permanentTransfer, boolean isEditAllowed);
        void onPermanentTransferDeleted();
    }

    /**
     * Loading is cleared for every token before dispatch; tokens with no case are otherwise
     * ignored.
     */
    @Override
    public final void onExchangeResponse(@NonNull HttpResponse response, @NonNull String operationToken, Bundle savedState) {
        setLoading(operationToken, false);
        switch (operationToken) {
            case "exchangeIdDeleteRegularSaving":
                RegularSavingDetailsListener callback = (RegularSavingDetailsListener) getActivity();
                if (callback != null) {
                    callback.onPermanentTransferDeleted();
                }
                break;
            case "exchangeIdGetInsuranceFundAllocation":
                // The cast holds because the fetch callback was built with
                // GetInsuranceFundAllocationResponse.class. The response is cached so that
                // recreation skips the request, and refresh is needed because showAllocations only
                // adds to the adapter.
                insuranceFundAllocation = (GetInsuranceFundAllocationResponse) response;
                showAllocations();
                propertyList.refresh();
                break;
        }
    }

    public final void onRestError(int operationToken, Bundle savedState) {
        // Intentionally empty
    }

    // Repeats the request that was sent with the given request code
    @Override
    public final void onRetryRequest(int requestKey, @Nullable Bundle result) {
        // The keys are the integers the request callbacks were built with: HTTP_CREATED for the
        // delete and HTTP_ACCEPTED for the allocation fetch, not real response statuses. Other
        // keys do nothing.
        switch(requestKey) {
            case HttpURLConnection.HTTP_CREATED:
                deletePermanentTransfer();
                break;
            case HttpURLConnection.HTTP_ACCEPTED:
                // Same guard and request as in onViewCreated, so with no link a retry sends
                // nothing.
                if (viewBuyAllocationLink != null) {

                    TdeLinkRequest linkRequest = new TdeLinkRequest(viewBuyAllocationLink);
                    TdeRestCallback viewListCallback =
                            new TdeRestCallback<>(this, GetInsuranceFundAllocationResponse.class, HttpURLConnection.HTTP_ACCEPTED, "exchangeIdGetInsuranceFundAllocation");
                    setLoading("exchangeIdGetInsuranceFundAllocation", true);
                    sendRequest(linkRequest, viewListCallback);
                }
                break;
        }
    }

    /**
     * Sends the delete request only when a delete link exists. On success, onExchangeResponse
     * tells the host through onPermanentTransferDeleted, and HTTP_CREATED is the key that lets
     * onRetryRequest call this again.
     */
    public final void deletePermanentTransfer() {
        if (permanentTransfer.getDeleteLink() != null) {
            TdeLinkRequest linkRequest = new TdeLinkRequest(permanentTransfer.getDeleteLink());
            TdeRestCallback historyDetailsCallback =
                    new TdeRestCallback<>(this, SimpleTdeRestResponse.class, HttpURLConnection.HTTP_CREATED, "exchangeIdDeleteRegularSaving");
            setLoading("exchangeIdDeleteRegularSaving", true);
            sendRequest(linkRequest, historyDetailsCallback);
        }
    }
}
