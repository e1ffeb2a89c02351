/*
 * Wraps the inflated account-details screen. bind passes the root to the private constructor,
 * which casts it to FrameLayout and looks up, by id through find, the toolbar, scroll view, error
 * banner, name input, yield account picker with its help link, continue and cancel buttons, and a
 * loading indicator. getRoot returns that root. All fields are final and set once, so the binding
 * reflects the views as inflated.
 */
package se.belleto.calritix.feature.accountmanager.databinding;

import static se.belleto.calritix.feature.accountmanager.databinding.FragmentAccountSummaryBinding.find;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.picker.OakPicker;

/** ViewBinding for fragment_select_account_details: the account's name, the yield account picker and its help, the buttons. */
public final class FragmentSelectAccountDetailsBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final Toolbar toolbar;
    public final ScrollView scrollView;
    public final OakBanner errorBanner;
    public final TextInputLayout accountNameLayout;
    public final TextInputEditText accountNameText;
    public final OakPicker yieldAccountPicker;
    public final OakLink yieldAccountHelpLink;
    public final OakButton continueButton;
    public final OakButton cancelButton;
    public final FrameLayout loadingIndicator;

    private FragmentSelectAccountDetailsBinding(View view) {
        // The cast holds only while the layout's root is a FrameLayout; another root type throws
        // ClassCastException before any lookup.
        rootView = (FrameLayout) view;
        toolbar = find(view, R.id.toolbar);
        scrollView = find(view, R.id.scrollView);
        errorBanner = find(view, R.id.errorBanner);
        // Both the TextInputLayout and its inner TextInputEditText are kept. Text is read and set
        // on accountNameText, and accountNameLayout is the wrapper around it.
        accountNameLayout = find(view, R.id.accountNameLayout);
        accountNameText = find(view, R.id.accountNameText);
        yieldAccountPicker = find(view, R.id.yieldAccountPicker);
        yieldAccountHelpLink = find(view, R.id.yieldAccountHelpLink);
        continueButton = find(view, R.id.continueButton);
        cancelButton = find(view, R.id.cancelButton);
        loadingIndicator = find(view, R.id.loadingIndicator);
    }

    /**
     * Each call makes a new binding and repeats all lookups.
     */
    public static FragmentSelectAccountDetailsBinding bind(View view) {
        return new FragmentSelectAccountDetailsBinding(view);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
