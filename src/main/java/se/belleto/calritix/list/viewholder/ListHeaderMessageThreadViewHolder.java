/*
 * Holds the views of a message thread's header row in public, mutable fields. The adapter that
 * creates the holder looks the views up and assigns them, then binds the row through them.
 */
package se.belleto.calritix.list.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import se.belleto.calritix.uicomponent.BelletoButton;
import se.belleto.calritix.uicomponent.BelletoHeaderToolbar;
import se.belleto.calritix.uicomponent.BelletoTextView;

/** A thread's header: its subject, then its latest message in full with the reply button. */
public class ListHeaderMessageThreadViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout operationalMessages;
    public View subjectHolder;
    public BelletoHeaderToolbar toolbar;
    public ImageView attachmentsIcon;
    public View holder;
    public View attachmentDayHolder;
    public BelletoTextView fromName;
    public BelletoTextView day;
    public BelletoTextView time;
    public BelletoTextView message;
    public BelletoButton replyButton;
    public LinearLayout attachmentsHolder;

    /**
     * The constructor assigns no fields, so every view field stays null until the creating code
     * fills it. Binding the row before then would dereference null.
     */
    public ListHeaderMessageThreadViewHolder(View itemView) {
        super(itemView);
    }
}
