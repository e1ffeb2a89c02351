package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.BelletoOnClickListener;
import se.belleto.calritix.common.PickerDialogFragment;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest;
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest;
import se.belleto.calritix.common.util.CollectionUtil;
import se.belleto.calritix.common.view.AdapterLinearLayout;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Allocation;
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundDescriptor;
import se.belleto.calritix.feature.savingsinvestments.tde.service.GetInsuranceFundAllocationResponse;
import se.belleto.calritix.general.model.ErrorMessages;
import se.belleto.calritix.general.model.FieldError;
import se.belleto.calritix.uicomponent.BelletoButton;
import se.belleto.calritix.uicomponent.BelletoTextView;

/**
 * The change of an insurance's fund allocation: the funds its savings buy and each one's share in percent, as the
 * bank gives them at {@link #fundAllocationLink}. A share is typed in its fund's row (the total shows under the
 * list), a fund is changed for another the insurance may hold or removed, and one more is added; "Spara fördelning"
 * sends the allocation to the bank (the answer's link save), which keeps it or refuses it: a share or a fund it
 * refuses shows on its row, any other refusal (a total that is not 100 percent) under the list.
 */
public class FundAllocationEditFragment extends AwesomeFragment implements PickerDialogFragment.PickerDialogListener {

    /** The host's side: a fund's page, and the outcome of a save. */
    public interface FundAllocationEditFragmentListener {
        void openFundDetails(String fundCode, String fundName);

        void onFundAllocationSaved(String id);

        void onFundAllocationFailed(String id);
    }

    private static final String SAVED_FUND_ALLOCATION_LINK = "savedFundAllocationLink";
    private static final String SAVED_PORTFOLIO_HOLDING_ID = "savedPortfolioHoldingId";
    private static final String EXCHANGE_ID_GET = "exchangeIdGetFundAllocation";
    private static final String EXCHANGE_ID_SAVE = "exchangeIdSaveFundAllocation";
    private static final int REQUEST_CODE_ADD_FUND = 1;
    private static final int REQUEST_CODE_CHANGE_FUND = 2;

    public Link fundAllocationLink;
    public String portfolioHoldingId;

    /** Whether the allocation shown is not the one the bank keeps; leaving then asks first. */
    public boolean hasUnsavedChanges;

    public BelletoTextView totalPercentView;

    private GetInsuranceFundAllocationResponse response;
    private final ArrayList<Allocation> allocations = new ArrayList<>();
    /** The bank's refusal of a fund's row, by the fund's id. */
    private final HashMap<String, FundAllocationEditAdapter.ErrorMessage> errors = new HashMap<>();
    /** The funds the picker offers, and the fund it changes (null: it adds one). */
    private final ArrayList<FundDescriptor> pickableFunds = new ArrayList<>();
    private Allocation changedAllocation;

    private ScrollView scrollView;
    private AdapterLinearLayout list;
    private BelletoTextView savedView;
    private BelletoButton saveButton;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_fund_allocation_edit;
    }

    @Override
    public final void bindViews(View view) {
        scrollView = view.findViewById(R.id.fragment_fund_allocation_edit_scroll);
        list = view.findViewById(R.id.fragment_fund_allocation_edit_list);
        savedView = view.findViewById(R.id.fragment_fund_allocation_edit_saved);
        totalPercentView = view.findViewById(R.id.fragment_fund_allocation_edit_total);
        saveButton = view.findViewById(R.id.fragment_fund_allocation_edit_save_button);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            fundAllocationLink = savedInstanceState.getParcelable(SAVED_FUND_ALLOCATION_LINK);
            portfolioHoldingId = savedInstanceState.getString(SAVED_PORTFOLIO_HOLDING_ID);
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SAVED_FUND_ALLOCATION_LINK, fundAllocationLink);
        outState.putString(SAVED_PORTFOLIO_HOLDING_ID, portfolioHoldingId);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InstrumentationCallbacks.q(saveButton, new BelletoOnClickListener(this) {
            @Override
            public void onViewClicked(View v) {
                saveAllocation();
            }
        });
        if (response == null) {
            if (fundAllocationLink != null) {
                setLoading(EXCHANGE_ID_GET, true);
                sendRequest(new TdeLinkRequest(fundAllocationLink),
                        new TdeRestCallback<>(this, GetInsuranceFundAllocationResponse.class, 0, EXCHANGE_ID_GET));
            }
        } else {
            render();
        }
    }

    /** The fund's allocation of this id among those shown. */
    @Nullable
    public final Allocation findAllocation(String id) {
        for (Allocation allocation : allocations) {
            if (id.equals(allocation.getId())) {
                return allocation;
            }
        }
        return null;
    }

    /** The sum of the shares typed, as the total under the list shows it (a share that is no number counts nothing). */
    public final String getTotalPercentText() {
        BigDecimal total = BigDecimal.ZERO;
        for (Allocation allocation : allocations) {
            String percent = allocation.getPercentage() == null ? "" : allocation.getPercentage().trim().replace(',', '.');
            try {
                total = total.add(new BigDecimal(percent));
            } catch (NumberFormatException ignored) {
                // Not a number (yet): counts nothing.
            }
        }
        return getString(R.string.sni_fund_allocation_edit_total, total.stripTrailingZeros().toPlainString().replace('.', ','));
    }

    /** Brings the row [view] of the list, which shows a refusal, into sight. */
    public final void scrollToErrorView(View view) {
        scrollView.post(() -> scrollView.smoothScrollTo(0, list.getTop() + view.getTop()));
    }

    /** Offers the funds the insurance may hold and does not yet: the one picked takes the place of [replaced], or is added. */
    public final void showFundPicker(@Nullable Allocation replaced) {
        changedAllocation = replaced;
        pickableFunds.clear();
        pickableFunds.addAll(getAddableFunds());
        ArrayList<String> names = new ArrayList<>();
        for (FundDescriptor fund : pickableFunds) {
            names.add(fund.getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names);
        PickerDialogFragment.newInstance(adapter, this, R.string.sni_fund_allocation_edit_pick_fund,
                replaced == null ? REQUEST_CODE_ADD_FUND : REQUEST_CODE_CHANGE_FUND).show(getParentFragmentManager(), PickerDialogFragment.class.getName());
    }

    @Override
    public final void onItemPicked(int requestCode, Object item) {
        FundDescriptor fund = null;
        for (FundDescriptor pickable : pickableFunds) {
            if (pickable.getName() != null && pickable.getName().equals(item)) {
                fund = pickable;
            }
        }
        if (fund == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHANGE_FUND && changedAllocation != null) {
            int index = allocations.indexOf(changedAllocation);
            errors.remove(changedAllocation.getId());
            allocations.set(index, new Allocation(fund.getName(), changedAllocation.getPercentage(), fund.getId()));
        } else {
            allocations.add(new Allocation(fund.getName(), "", fund.getId()));
        }
        changedAllocation = null;
        onAllocationChanged();
    }

    /** Takes [allocation] out of the allocation. */
    public final void removeAllocation(Allocation allocation) {
        allocations.remove(allocation);
        errors.remove(allocation.getId());
        onAllocationChanged();
    }

    private void onAllocationChanged() {
        hasUnsavedChanges = true;
        savedView.setVisibility(View.GONE);
        render();
    }

    /** The funds the insurance may hold that the allocation has not. */
    private List<FundDescriptor> getAddableFunds() {
        ArrayList<FundDescriptor> funds = new ArrayList<>();
        for (FundDescriptor fund : CollectionUtil.emptyIfNull(response == null ? null : response.getFunds())) {
            if (fund.getId() != null && findAllocation(fund.getId()) == null) {
                funds.add(fund);
            }
        }
        return funds;
    }

    private void render() {
        ArrayList<FundAllocationEditAdapterItem> items = new ArrayList<>();
        items.add(new FundAllocationEditAdapterItem(0, getString(R.string.sni_fund_allocation_edit_funds_header), null));
        for (Allocation allocation : allocations) {
            FundAllocationEditAdapterItem item = new FundAllocationEditAdapterItem(1, null, allocation);
            item.error = errors.get(allocation.getId());
            items.add(item);
        }
        if (!getAddableFunds().isEmpty()) {
            items.add(new FundAllocationEditAdapterItem(3, null, null));
        }
        items.add(new FundAllocationEditAdapterItem(4, null, null));
        list.setAdapter(new FundAllocationEditAdapter(this, items));
        list.refresh();
        totalPercentView.setText(getTotalPercentText());
        saveButton.setVisibility(getSaveLink() != null ? View.VISIBLE : View.GONE);
    }

    @Nullable
    private Link getSaveLink() {
        return response == null || response.getLinks() == null ? null : response.getLinks().get("save");
    }

    /** Sends the allocation shown to the bank: each fund's id and its share as typed. */
    private void saveAllocation() {
        Link saveLink = getSaveLink();
        if (saveLink == null || isRequestInProgress(EXCHANGE_ID_SAVE)) {
            return;
        }
        ArrayList<Map<String, String>> shares = new ArrayList<>();
        for (Allocation allocation : allocations) {
            Map<String, String> share = new HashMap<>();
            share.put("id", allocation.getId());
            share.put("percentage", allocation.getPercentage());
            shares.add(share);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("allocations", shares);
        errors.clear();
        showError(null);
        setLoading(EXCHANGE_ID_SAVE, true);
        sendRequest(new TdeRestRequest(saveLink) {
            @Override
            public Object getBody() {
                return body;
            }
        }, new TdeRestCallback<>(this, GetInsuranceFundAllocationResponse.class, 0, EXCHANGE_ID_SAVE));
    }

    @Override
    public final void onExchangeResponse(@NonNull HttpResponse answer, @NonNull String exchangeId, Bundle bundledData) {
        setLoading(exchangeId, false);
        response = (GetInsuranceFundAllocationResponse) answer;
        allocations.clear();
        allocations.addAll(CollectionUtil.emptyIfNull(response.getAllocations()));
        errors.clear();
        if (EXCHANGE_ID_SAVE.equals(exchangeId)) {
            // The bank keeps the allocation and answers with it, as it now shows it.
            hasUnsavedChanges = false;
            savedView.setVisibility(View.VISIBLE);
            if (getActivity() instanceof FundAllocationEditFragmentListener) {
                ((FundAllocationEditFragmentListener) getActivity()).onFundAllocationSaved(portfolioHoldingId);
            }
        }
        render();
    }

    @Override
    public final void onErrorResponse(TdeErrorResponse error, String exchangeId, Bundle bundledData) {
        setLoading(exchangeId, false);
        ErrorMessages messages = error.getErrorMessages();
        if (!EXCHANGE_ID_SAVE.equals(exchangeId) || messages == null) {
            super.onErrorResponse(error, exchangeId, bundledData);
            return;
        }
        // A share the bank refuses shows at its field (code 1), a fund it refuses under the fund.
        for (FieldError field : CollectionUtil.emptyIfNull(messages.getFields())) {
            errors.put(field.getField(), new FundAllocationEditAdapter.ErrorMessage("INVALID_PERCENT".equals(field.getCode()) ? 1 : 0, field.getMessage()));
        }
        showError(messages.joinGeneralErrors());
        if (getActivity() instanceof FundAllocationEditFragmentListener) {
            ((FundAllocationEditFragmentListener) getActivity()).onFundAllocationFailed(portfolioHoldingId);
        }
        render();
    }
}
