// Stand-in for groupie's OnItemLongClickListener (com.xwray.groupie), not served by Maven Central.
// Returns true when the long click was consumed.
package com.xwray.groupie;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(Item item, View view);
}
