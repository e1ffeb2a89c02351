package se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement;

import android.view.View;

/**
 * A tap on an account figure's row shows the explanation of its label (the label's popover).
 */
public class PopoverButtonListener implements View.OnClickListener {
    public final ListItemAccountInfoViewHolder holder;

    public PopoverButtonListener(ListItemAccountInfoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.descriptionPopoverLink.performClick();
    }
}
