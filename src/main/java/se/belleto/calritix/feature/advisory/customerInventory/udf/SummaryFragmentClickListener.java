/*
 * Handles a click on the summary screen in one of two ways, chosen by the type code fixed at
 * construction. Confirming records a tracking event picked from the advice type in the navigation
 * arguments, then dispatches a confirm action carrying that same type to the fragment's view
 * model. Any other code dispatches a back action. Both paths go through the view model, and the
 * listener holds no state beyond the fragment and the code.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf;

import android.view.View;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.advisory.customerInventory.InventoryAdviceType;
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SummaryAction;
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.FragmentExtensionsKt;

public final class SummaryFragmentClickListener implements View.OnClickListener {
    // 0 confirms the summary, any other value navigates back
    public final int type;
    public final SummaryFragment fragment;

    public SummaryFragmentClickListener(SummaryFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(this.type) {
            case 0:
                SummaryFragment fragment = this.fragment;
                SummaryFragmentArgs navArgs = fragment.getNavArgs();
                InventoryAdviceType adviceType = navArgs.adviceType;
                int stringId;
                // Each of ESG, ECONOMY and PENSION has its own approve resource id, and any other
                // constant falls back to the generic empty id. A null adviceType would throw from
                // this switch before anything is tracked or dispatched.
                switch (adviceType) {
                    case ESG:
                        stringId = R.string.sni_advisory_data_click_tracking_advisory_esg_approve;
                        break;
                    case ECONOMY:
                        stringId = R.string.sni_advisory_data_click_tracking_advisory_economy_approve;
                        break;
                    case PENSION:
                        stringId = R.string.sni_advisory_data_click_tracking_advisory_pension_approve;
                        break;
                    default:
                        stringId = R.string.generic_empty;
                        break;
                }

                // Tracking runs before the dispatch, so the event is recorded before the view
                // model receives the confirm action.
                FragmentExtensionsKt.trackButtonClick(stringId);
                SummaryViewModel viewModel = fragment.getViewModel();
                SummaryFragmentArgs navArgs2 = fragment.getNavArgs();
                viewModel.dispatch(new SummaryAction.ConfirmRequested(navArgs2.adviceType));
                break;
            default:
                // Back is sent as a view model action rather than by popping navigation directly,
                // so the view model decides what going back does.
                this.fragment.getViewModel().dispatch(SummaryAction.BackRequested.INSTANCE);
                break;
        }
    }
}
