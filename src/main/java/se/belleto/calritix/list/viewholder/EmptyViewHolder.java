package se.belleto.calritix.list.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row that only takes up room (a list's empty footer). */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
