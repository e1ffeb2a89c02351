/*
 * An ArrayAdapter that shows each item's toString as the left text of a ribbon row inflated from
 * list_ribbon, keeping a view holder in the row's tag.
 */
package se.belleto.calritix.general.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.list.viewholder.BelletoRibbonViewHolder;

public class RibbonAdapter<T> extends ArrayAdapter<T> {

    public RibbonAdapter(Context context) {
        super(context, R.layout.list_ribbon);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BelletoRibbonViewHolder holder;
        // A holder is built once per inflated row and stored in its tag, so recycled rows reuse
        // it; convertView must therefore come from this adapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_ribbon, parent, false);
            holder = new BelletoRibbonViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BelletoRibbonViewHolder) convertView.getTag();
        }

        T item = getItem(position);
        // A null item leaves a recycled row's previous text in place.
        if (item != null) {
            holder.ribbon.setLeftText(item.toString());
        }
        return convertView;
    }
}
