/*
 * Shows picker entries as fixed-width text cells in a horizontal list, with a snap helper that
 * centres the nearest cell when a scroll settles. The adapter and the selection path share one
 * state, selectedIndex: the adapter reads it to style the selected cell, and select writes it. A
 * user choice comes from a tap or from a scroll that settles on the snapped cell. Both routes go
 * through select, which rebinds the old and new cells and then tells the listener.
 * setSelectedIndex writes the index directly, rebinds every cell and scrolls, but never calls the
 * listener.
 */
package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.model.BelletoHorizontalPickerItem;
import se.belleto.calritix.uicomponent.util.AccessibilityUtil;

/**
 * Horizontal row of picker entries that snaps an entry to its middle. A tap on an entry, or a
 * scroll that comes to rest on one, selects it and tells the listener; setSelectedIndex does not.
 */
public class HorizontalRecyclerPickerView extends RecyclerView {

    /** Told of the entry the user selected. */
    public interface OnSelectedListener<S> {
        /**
         * index is an adapter position in the current items. value comes from getSelectedValue, so
         * it is null if the entry's own value is null.
         */
        void onSelected(int index, @Nullable S value);
    }

    /**
     * Holds the entries in display order, so a list index equals an adapter position;
     * selectedIndex points into this list.
     */
    private final List<BelletoHorizontalPickerItem<?>> items = new ArrayList<>();
    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    /**
     * Cell width in pixels. The cells, their minimum height and the side padding are all sized
     * from this one value.
     */
    private final int itemWidth;
    /**
     * Checked against the item count only in getSelectedValue, so it may point past the end of the
     * list.
     */
    private int selectedIndex = BelletoHorizontalPicker.DEFAULT_SELECTED_INDEX;
    /**
     * May be null; select checks for null before calling it.
     */
    private OnSelectedListener listener;

    public HorizontalRecyclerPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 88 dp converted to pixels, e.g. density 2.75 gives round(242.0) = 242 px.
        itemWidth = Math.round(88 * context.getResources().getDisplayMetrics().density);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setAdapter(new PickerAdapter());
        // Lets cells draw inside the side padding set in onSizeChanged, so neighbours stay visible
        // next to a centred first or last entry.
        setClipToPadding(false);
        // Without this, a scroll could stop between cells and findSnapView would have no centred
        // cell to report.
        snapHelper.attachToRecyclerView(this);
    }

    /** Side padding of half the free width lets the first and last entries reach the middle. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the free width on each side centres an edge cell. Example: width 1080 and itemWidth
        // 242 give (1080 - 242) / 2 = 419, so the first cell's centre sits at 419 + 121 = 540, the
        // middle. Math.max keeps the padding at 0 when the view is narrower than one cell.
        int side = Math.max(0, (w - itemWidth) / 2);
        setPadding(side, getPaddingTop(), side, getPaddingBottom());
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only a settled scroll selects; drags and flings still in motion are ignored.
        if (state == SCROLL_STATE_IDLE) {
            android.view.View snapped = snapHelper.findSnapView(layoutManager);
            if (snapped != null) {
                // getChildAdapterPosition gives NO_POSITION for a cell not yet bound, and select
                // ignores that value.
                select(getChildAdapterPosition(snapped));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void select(int index) {
        // Returning on the same index means that tapping the selected cell, or settling back on
        // it, fires no second listener call.
        if (index == NO_POSITION || index == selectedIndex) {
            return;
        }
        int previous = selectedIndex;
        selectedIndex = index;
        // Both cells are rebound so the old one loses, and the new one gains, the selected text
        // and typography.
        getAdapter().notifyItemChanged(previous);
        getAdapter().notifyItemChanged(index);
        if (listener != null) {
            // Runs after selectedIndex is updated, so getSelectedValue already returns the new
            // entry's value.
            listener.onSelected(index, getSelectedValue());
        }
    }

    /**
     * Copies the entries into the picker's own list and keeps selectedIndex unchanged. If the new
     * list is shorter, getSelectedValue returns null.
     */
    public void setItems(List<? extends BelletoHorizontalPickerItem<?>> list) {
        items.clear();
        items.addAll(list);
        getAdapter().notifyDataSetChanged();
    }

    public void setListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Has no range check and no listener call. A full rebind moves the selected styling, and
     * scrollToPosition brings the entry into view.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        getAdapter().notifyDataSetChanged();
        scrollToPosition(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** The selected entry's value; null while no entry stands at the selected index. */
    @Nullable
    public Object getSelectedValue() {
        // The bounds check covers a negative index and an index past the end of the list.
        return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex).getValue() : null;
    }

    /**
     * Adapter over items. It reads selectedIndex and calls select, both from the outer view.
     */
    private class PickerAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BelletoTextView textView = new BelletoTextView(parent.getContext());
            // A fixed width equal to itemWidth keeps the padding formula in onSizeChanged exact.
            textView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);
            // Half the cell width, e.g. 121 px when itemWidth is 242.
            textView.setMinHeight(itemWidth / 2);
            AccessibilityUtil.markAsButton(textView);
            // The empty body is needed because RecyclerView.ViewHolder is abstract.
            return new ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            BelletoTextView textView = (BelletoTextView) holder.itemView;
            BelletoHorizontalPickerItem<?> item = items.get(position);
            // The selected cell gets the OakT3 style and may show longer text; the others get
            // OakL2.
            boolean selected = position == selectedIndex;
            textView.setText(item.getDisplayText(textView.getContext(), item.getValue(), selected));
            textView.setTypography(selected ? R.style.OakT3 : R.style.OakL2);
            textView.setSelected(selected);
            textView.setOnClickListener(v -> {
                // The position is read when the click happens, not when the cell was bound,
                // because it may have shifted since then.
                int at = holder.getBindingAdapterPosition();
                select(at);
                // Scrolls the tapped cell's centre to the view's middle. Example: left 800 and
                // right 1042 give a centre of 921, minus 540 gives 381 px to the right. When the
                // scroll settles, the snapped cell is usually the same index, so select returns
                // early.
                smoothScrollBy((v.getLeft() + v.getRight()) / 2 - getWidth() / 2, 0);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
