package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.belleto.calritix.uicomponent.BelletoTextView;

/** A list's header row (layout account_header): the account's name and number. */
public class AccountHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView accountNameView;
    public BelletoTextView accountNumberView;

    public AccountHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
