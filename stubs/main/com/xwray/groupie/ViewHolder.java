// Stand-in for groupie's older view holder name, com.xwray.groupie.ViewHolder (not served by Maven Central):
// the app uses both names; an Item's default view holder is of this class, so it fits adapters of either.
package com.xwray.groupie;

import android.view.View;
import androidx.annotation.NonNull;

public class ViewHolder extends GroupieViewHolder {
    public ViewHolder(@NonNull View rootView) {
        super(rootView);
    }
}
