/*
 * Shows and submits a deposit into a holding's settlement account. onResume and every REST
 * response call loadRequiredData, which starts no request while one is pending and fetches, in a
 * fixed order, portfolio holdings, holding details and then the ET, ISK or insurance base info,
 * before calling updateDepositForm to build either the form or a message.
 * resolveSettlementAccounts picks the to-account from base info and applies preset values once.
 * Picker dialogs report back through onItemPicked. submitInsuranceDeposit and submitSingleTransfer
 * send the deposit, and the result or sign link goes to the host activity through
 * SettlementDepositListener.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.PickerDialogFragment;
import se.belleto.calritix.common.TdeLinkProvider;
import se.belleto.calritix.common.adapter.BaseInfoAccountAdapter;
import se.belleto.calritix.common.analytics.AnalyticsHelper;
import se.belleto.calritix.common.analytics.AnalyticsPageNameStore;
import se.belleto.calritix.common.analytics.model.AnalyticsInfo;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest;
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest;
import se.belleto.calritix.common.util.CollectionUtil;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.runtime.config.AppConfigStore;
import se.belleto.calritix.core.runtime.session.SessionStoreKt;
import se.belleto.calritix.core.services.LogLevel;
import se.belleto.calritix.core.services.LogService;
import se.belleto.calritix.feature.savingsinvestments.analytics.AnalyticsSniEnumNames;
import se.belleto.calritix.feature.savingsinvestments.common.session.SavingsInvestmentsSession;
import se.belleto.calritix.feature.savingsinvestments.components.EmptyAccountAdapter;
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.CustodiesAndInvestmentAccountsResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundAccount;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Period;
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHolding;
import se.belleto.calritix.feature.savingsinvestments.tde.model.PortfolioHoldingDetails;
import se.belleto.calritix.feature.savingsinvestments.tde.model.Settlement;
import se.belleto.calritix.feature.savingsinvestments.tde.service.GetFundOrderBaseInfoResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.InsuranceDepositRequest;
import se.belleto.calritix.feature.savingsinvestments.tde.service.IskDepositBaseinfoResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.PortfolioHoldingDetailsResponse;
import se.belleto.calritix.feature.savingsinvestments.tde.service.PortfolioHoldingsResponse;
import se.belleto.calritix.general.model.Operation;
import se.belleto.calritix.general.model.Periodicity;
import se.belleto.calritix.general.util.AccountUtil;
import se.belleto.calritix.general.util.LinkBuilder;
import se.belleto.calritix.general.util.ViewUtil;
import se.belleto.calritix.general.view.SeparatedListAdapter;
import se.belleto.calritix.general.view.SimpleTextAdapter;
import se.belleto.calritix.lib.payment.model.BaseInfoAccount;
import se.belleto.calritix.lib.payment.model.BaseInfoAccountGroup;
import se.belleto.calritix.paymenttransfer.service.GetPaymentTransferBaseInfoResponse;
import se.belleto.calritix.paymenttransfer.service.SimpleTransferResponse;
import se.belleto.calritix.paymenttransfer.service.SingleTransferRequest;
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType;
import se.belleto.calritix.ui.information.OakInformationArea;
import se.belleto.calritix.ui.utils.OakText;
import se.belleto.calritix.uicomponent.CheckBox;
import se.belleto.calritix.uicomponent.BelletoButton;
import se.belleto.calritix.uicomponent.BelletoInput;
import se.belleto.calritix.uicomponent.BelletoInputDate;
import se.belleto.calritix.uicomponent.BelletoMessageBox;
import se.belleto.calritix.uicomponent.BelletoPicker;
import se.belleto.calritix.uicomponent.BelletoTextView;
import se.belleto.calritix.uicomponent.view.MessageView;

/**
 * Also acts as the listener for both picker dialogs; onItemPicked tells them apart by the ids 300
 * and 301.
 */
public class SettlementDepositFragment extends AwesomeFragment implements PickerDialogFragment.PickerDialogListener {
    /**
     * Lists periodicity codes and shows each one as its localized label; the picked item reaches
     * onItemPicked as the String code.
     */
    public static class PeriodicityAdapter extends SimpleTextAdapter {

        public PeriodicityAdapter(ArrayList<String> items) {
            super(items);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getView(position, convertView, parent);
            // The label resource from Periodicity.toLabelResId replaces the text that the base
            // adapter put in the row.
            textView.setText(Periodicity.toLabelResId((String) items.get(position)));
            return textView;
        }
    }

    /**
     * Dialog ids handed to PickerDialogFragment; the click listeners pass the same numbers as
     * literals, so both places must change together.
     */
    private static final int FROM_ACCOUNT_PICKER_DIALOG_FRAGMENT_ID = 300;
    private static final int PERIODICITY_PICKER_DIALOG_FRAGMENT_ID = 301;
    /**
     * Request ids given to TdeRestCallback; onRetryRequest switches on them to resend the step
     * that failed.
     */
    private static final int REQUEST_BASE_INFO = 200;
    private static final int REQUEST_PAYMENT_SINGLE_TRANSFER = 201;

    private static final int REQUEST_ISK_DEPOSIT_BASE_INFO = 202;
    private static final int REQUEST_PORTFOLIO_HOLDINGS = 203;
    private static final int REQUEST_PORTFOLIO_HOLDINGS_DETAILS = 204;
    private static final int REQUEST_INSURANCE_DEPOSIT_BASE_INFO = 206;

    private static final int REQUEST_INSURANCE_DEPOSIT = 207;
    private static final int REQUEST_SIGN_COMPLETED = 208;
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; each key pairs one
     * field with its saved value.
     */
    private static final String SAVED_EXTRA_SETTLEMENT = "savedExtraSettlement";
    private static final String SAVED_SELECTED_FROM_ACCOUNT = "savedSelectedFromAccount";
    private static final String SAVED_SELECTED_TO_ACCOUNT = "savedSelectedToAccount";

    private static final String SAVED_SELECTED_DATE_ISK = "savedSelectedDate";

    private static final String SAVED_SELECTED_PERIODICITY_ISK = "savedSelectedPeriodicity";

    private static final String SAVED_PAYMENT_BASE_INFO_RESPONSE = "savedPaymentBaseInfoResponse";
    private static final String SAVED_ISK_DEPOSIT_BASE_INFO_RESPONSE = "savedIskDepositBaseInfoResponse";
    private static final String SAVED_PRESET_RECURRING_PERIOD = "savedPresetRecurringPeriod";

    private static final String SAVED_PRESET_AMOUNT = "savedPresetAmount";
    private static final String SAVED_PRESET_START_DATE = "savedPresetStartDate";
    private static final String SAVED_PRESET_NOTE_TO_SELF = "savedPresetNoteToSelf";
    private static final String SAVED_FULLY_FORMATTED_TO_ISK_ACCOUNT_NUMBER = "savedFullyFormattedToIskAccountNumber";
    private static final String SAVED_SIGN_COMPLETED_LINK = "savedSignCompletedLink";
    public BelletoInput amountInput;
    public BelletoTextView availableAmountText;
    public ViewGroup holder;
    public ViewGroup availableTradeAmountHolder;
    /**
     * Holds the message box that showMessage fills in place of the form.
     */
    public View noPaymentAuthContainer;

    public BelletoButton submitButton;

    public BelletoInputDate dateInput;

    public CheckBox recurringCheckBox;

    public BelletoPicker periodicityPicker;

    public BelletoPicker fromAccountPicker;
    public BelletoPicker toAccountPicker;
    public MessageView toAccountInfo;
    /**
     * When null, the holding id is looked up by toIskAccountNumber in the session's portfolio
     * holdings.
     */
    public String holdingId;
    public String toIskAccountNumber;
    public boolean showRecurring;
    public BelletoInput noteToSelfInput;
    public OakInformationArea fromAccountInfo;
    /**
     * The settlement account being deposited into. resolveSettlementAccounts,
     * createFromAccountAdapter and the amount lines of updateDepositForm dereference it, so it
     * must be non-null by the time base info arrives.
     */
    public Settlement settlement;
    public BaseInfoAccount fromAccount;
    public BaseInfoAccount toAccount;
    /**
     * ISK only: the start date sent with the single transfer, which updateDepositForm puts back
     * into dateInput.
     */
    public String selectedDate;
    /**
     * Periodicity code; it is sent only while the recurring box is checked.
     */
    public String selectedPeriodicity;
    /**
     * Preferred over ISK base info for both the from-account list and the to-account search.
     */
    public GetPaymentTransferBaseInfoResponse paymentBaseInfoResponse;
    /**
     * While this is held, the account filters skip the canTransferFrom and canTransferTo checks,
     * and the periodicity picker reads its list from it.
     */
    public IskDepositBaseinfoResponse iskDepositBaseInfoResponse;
    /**
     * Not in the saved Bundle, so loadRequiredData fetches it again after the fragment is
     * recreated.
     */
    public GetFundOrderBaseInfoResponse fundOrderBaseInfoResponse;
    /**
     * The preset fields are applied once by resolveSettlementAccounts and then set to null, so a
     * later base-info response does not overwrite what the user typed.
     */
    public Period presetRecurringPeriod;
    public String presetAmount;
    public String presetStartDate;
    public String presetNoteToSelf;
    /**
     * Null until the details request answers; getHoldingDetails, hasDepositOption and isEndowment
     * all read through it. It is not saved in the Bundle, so it is fetched again after recreation.
     */
    public PortfolioHoldingDetailsResponse holdingDetailsResponse;
    /**
     * Target of the REQUEST_SIGN_COMPLETED retry; its response is handled under the after-signing
     * exchange id, like a transfer result.
     */
    public Link signCompletedLink;

    public SettlementDepositFragment() {
        // Default constructor for base class.
    }

    @Override
    public final AnalyticsInfo getAnalyticsInfo() {
        // The holding type is null until the details load, so an early call names the page for a
        // null type.
        Object[] args = {AnalyticsSniEnumNames.forHoldingType(getHoldingDetails() == null ? null : getHoldingDetails().getType())};
        String pageName = AnalyticsPageNameStore.createPageName(getClass(), args);
        // handleRestResponse tracks the page view when the details arrive.
        return new AnalyticsInfo(pageName);
    }

    /**
     * Returns the fully qualified class name as a fixed string, so moving or renaming the class
     * leaves this value unchanged.
     */
    public final String getPageName() {
        return "se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement.SettlementDepositFragment";
    }

    @Override
    public final void onRetryRequest(int requestId, Bundle data) {
        super.onRetryRequest(requestId, data);

        switch (requestId) {
            // Submit retries rebuild the request from the form's current inputs, not from the
            // request that failed.
            case REQUEST_INSURANCE_DEPOSIT:
                submitInsuranceDeposit();
                break;
            case REQUEST_PAYMENT_SINGLE_TRANSFER:
                submitSingleTransfer();
                break;
            case REQUEST_SIGN_COMPLETED:
                // Resent only when a sign-completed link is held; otherwise the retry does
                // nothing.
                if (signCompletedLink != null)
                    executeRequest(
                            new TdeLinkRequest(signCompletedLink),
                            new TdeRestCallback<>(
                                    this,
                                    SimpleTransferResponse.class,
                                    REQUEST_SIGN_COMPLETED,
                                    "exchangeIdPaymentSingleTransferAfterSigning"
                            )
                    );
                break;
            // Base-info and holdings ids all rerun loadRequiredData, which skips every step whose
            // response is already held and resends the first missing one.
            case REQUEST_BASE_INFO:
            case REQUEST_ISK_DEPOSIT_BASE_INFO:
            case REQUEST_INSURANCE_DEPOSIT_BASE_INFO:
            case REQUEST_PORTFOLIO_HOLDINGS_DETAILS:
            case REQUEST_PORTFOLIO_HOLDINGS: {
                loadRequiredData();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void handleRestResponse(HttpResponse response, String exchangeId, Bundle extras) {
        // Marks this exchange as finished before the loadRequiredData call at the end, which
        // returns early while isRequestInProgress reports true.
        setRequestInProgress(exchangeId, false);

        switch (exchangeId) {

            // Base info for ET deposits; resolveSettlementAccounts then searches its groups for
            // the to-account.
            case "exchangeIdPaymentBaseInfo": {
                paymentBaseInfoResponse = (GetPaymentTransferBaseInfoResponse) response;
                resolveSettlementAccounts();
                break;
            }
            // All three submit paths share this handling. A sign link takes precedence: the host
            // gets only onSignLinkReceived. Otherwise it gets onTransferResult with the holding
            // type, or with null if the details are missing. When there is no host activity,
            // neither call happens.
            case "exchangeIdPaymentSingleTransferAfterSigning":
            case "exchangeIdInsuranceDeposit":
            case "exchangeIdPaymentSingleTransfer": {
                SimpleTransferResponse transferResponse = (SimpleTransferResponse) response;
                SettlementDepositListener listener = (SettlementDepositListener) getActivity();
                final Link linkSignLink = transferResponse.getSignLink();
                if (linkSignLink != null && listener != null) {
                    listener.onSignLinkReceived(linkSignLink);
                    break;
                }
                if (listener != null)
                    listener.onTransferResult(transferResponse, getHoldingDetails() == null ? null : getHoldingDetails().getType());
                break;
            }
            case "exchangeIdIskDepositBaseInfo": {
                iskDepositBaseInfoResponse = (IskDepositBaseinfoResponse) response;
                resolveSettlementAccounts();
                break;
            }
            // Holdings are cached in the session only while the user is logged in;
            // loadRequiredData reads them from the session to find the holding id.
            case "exchangeIdPortfolioHoldingsResponse": {
                CustodiesAndInvestmentAccountsResponse accountsAndCustodies = SavingsInvestmentsSession.custodiesAndInvestmentAccounts;
                PortfolioHoldingsResponse holdingsResponse = (PortfolioHoldingsResponse) response;
                if ((SessionStoreKt.sessionStore.getSession().isLoggedIn())) {
                    SavingsInvestmentsSession.portfolioHoldings = holdingsResponse;
                }
                break;
            }
            // The details carry the holding type, the operation links and the settlements that
            // every later step reads.
            case "exchangeIdPortfolioHoldingDetailsResponse": {
                holdingDetailsResponse = (PortfolioHoldingDetailsResponse) response;
                AnalyticsHelper.trackPageView(this);
                break;
            }
            // Insurance base info needs no account resolution, because the endowment to-account
            // comes from the holding details.
            case "exchangeIdInsuranceDepositBaseInfo":
                fundOrderBaseInfoResponse = (GetFundOrderBaseInfoResponse) response;
                break;
        }

        // Every response, including one whose exchange id is not listed above, moves the load
        // chain on.
        loadRequiredData();
    }

    @Override
    public final void onErrorResponse(TdeErrorResponse error, String exchangeId, Bundle extras) {
        // Every failed request shows the bank's message (or a generic one).
        super.onErrorResponse(error, exchangeId, extras);
    }

    /**
     * Looks up every view that the other methods use, all from the layout that getLayoutResId
     * returns.
     */
    @Override
    public final void bindViews(View view) {
        holder = view.findViewById(R.id.fragment_settlement_deposit_holder);
        fromAccountPicker = view.findViewById(R.id.fragment_settlement_deposit_from_account);
        fromAccountInfo = view.findViewById(R.id.fragment_settlement_deposit_from_account_info);
        toAccountPicker = view.findViewById(R.id.fragment_settlement_deposit_to_account);
        toAccountInfo = view.findViewById(R.id.fragment_settlement_deposit_to_account_info);
        availableTradeAmountHolder = view.findViewById(R.id.fragment_settlement_deposit_available_trade_amount_holder);
        amountInput = view.findViewById(R.id.fragment_settlement_deposit_amount);

        dateInput = view.findViewById(R.id.fragment_settlement_deposit_date);

        recurringCheckBox = view.findViewById(R.id.fragment_settlement_deposit_recurring_checkbox);
        periodicityPicker = view.findViewById(R.id.fragment_settlement_deposit_periodicity);

        noteToSelfInput = view.findViewById(R.id.fragment_settlement_deposit_note_to_self);
        submitButton = view.findViewById(R.id.fragment_settlement_deposit_button);
        availableAmountText = view.findViewById(R.id.fragment_settlement_deposit_available_amount);
        availableTradeAmountText = view.findViewById(R.id.fragment_settlement_deposit_available_trade_amount);
        noPaymentAuthContainer = view.findViewById(R.id.fragment_settlement_deposit_no_payment_single_transfer_auth_container);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_settlement_deposit;
    }

    public final FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
        return new FocusedHeader.FocusedHeaderConfig(R.string.sni_generic_deposit_to_account, false, true);
    }

    public final boolean isHeaderVisible() {
        return true;
    }

    @Override
    public final void setViewsEnabled(boolean enable) {
        super.setViewsEnabled(enable);
        // toAccountPicker is left out because setToAccount keeps it disabled as a read-only
        // display.
        ViewUtil.setEnabled(enable, fromAccountPicker, amountInput, dateInput, recurringCheckBox, periodicityPicker, noteToSelfInput, submitButton);
    }

    @Override
    public final Map getInputFieldsByName() {
        Map<String, View> views = new HashMap<>();
        views.put("fromAccountId", fromAccountPicker);
        views.put("recipientId", toAccountPicker);
        views.put("amount", amountInput);
        views.put("date", dateInput);
        views.put("periodicity", periodicityPicker);
        views.put("noteToSender", noteToSelfInput);
        views.put("toaccount", toAccountPicker);
        return views;
    }


    @Override
    public final int executeRequest(TdeRestRequest request, TdeRestCallback callback) {
        // Every request in this class goes through this override, so the in-progress mark is set
        // before sending and cleared in handleRestResponse. loadRequiredData relies on this mark
        // so that it does not send a second request while one is pending.
        setRequestInProgress(callback.exchangeId, true);
        return super.executeRequest(request, callback);
    }

    /**
     * True only for EQUITY_TRADER or ISK holdings when the PaymentPerformSingleTransfer link
     * exists, or for ENDOWMENT holdings when the InsuranceDeposit link exists, and in both cases
     * only if the holding is not blocked. For example, an unblocked ISK holding without the
     * PaymentPerformSingleTransfer link gives false. Without details the type is null, so the
     * result is false.
     */
    public final boolean hasDepositOption() {
        PortfolioHoldingType holdingType = getHoldingDetails() != null ? getHoldingDetails().getType() : null;
        final boolean shouldDepositForEquity = holdingType != null && (holdingType == PortfolioHoldingType.EQUITY_TRADER || holdingType == PortfolioHoldingType.ISK);
        boolean canDepositForEquity = shouldDepositForEquity && TdeLinkProvider.getLink("PaymentPerformSingleTransfer") != null;
        final boolean shouldDepositEndowment = holdingType != null && holdingType == PortfolioHoldingType.ENDOWMENT;
        boolean canDepositForEndowment = shouldDepositEndowment && TdeLinkProvider.INSTANCE.getLink("InsuranceDeposit") != null;
        // isBlocked is reached only when one of the can flags is true, which needs a non-null type
        // and so non-null details.
        return (canDepositForEquity || canDepositForEndowment) && !getHoldingDetails().isBlocked();
    }

    public final PortfolioHoldingDetails getHoldingDetails() {
        return holdingDetailsResponse != null ? holdingDetailsResponse.getDetails() : null;
    }

    /**
     * Builds the from-account list as one section per account group, keeping only eligible
     * accounts.
     */
    public final BaseAdapter createFromAccountAdapter() {
        SeparatedListAdapter adapter = null;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            adapter = new SeparatedListAdapter(activity);
            ArrayList<BaseInfoAccountGroup> accountGroups = null;
            final PortfolioHoldingDetails details = getHoldingDetails();
            // Endowments take the fund account whose number matches the holding. If the insurance
            // base info is missing, the payment or ISK groups below are used instead.
            if (isEndowment() && details != null && fundOrderBaseInfoResponse != null) {
                String fullyFormattedNumber = details.getFullyFormattedNumber();
                FundAccount fundAccount = fundOrderBaseInfoResponse.getFundAccount(fullyFormattedNumber);
                if (fundAccount != null)
                    accountGroups = fundAccount.getAccountGroups();
            } else {
                // Payment base info wins when both it and the ISK base info are held.
                if (paymentBaseInfoResponse != null) accountGroups = paymentBaseInfoResponse.getAccountGroups();
                else if (iskDepositBaseInfoResponse != null)
                    accountGroups = iskDepositBaseInfoResponse.getFromAccountGroups();
            }
            if (accountGroups != null) {
                for (BaseInfoAccountGroup group : accountGroups) {
                    ArrayList<BaseInfoAccount> accounts = new ArrayList<>();

                    for (BaseInfoAccount account : CollectionUtil.emptyIfNull(
                            group.getAccounts())) {
                        // canTransferFrom is checked only for payment base info; endowment and ISK
                        // lists are taken as given. Accounts without a number are dropped, and so
                        // is the settlement account itself. For example, a group holding the
                        // settlement account and one transferable account yields one row.
                        if ((isEndowment() || iskDepositBaseInfoResponse != null || account.canTransferFrom()) && account.getFullyFormattedNumber() != null
                                && !AccountUtil.isSameAccountNumber(account.getFullyFormattedNumber(), settlement.getFullyFormattedNumber())) {
                            accounts.add(account);
                        }
                    }

                    // A group that the filter leaves empty gets no section header.
                    if (!accounts.isEmpty()) {
                        // The current fromAccount is passed to each group adapter.
                        BaseInfoAccountAdapter groupAdapter = new BaseInfoAccountAdapter(accounts, fromAccount);
                        adapter.addSection(group.getName(), groupAdapter);
                    }
                }
            }
        }
        // With no activity or nothing added, EmptyAccountAdapter is returned; updateDepositForm
        // tests for that class to detect an empty list.
        if (adapter == null || adapter.getCount() <= 0) {
            return new EmptyAccountAdapter();
        }
        return adapter;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // The base has registered the host as the fragment's listener.
        if (!(context instanceof SettlementDepositListener)) {
            // handleRestResponse casts getActivity() to SettlementDepositListener, so a host that
            // does not implement it fails here, at attach time, instead of later.
            throw new ClassCastException(context + " must implement SettlementDepositListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on recreation and restores the keys written in onSaveInstanceState; anything
        // not in the Bundle is loaded again by loadRequiredData.
        if (savedInstanceState != null) {

            settlement = savedInstanceState.getParcelable(SAVED_EXTRA_SETTLEMENT);
            fromAccount = savedInstanceState
                    .getParcelable(SAVED_SELECTED_FROM_ACCOUNT);
            toAccount = savedInstanceState
                    .getParcelable(SAVED_SELECTED_TO_ACCOUNT);

            selectedDate = savedInstanceState.getString(SAVED_SELECTED_DATE_ISK);

            selectedPeriodicity = savedInstanceState.getString(SAVED_SELECTED_PERIODICITY_ISK);

            paymentBaseInfoResponse = savedInstanceState.getParcelable(SAVED_PAYMENT_BASE_INFO_RESPONSE);
            iskDepositBaseInfoResponse = savedInstanceState.getParcelable(SAVED_ISK_DEPOSIT_BASE_INFO_RESPONSE);
            presetRecurringPeriod = savedInstanceState.getParcelable(SAVED_PRESET_RECURRING_PERIOD);
            presetAmount = savedInstanceState.getString(SAVED_PRESET_AMOUNT);
            presetStartDate = savedInstanceState.getString(SAVED_PRESET_START_DATE);
            presetNoteToSelf = savedInstanceState.getString(SAVED_PRESET_NOTE_TO_SELF);
            toIskAccountNumber = savedInstanceState.getString(SAVED_FULLY_FORMATTED_TO_ISK_ACCOUNT_NUMBER);
            signCompletedLink = savedInstanceState.getParcelable(SAVED_SIGN_COMPLETED_LINK);

        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume restarts the load chain. Steps whose responses are already held are skipped,
        // and when everything is loaded the form is rebuilt.
        if (!suppressed) {
            loadRequiredData();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate; a new piece of state needs an entry in
        // both places.
        super.onSaveInstanceState(outState);
        outState.putParcelable(SAVED_EXTRA_SETTLEMENT, settlement);
        outState.putParcelable(SAVED_SELECTED_FROM_ACCOUNT, fromAccount);
        outState.putParcelable(SAVED_SELECTED_TO_ACCOUNT, toAccount);
        outState.putString(SAVED_SELECTED_DATE_ISK, selectedDate);
        outState.putString(SAVED_SELECTED_PERIODICITY_ISK, selectedPeriodicity);
        outState.putParcelable(SAVED_PAYMENT_BASE_INFO_RESPONSE, paymentBaseInfoResponse);
        outState.putParcelable(SAVED_ISK_DEPOSIT_BASE_INFO_RESPONSE, iskDepositBaseInfoResponse);
        outState.putParcelable(SAVED_PRESET_RECURRING_PERIOD, presetRecurringPeriod);
        outState.putString(SAVED_PRESET_AMOUNT, presetAmount);
        outState.putString(SAVED_PRESET_START_DATE, presetStartDate);
        outState.putString(SAVED_PRESET_NOTE_TO_SELF, presetNoteToSelf);
        outState.putString(SAVED_FULLY_FORMATTED_TO_ISK_ACCOUNT_NUMBER, toIskAccountNumber);
        outState.putParcelable(SAVED_SIGN_COMPLETED_LINK, signCompletedLink);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        InstrumentationCallbacks.q(fromAccountPicker, new FromAccountPickerClickListener(this, this));
        // Redraws the picker for a restored from account, or shows the placeholder when none has
        // been chosen.
        setFromAccount(fromAccount);

        amountInput.editText.addTextChangedListener(new AmountTextWatcher(this));

        InstrumentationCallbacks.q(submitButton, new DepositClickListener(this, this));
    }

    public final boolean isEndowment() {
        // False while the details are not loaded, since null never equals ENDOWMENT.
        return (getHoldingDetails() == null ? null : getHoldingDetails().getType()) == PortfolioHoldingType.ENDOWMENT;
    }

    /**
     * Sends an endowment deposit from the chosen account to the holding; the response is handled
     * as a transfer in handleRestResponse.
     */
    public final void submitInsuranceDeposit() {

        // With no from account, the picker is flagged, scrolled into view and focused, and nothing
        // is sent; FromAccountPickerClickListener clears the flag.
        if (fromAccount == null) {
            fromAccountPicker.setErrorText(getString(R.string.sni_settlement_deposit_missing_account));
            fromAccountPicker.setErrorState(true);
            View errorView = fromAccountPicker;
            ViewUtil.scrollToView(errorView);
            errorView.requestFocus();
            return;
        }
        final BaseInfoAccount fromAccount = this.fromAccount;
        String fromAccountId = fromAccount.getId();
        String holdingId = this.holdingId;
        // Uses the same holding-id fallback as loadRequiredData; if nothing matches, holdingId is
        // sent as null.
        if (holdingId == null && toIskAccountNumber != null && SavingsInvestmentsSession.portfolioHoldings != null) {
            PortfolioHolding holding = SavingsInvestmentsSession.portfolioHoldings.findHolding(toIskAccountNumber);
            holdingId = holding != null ? holding.getId() : null;
        }
        // The amount is sent as typed, with no parsing here.
        String amount = amountInput.getInputText();
        executeRequest(
                new InsuranceDepositRequest(
                        fromAccountId,
                        holdingId,
                        amount
                ),
                new TdeRestCallback<>(
                        this,
                        SimpleTransferResponse.class,
                        REQUEST_INSURANCE_DEPOSIT,
                        "exchangeIdInsuranceDeposit"
                )
        );
    }

    /**
     * Sends an ET or ISK deposit through the PaymentPerformSingleTransfer link. toAccount must
     * already be resolved, because it is dereferenced.
     */
    public final void submitSingleTransfer() {

        if (fromAccount == null) {
            fromAccountPicker.setErrorText(getString(R.string.sni_settlement_deposit_missing_account));
            fromAccountPicker.setErrorState(true);
            View errorView = fromAccountPicker;
            ViewUtil.scrollToView(errorView);
            errorView.requestFocus();
            return;
        }

        // An unchecked recurring box sends no periodicity, even if one was picked earlier.
        String periodicity = recurringCheckBox.isChecked() ? selectedPeriodicity : null;

        Link linkPerformSingleTransfer = TdeLinkProvider.getLink("PaymentPerformSingleTransfer");
        executeRequest(
                new SingleTransferRequest(
                        linkPerformSingleTransfer,
                        amountInput.getInputText(),
                        fromAccount.getId(),
                        toAccount.getId(),
                        noteToSelfInput.getInputText(),
                        selectedDate,
                        periodicity
                ),
                new TdeRestCallback<>(
                        this,
                        SimpleTransferResponse.class,
                        REQUEST_PAYMENT_SINGLE_TRANSFER,
                        "exchangeIdPaymentSingleTransfer"
                )
        );
    }

    /**
     * Drives the whole load sequence one step per call: each step sends one request and returns,
     * and the response calls this method again. For example, when the fragment is opened with only
     * toIskAccountNumber and no cached holdings, the first call fetches holdings. The second finds
     * the holding id and fetches details. The third fetches DEPOSIT_ET base info if that link
     * exists. A later call with nothing missing runs updateDepositForm.
     */
    public final void loadRequiredData() {
        // A pending request will call back here, so nothing more is started now.
        if (isRequestInProgress()) return;
        // Holdings are needed only to turn toIskAccountNumber into a holding id.
        boolean hasNoHoldingsResponse = toIskAccountNumber != null && SavingsInvestmentsSession.portfolioHoldings == null;
        if (hasNoHoldingsResponse) {
            Link portfolioHoldingsLink = TdeLinkProvider.INSTANCE.getLink("PortfolioHoldings");
            // Without the PortfolioHoldings link nothing is sent, and the chain stops here.
            if (portfolioHoldingsLink != null) {
                executeRequest(
                        new TdeLinkRequest(portfolioHoldingsLink),
                        new TdeRestCallback<>(
                                this,
                                PortfolioHoldingsResponse.class,
                                REQUEST_PORTFOLIO_HOLDINGS,
                                "exchangeIdPortfolioHoldingsResponse"
                        )
                );
            }
        } else {
            // Load holdings details if this was not done
            if (holdingDetailsResponse == null) {
                String holdingId = this.holdingId;
                if (holdingId == null && toIskAccountNumber != null) {
                    // Session holdings are non-null here: reaching this branch with
                    // toIskAccountNumber set means hasNoHoldingsResponse was false.
                    PortfolioHolding holding = SavingsInvestmentsSession.portfolioHoldings.findHolding(toIskAccountNumber);
                    holdingId = holding != null ? holding.getId() : null;
                }

                TdeLinkProvider linkProvider = TdeLinkProvider.INSTANCE;
                Link portfolioHoldingsDetailsLink = linkProvider.getLink("PortfolioHoldingsDetails");
                // Without a holding id, the link is used as given, without the aId parameter.
                if (holdingId != null && portfolioHoldingsDetailsLink != null) {
                    LinkBuilder linkBuilder = new LinkBuilder(portfolioHoldingsDetailsLink);
                    linkBuilder.addQueryParameter("aId", holdingId);
                    portfolioHoldingsDetailsLink = linkBuilder.link;
                }

                // Without a details link, the code carries on without details, so hasDepositOption
                // is false and the no-deposit message is shown.
                if (portfolioHoldingsDetailsLink != null) {

                    String holdingAccountId = this.holdingId;
                    if (holdingAccountId == null && toIskAccountNumber != null) {
                        PortfolioHolding holding = SavingsInvestmentsSession.portfolioHoldings.findHolding(toIskAccountNumber);
                        holdingAccountId = holding != null ? holding.getId() : null;
                    }
                    portfolioHoldingsDetailsLink = linkProvider.getLink("PortfolioHoldingsDetails");
                    if (holdingAccountId != null && portfolioHoldingsDetailsLink != null) {
                        LinkBuilder linkBuilder = new LinkBuilder(portfolioHoldingsDetailsLink);
                        linkBuilder.addQueryParameter("aId", holdingAccountId);
                        portfolioHoldingsDetailsLink = linkBuilder.link;
                    }

                    if (portfolioHoldingsDetailsLink != null) {
                        executeRequest(
                                new TdeLinkRequest(portfolioHoldingsDetailsLink),
                                new TdeRestCallback<>(
                                        this,
                                        PortfolioHoldingDetailsResponse.class,
                                        REQUEST_PORTFOLIO_HOLDINGS_DETAILS,
                                        "exchangeIdPortfolioHoldingDetailsResponse"
                                )
                        );
                    }
                    // Waits for the details response, which calls back into this method.
                    return;
                }
            }


            // Without a deposit option updateDepositForm shows a message at its first check; the
            // base-info requests below are not sent.
            if (!hasDepositOption()) {
                updateDepositForm();
                return;
            }

            // Base info is fetched ET first, then ISK, then insurance, one per call; a holding
            // that offers several of these links gets each one in turn.
            Link baseInfoLinkEt = getHoldingDetails() != null ? getHoldingDetails().getOperationLink(Operation.Type.DEPOSIT_ET) : null;
            if (baseInfoLinkEt != null && paymentBaseInfoResponse == null) {
                executeRequest(
                        new TdeLinkRequest(getHoldingDetails() != null ? getHoldingDetails().getOperationLink(Operation.Type.DEPOSIT_ET) : null),
                        new TdeRestCallback<>(
                                this,
                                GetPaymentTransferBaseInfoResponse.class,
                                REQUEST_BASE_INFO,
                                "exchangeIdPaymentBaseInfo"
                        )
                );
                return;
            }

            // ISK base info supplies the from and to groups and the periodicity list.
            Link baseInfoLinkIsk = getHoldingDetails() != null ? getHoldingDetails().getOperationLink(Operation.Type.DEPOSIT_ISK) : null;
            if (baseInfoLinkIsk != null && iskDepositBaseInfoResponse == null) {
                executeRequest(
                        new TdeLinkRequest(getHoldingDetails() != null ? getHoldingDetails().getOperationLink(Operation.Type.DEPOSIT_ISK) : null),
                        new TdeRestCallback<>(
                                this,
                                IskDepositBaseinfoResponse.class,
                                REQUEST_ISK_DEPOSIT_BASE_INFO,
                                "exchangeIdIskDepositBaseInfo"
                        )
                );
                return;
            }

            // Insurance base info is requested only for holdings that offer
            // DEPOSIT_INSURANCE_DEPA; its fund accounts feed the endowment from-account list.
            Link baseInfoLinkInsurance = getHoldingDetails() != null ? getHoldingDetails().getOperationLink(Operation.Type.DEPOSIT_INSURANCE_DEPA) : null;
            if (baseInfoLinkInsurance != null && fundOrderBaseInfoResponse == null) {
                Link link = getHoldingDetails() != null ? getHoldingDetails().getOperationLink(Operation.Type.DEPOSIT_INSURANCE_DEPA) : null;
                if (link != null) {
                    executeRequest(
                            new TdeLinkRequest(link),
                            new TdeRestCallback<>(
                                    this,
                                    GetFundOrderBaseInfoResponse.class,
                                    REQUEST_INSURANCE_DEPOSIT_BASE_INFO,
                                    "exchangeIdInsuranceDepositBaseInfo"
                            )
                    );
                }
            } else {
                // Reached when every offered base info is held, or when none is offered.
                updateDepositForm();
            }

        }
    }

    /**
     * Runs after each payment or ISK base-info response. It sets toAccount to the first account
     * whose number matches the settlement's number. It searches the payment groups if those are
     * held, otherwise the ISK to-groups, and requires canTransferTo only for payment base info.
     */
    public final void resolveSettlementAccounts() {

        BaseInfoAccount accountInBaseInfoResponsePayments = null;

        String settlementNumber = settlement.getFullyFormattedNumber();
        if (settlementNumber == null) {
            LogService.INSTANCE.log("Settlement account is missing a fully formatted account number", null, LogLevel.ERROR, "Belleto.Mobile");
        } else {
            // Callers store one of the two base-info responses just before calling, so the ISK
            // response is set whenever payment base info is absent.
            List<BaseInfoAccountGroup> baseInfoAccountGroups = paymentBaseInfoResponse != null ? paymentBaseInfoResponse.getAccountGroups() : iskDepositBaseInfoResponse.getToAccountGroups();
            if (baseInfoAccountGroups != null) {
                // Stop at the first matching account in any group
                search:
                for (BaseInfoAccountGroup group : baseInfoAccountGroups) {
                    for (BaseInfoAccount account : CollectionUtil.emptyIfNull(
                            group.getAccounts())) {
                        if ((iskDepositBaseInfoResponse != null || account.canTransferTo()) && account.getFullyFormattedNumber() != null) {
                            if (AccountUtil.isSameAccountNumber(account.getFullyFormattedNumber(), settlementNumber)) {
                                accountInBaseInfoResponsePayments = account;
                                break search;
                            }
                        }
                    }
                }
            }
        }

        // Overwritten on every call, so a later base-info response with no match clears an earlier
        // match.
        this.toAccount = accountInBaseInfoResponsePayments;


        if (toAccount != null && !isEndowment()) {
            String accountInPortfolioHoldingsResponse = toAccount.getFullyFormattedNumber();  // toAccount is the settlement account by default from base info response
            Settlement settlement = holdingDetailsResponse != null ? holdingDetailsResponse.findSettlement(accountInPortfolioHoldingsResponse) : null;
            if (settlement != null)
                this.settlement = settlement; // Update settlement if available from the holding details response
        }

        // A preset period checks the recurring box only when it has a periodicity, but shows the
        // picker either way; for ISK holdings, updateDepositForm then sets the picker's visibility
        // from the box.
        if (presetRecurringPeriod != null) {
            final String periodicity = presetRecurringPeriod.getPeriodicity();
            selectedPeriodicity = periodicity;
            recurringCheckBox.setChecked(periodicity != null);
            periodicityPicker.setVisibility(View.VISIBLE);
            presetRecurringPeriod = null;
        }
        // updateDepositForm reads the preset date through selectedDate.
        if (!TextUtils.isEmpty(presetStartDate)) {
            selectedDate = presetStartDate;
            presetStartDate = null;
        }
        if (!TextUtils.isEmpty(presetAmount)) {
            amountInput.setInputText(presetAmount);
            presetAmount = null;
        }
        if (!TextUtils.isEmpty(presetNoteToSelf)) {
            noteToSelfInput.setInputText(presetNoteToSelf);
            presetNoteToSelf = null;
        }
    }

    /**
     * Stores the choice and redraws the picker button: a row with name, number and balance for an
     * account, or the placeholder "From" text for null. Called on view creation and when the
     * from-account picker returns.
     */
    public final void setFromAccount(BaseInfoAccount account) {
        fromAccount = account;

        String fromAccountInformationText = null;
        if (fromAccount != null) {
            BelletoPicker picker = fromAccountPicker;
            FragmentActivity activity = getActivity();
            BaseInfoAccount info = fromAccount;
            View view = View.inflate(activity, R.layout.from_account_list_item, null);
            TextView textView = view.findViewById(R.id.from_account_name);
            textView.setText(info.getName());
            textView = view.findViewById(R.id.from_account_number);
            textView.setText(info.getFullyFormattedNumber());
            textView = view.findViewById(R.id.from_account_balance);
            textView.setText(info.getBalance());
            picker.setButtonLayout(view);
            fromAccountPicker.setLabel(R.string.generic_from);
            fromAccountInformationText = fromAccount.getInformationText();
        } else {
            fromAccountPicker.setLabel("");
            fromAccountPicker.setButtonText(R.string.generic_from);
        }

        // The info area is shown only when the account has non-empty information text, and hidden
        // otherwise, including when the account is null.
        if (!TextUtils.isEmpty(fromAccountInformationText)) {
            fromAccountInfo.setContentText(new OakText(fromAccountInformationText, 0));
            fromAccountInfo.setVisibility(View.VISIBLE);
        } else {
            fromAccountInfo.setVisibility(View.GONE);
        }
    }

    public BelletoTextView availableTradeAmountText;

    /**
     * Last step of the load chain. It runs again on every later resume or response once all data
     * is held, so each pass resets listeners and inputs. The checks run in order, and the first
     * one that fails shows a message instead of the form.
     */
    public final void updateDepositForm() {
        // Without a deposit option, a corporate or private message replaces the form.
        if (!hasDepositOption()) {
            if (AppConfigStore.getInstance().isCorporate()) {
                showMessage(R.string.sni_deposit_to_account_no_auth);
            } else {
                showMessage(R.string.sni_deposit_to_account_no_can_do);
            }
            return;
        }

        // Corporate users with no eligible from accounts get a message; private users still see
        // the form with an empty picker.
        if (createFromAccountAdapter() instanceof EmptyAccountAdapter && AppConfigStore.getInstance().isCorporate()) {
            showMessage(R.string.sni_deposit_to_account_no_from_accounts_corp);
            return;
        }

        // if the toAccount base info is missing show warning only for corporates
        if (isEndowment()) {
            PortfolioHoldingDetails details = getHoldingDetails();
            if (details != null) {
                setToAccount(details.getName(), details.getFullyFormattedNumber());
            }
        } else if (toAccount == null) {
            // A non-endowment without a matched to-account stops before holder is made visible;
            // only corporate users get a message.
            LogService.INSTANCE.log("Settlement account not found in base info response", null, LogLevel.ERROR, "Belleto.Mobile");
            if (AppConfigStore.getInstance().isCorporate()) {
                showMessage(R.string.sni_deposit_to_account_no_from_accounts_corp);
            }
            return;
        } else {
            setToAccount(toAccount.getName(), toAccount.getFullyFormattedNumber());
            String information = toAccount.getInformationText();
            if (!TextUtils.isEmpty(information)) {
                toAccountInfo.setText(information);
                toAccountInfo.setVisibility(View.VISIBLE);
            }
        }

        // The trade-amount row is shown for EQUITIES or MIXED holdings; otherwise its visibility
        // is left unchanged.
        PortfolioHoldingDetails.EncompassedHolding encompassedHolding = getHoldingDetails() != null ? getHoldingDetails().getEncompassedHolding() : null;
        if (encompassedHolding == PortfolioHoldingDetails.EncompassedHolding.EQUITIES || encompassedHolding == PortfolioHoldingDetails.EncompassedHolding.MIXED) {
            availableTradeAmountHolder.setVisibility(View.VISIBLE);
        }

        // The date, the recurring box and the periodicity picker are set up only for ISK holdings.
        if ((getHoldingDetails() != null ? getHoldingDetails().getType() : null) == PortfolioHoldingType.ISK) {
            final String restoredDate;
            if (selectedDate != null) {
                restoredDate = selectedDate;
            } else {
                restoredDate = null;
            }
            // Without a chosen date, dateInput starts at the current date and time.
            if (restoredDate != null) {
                dateInput.setDate(restoredDate);
            } else {
                dateInput.setCalendar(Calendar.getInstance());
            }
            dateInput.setInputOnClickListener(new DateInputClickListener(this, this));
            dateInput.setBelletoInputDateListener(new DateInputListener(this));
            dateInput.setVisibility(View.VISIBLE);

            recurringCheckBox.setOnCheckedChangeListener(new RecurringCheckedListener(this));
            // The recurring box is shown only when showRecurring is true; the periodicity picker
            // then follows the box's checked state.
            recurringCheckBox.setVisibility(showRecurring ? View.VISIBLE : View.GONE);
            setPeriodicity(selectedPeriodicity);

            InstrumentationCallbacks.q(periodicityPicker, new PeriodicityPickerClickListener(this, this));

            periodicityPicker.setVisibility(recurringCheckBox.isChecked() ? View.VISIBLE : View.GONE);
        }

        holder.setVisibility(View.VISIBLE);

        String DEFAULT_VALUE = "—";
        // Endowments read the endowment available amount and others read the plain available
        // amount. A missing amount, or one whose formatted string is empty, shows "—"; for
        // example, an available amount formatted as "" gives "—".
        String availableAmount = (isEndowment() ? settlement.getEndowmentAvailableAmount() == null || TextUtils.isEmpty(settlement.getEndowmentAvailableAmount().getFormattedString())
                : settlement.getAvailableAmount() == null || TextUtils.isEmpty(settlement.getAvailableAmount().getFormattedString())) ? DEFAULT_VALUE : (isEndowment() ? settlement.getEndowmentAvailableAmount().getFormattedString() : settlement.getAvailableAmount().getFormattedString());

        availableAmountText.setText(availableAmount);

        // The trade amount uses the same "—" fallback for every holding type.
        String availableTradeAmount = settlement.getAvailableTradeAmount() == null || TextUtils.isEmpty(settlement.getAvailableTradeAmount().getFormattedString()) ? DEFAULT_VALUE : settlement.getAvailableTradeAmount().getFormattedString();
        availableTradeAmountText.setText(availableTradeAmount);

        // Note-to-self is shown only for ET and ISK transfers; InsuranceDepositRequest takes no
        // note.
        if (!isEndowment()) {
            noteToSelfInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null shows the placeholder text with no label; a code shows the label above its localized
     * name.
     */
    public final void setPeriodicity(String periodicity) {
        selectedPeriodicity = periodicity;
        if (selectedPeriodicity != null) {
            periodicityPicker.setLabel(R.string.generic_label_periodiciy);
            periodicityPicker.setButtonText(Periodicity.toLabelResId(selectedPeriodicity));
        } else {
            periodicityPicker.setLabel("");
            periodicityPicker.setButtonText(R.string.generic_label_periodiciy);
        }
    }

    /**
     * Replaces the form with a message: holder stays visible but every child is hidden, and then
     * noPaymentAuthContainer is shown with the text.
     */
    public final void showMessage(int string) {
        holder.setVisibility(View.VISIBLE);
        ViewGroup group = holder;
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(View.GONE);
            }
        }
        noPaymentAuthContainer.setVisibility(View.VISIBLE);
        BelletoMessageBox message = this.noPaymentAuthContainer.findViewById(R.id.fragment_settlement_deposit_no_payment_single_transfer_auth);
        message.setText(string);
    }

    /**
     * Shows the to-account as a fixed row with its name and number; the picker is disabled so the
     * user cannot change it.
     */
    public final void setToAccount(String name, String number) {

        View view = View.inflate(getActivity(), R.layout.settlement_account_item, null);
        TextView accountName = view.findViewById(R.id.settlement_account_item_name);
        accountName.setText(name);
        TextView accountNumber = view.findViewById(R.id.settlement_account_item_number);
        accountNumber.setText(number);

        toAccountPicker.setButtonLayout(view);
        toAccountPicker.setLabel(R.string.generic_to);
        toAccountPicker.setEnabled(false);
    }

    @Override
    public final void onItemPicked(int id, Object item) {
        // Ids other than the two picker ids are ignored.
        switch (id) {
            case FROM_ACCOUNT_PICKER_DIALOG_FRAGMENT_ID: {
                setFromAccount((BaseInfoAccount) item);
                break;
            }
            case PERIODICITY_PICKER_DIALOG_FRAGMENT_ID: {
                setPeriodicity((String) item);
                break;
            }
        }
    }

    /**
     * Contract that the host activity must meet; onAttach checks it.
     */
    public interface SettlementDepositListener {

        /**
         * Called when a deposit response carries a sign link, in place of onTransferResult.
         */
        void onSignLinkReceived(final Link link);

        /**
         * Called with the final transfer response and the holding type, which is null when the
         * details are missing.
         */
        void onTransferResult(SimpleTransferResponse transferResponse, PortfolioHoldingType sourceHoldingType);
    }
}
