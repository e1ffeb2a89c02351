/*
 * Turns list scroll callbacks into a pixel distance from the top of the list and reports it with
 * the first visible position to onDistanceScrolled. Row heights are remembered per position as
 * rows become first visible, because the list only measures rows that are on screen.
 */
package se.belleto.calritix.common;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

public abstract class OnScrollDistanceListener implements AbsListView.OnScrollListener {
    /**
     * Heights keyed by adapter position, recorded only when a row is the first visible one.
     */
    public final SparseIntArray heightByPosition = new SparseIntArray();

    public abstract void onDistanceScrolled(int position, int distance);

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Empty lists and lists with no laid-out child report nothing.
        if (totalItemCount != 0) {
            View firstVisibleView = view.getChildAt(0);
            if (firstVisibleView != null) {
                int heightAtPosition = firstVisibleView.getHeight();
                SparseIntArray heightByPosition = this.heightByPosition;
                heightByPosition.put(firstVisibleItem, heightAtPosition);
                // Distance is the offset into the first row plus the remembered heights of the rows above it
                int i = (view.getPaddingTop() - firstVisibleView.getTop()) + 0;
                for (int k = 0; k < firstVisibleItem; k++) {
                    // Rows never seen as the first visible row add 0, since SparseIntArray.get
                    // returns 0 for missing keys. For example, with heights 100 and 120 stored for
                    // positions 0 and 1, first visible item 2, top padding 0 and child top -30,
                    // the distance is 30 + 220 = 250.
                    i += heightByPosition.get(k);
                }
                onDistanceScrolled(firstVisibleItem, i);
            }
        }
    }
}
