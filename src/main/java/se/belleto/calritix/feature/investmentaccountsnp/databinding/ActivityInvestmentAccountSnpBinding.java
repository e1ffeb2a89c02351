/*
 * View binding for the investment account activity layout, holding its ConstraintLayout root and
 * two FragmentContainerViews. The static inflate method inflates the layout, finds both containers
 * by id, and either builds the binding or throws naming the first container it could not find.
 */
package se.belleto.calritix.feature.investmentaccountsnp.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class ActivityInvestmentAccountSnpBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final FragmentContainerView navHostInvestmentAccountSnp;

    public final FragmentContainerView navigationFragment;

    public ActivityInvestmentAccountSnpBinding(
            ConstraintLayout rootVal,
            FragmentContainerView navHostInvestmentAccountSnpVal,
            FragmentContainerView navigationFragmentVal
    ) {
        root = rootVal;
        navHostInvestmentAccountSnp = navHostInvestmentAccountSnpVal;
        navigationFragment = navigationFragmentVal;
    }

    public static ActivityInvestmentAccountSnpBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and without attaching, so the caller is responsible for placing
        // the returned root, for example as the activity's content view.
        View rootView = inflater.inflate(R.layout.activity_investment_account_snp, null, false);
        // The id is updated before each lookup, so the error below names the first missing view.
        // If the nav host is absent, the navigation fragment is never looked up.
        int id = R.id.nav_host_investment_account_snp;
        FragmentContainerView navHostInvestmentAccountSnp = (FragmentContainerView) ViewBindings.findChildViewById(rootView,
                R.id.nav_host_investment_account_snp);
        if (navHostInvestmentAccountSnp != null) {
            id = R.id.navigation_fragment;
            FragmentContainerView navigationFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView,
                    R.id.navigation_fragment);
            if (navigationFragment != null) {
                // The root is cast to ConstraintLayout, so a layout whose root is a different type
                // fails here with ClassCastException.
                return new ActivityInvestmentAccountSnpBinding((ConstraintLayout) rootView,
                        navHostInvestmentAccountSnp, navigationFragment);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by the full resource name returned by
        // getResourceName for the missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
