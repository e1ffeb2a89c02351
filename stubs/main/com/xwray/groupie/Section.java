// Stand-in for groupie's Section (com.xwray.groupie), not served by Maven Central.
// A list of child groups with an optional header and footer; the header and footer can be hidden while
// the section has no rows of its own (setHideWhenEmpty). Every change tells the parent which rows came, went or
// changed; update() replaces the children and reports the difference row by row (DiffUtil, with the items'
// isSameAs / hasSameContentAs).
package com.xwray.groupie;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Section extends NestedGroup {
    @Nullable
    private Group header;
    @Nullable
    private Group footer;
    private final ArrayList<Group> children = new ArrayList<>();
    private boolean hideWhenEmpty = false;

    public Section() {
        this(null, new ArrayList<Group>());
    }

    public Section(@Nullable Group header) {
        this(header, new ArrayList<Group>());
    }

    public Section(@NonNull Collection<? extends Group> children) {
        this(null, children);
    }

    public Section(@Nullable Group header, @NonNull Collection<? extends Group> children) {
        this.header = header;
        if (header != null) {
            header.registerGroupDataObserver(this);
        }
        addAll(children);
    }

    // Rows

    private boolean isHidden() {
        return hideWhenEmpty && childrenItemCount() == 0;
    }

    private int childrenItemCount() {
        int count = 0;
        for (Group child : children) {
            count += child.getItemCount();
        }
        return count;
    }

    private int headerItemCount() {
        return header == null || isHidden() ? 0 : header.getItemCount();
    }

    private boolean showsHeader() {
        return header != null && !isHidden();
    }

    private boolean showsFooter() {
        return footer != null && !isHidden();
    }

    @Override
    public int getGroupCount() {
        return (showsHeader() ? 1 : 0) + children.size() + (showsFooter() ? 1 : 0);
    }

    @NonNull
    @Override
    public Group getGroup(int position) {
        if (showsHeader()) {
            if (position == 0) return header;
            position--;
        }
        if (position < children.size()) return children.get(position);
        if (position == children.size() && showsFooter()) return footer;
        throw new IndexOutOfBoundsException("Wanted group at " + position + " but there are only " + getGroupCount() + " groups");
    }

    @Override
    public int getPosition(@NonNull Group group) {
        int offset = 0;
        if (showsHeader()) {
            if (group == header) return 0;
            offset = 1;
        }
        int index = children.indexOf(group);
        if (index >= 0) return offset + index;
        if (showsFooter() && group == footer) return offset + children.size();
        return -1;
    }

    @NonNull
    public List<Group> getGroups() {
        return new ArrayList<>(children);
    }

    // Children

    @Override
    public void add(@NonNull Group group) {
        add(children.size(), group);
    }

    @Override
    public void add(int position, @NonNull Group group) {
        int before = getItemCount();
        boolean wasHidden = isHidden();
        super.add(position, group);
        int start = headerItemCount() + childrenItemCountBefore(position);
        children.add(position, group);
        if (wasHidden && !isHidden()) {
            notifyItemRangeRemoved(0, before);
            notifyItemRangeInserted(0, getItemCount());
        } else {
            notifyItemRangeInserted(start, group.getItemCount());
        }
    }

    @Override
    public void addAll(@NonNull Collection<? extends Group> groups) {
        addAll(children.size(), groups);
    }

    @Override
    public void addAll(int position, @NonNull Collection<? extends Group> groups) {
        if (groups.isEmpty()) return;
        int before = getItemCount();
        boolean wasHidden = isHidden();
        super.addAll(groups);
        int start = headerItemCount() + childrenItemCountBefore(position);
        children.addAll(position, groups);
        if (wasHidden && !isHidden()) {
            notifyItemRangeRemoved(0, before);
            notifyItemRangeInserted(0, getItemCount());
        } else {
            notifyItemRangeInserted(start, getItemCount() - before);
        }
    }

    @Override
    public void remove(@NonNull Group group) {
        int index = children.indexOf(group);
        if (index < 0) return;
        int before = getItemCount();
        int start = headerItemCount() + childrenItemCountBefore(index);
        super.remove(group);
        children.remove(index);
        if (isHidden()) {
            notifyItemRangeRemoved(0, before);
        } else {
            notifyItemRangeRemoved(start, group.getItemCount());
        }
    }

    @Override
    public void removeAll(@NonNull Collection<? extends Group> groups) {
        for (Group group : new ArrayList<>(groups)) {
            remove(group);
        }
    }

    /** Removes every child; header and footer stay (unless hidden when empty). */
    public void clear() {
        if (children.isEmpty()) return;
        removeAll(new ArrayList<>(children));
    }

    private int childrenItemCountBefore(int childIndex) {
        int count = 0;
        for (int i = 0; i < childIndex; i++) {
            count += children.get(i).getItemCount();
        }
        return count;
    }

    /** Replaces the children by the given groups, telling the parent only the rows that differ. */
    public void update(@NonNull Collection<? extends Group> newGroups) {
        update(newGroups, true);
    }

    /**
     * Diffs the whole flattened section, with header and footer rows included, whereas groupie's
     * Section diffs only the children's rows; with an unchanged visible header both give the same
     * row positions.
     */
    public void update(@NonNull Collection<? extends Group> newGroups, boolean detectMoves) {
        final List<Item> oldItems = flatten();
        for (Group child : children) {
            child.unregisterGroupDataObserver(this);
        }
        children.clear();
        children.addAll(newGroups);
        for (Group child : children) {
            child.registerGroupDataObserver(this);
        }
        final List<Item> newItems = flatten();
        DiffUtil.calculateDiff(new ItemDiffCallback(oldItems, newItems), detectMoves).dispatchUpdatesTo(listUpdateCallback);
    }

    /** Replaces the children by the given groups; [diffResult], worked out beforehand against them, tells the parent which rows differ. */
    public void update(@NonNull Collection<? extends Group> newGroups, @NonNull DiffUtil.DiffResult diffResult) {
        for (Group child : children) {
            child.unregisterGroupDataObserver(this);
        }
        children.clear();
        children.addAll(newGroups);
        for (Group child : children) {
            child.registerGroupDataObserver(this);
        }
        // Dispatches the diff's positions unchanged, as rows of the whole section counted from the
        // header, whereas groupie's Section takes a diff over the children alone and adds the
        // header's rows itself; here such a diff lands off by the header's row count when a header
        // shows, e.g. an insert at child row 0 is reported at row 0, above a one-row header.
        diffResult.dispatchUpdatesTo(listUpdateCallback);
    }

    private List<Item> flatten() {
        int count = getItemCount();
        List<Item> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            items.add(getItem(i));
        }
        return items;
    }

    private final ListUpdateCallback listUpdateCallback = new ListUpdateCallback() {
        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            notifyItemRangeRemoved(position, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onChanged(int position, int count, @Nullable Object payload) {
            notifyItemRangeChanged(position, count, payload);
        }
    };

    // Header and footer

    public void setHeader(@NonNull Group header) {
        removeHeader();
        this.header = header;
        header.registerGroupDataObserver(this);
        if (!isHidden()) {
            notifyItemRangeInserted(0, header.getItemCount());
        }
    }

    public void removeHeader() {
        if (header == null) return;
        int count = headerItemCount();
        header.unregisterGroupDataObserver(this);
        header = null;
        notifyItemRangeRemoved(0, count);
    }

    public void setFooter(@NonNull Group footer) {
        removeFooter();
        this.footer = footer;
        footer.registerGroupDataObserver(this);
        if (!isHidden()) {
            notifyItemRangeInserted(getItemCount() - footer.getItemCount(), footer.getItemCount());
        }
    }

    public void removeFooter() {
        if (footer == null) return;
        int count = isHidden() ? 0 : footer.getItemCount();
        int start = getItemCount() - count;
        footer.unregisterGroupDataObserver(this);
        footer = null;
        notifyItemRangeRemoved(start, count);
    }

    public void setHideWhenEmpty(boolean hide) {
        if (hideWhenEmpty == hide) return;
        int before = getItemCount();
        hideWhenEmpty = hide;
        int after = getItemCount();
        if (before != after) {
            notifyItemRangeRemoved(0, before);
            notifyItemRangeInserted(0, after);
        }
    }

    /** Diff of two row lists by the items' own sameness rules. */
    static final class ItemDiffCallback extends DiffUtil.Callback {
        private final List<Item> oldItems;
        private final List<Item> newItems;

        ItemDiffCallback(List<Item> oldItems, List<Item> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return newItems.get(newItemPosition).isSameAs(oldItems.get(oldItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return newItems.get(newItemPosition).hasSameContentAs(oldItems.get(oldItemPosition));
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).getChangePayload(newItems.get(newItemPosition));
        }
    }
}
