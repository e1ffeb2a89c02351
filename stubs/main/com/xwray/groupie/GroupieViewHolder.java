// Stand-in for groupie's GroupieViewHolder (com.xwray.groupie), not served by Maven Central.
// Holds the row view and the item bound to it, and wires the adapter's click listeners.
package com.xwray.groupie;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import java.util.HashMap;
import java.util.Map;

public class GroupieViewHolder extends RecyclerView.ViewHolder {
    private Item item;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private final Map<String, Object> extras = new HashMap<>();

    private final View.OnClickListener clickListener = v -> {
        if (onItemClickListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION && item != null) {
            onItemClickListener.onItemClick(item, v);
        }
    };

    private final View.OnLongClickListener longClickListener = v ->
            onItemLongClickListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION && item != null
                    && onItemLongClickListener.onItemLongClick(item, v);

    public GroupieViewHolder(@NonNull View rootView) {
        super(rootView);
    }

    public void bind(@NonNull Item item, @Nullable OnItemClickListener onItemClickListener,
                     @Nullable OnItemLongClickListener onItemLongClickListener) {
        this.item = item;
        if (onItemClickListener != null && item.isClickable()) {
            itemView.setOnClickListener(clickListener);
            this.onItemClickListener = onItemClickListener;
        }
        if (onItemLongClickListener != null && item.isLongClickable()) {
            itemView.setOnLongClickListener(longClickListener);
            this.onItemLongClickListener = onItemLongClickListener;
        }
    }

    public void unbind() {
        if (onItemClickListener != null && item != null && item.isClickable()) {
            itemView.setOnClickListener(null);
        }
        if (onItemLongClickListener != null && item != null && item.isLongClickable()) {
            itemView.setOnLongClickListener(null);
        }
        item = null;
        onItemClickListener = null;
        onItemLongClickListener = null;
    }

    public Item getItem() {
        return item;
    }

    /** Items clear it in their own unbind (setting null). */
    public void setItem(@Nullable Item item) {
        this.item = item;
    }

    @NonNull
    public View getRoot() {
        return itemView;
    }

    /**
     * Returns a map that belongs to this holder and stays with it across rebinds, whereas
     * groupie's GroupieViewHolder returns the extras of the item currently bound.
     */
    public Map<String, Object> getExtras() {
        return extras;
    }
}
