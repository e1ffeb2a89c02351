/*
 * Keeps the add-price-alert view model in step with the trigger-type chip group. On each change to
 * the checked chips it moves focus to the matching chip and sends a TriggerTypeSelected action.
 * The fragment supplies the view model at call time and the binding supplies the chips.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.savingsinvestments.databinding.AddPriceAlertBottomSheetBinding;
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.TriggerType;
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.AddAlertAction;
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.AddAlertViewModel;

public final class TriggerTypeListener implements ChipGroup.OnCheckedStateChangeListener {
    public final AddAlertBottomSheetFragment fragment;

    public final AddPriceAlertBottomSheetBinding binding;

    public TriggerTypeListener(AddPriceAlertBottomSheetBinding addPriceAlertBottomSheetBinding, AddAlertBottomSheetFragment addAlertBottomSheetFragment) {
        this.fragment = addAlertBottomSheetFragment;
        this.binding = addPriceAlertBottomSheetBinding;
    }

    @Override
    public final void onCheckedChanged(ChipGroup chipGroup, List<Integer> checkedIds) {
        AddAlertViewModel viewModel = this.fragment.getViewModel();
        TriggerType triggerType;
        // Only the at-or-above chip is tested; any other state, including an empty selection,
        // counts as at-or-below, so checkedIds [] yields ON_OR_UNDER.
        if (checkedIds.contains(R.id.chipAtOrAbove)) {
            // requestFocusFromTouch gives the chosen chip focus even in touch mode.
            this.binding.chipAtOrAbove.requestFocusFromTouch();
            triggerType = TriggerType.ON_OR_ABOVE;
        } else {
            this.binding.chipAtOrBelow.requestFocusFromTouch();
            triggerType = TriggerType.ON_OR_UNDER;
        }
        // The view model is fetched from the fragment on every change rather than held by the
        // listener.
        viewModel.onAction(new AddAlertAction.TriggerTypeSelected(triggerType));
    }
}
