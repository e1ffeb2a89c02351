package se.belleto.calritix.list.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a name over two rows of two columns of a label and a value (layout list_item_two_rows_two_columns); the
 * adapter finds the views.
 */
public class ListItemTwoRowsTwoColumnsViewHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public TextView row1Column1Key, row1Column1Value;
    public TextView row1Column2Key, row1Column2Value;
    public TextView row2Column1Key, row2Column1Value;
    public TextView row2Column2Key, row2Column2Value;

    public ListItemTwoRowsTwoColumnsViewHolder(View view) {
        super(view);
    }
}
