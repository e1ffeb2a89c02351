// Stand-in for groupie's OnItemClickListener (com.xwray.groupie), not served by Maven Central.
// The app sets it with `adapter.setOnItemClickListener { item, view -> ... }`.
package com.xwray.groupie;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(Item item, View view);
}
