/*
 * Gives typed access to the calculation example's ten views: a header, copy text, monthly amount,
 * cost list, interest texts, explanation, help link and expandable sheet list. The layout is
 * merged into an existing ViewGroup instead of having a root of its own. So inflate adds the views
 * straight into the parent, then binds that parent, which becomes the binding's root. bind checks
 * that each view exists and casts it, following the order of its ID array.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.summary.OakOverviewSummary;
import se.belleto.calritix.ui.summary.OakSectionSummary;
import se.sparbankerna.calritix.R;

/** The views of the loan information's calculation example (ucl_information_calculation_example, merged into its view). */
public final class UclInformationCalculationExampleBinding implements ViewBinding {
    /**
     * The container the views were merged into, not a view from this layout, which is why it is
     * typed only as ViewGroup.
     */
    private final ViewGroup rootView;

    public final TextView calculationHeader;

    public final TextView calculationCopy;

    public final OakOverviewSummary calculationMonthlyAmount;

    public final RecyclerView calculationCostSection;

    public final TextView calculationInterestRate;

    public final OakSectionSummary calculationInterestRateWeOffer;

    public final OakSectionSummary calculationMonthlyAmountRange;

    public final TextView calculationExplanation;

    public final OakLink calculationHelp;

    public final RecyclerView calculationExpandableSheetSection;

    private UclInformationCalculationExampleBinding(ViewGroup rootView, TextView calculationHeader, TextView calculationCopy,
            OakOverviewSummary calculationMonthlyAmount, RecyclerView calculationCostSection, TextView calculationInterestRate,
            OakSectionSummary calculationInterestRateWeOffer, OakSectionSummary calculationMonthlyAmountRange,
            TextView calculationExplanation, OakLink calculationHelp, RecyclerView calculationExpandableSheetSection) {
        this.rootView = rootView;
        this.calculationHeader = calculationHeader;
        this.calculationCopy = calculationCopy;
        this.calculationMonthlyAmount = calculationMonthlyAmount;
        this.calculationCostSection = calculationCostSection;
        this.calculationInterestRate = calculationInterestRate;
        this.calculationInterestRateWeOffer = calculationInterestRateWeOffer;
        this.calculationMonthlyAmountRange = calculationMonthlyAmountRange;
        this.calculationExplanation = calculationExplanation;
        this.calculationHelp = calculationHelp;
        this.calculationExpandableSheetSection = calculationExpandableSheetSection;
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return rootView;
    }

    /**
     * parent is required because the views have no root of their own and must be added to an
     * existing group, so there is no attachToParent choice here.
     */
    public static UclInformationCalculationExampleBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent because parent is non-null, and it returns
        // parent. Its result is therefore not needed, and bind runs on parent.
        inflater.inflate(R.layout.ucl_information_calculation_example, parent);
        return bind(parent);
    }

    public static UclInformationCalculationExampleBinding bind(View view) {
        // Order matters: views[i] is cast to the type of the constructor's parameter for that
        // position. For example, index 8 must stay calculationHelp for the OakLink cast, and index
        // 9 must stay the expandable sheet list.
        int[] ids = {
            R.id.calculationHeader, R.id.calculationCopy, R.id.calculationMonthlyAmount, R.id.calculationCostSection,
            R.id.calculationInterestRate, R.id.calculationInterestRateWeOffer, R.id.calculationMonthlyAmountRange,
            R.id.calculationExplanation, R.id.calculationHelp, R.id.calculationExpandableSheetSection,
        };
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // The search runs below view, so bind must be given the container that holds the
            // merged views, not one of those views.
            views[i] = ViewBindings.findChildViewById(view, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
            }
        }
        // The root is cast only to ViewGroup, so any container type works. The child casts throw
        // ClassCastException if a view with a listed ID has another class.
        return new UclInformationCalculationExampleBinding((ViewGroup) view, (TextView) views[0], (TextView) views[1],
                (OakOverviewSummary) views[2], (RecyclerView) views[3], (TextView) views[4], (OakSectionSummary) views[5],
                (OakSectionSummary) views[6], (TextView) views[7], (OakLink) views[8], (RecyclerView) views[9]);
    }
}
