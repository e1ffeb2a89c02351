// Stand-in for groupie's OnItemClickListener (com.xwray.groupie), not served by Maven Central: written from the
// app's callers (`adapter.setOnItemClickListener { item, view -> ... }`).
package com.xwray.groupie;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(Item item, View view);
}
