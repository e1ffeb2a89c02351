package se.belleto.calritix.list.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a name over two columns of a label and a value (layout list_item_two_columns); the adapter finds the views. */
public class ListItemTwoColumnsViewHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public TextView column1Key, column1Value;
    public TextView column2Key, column2Value;

    public ListItemTwoColumnsViewHolder(View view) {
        super(view);
    }
}
