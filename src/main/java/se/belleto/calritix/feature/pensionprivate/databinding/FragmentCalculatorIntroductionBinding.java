/*
 * Holds the views of the calculator introduction's layout by type, each found once by id. inflate
 * inflates the layout unattached, adds it to the parent on request, then binds not that view but
 * its descendant calculatorIntroductionRootView. bind looks up each required view in turn and
 * throws with the resource name of the first one it cannot find.
 */
package se.belleto.calritix.feature.pensionprivate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.tab.OakTabLayout;
import se.sparbankerna.calritix.R;

/**
 * View binding for the older pension calculator's introduction (bound from its inner root view): a
 * toolbar, the pension tabs, the two links and the continue button.
 */
public final class FragmentCalculatorIntroductionBinding implements ViewBinding {
    /**
     * This is the view handed to bind, cast to LinearLayout; through inflate it is the inner view,
     * not the layout's top view.
     */
    public final LinearLayout root;
    public final Toolbar toolbar;
    public final OakTabLayout pensionTopTabLayout;
    public final OakLink retirementAgeLinkButton;
    public final OakLink personalDataHandlingLinkButton;
    public final OakButton continueButton;

    public FragmentCalculatorIntroductionBinding(LinearLayout root, Toolbar toolbar, OakTabLayout pensionTopTabLayout,
            OakLink retirementAgeLinkButton, OakLink personalDataHandlingLinkButton, OakButton continueButton) {
        this.root = root;
        this.toolbar = toolbar;
        this.pensionTopTabLayout = pensionTopTabLayout;
        this.retirementAgeLinkButton = retirementAgeLinkButton;
        this.personalDataHandlingLinkButton = personalDataHandlingLinkButton;
        this.continueButton = continueButton;
    }

    public static FragmentCalculatorIntroductionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false and adding the view by hand lets parent be null when
        // attachToParent is false.
        View view = inflater.inflate(R.layout.fragment_calculator_introduction, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Because the inner view is bound, getRoot returns it, while the view added to parent is
        // its ancestor.
        return bind(view.findViewById(R.id.calculatorIntroductionRootView));
    }

    public static FragmentCalculatorIntroductionBinding bind(View view) {
        // id always names the view about to be looked up, so the exception reports the one that is
        // missing. For example, a layout without retirement_age_link_button fails there, after the
        // toolbar and tabs were found.
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
        if (toolbar != null) {
            id = R.id.pension_top_tab_layout;
            OakTabLayout tabLayout = ViewBindings.findChildViewById(view, id);
            if (tabLayout != null) {
                id = R.id.retirement_age_link_button;
                OakLink retirementAge = ViewBindings.findChildViewById(view, id);
                if (retirementAge != null) {
                    id = R.id.personal_data_handling_link_button;
                    OakLink personalData = ViewBindings.findChildViewById(view, id);
                    if (personalData != null) {
                        id = R.id.continue_button;
                        OakButton continueButton = ViewBindings.findChildViewById(view, id);
                        if (continueButton != null) {
                            // The cast expects the bound view to be a LinearLayout; any other type
                            // fails with a ClassCastException.
                            return new FragmentCalculatorIntroductionBinding((LinearLayout) view, toolbar, tabLayout,
                                    retirementAge, personalData, continueButton);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.root;
    }
}
