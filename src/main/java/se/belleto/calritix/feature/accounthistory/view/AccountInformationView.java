/*
 * A linear layout presenting account information rows, with labels read from string resources and
 * a third row whose typography depends on the isGranted flag. It holds an optional listener for
 * expansion of the information section.
 */
package se.belleto.calritix.feature.accounthistory.view;

import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.BelletoHeaderToolbarListener;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class AccountInformationView extends LinearLayout {
    protected AccountInformationView() {
        super(null);
    }

    public interface OnInformationExpandedListener {

    }
    /**
     * Set by setOnInformationExpandedListener; may be null, since that setter accepts null to
     * clear it.
     */
    public OnInformationExpandedListener expandedListener;

    public void setExpanded(boolean expanded) {
        throw null;
    }

    private String getGrantedCreditLabel() {
        getContext().getString(R.string.account_granted_credit);
        throw null;
    }

    private String getBalanceLabel() {
        getContext().getString(R.string.account_balance);
        throw null;
    }

    private String getFutureDepositLabel() {
        // Labels are looked up through the view's context on each call, so they come from the
        // resources current at that time.
        return getContext().getString(R.string.account_future_deposit_cfem);
    }

    public String getReservedLabel() {
        return getContext().getString(R.string.account_reserved_amount);
    }

    private String getAvailableAmountLabel() {
        getContext().getString(R.string.account_available_amount);
        throw null;
    }

    public void setThirdRowVisibility(boolean isVisible) {
        throw null;
    }

    public void setThirdRowTypography(boolean isGranted) {
        // Both cases give the label OakL2; only the amount differs, OakL2 when granted and OakL1
        // otherwise, so a granted row has matching label and amount styles.
        if (isGranted) {
            ((BelletoTextView) findViewById(R.ViewIds.account_info_list_item_row_3_single_item_label)).setTypography(R.style.OakL2);
            ((BelletoTextView) findViewById(R.ViewIds.account_info_list_item_row_3_single_item_amount)).setTypography(R.style.OakL2);
            return;
        }
        ((BelletoTextView) findViewById(R.ViewIds.account_info_list_item_row_3_single_item_label)).setTypography(R.style.OakL2);
        ((BelletoTextView) findViewById(R.ViewIds.account_info_list_item_row_3_single_item_amount)).setTypography(R.style.OakL1);
    }

    public void setContextualButtonListener(BelletoHeaderToolbarListener listener) {
        throw null;
    }

    public void setAccountName(String name) {
        throw null;
    }

    public void setOnInformationExpandedListener(@Nullable OnInformationExpandedListener listener) {
        this.expandedListener = listener;
    }
}
