// Stand-in for groupie's NestedGroup (com.xwray.groupie), not served by Maven Central.
// A group made of child groups: it flattens their rows in order, listens to each child and passes the
// child's changes up to its own parent, moved by the rows that come before that child.
package com.xwray.groupie;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Collection;

public abstract class NestedGroup implements Group, GroupDataObserver {
    @Nullable
    private GroupDataObserver parentDataObserver;

    public abstract int getGroupCount();

    @NonNull
    public abstract Group getGroup(int position);

    public abstract int getPosition(@NonNull Group group);

    @Override
    public int getItemCount() {
        int size = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            size += getGroup(i).getItemCount();
        }
        return size;
    }

    @NonNull
    @Override
    public Item getItem(int position) {
        int previousPosition = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            Group group = getGroup(i);
            int size = group.getItemCount();
            if (position < previousPosition + size) {
                return group.getItem(position - previousPosition);
            }
            previousPosition += size;
        }
        throw new IndexOutOfBoundsException("Wanted item at " + position + " but there are only " + getItemCount() + " items");
    }

    @Override
    public int getPosition(@NonNull Item item) {
        int previousPosition = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            Group group = getGroup(i);
            int position = group.getPosition(item);
            if (position >= 0) {
                return position + previousPosition;
            }
            previousPosition += group.getItemCount();
        }
        return -1;
    }

    /** Rows before the given child group; the child must be one of this group's. */
    protected int getItemCountBeforeGroup(@NonNull Group group) {
        return itemCountBefore(getPosition(group));
    }

    protected int itemCountBefore(int groupIndex) {
        int count = 0;
        for (int i = 0; i < groupIndex; i++) {
            count += getGroup(i).getItemCount();
        }
        return count;
    }

    /**
     * Keeps a single parent, so a second registration replaces the first without telling it,
     * whereas groupie's NestedGroup keeps a list of observers and reports each change to all of
     * them.
     */
    @Override
    public final void registerGroupDataObserver(@NonNull GroupDataObserver groupDataObserver) {
        parentDataObserver = groupDataObserver;
    }

    @Override
    public void unregisterGroupDataObserver(@NonNull GroupDataObserver groupDataObserver) {
        if (parentDataObserver == groupDataObserver) {
            parentDataObserver = null;
        }
    }

    public void add(@NonNull Group group) {
        group.registerGroupDataObserver(this);
    }

    public void add(int position, @NonNull Group group) {
        group.registerGroupDataObserver(this);
    }

    public void addAll(@NonNull Collection<? extends Group> groups) {
        for (Group group : groups) {
            group.registerGroupDataObserver(this);
        }
    }

    public void addAll(int position, @NonNull Collection<? extends Group> groups) {
        addAll(groups);
    }

    public void remove(@NonNull Group group) {
        group.unregisterGroupDataObserver(this);
    }

    public void removeAll(@NonNull Collection<? extends Group> groups) {
        for (Group group : groups) {
            group.unregisterGroupDataObserver(this);
        }
    }

    // Changes of a child, passed up with the child's offset.

    @Override
    public void onChanged(@NonNull Group group) {
        notifyItemRangeChanged(getItemCountBeforeGroup(group), group.getItemCount());
    }

    @Override
    public void onItemInserted(@NonNull Group group, int position) {
        notifyItemInserted(getItemCountBeforeGroup(group) + position);
    }

    @Override
    public void onItemChanged(@NonNull Group group, int position) {
        notifyItemChanged(getItemCountBeforeGroup(group) + position);
    }

    @Override
    public void onItemChanged(@NonNull Group group, int position, Object payload) {
        notifyItemChanged(getItemCountBeforeGroup(group) + position, payload);
    }

    @Override
    public void onItemRemoved(@NonNull Group group, int position) {
        notifyItemRemoved(getItemCountBeforeGroup(group) + position);
    }

    @Override
    public void onItemRangeChanged(@NonNull Group group, int positionStart, int itemCount) {
        notifyItemRangeChanged(getItemCountBeforeGroup(group) + positionStart, itemCount);
    }

    @Override
    public void onItemRangeChanged(@NonNull Group group, int positionStart, int itemCount, Object payload) {
        notifyItemRangeChanged(getItemCountBeforeGroup(group) + positionStart, itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(@NonNull Group group, int positionStart, int itemCount) {
        notifyItemRangeInserted(getItemCountBeforeGroup(group) + positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(@NonNull Group group, int positionStart, int itemCount) {
        notifyItemRangeRemoved(getItemCountBeforeGroup(group) + positionStart, itemCount);
    }

    @Override
    public void onItemMoved(@NonNull Group group, int fromPosition, int toPosition) {
        int offset = getItemCountBeforeGroup(group);
        notifyItemMoved(offset + fromPosition, offset + toPosition);
    }

    // Changes of this group, told to its parent in this group's own positions.

    public void notifyChanged() {
        if (parentDataObserver != null) parentDataObserver.onChanged(this);
    }

    public void notifyItemInserted(int position) {
        if (parentDataObserver != null) parentDataObserver.onItemInserted(this, position);
    }

    public void notifyItemChanged(int position) {
        if (parentDataObserver != null) parentDataObserver.onItemChanged(this, position);
    }

    public void notifyItemChanged(int position, Object payload) {
        if (parentDataObserver != null) parentDataObserver.onItemChanged(this, position, payload);
    }

    public void notifyItemRemoved(int position) {
        if (parentDataObserver != null) parentDataObserver.onItemRemoved(this, position);
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        if (parentDataObserver != null) parentDataObserver.onItemRangeChanged(this, positionStart, itemCount);
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
        if (parentDataObserver != null) parentDataObserver.onItemRangeChanged(this, positionStart, itemCount, payload);
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        if (parentDataObserver != null && itemCount > 0) parentDataObserver.onItemRangeInserted(this, positionStart, itemCount);
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        if (parentDataObserver != null && itemCount > 0) parentDataObserver.onItemRangeRemoved(this, positionStart, itemCount);
    }

    public void notifyItemMoved(int fromPosition, int toPosition) {
        if (parentDataObserver != null) parentDataObserver.onItemMoved(this, fromPosition, toPosition);
    }
}
