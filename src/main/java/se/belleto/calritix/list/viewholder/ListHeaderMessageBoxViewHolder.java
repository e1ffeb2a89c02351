package se.belleto.calritix.list.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import se.belleto.calritix.uicomponent.BelletoTabHost;

import androidx.recyclerview.widget.RecyclerView;

/** The message box's header: the folder tabs, its buttons and the texts of an empty folder. */
public class ListHeaderMessageBoxViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout operationalMessagesView;
    public BelletoTabHost messageBoxTabHost;
    public View contactUsButton;
    public View sendMessageButton;
    public View emptyInboxText;
    public View emptySentText;
    public View emptyArchiveText;
    public View soleProprietorshipInfoView;
    public View notOurCustomerMessageBox;

    public ListHeaderMessageBoxViewHolder(View itemView) {
        super(itemView);
    }
}
