/*
 * Binds a layout whose root is itself a ScrollView holding three title and description text pairs.
 * inflate creates the view tree and passes its root to bind, which casts that root and looks up
 * the six text views by ID. The root is exposed twice, as getRoot's value and as
 * coverageLevelScrollView, because the scroll view is the root rather than a child. Either bind
 * returns a binding with all fields non-null, or it throws naming the first text view that was not
 * found.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Binding of {@code fragment_insurance_vehicle_quotes_about_coverage_level}: the help page on a vehicle's coverage levels (bound to its scroll view). */
public final class FragmentInsuranceVehicleQuotesAboutCoverageLevelBinding implements ViewBinding {
    /**
     * Same object as coverageLevelScrollView; both come from the one cast of the view passed to
     * bind.
     */
    @NonNull
    private final ScrollView rootView;
    /**
     * Never looked up by ID, so it cannot be reported missing; it is simply the root cast to
     * ScrollView.
     */
    @NonNull
    public final ScrollView coverageLevelScrollView;
    @NonNull
    public final TextView fragmentInsuranceAboutCoverageLevelTitle1;
    @NonNull
    public final TextView fragmentInsuranceAboutCoverageLevelDescription1;
    @NonNull
    public final TextView fragmentInsuranceAboutCoverageLevelTitle2;
    @NonNull
    public final TextView fragmentInsuranceAboutCoverageLevelDescription2;
    @NonNull
    public final TextView fragmentInsuranceAboutCoverageLevelTitle3;
    @NonNull
    public final TextView fragmentInsuranceAboutCoverageLevelDescription3;

    /**
     * The six TextView parameters share a type and are assigned by position. Reordering the
     * arguments in bind would compile but would swap titles and descriptions.
     */
    private FragmentInsuranceVehicleQuotesAboutCoverageLevelBinding(@NonNull ScrollView rootView, @NonNull ScrollView coverageLevelScrollView, @NonNull TextView fragmentInsuranceAboutCoverageLevelTitle1, @NonNull TextView fragmentInsuranceAboutCoverageLevelDescription1, @NonNull TextView fragmentInsuranceAboutCoverageLevelTitle2, @NonNull TextView fragmentInsuranceAboutCoverageLevelDescription2, @NonNull TextView fragmentInsuranceAboutCoverageLevelTitle3, @NonNull TextView fragmentInsuranceAboutCoverageLevelDescription3) {
        this.rootView = rootView;
        this.coverageLevelScrollView = coverageLevelScrollView;
        this.fragmentInsuranceAboutCoverageLevelTitle1 = fragmentInsuranceAboutCoverageLevelTitle1;
        this.fragmentInsuranceAboutCoverageLevelDescription1 = fragmentInsuranceAboutCoverageLevelDescription1;
        this.fragmentInsuranceAboutCoverageLevelTitle2 = fragmentInsuranceAboutCoverageLevelTitle2;
        this.fragmentInsuranceAboutCoverageLevelDescription2 = fragmentInsuranceAboutCoverageLevelDescription2;
        this.fragmentInsuranceAboutCoverageLevelTitle3 = fragmentInsuranceAboutCoverageLevelTitle3;
        this.fragmentInsuranceAboutCoverageLevelDescription3 = fragmentInsuranceAboutCoverageLevelDescription3;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentInsuranceVehicleQuotesAboutCoverageLevelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout's ScrollView root, not parent.
        View root = inflater.inflate(R.layout.fragment_insurance_vehicle_quotes_about_coverage_level, parent, false);
        // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentInsuranceVehicleQuotesAboutCoverageLevelBinding bind(@NonNull View rootView) {
        // Holds the most recently tried ID, which is the missing one once a break occurs.
        int id;
        // A null lookup breaks to the throw after the block; success reaches the return inside it.
        missingId: {
            // This cast runs before any lookup, so a root that is not a ScrollView fails with
            // ClassCastException rather than the missing-view error.
            ScrollView coverageLevelScrollView = (ScrollView) rootView;
            id = R.id.fragmentInsuranceAboutCoverageLevelTitle1;
            // findChildViewById searches the views beneath the root; the pairs are checked in
            // order title1, description1, title2 and so on, stopping at the first null.
            TextView fragmentInsuranceAboutCoverageLevelTitle1 = ViewBindings.findChildViewById(rootView, id);
            if (fragmentInsuranceAboutCoverageLevelTitle1 == null) {
                break missingId;
            }
            id = R.id.fragmentInsuranceAboutCoverageLevelDescription1;
            TextView fragmentInsuranceAboutCoverageLevelDescription1 = ViewBindings.findChildViewById(rootView, id);
            if (fragmentInsuranceAboutCoverageLevelDescription1 == null) {
                break missingId;
            }
            id = R.id.fragmentInsuranceAboutCoverageLevelTitle2;
            TextView fragmentInsuranceAboutCoverageLevelTitle2 = ViewBindings.findChildViewById(rootView, id);
            if (fragmentInsuranceAboutCoverageLevelTitle2 == null) {
                break missingId;
            }
            id = R.id.fragmentInsuranceAboutCoverageLevelDescription2;
            TextView fragmentInsuranceAboutCoverageLevelDescription2 = ViewBindings.findChildViewById(rootView, id);
            if (fragmentInsuranceAboutCoverageLevelDescription2 == null) {
                break missingId;
            }
            id = R.id.fragmentInsuranceAboutCoverageLevelTitle3;
            TextView fragmentInsuranceAboutCoverageLevelTitle3 = ViewBindings.findChildViewById(rootView, id);
            if (fragmentInsuranceAboutCoverageLevelTitle3 == null) {
                break missingId;
            }
            id = R.id.fragmentInsuranceAboutCoverageLevelDescription3;
            TextView fragmentInsuranceAboutCoverageLevelDescription3 = ViewBindings.findChildViewById(rootView, id);
            if (fragmentInsuranceAboutCoverageLevelDescription3 == null) {
                break missingId;
            }
            // The root is cast again for the rootView parameter; it is the same object as
            // coverageLevelScrollView.
            return new FragmentInsuranceVehicleQuotesAboutCoverageLevelBinding((ScrollView) rootView, coverageLevelScrollView, fragmentInsuranceAboutCoverageLevelTitle1, fragmentInsuranceAboutCoverageLevelDescription1, fragmentInsuranceAboutCoverageLevelTitle2, fragmentInsuranceAboutCoverageLevelDescription2, fragmentInsuranceAboutCoverageLevelTitle3, fragmentInsuranceAboutCoverageLevelDescription3);
        }
        // getResourceName turns the failed ID into its readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
