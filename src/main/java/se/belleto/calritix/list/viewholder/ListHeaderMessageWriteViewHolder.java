package se.belleto.calritix.list.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import se.belleto.calritix.uicomponent.BelletoButton;
import se.belleto.calritix.uicomponent.BelletoInfoMessageView;
import se.belleto.calritix.uicomponent.BelletoInput;
import se.belleto.calritix.uicomponent.BelletoMessageBox;
import se.belleto.calritix.uicomponent.BelletoPicker;
import se.belleto.calritix.uicomponent.BelletoTextView;

/**
 * The form of a new message or a reply: subject and recipient (pickers, or the thread's as text), the
 * text, the attachments and the send button; under it, in a reply, the thread's messages.
 */
public class ListHeaderMessageWriteViewHolder extends RecyclerView.ViewHolder {

    public View archivedInfo;
    public BelletoPicker topicPicker;
    public BelletoPicker recipientPicker;
    public BelletoTextView subjectText;
    public BelletoTextView recipientText;
    public BelletoMessageBox outOfOfficeInfo;
    public BelletoInput textInput;
    public BelletoTextView generalError;
    public View attachmentListTitle;
    public LinearLayout attachmentsHolder;
    public BelletoButton attachFileButton;
    public BelletoInfoMessageView attachDocumentInfo;
    public BelletoButton sendButton;
    public View messageHistory;
    public View messageHistorySpacing;

    public ListHeaderMessageWriteViewHolder(View itemView) {
        super(itemView);
    }
}
