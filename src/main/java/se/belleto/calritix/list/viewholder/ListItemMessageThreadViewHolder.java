package se.belleto.calritix.list.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.belleto.calritix.uicomponent.BelletoButton;
import se.belleto.calritix.uicomponent.BelletoSlidingView;

/** A thread (or sent message) of the message box, with the archive button its row slides open to. */
public class ListItemMessageThreadViewHolder extends RecyclerView.ViewHolder {

    public View unreadIconView;
    public View urgentIconView;
    public TextView dateView;
    public View attachmentsIconView;
    public TextView fromNameView;
    public TextView threadCountView;
    public TextView threadTitleView;
    public TextView ingressView;
    public View itemButtons;
    public View archiveIcon;
    public BelletoButton archiveButton;
    public BelletoSlidingView swipeView;

    public ListItemMessageThreadViewHolder(View itemView) {
        super(itemView);
    }
}
