package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.belleto.calritix.uicomponent.BelletoButton;

/**
 * The row of a regular savings list without any savings (layout no_regular_savings): the text and the way to the
 * funds, or, for an endowment insurance, its own text and the way to a fund allocation.
 */
public class ListItemNoRegularSavingsViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;
    public TextView endowmentTextView;
    public BelletoButton openFundsPageButton;
    public BelletoButton buyAllocationButton;

    public ListItemNoRegularSavingsViewHolder(View itemView) {
        super(itemView);
    }
}
