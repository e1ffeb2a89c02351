/*
 * Caches the views of a list row showing a name, three key and value column pairs and a
 * description, each found once by id in the constructor so binding needs no further lookups.
 */
package se.belleto.calritix.list.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class ListItemThreeColumnsViewHolder extends RecyclerView.ViewHolder {

    public final BelletoTextView name;
    /**
     * Each column is a key label paired with its value; findViewById returns null for an id the
     * inflated layout lacks, and since the fields are final, that field stays null for the
     * holder's life.
     */
    public final TextView column1Key, column1Value;
    public final TextView column2Key, column2Value;
    public final TextView column3Key, column3Value;
    public final TextView description;

    public ListItemThreeColumnsViewHolder(View view) {
        super(view);

        // Only name is cast to BelletoTextView; the other seven views need only be plain TextView.
        name = (BelletoTextView) view.findViewById(R.id.list_item_three_columns_name);
        column1Key = (TextView) view.findViewById(R.id.list_item_three_columns_column_1_key);
        column1Value = (TextView) view.findViewById(R.id.list_item_three_columns_column_1_value);
        column2Key = (TextView) view.findViewById(R.id.list_item_three_columns_column_2_key);
        column2Value = (TextView) view.findViewById(R.id.list_item_three_columns_column_2_value);
        column3Key = (TextView) view.findViewById(R.id.list_item_three_columns_column_3_key);
        column3Value = (TextView) view.findViewById(R.id.list_item_three_columns_column_3_value);
        description = (TextView) view.findViewById(R.id.list_item_three_columns_description);
    }
}
