package se.belleto.calritix.list.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import se.belleto.calritix.uicomponent.BelletoTextView;

/** A row of a label and its value (layout list_item_pair); the adapter that makes it finds the two views. */
public class ListItemPairViewHolder extends RecyclerView.ViewHolder {

    public BelletoTextView label;
    public BelletoTextView value;

    public ListItemPairViewHolder(View view) {
        super(view);
    }
}
