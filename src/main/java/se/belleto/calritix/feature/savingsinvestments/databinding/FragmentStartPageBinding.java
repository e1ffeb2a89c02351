/*
 * Holds the views of the open investment account start page, including three included sub-layouts
 * that get their own binding objects. bind finds each plain view by id; for an included layout it
 * first finds that layout's root under the include id and then hands that view to the matching
 * sub-binding's bind. A missing id at this level makes bind throw NullPointerException naming it,
 * while anything thrown inside a sub-binding's bind propagates unchanged. inflate inflates without
 * attaching, optionally adds the root to parent, then binds it.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.information.OakInformationArea;

import se.sparbankerna.calritix.R;

/** Binding of fragment_start_page: the start page of the open investment account flow. */
public final class FragmentStartPageBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final OakBanner tdeOperationalMsgBanner;
    public final OakInformationArea oiaNotAllowedOpenAccount;
    /**
     * Nested binding created from the view found under id iskLayout; the views inside it are
     * reached through this object's fields, not through fields of this class.
     */
    public final OiaStartIskLayoutBinding iskLayout;
    public final OiaStartFundAccountLayoutBinding fundAccountLayout;
    public final OiaStartEquityTraderLayoutBinding equityTraderLayout;
    public final OakLink oiaReadAboutInvestments;

    private FragmentStartPageBinding(LinearLayout rootView, Toolbar toolbar, OakBanner tdeOperationalMsgBanner, OakInformationArea oiaNotAllowedOpenAccount, OiaStartIskLayoutBinding iskLayout, OiaStartFundAccountLayoutBinding fundAccountLayout, OiaStartEquityTraderLayoutBinding equityTraderLayout, OakLink oiaReadAboutInvestments) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.tdeOperationalMsgBanner = tdeOperationalMsgBanner;
        this.oiaNotAllowedOpenAccount = oiaNotAllowedOpenAccount;
        this.iskLayout = iskLayout;
        this.fundAccountLayout = fundAccountLayout;
        this.equityTraderLayout = equityTraderLayout;
        this.oiaReadAboutInvestments = oiaReadAboutInvestments;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * parent may be null only when attachToParent is false, since addView is called on it
     * otherwise.
     */
    public static FragmentStartPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_start_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentStartPageBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.tdeOperationalMsgBanner;
            OakBanner tdeOperationalMsgBanner = ViewBindings.findChildViewById(rootView, id);
            if (tdeOperationalMsgBanner == null) {
                break missingId;
            }
            id = R.id.oiaNotAllowedOpenAccount;
            OakInformationArea oiaNotAllowedOpenAccount = ViewBindings.findChildViewById(rootView, id);
            if (oiaNotAllowedOpenAccount == null) {
                break missingId;
            }
            id = R.id.iskLayout;
            // Looked up as a plain View, so this lookup places no demand on the included root's
            // class; any such check is left to the sub-binding.
            View iskLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (iskLayoutView == null) {
                break missingId;
            }
            // The sub-binding runs before the later lookups and is not wrapped in a try, so an
            // exception from it leaves fundAccountLayout, equityTraderLayout and
            // oiaReadAboutInvestments unchecked and never reaches this method's missing-view
            // message.
            OiaStartIskLayoutBinding iskLayout = OiaStartIskLayoutBinding.bind(iskLayoutView);
            id = R.id.fundAccountLayout;
            View fundAccountLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (fundAccountLayoutView == null) {
                break missingId;
            }
            OiaStartFundAccountLayoutBinding fundAccountLayout = OiaStartFundAccountLayoutBinding.bind(fundAccountLayoutView);
            id = R.id.equityTraderLayout;
            View equityTraderLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (equityTraderLayoutView == null) {
                break missingId;
            }
            OiaStartEquityTraderLayoutBinding equityTraderLayout = OiaStartEquityTraderLayoutBinding.bind(equityTraderLayoutView);
            id = R.id.oiaReadAboutInvestments;
            OakLink oiaReadAboutInvestments = ViewBindings.findChildViewById(rootView, id);
            if (oiaReadAboutInvestments == null) {
                break missingId;
            }
            // Only this root is cast here; the three included roots were already handed to their
            // sub-bindings.
            return new FragmentStartPageBinding((LinearLayout) rootView, toolbar, tdeOperationalMsgBanner, oiaNotAllowedOpenAccount, iskLayout, fundAccountLayout, equityTraderLayout, oiaReadAboutInvestments);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
