package se.belleto.calritix.list.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.sparbankerna.calritix.R;

/** The text of a list with nothing to show (layout list_item_empty). */
public class ListItemEmptyViewHolder extends RecyclerView.ViewHolder {

    public final TextView emptyText;

    public ListItemEmptyViewHolder(View view) {
        super(view);
        emptyText = (TextView) view.findViewById(R.id.list_item_empty_text);
    }
}
