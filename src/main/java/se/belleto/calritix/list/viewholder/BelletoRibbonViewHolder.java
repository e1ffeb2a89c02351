/*
 * Holds the ribbon view from a list row, looked up once by id when the holder is created, so
 * binding code can reach it without searching again.
 */
package se.belleto.calritix.list.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.BelletoRibbon;

public class BelletoRibbonViewHolder extends RecyclerView.ViewHolder {

    public final BelletoRibbon ribbon;

    public BelletoRibbonViewHolder(View itemView) {
        super(itemView);
        // The cast assumes the row layout contains a BelletoRibbon with the id list_ribbon.
        this.ribbon = (BelletoRibbon) itemView.findViewById(R.id.list_ribbon);
    }
}
