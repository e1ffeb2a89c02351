/*
 * Binds the monthly saving edit layout: a FrameLayout root over a scroll view with an error
 * banner, amount and date inputs, periodicity and end date texts, an account picker, a chosen
 * funds header, an even distribution switch, a funds container, save and cancel buttons and a
 * loading indicator. inflate creates the tree and bind wraps it. The constructor then resolves
 * every child by id in one pass.
 */
package se.belleto.calritix.feature.monthlysavings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.feature.monthlysavings.ui.view.ChosenFundsHeaderView;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.picker.OakPicker;
import se.sparbankerna.calritix.R;

/** ViewBinding for the change of a monthly saving (fragment_edit_monthly_savings). */
public final class FragmentEditMonthlySavingsBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ScrollView scrollView;
    public final OakBanner errorBanner;
    public final LinearLayout linearLayoutContent;
    public final TextInputLayout inputLayout;
    public final TextInputLayout datePicker;
    public final TextView periodicity;
    public final TextView endDate;
    public final OakLink linkPeriodicity;
    public final OakPicker accountPicker;
    public final TextView accountInformation;
    public final ChosenFundsHeaderView headerChosenFunds;
    public final SwitchCompat switchDistributeEvenly;
    /**
     * A container separate from linearLayoutContent, resolved by its own id.
     */
    public final LinearLayout fundsLinearLayoutContent;
    public final Button saveButton;
    public final Button cancelButton;
    /**
     * The last view resolved; like the rest it stays fixed for the binding's life, since every
     * field is final.
     */
    public final ProgressBar loadingIndicator;

    private FragmentEditMonthlySavingsBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // findViewById on the FrameLayout root searches the whole subtree, including views nested
        // inside scrollView. None of the results is checked, so an id absent from the layout gives
        // a null field rather than an exception.
        this.scrollView = rootView.findViewById(R.id.scrollView);
        this.errorBanner = rootView.findViewById(R.id.errorBanner);
        this.linearLayoutContent = rootView.findViewById(R.id.linearLayoutContent);
        this.inputLayout = rootView.findViewById(R.id.inputLayout);
        this.datePicker = rootView.findViewById(R.id.datePicker);
        this.periodicity = rootView.findViewById(R.id.periodicity);
        this.endDate = rootView.findViewById(R.id.endDate);
        this.linkPeriodicity = rootView.findViewById(R.id.linkPeriodicity);
        this.accountPicker = rootView.findViewById(R.id.accountPicker);
        this.accountInformation = rootView.findViewById(R.id.accountInformation);
        this.headerChosenFunds = rootView.findViewById(R.id.headerChosenFunds);
        this.switchDistributeEvenly = rootView.findViewById(R.id.switchDistributeEvenly);
        this.fundsLinearLayoutContent = rootView.findViewById(R.id.fundsLinearLayoutContent);
        this.saveButton = rootView.findViewById(R.id.saveButton);
        this.cancelButton = rootView.findViewById(R.id.cancelButton);
        this.loadingIndicator = rootView.findViewById(R.id.loadingIndicator);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentEditMonthlySavingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_edit_monthly_savings, parent, false);
        // The root is added to parent only when asked, after inflating detached; parent must be
        // non-null in that case.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FragmentEditMonthlySavingsBinding bind(View rootView) {
        // The cast needs a FrameLayout root and fails with ClassCastException otherwise, before
        // any child lookup runs.
        return new FragmentEditMonthlySavingsBinding((FrameLayout) rootView);
    }
}
