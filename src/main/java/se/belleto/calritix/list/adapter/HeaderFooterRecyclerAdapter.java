package se.belleto.calritix.list.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A list with a header row above its items and a footer row below them: view type 0 is the header
 * (adapter position 0), 1 an item (item i at position i + 1) and 2 the footer. Subclasses make the
 * holders and bind the rows, either in {@link #onBindItem} or by overriding onBindViewHolder.
 */
public abstract class HeaderFooterRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    public ArrayList<T> items;

    public HeaderFooterRecyclerAdapter(ArrayList<T> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItem(holder, position);
    }

    /** Binds the row at adapter [position] (the header, an item or the footer). */
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    /** The item at adapter [position]. */
    public T getItem(int position) {
        return items.get(position - 1);
    }

    /** Adds [item] below the others; the header is bound again too, as it may tell how many there are. */
    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /** Adds [newItems] below the others. */
    public void addItems(java.util.List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /** Puts [item] at adapter [position] in the place of the one there. */
    public void updateItem(T item, int position) {
        items.set(position - 1, item);
        notifyItemChanged(position);
    }

    /** Removes the items; the header and footer stay. */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clear() {
        clearItems();
    }
}
