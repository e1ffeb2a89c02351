/*
 * Shows the final review screen for a savings goal and submits it to the server. The host fills
 * the public fields before display; onCreate and onSaveInstanceState carry them across recreation
 * under matching keys. onViewCreated builds the step counter, header, summary rows, optional
 * monthly-transfer rows and agreement controls from those fields. The approve button calls
 * createSavingsGoal, whose result comes back through onSuccess or onFailure under the same request
 * tag and is passed to the host activity through SavingsGoalReviewListener. onAttach refuses any
 * host that does not implement that listener.
 */
package se.belleto.calritix.engagement;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.sparbankerna.calritix.R.ViewIds;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.service.HttpErrorResponse;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.service.rest.tde.query.SimpleTdeLinksResponse;
import se.belleto.calritix.common.service.rest.tde.query.TdeLinksResponse;
import se.belleto.calritix.common.util.Convert;
import se.belleto.calritix.common.view.AdapterLinearLayout;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.engagement.service.savingsgoal.SavingsGoalCreateRequest;
import se.belleto.calritix.general.util.PdfUtil;
import se.belleto.calritix.general.util.ViewUtil;
import se.belleto.calritix.general.view.FormCheckBoxText;
import se.belleto.calritix.lib.payment.model.BaseInfoAccount;
import se.belleto.calritix.lib.startpagesession.StartPageSession;
import se.belleto.calritix.list.adapter.GenericAdapter;
import se.belleto.calritix.uicomponent.BelletoLinkButton;
import se.belleto.calritix.uicomponent.BelletoStepCounter;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class SavingsGoalReviewFragment extends AwesomeFragment implements PdfUtil.PdfUtilListener {

    /**
     * Compared against 1, 2 and 3 below. Modes 1 and 3 send a destination account with the
     * request, and mode 2 selects the edit header.
     */
    public int mode;
    public String savingsGoalId;
    public String goalName;
    public String agreementUrl;
    /**
     * Sent as the goal amount, shown in the target-sum box, and passed to the PDF agreement
     * request.
     */
    public int targetAmount;
    /**
     * Together with targetMonth, -1 means no target date. The request then sends null and the
     * summary shows the "no" string.
     */
    public int targetYear;
    public int targetMonth;
    /**
     * Null or empty hides the whole monthly-transfer section and sends no periodic data beyond
     * this raw value.
     */
    public String amountPerMonth;
    public BaseInfoAccount fromAccount;
    public BaseInfoAccount toAccount;
    /**
     * Sent only when greater than 0; otherwise the request carries null.
     */
    public int transferDate;
    /**
     * The approve button checks this only when a new account is being created. The checkbox
     * listener updates it.
     */
    public boolean isAgreementChecked = false;
    /**
     * Recomputed from toAccount in onViewCreated, so the value restored in onCreate is overwritten
     * once the view is built.
     */
    public boolean createNewAccountMode;
    /**
     * Read only when the view is built, so the checkmark on the read button appears after
     * recreation, not at the moment of the click.
     */
    public boolean agreementButtonClicked;
    public boolean replacingSavingsGoal;

    /**
     * The three view fields stay unset until onViewCreated assigns them.
     */
    public BelletoLinkButton readAgreementButton;
    public FormCheckBoxText acceptAgreementCheckBox;
    public View approveButton;

    @Override
    public final int getFragmentId() {
        return ViewIds.fragment_savings_goal_review;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.savings_goal_review;
    }

    @Override
    public final FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
        return new FocusedHeader.FocusedHeaderConfig(R.string.savings_goal_review_title, true, true);
    }

    @Override
    public final boolean hasHeader() {
        return true;
    }

    @Override
    public final void setViewsEnabled(boolean enable) {
        super.setViewsEnabled(enable);
        ViewUtil.setEnabled(enable, approveButton, acceptAgreementCheckBox, readAgreementButton);
    }

    public final void createSavingsGoal() {
        // This tag links setLoading, the callback, and the switch cases in onSuccess and
        // onFailure. The strings must stay identical or the response is never handled.
        String requestTag = "exchangeIdCreateSavingsGoal";
        setLoading(requestTag, true);

        String toAccountId = null;
        boolean createNewAccount = false;

        // In other modes the request carries no destination account and createNewAccount stays
        // false, even when createNewAccountMode is true.
        if (mode == 1 || mode == 3)  {
            toAccountId = toAccount.getId();
            createNewAccount = createNewAccountMode;
        }

        // Target date encoded as yyyymm with a 1-based month
        int yearMonthData = -1;
        if (targetYear != -1 && targetMonth != -1) {
            // The month is stored zero-based, so a targetMonth of 4 adds 5, and the last two
            // digits read 05 after the year times 100.
            yearMonthData = (targetYear * 100) + targetMonth + 1;
        }

        // The optional parts (target date, transfer day, source account) go in as null rather than
        // sentinel values.
        executeRequest(
                new SavingsGoalCreateRequest(
                        mode,
                        savingsGoalId,
                        goalName,
                        toAccountId,
                        createNewAccount,
                        targetAmount,
                        yearMonthData == -1 ? null : Integer.valueOf(yearMonthData),
                        amountPerMonth,
                        transferDate > 0 ? Integer.valueOf(transferDate) : null,
                        fromAccount != null ? fromAccount.getId() : null),
                new TdeRestCallback<>(this, SimpleTdeLinksResponse.class, 201, requestTag)
        );
    }

    @Override
    public final void onSuccess(HttpResponse genericResponse, String requestTag, Bundle data) {
        // Loading is cleared before the tag is checked, so it is cleared even for tags this switch
        // ignores.
        setLoading(requestTag, false);
        switch (requestTag) {
            case "exchangeIdCreateSavingsGoal":
                // The cast relies on the callback having been built with SimpleTdeLinksResponse in
                // createSavingsGoal.
                TdeLinksResponse tdeLinksResponse = (TdeLinksResponse) genericResponse;
                StartPageSession.invalidate(2);
                SavingsGoalReviewListener listener = (SavingsGoalReviewListener) getActivity();
                if (listener != null) {
                    // This repeats the rule from createSavingsGoal: the new-account flag only
                    // counts in modes 1 and 3. It is passed as the listener's fifth argument.
                    boolean isNewSavingsAccount = (mode == 1 || mode == 3) && createNewAccountMode;
                    listener.onSavingsGoalCreated(tdeLinksResponse.getNextLink(), mode, goalName, toAccount, isNewSavingsAccount, targetAmount);
                }
                break;
        }
    }

    @Override
    public final void onFailure(HttpErrorResponse errorResponse, String requestTag, Bundle data) {
        // The base class handles the error first; the host is then told so it can react to the
        // failure response.
        super.onFailure(errorResponse, requestTag, data);

        switch (requestTag) {
            case "exchangeIdCreateSavingsGoal":
                // The cast assumes the TDE callback always reports TdeErrorResponse for this tag.
                TdeErrorResponse response = (TdeErrorResponse) errorResponse;
                SavingsGoalReviewListener listener = (SavingsGoalReviewListener) getActivity();
                if (listener != null) {
                    listener.onSavingsGoalCreationFailed(response);
                }
                break;
        }
    }

    @Override
    public final String getScreenName() {
        return "se.belleto.calritix.engagement.SavingsGoalReviewFragment";
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is later cast to the listener in onSuccess and onFailure, so the check
        // here makes a wrong host fail at attach time instead.
        if (context instanceof SavingsGoalReviewListener) {
            registerListener(context);
        } else {
            throw new ClassCastException(context + " must implement SavingsGoalReviewListener.");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring only happens on recreation. On first creation the fields keep whatever the
        // host assigned before attaching.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("savedSavingsGoalMode");
            savingsGoalId = savedInstanceState.getString("savedSavingsGoalId");
            goalName = savedInstanceState.getString("savedSavingsGoalName");
            agreementUrl = savedInstanceState.getString("savedAgreementUrl");
            targetAmount = savedInstanceState.getInt("savedSavingsGoalAmount");
            targetYear = savedInstanceState.getInt("savedTargetYear");
            targetMonth = savedInstanceState.getInt("savedTargetMonth");
            amountPerMonth = savedInstanceState.getString("savedAmountPerMonth");
            fromAccount = savedInstanceState.getParcelable("savedFromAccount");
            toAccount = savedInstanceState.getParcelable("savedToAccount");
            transferDate = savedInstanceState.getInt("savedTransferDate");
            isAgreementChecked = savedInstanceState.getBoolean("savedIsAgreementCheckboxChecked");
            createNewAccountMode = savedInstanceState.getBoolean("savedCreateNewAccountMode");
            agreementButtonClicked = savedInstanceState.getBoolean("savedAgreementButtonClicked");
            replacingSavingsGoal = savedInstanceState.getBoolean("savedReplacingSavingsGoal");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key must match its counterpart in onCreate. The views themselves are not saved;
        // they are rebuilt from these fields in onViewCreated.
        outState.putInt("savedSavingsGoalMode", mode);
        outState.putString("savedSavingsGoalId", savingsGoalId);
        outState.putString("savedSavingsGoalName", goalName);
        outState.putString("savedAgreementUrl", agreementUrl);
        outState.putInt("savedSavingsGoalAmount", targetAmount);
        outState.putInt("savedTargetYear", targetYear);
        outState.putInt("savedTargetMonth", targetMonth);
        outState.putString("savedAmountPerMonth", amountPerMonth);
        outState.putParcelable("savedFromAccount", fromAccount);
        outState.putParcelable("savedToAccount", toAccount);
        outState.putInt("savedTransferDate", transferDate);
        outState.putBoolean("savedIsAgreementCheckboxChecked", isAgreementChecked);
        outState.putBoolean("savedCreateNewAccountMode", createNewAccountMode);
        outState.putBoolean("savedAgreementButtonClicked", agreementButtonClicked);
        outState.putBoolean("savedReplacingSavingsGoal", replacingSavingsGoal);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // toAccount must already be set here, since it is dereferenced without a check; the same
        // holds for the later summary rows.
        createNewAccountMode =  SavingsGoalActivity.NEW_ACCOUNT_TYPE
            .equals(toAccount.getAccountType());

        BelletoStepCounter stepCounter = view.findViewById(ViewIds.savings_goal_review_step_counter);
        // Creating an account takes priority over replacing a goal when choosing the step numbers.
        // Both come from integer resources.
        if (createNewAccountMode) {
            stepCounter.setCurrentStep(getResources().getInteger(R.integer.savings_goal_step_counter_review_when_creating_account));
            stepCounter.setTotalSteps(getResources().getInteger(R.integer.savings_goal_step_counter_max_steps_when_creating_account));
        } else if (replacingSavingsGoal) {
            stepCounter.setCurrentStep(getResources().getInteger(R.integer.savings_goal_step_counter_review_replace));
            stepCounter.setTotalSteps(getResources().getInteger(R.integer.savings_goal_step_counter_max_steps_when_replacing_goal));
        } else {
            stepCounter.setCurrentStep(getResources().getInteger(R.integer.savings_goal_step_counter_review));
            stepCounter.setTotalSteps(getResources().getInteger(R.integer.savings_goal_step_counter_max_steps));
        }
        stepCounter.invalidate();

        LinearLayout targetSumBox = view.findViewById(ViewIds.savings_goal_target_sum_box);
        targetSumBox.setVisibility(View.VISIBLE);
        BelletoTextView targetSumAmount = view.findViewById(ViewIds.savings_goal_target_sum_amount);
        // The amount is formatted as text with the currency string appended.
        targetSumAmount.setText(Convert.formatWithCurrency(
                String.valueOf(targetAmount),
                resolveString(R.string.generic_kr))
        );

        TextView savingsGoalHeader = view.findViewById(ViewIds.savings_goal_review_info);
        // Mode 2 wins over both other headers. The existing-account header shows the goal name,
        // and the new-account header shows the target amount.
        if (mode == 2) {
            savingsGoalHeader.setText(R.string.savings_goal_review_header_edit_info);
        } else if (!createNewAccountMode) {
            savingsGoalHeader.setText(formatString(R.string.savings_goal_review_header_existing_info, goalName));
        } else {
            savingsGoalHeader.setText(formatString(R.string.savings_goal_review_header_new_info, targetAmount));
        }

        approveButton = view.findViewById(ViewIds.savings_goal_review_approve);

        AdapterLinearLayout infoList = view.findViewById(ViewIds.savings_goal_account_info_list);
        ArrayList<Pair<String, String>> infoPairList = new ArrayList<>();

        // Builds the summary rows in display order as label/value pairs. The new-account and
        // existing-account flows show different rows.
        if (createNewAccountMode) {
            if (!TextUtils.isEmpty(goalName)) {
                // The label resource may contain markup; fromHtml followed by toString keeps only
                // the plain text.
                String label = Html.fromHtml(resolveString(R.string.savings_goal_account_name_label), 0).toString();
                infoPairList.add(new Pair<>(label, goalName));
            }

            // When the new account has no number yet, the placeholder resource string becomes the
            // value, so the number row still appears.
            String accountNumberLabel = toAccount.getFullyFormattedNumber() == null ?
                    resolveString(R.string.savings_goal_new_account_number_label) :
                    toAccount.getFullyFormattedNumber();
            if (!TextUtils.isEmpty(accountNumberLabel)) {
                infoPairList.add(new Pair<>(resolveString(R.string.savings_goal_account_number_label), accountNumberLabel));
            }

            String accountType = resolveString(R.string.savings_goal_review_new_account_type);
            infoPairList.add(new Pair<>(resolveString(R.string.savings_goal_account_type_label), accountType));

            if (toAccount.getCurrency() != null) {
                String interestRate = TextUtils.isEmpty(toAccount.getCurrency())
                        ? "—"
                        : formatString(R.string.generic_percent_format, toAccount.getCurrency());
                infoPairList.add(new Pair<>(resolveString(R.string.savings_goal_interest_label), interestRate));
            }
        } else {
            // The old name falls back to an empty string, so this row is always added, unlike the
            // name and number rows.
            String oldAccountName = toAccount.getName() == null ? "" : toAccount.getName();
            infoPairList.add(new Pair<>(resolveString(R.string.savings_goal_review_old_account_name_label), oldAccountName));

            if (!TextUtils.isEmpty(goalName)) {
                String labelNewAccountName = Html.fromHtml(resolveString(R.string.savings_goal_review_new_account_name_label), 0).toString();
                infoPairList.add(new Pair<>(labelNewAccountName, goalName));
            }

            // An absent number becomes empty, and the check below then drops the row.
            String accountNumber = toAccount.getFullyFormattedNumber() == null ?
                    "" :
                    toAccount.getFullyFormattedNumber();

            if (!TextUtils.isEmpty(accountNumber)) {
                infoPairList.add(new Pair<>(resolveString(R.string.savings_goal_account_number_label), accountNumber));
            }
        }

        // The date row is always present: either month name plus year, or the "no" string when no
        // target date is set.
        if (targetYear != -1 && targetMonth != -1) {
            String value = new StringBuilder().append(Convert.monthName(targetMonth, view.getContext())).append(" ").append(targetYear).toString();
            infoPairList.add(new Pair<>(resolveString(R.string.savings_goal_create_date_label), value));
        } else {
            String value = resolveString(R.string.generic_no);
            infoPairList.add(new Pair<>(resolveString(R.string.savings_goal_create_date_label), value));
        }

        // Read once outside the adapter so each bound row reuses the same pixel value.
        final int itemPadding = getResources().getDimensionPixelOffset(R.dimen.oak_spacing_double);

        infoList.setAdapter(new GenericAdapter<Pair<String, String>>(infoPairList) {
            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is. The label, value, typography and padding are
                // reapplied on every bind, so stale content never shows.
                View v = convertView;
                if (v == null) {
                    v = com.google.android.gms.internal.mlkit_vision_barcode.b_2.d(parent, R.layout.list_item_pair, parent, false);
                }
                TextView label = v.findViewById(ViewIds.list_item_pair_label);
                label.setText(getItem(position).first);
                BelletoTextView value = v.findViewById(ViewIds.list_item_pair_value);
                value.setText(getItem(position).second);
                value.setTypography(R.style.OakL2);
                v.setPadding(0, itemPadding, 0, itemPadding);
                return v;
            }
        });

        // The divider and the periodicity label are only shown when a monthly amount exists. The
        // divider must be set before populate is called below.
        if (!TextUtils.isEmpty(amountPerMonth)) {
            infoList.setDividerDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.divider_gray_tint_8));
            view.findViewById(ViewIds.savings_goal_periodicity_label).setVisibility(View.VISIBLE);
        }

        // Rows are created from the adapter only here, so every list entry must be added before
        // this call.
        infoList.populate();

        AdapterLinearLayout periodicityList = view.findViewById(ViewIds.savings_goal_periodicity_info_list);
        ArrayList<Pair<String, String>> periodicityPairList = new ArrayList<>();

        // The monthly-transfer section stays hidden and unpopulated when there is no monthly
        // amount.
        if (!TextUtils.isEmpty(amountPerMonth)) {
            periodicityList.setVisibility(View.VISIBLE);
            periodicityList.setDividerDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.divider_gray_tint_8));
            StringBuilder sb = new StringBuilder();
            // Builds the source-account text as the name, then the number on a second line. The
            // newline is only added when a name precedes it, so a null name gives just the number.
            if (fromAccount != null && fromAccount.getName() != null) {
                sb.append(fromAccount.getName());
            }
            if (fromAccount != null && fromAccount.getFullyFormattedNumber() != null) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.append("\n");
                }
                sb.append(fromAccount.getFullyFormattedNumber());
            }
            // From here on, fromAccount in this block refers to this string, which shadows the
            // field.
            String fromAccount = sb.toString();
            periodicityPairList.add(new Pair<>(resolveString(R.string.savings_goal_from_account_label), fromAccount));
            // The raw monthly string is formatted as an amount first and then placed into the
            // amount format resource.
            String amount = formatString(R.string.generic_amount_format, Convert.formatAmount(amountPerMonth));
            periodicityPairList.add(new Pair<>(resolveString(R.string.savings_goal_amount_label2), amount));
            // The transfer day is inserted into the periodicity text as an integer, including 0
            // when no day was set.
            String dayAndPeriodicity = formatString(R.string.savings_goal_date_and_periodicity_info, transferDate);
            periodicityPairList.add(new Pair<>(resolveString(R.string.savings_goal_date_and_periodicity_label), dayAndPeriodicity));

            final int periodicityItemPadding = getResources().getDimensionPixelOffset(R.dimen.oak_spacing_double);
            periodicityList.setAdapter(new GenericAdapter<Pair<String, String>>(periodicityPairList) {
                @Override
                public final View getView(int position, View convertView, ViewGroup parent) {
                    View v = convertView;
                    if (v == null) {
                        v = com.google.android.gms.internal.mlkit_vision_barcode.b_2.d(parent, R.layout.list_item_pair, parent, false);
                    }
                    TextView label = v.findViewById(ViewIds.list_item_pair_label);
                    label.setText(getItem(position).first);
                    BelletoTextView value = v.findViewById(ViewIds.list_item_pair_value);
                    value.setText(getItem(position).second);
                    value.setTypography(R.style.OakL2);
                    v.setPadding(0, periodicityItemPadding, 0, periodicityItemPadding);
                    return v;
                }
            });

            periodicityList.populate();
        }

        final LinearLayout accountAgreementLayout = view.findViewById(ViewIds.savings_goal_review_agreement_layout);

        // The agreement block is only visible for a new account, but its button and checkbox are
        // wired below in every case.
        if (createNewAccountMode) {
            accountAgreementLayout.setVisibility(View.VISIBLE);
        }

        readAgreementButton = accountAgreementLayout.findViewById(ViewIds.savings_goal_review_read_agreement_button);
        readAgreementButton.setOnClickListener(new SavingsGoalOnClickListener(this) {
            @Override
            protected void onSavingsGoalClick(SavingsGoalReviewFragment fragment, View v) {

                // The source account is optional for the agreement PDF; the destination id and
                // target amount are always sent.
                String fromAccountId = null;
                if (fromAccount != null) {
                    fromAccountId = fromAccount.getId();
                }

                fragment.setLoading(SAVINGS_GOAL_REQUEST_PDF, true);
                fragment.executeRequest(
                        new SavingsGoalGetPdfAgreementFromAccountRequest(fromAccountId, toAccount.getId(), targetAmount),
                        new PdfRestCallback(fragment, SAVINGS_GOAL_REQUEST_PDF, fragment)
                );
                // Set after the request is sent, whatever its outcome, and saved so the checkmark
                // can be shown when the view is rebuilt.
                agreementButtonClicked = true;
            }
        });

        if (agreementButtonClicked) {
            readAgreementButton.setCheckmarkVisible(true);
        }

        acceptAgreementCheckBox = accountAgreementLayout.findViewById(ViewIds.savings_goal_review_accept_agreement_checkbox);
        // The restored state is applied before the listener is attached, so restoring it does not
        // go through the listener.
        acceptAgreementCheckBox.setChecked(isAgreementChecked);
        acceptAgreementCheckBox.setOnCheckedChangeListener(new SavingsGoalCheckedListener(this) {
            @Override
            protected void onSavingsGoalChecked(SavingsGoalReviewFragment fragment, boolean checked) {
                fragment.isAgreementChecked = checked;
            }
        });

        approveButton.setOnClickListener(new SavingsGoalOnClickListener(this) {
            @Override
            protected void onSavingsGoalClick(SavingsGoalReviewFragment fragment, View v) {
                // Without an accepted agreement, a new-account goal shows a warning with only an
                // OK option and sends nothing. Every other case submits directly.
                if (!isAgreementChecked && createNewAccountMode) {
                    new AlertDialogBuilder(fragment, 0)
                            .setMessage(R.string.savings_goal_review_accept_agreement_checkbox_warning)
                            .setPositiveOption(R.string.generic_ok, ViewIds.generic_ok_button_id)
                            .show(EXCHANGE_ID_SHOW_WARNING);
                } else {
                    createSavingsGoal();
                }
            }
        });
    }

    @Override
    public final void onRetry(int requestCode, Bundle data) {
        super.onRetry(requestCode, data);
        // Codes 201, 202 and 203 all fall through to resubmitting the goal. Any other code gets
        // only the base handling.
        switch (requestCode) {
            case 201:
            case 202:
            case 203:
                createSavingsGoal();
        }
    }

    @Override
    public final void onNegativeButton(int requestCode, Bundle data) {
        // Every negative dialog answer leaves the screen, whatever the request code.
        navigateBack();
    }

    /**
     * The host activity must implement this; onAttach throws ClassCastException otherwise.
     */
    public interface SavingsGoalReviewListener {
        void onSavingsGoalCreated(Link nextLink, int savingsGoalMode, String goalName, BaseInfoAccount toAccount, boolean replaceNotFinishedSavingsGoal, int targetSum);
        void onSavingsGoalCreationFailed(TdeErrorResponse response);
    }
}
