/*
 * Runs the shared part of a quick transfer dialog between a source account and a recipient
 * account; subclasses supply the list of selectable accounts through createAdapter. setupViews
 * wires the views once the layout exists. Each account view opens a picker tagged with request 300
 * or 301, and onItemPicked routes the picked item to bindAccount for the matching side. The chosen
 * accounts and their disabled flags are written to the saved state and read back in onCreate.
 * onViewCreated reattaches a picker that survived recreation. The soft keyboard is shown for the
 * amount field on setup and hidden whenever the dialog is hidden, closed or submitted.
 */
package se.belleto.calritix.engagement;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;

import java.util.HashMap;
import java.util.Map;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.PickerDialogFragment;
import se.belleto.calritix.common.BelletoOnClickListener;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.engagement.view.LockableScrollView;
import se.belleto.calritix.general.util.ViewUtil;
import se.belleto.calritix.general.view.SeparatedListAdapter;
import se.belleto.calritix.lib.payment.model.BaseInfoAccount;
import se.belleto.calritix.ui.error.OakErrorTextView;
import se.belleto.calritix.uicomponent.ClearableEditText;
import se.belleto.calritix.uicomponent.BelletoInfoMessageView;
import se.belleto.calritix.uicomponent.BelletoInput;
import se.belleto.calritix.uicomponent.BelletoTextView;

/**
 * CHECKSTYLE OFF: MultipleStringLiterals
 * CHECKSTYLE OFF: MagicNumber
 */
public abstract class SimpleTransferFragment extends AwesomeFragment implements PickerDialogFragment.PickerDialogListener {

    /**
     * This one error view serves both account sides and, through getErrorViews, three separate
     * error keys.
     */
    public OakErrorTextView accountsErrorView;
    public OakErrorTextView amountErrorView;
    public LockableScrollView rootScrollView;
    public ClearableEditText amountEditText;
    public LinearLayout rightAccountView;
    public LinearLayout leftAccountView;
    public View transferButton;

    /**
     * These are set through bindAccount, or restored in onCreate; either may be null until an
     * account is chosen.
     */
    public BaseInfoAccount fromAccount;
    public BaseInfoAccount recipientAccount;

    /**
     * These flags are saved and restored with the accounts; setupViews reads them to disable an
     * account view and show its texts in the disabled colour.
     */
    public boolean isFromAccountDisabled;
    public boolean isRecipientAccountDisabled;

    /**
     * This is fetched in onViewCreated, so it stays null before that; every use checks for null
     * first.
     */
    public InputMethodManager inputMethodManager;

    public SimpleTransferFragment() {

    }

    @Override
    public final int getFragmentId() {
        return R.id.fragment_simple_transfer;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.simple_transfer_fragment;
    }

    @Override
    public final FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
        return new FocusedHeader.FocusedHeaderConfig(R.string.savings_goal_details_quick_save, false, true);
    }

    @Override
    public final void onVisibilityChanged(boolean isNowVisible) {
        // Hiding the keyboard when the dialog leaves the screen keeps it from staying open over
        // whatever is shown next. The transfer button's visibility follows the dialog's.
        super.onVisibilityChanged(isNowVisible);
        if (!isNowVisible && inputMethodManager != null && amountEditText != null) {
            inputMethodManager.hideSoftInputFromWindow(amountEditText.getWindowToken(), 0);
        }
        ViewUtil.setVisible(isNowVisible, transferButton);
    }

    public abstract SeparatedListAdapter createAdapter(View v);


    /**
     * This needs both the dialog and its view to exist, since it dereferences getDialog() and
     * getView() without checks.
     */
    public final void setupViews() {
        // The resize mode shrinks the window when the keyboard opens, so the scroll view can still
        // reach the amount field and the button.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        leftAccountView = getView().findViewById(R.id.line_arrow_view_left_view);
        BelletoInput noteEditText = getView().findViewById(R.id.simple_transfer_note_input);
        rightAccountView = getView().findViewById(R.id.line_arrow_view_right_view);
        rootScrollView = getView().findViewById(R.id.simple_transfer_root_scrollview);
        amountEditText = getView().findViewById(R.id.simple_transfer_amount_edittext);
        accountsErrorView = getView().findViewById(R.id.simple_transfer_accounts_edittext_error_view);
        amountErrorView = getView().findViewById(R.id.simple_transfer_amount_edittext_error_view);
        transferButton = getView().findViewById(R.id.simple_transfer_transfer_button);

        rootScrollView.setVisibility(View.VISIBLE);

        // The listener attached here only closes the keyboard; the transfer itself is not started
        // in this class.
        InstrumentationCallbacks.q(transferButton, new BelletoOnClickListener(SimpleTransferFragment.this) {
            @Override
            public void onViewClicked(View v) {
                if (v != null && inputMethodManager != null && amountEditText != null) {
                    inputMethodManager.hideSoftInputFromWindow(amountEditText.getWindowToken(), 0);
                }
            }
        });

        // Scrolling is locked while a finger is down so the scroll view does not take the gesture
        // from the account view. Both branches return false so the click listener still receives
        // the tap. An ACTION_CANCEL unlocks scrolling and clears the highlight like a lift.
        leftAccountView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rootScrollView.setScrollingEnabled(false);
                    leftAccountView.setBackgroundColor(ContextCompat.getColor(v.getContext(),
                            R.color.oak_alias_background_orange_30));
                    return false;
                }
                // When the finger is lifted or the touch is cancelled, restore the default background color.
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    rootScrollView.setScrollingEnabled(true);
                    leftAccountView.setBackgroundColor(ContextCompat.getColor(v.getContext(),
                            R.color.simple_transfer_account_view_background));
                }
                return false;
            }
        });


        // This gives the recipient side the same scroll lock and highlight as the source side
        // above.
        rightAccountView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rootScrollView.setScrollingEnabled(false);
                    rightAccountView.setBackgroundColor(ContextCompat.getColor(v.getContext(),
                            R.color.oak_alias_background_orange_30));
                    return false;
                }
                // When the finger is lifted or the touch is cancelled, restore the default background color.
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    rootScrollView.setScrollingEnabled(true);
                    rightAccountView.setBackgroundColor(ContextCompat.getColor(v.getContext(),
                            R.color.simple_transfer_account_view_background));
                }
                return false;
            }
        });

        // Picking from this view uses request 300, which onItemPicked binds as the source account.
        // Any earlier account error is cleared as soon as the picker opens.
        InstrumentationCallbacks.q(leftAccountView, new BelletoOnClickListener(SimpleTransferFragment.this) {
            @Override
            public void onViewClicked(View v) {
                if (v != null) {
                    PickerDialogFragment pickerDialog = PickerDialogFragment.newInstance(createAdapter(v),
                            SimpleTransferFragment.this, R.string.payment_transfer_new_from_account_picker_title, 300);
                    showDialog(pickerDialog);
                    accountsErrorView.setErrorState(false);
                }
            }
        });

        InstrumentationCallbacks.q(rightAccountView, new BelletoOnClickListener(SimpleTransferFragment.this) {
            @Override
            public void onViewClicked(View v) {
                if (v != null) {
                    // Request id 301 marks the recipient picker; onViewCreated rebuilds its
                    // list after recreation.
                    showDialog(PickerDialogFragment.newInstance(createAdapter(v),
                            SimpleTransferFragment.this, R.string.payment_transfer_new_to_account_picker_title, 301));
                    accountsErrorView.setErrorState(false);
                }
            }
        });

        // Any edit to the amount clears the amount error at once, before the new value is checked.
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                amountErrorView.setErrorState(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The current fields are bound again, so accounts restored in onCreate reappear after
        // recreation. A null account leaves the layout's default texts in place.
        bindAccount(fromAccount, true);
        bindAccount(recipientAccount, false);

        // A disabled side ignores taps through setEnabled. Its name, number and balance are grayed
        // out so the locked account still shows.
        if (isFromAccountDisabled) {
            leftAccountView.setEnabled(false);
            TextView fromAccountName = getView().findViewById(R.id.line_arrow_view_left_view_account_name);
            TextView fromAccountNumber = getView().findViewById(R.id.line_arrow_view_left_view_account_number);
            TextView fromAccountBalance = getView().findViewById(R.id.line_arrow_view_left_view_account_balance);
            fromAccountName.setTextColor(ContextCompat.getColor(getView().getContext(), R.color.oak_alias_text_disabled));
            fromAccountNumber.setTextColor(ContextCompat.getColor(getView().getContext(), R.color.oak_alias_text_disabled));
            fromAccountBalance.setTextColor(ContextCompat.getColor(getView().getContext(), R.color.oak_alias_text_disabled));
        } else {
            leftAccountView.setEnabled(true);
        }

        if (isRecipientAccountDisabled) {
            rightAccountView.setEnabled(false);
            TextView recipientAccountName = getView().findViewById(R.id.line_arrow_view_right_view_account_name);
            TextView recipientAccountNumber = getView().findViewById(R.id.line_arrow_view_right_view_account_number);
            TextView recipientAccountBalance = getView().findViewById(R.id.line_arrow_view_right_view_account_balance);
            recipientAccountName.setTextColor(ContextCompat.getColor(getView().getContext(), R.color.oak_alias_text_disabled));
            recipientAccountNumber.setTextColor(ContextCompat.getColor(getView().getContext(), R.color.oak_alias_text_disabled));
            recipientAccountBalance.setTextColor(ContextCompat.getColor(getView().getContext(), R.color.oak_alias_text_disabled));

        } else {
            rightAccountView.setEnabled(true);
        }

        // This has an effect only if onViewCreated has already set inputMethodManager.
        if (inputMethodManager != null && amountEditText != null) {
            inputMethodManager.showSoftInput(amountEditText,
                    0);
        }
    }

    /**
     * The field is stored before any display work, so null clears the selection but leaves the
     * texts on screen unchanged.
     */
    public final void bindAccount(BaseInfoAccount account, boolean isFrom) {
        if (isFrom) {
            fromAccount = account;
        } else {
            recipientAccount = account;
        }

        if (account != null) {
            TextView name = getView().findViewById(isFrom ? R.id.line_arrow_view_left_view_account_name : R.id.line_arrow_view_right_view_account_name);
            BelletoTextView number = getView().findViewById(isFrom ? R.id.line_arrow_view_left_view_account_number : R.id.line_arrow_view_right_view_account_number);
            BelletoTextView balance = getView().findViewById(isFrom ? R.id.line_arrow_view_left_view_account_balance : R.id.line_arrow_view_right_view_account_balance);

            // Each part is written only when present; a missing number or balance keeps whatever
            // text and visibility the view already had.
            if (account.getName() != null) {
                name.setText(account.getName());
            }

            if (account.getFullyFormattedNumber() != null) {
                number.setText(account.getFullyFormattedNumber());
                number.setVisibility(View.VISIBLE);
            }

            if (account.getBalance() != null) {
                balance.setText(account.getBalance());
                balance.setVisibility(View.VISIBLE);
            }

            // The source account's usage text takes priority, with the recipient's as the
            // fallback. For example, a source with null usage information and a recipient with a
            // message shows the recipient's message. A null or empty result hides the view. Both
            // fields are read after the assignment above, so the account just bound already
            // counts.
            String usageMessage = fromAccount != null ? fromAccount.getUsageInformation() : null;
            if (usageMessage == null) {
                usageMessage = recipientAccount != null ? recipientAccount.getUsageInformation() : null;
            }
            BelletoInfoMessageView usageInfoMessage = getView().findViewById(R.id.simple_transfer_to_account_usage_information);
            usageInfoMessage.setText(usageMessage);
            usageInfoMessage.setVisibility(TextUtils.isEmpty(usageMessage) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement TransferDialogListener, so a wrong host fails at attach time
        // rather than when the transfer finishes.
        if (!(context instanceof TransferDialogListener)) {
            throw new ClassCastException(context.toString() + " must be a TransferDialogListener.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match those written in onSaveInstanceState. A missing boolean reads as
        // false, which leaves the side enabled.
        if (savedInstanceState != null) {
            fromAccount = savedInstanceState.getParcelable("savedFromAccount");
            recipientAccount = savedInstanceState.getParcelable("savedRecipientAccount");
            isFromAccountDisabled = savedInstanceState.getBoolean("savedIsFromAccountDisabled");
            isRecipientAccountDisabled = savedInstanceState.getBoolean("savedIsRecipientAccountDisabled");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("savedFromAccount", fromAccount);
        outState.putParcelable("savedRecipientAccount", recipientAccount);
        outState.putBoolean("savedIsFromAccountDisabled", isFromAccountDisabled);
        outState.putBoolean("savedIsRecipientAccountDisabled", isRecipientAccountDisabled);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // getActivity() must be non-null here, since its result is dereferenced directly.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        super.onViewCreated(view, savedInstanceState);

        // A picker that survived recreation still refers to the old fragment and adapter. It is
        // pointed back at this instance, and its list is rebuilt for request 300 or 301.
        PickerDialogFragment picker = (PickerDialogFragment) findFragmentByTag("se.belleto.calritix.common.PickerDialogFragment");
        if (picker != null) {
            picker.listener = this;
            if (300 == picker.requestId) {
                picker.adapter = createAdapter(view);
                // The list view may not exist yet if the picker's own view has not been created;
                // the new adapter is then only stored on the picker.
                if (picker.listView != null) {
                    picker.listView.setAdapter(picker.adapter);
                }
            } else if (301 == picker.requestId) {
                picker.adapter = createAdapter(view);

                if (picker.listView != null) {
                    picker.listView.setAdapter(picker.adapter);
                }
            }
        }
    }

    @Override
    public final void onItemPicked(int requestId, Object item) {
        switch (requestId) {
            case 300:
                bindAccount((BaseInfoAccount) item, true);
                break;
            case 301:
                bindAccount((BaseInfoAccount) item, false);
                break;
        }
    }

    @Override

    public Map getErrorViews() {
        // This maps error keys to the views that display them. The three account keys all share
        // accountsErrorView, so an error on any of them marks the same view.
        Map map = new HashMap();
        map.put("amount", amountErrorView);
        map.put("fromAccountId", accountsErrorView);
        map.put("recipientId", accountsErrorView);
        map.put("toaccount", accountsErrorView);

        return map;
    }

    @Override
    public void onClose() {
        // The keyboard is hidden before super.onClose() runs, while amountEditText still provides
        // a window token.
        if (inputMethodManager != null && amountEditText != null) {
            inputMethodManager.hideSoftInputFromWindow(amountEditText.getWindowToken(), 0);
        }
        super.onClose();
    }

    /**
     * onAttach requires the hosting context to implement this interface.
     */
    public interface TransferDialogListener {
        void onTransferDone();
    }
}
