/*
 * Builds message list rows. create inflates one of two row layouts, zeroes the expandable header's
 * backgrounds, hands that header a separately inflated message header layout, and then caches the
 * child views the adapter binds in public fields. The fields are filled only by create after
 * construction, so a holder made with the plain constructor has every field null. The header's
 * child views are looked up only after setLayout has been given the message header.
 */
package se.belleto.calritix.list.viewholder;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.BelletoExpandableHeader;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class ListItemMessageViewHolder extends RecyclerView.ViewHolder {

    public BelletoExpandableHeader header;
    public BelletoTextView fromName;
    public BelletoTextView day;
    public BelletoTextView time;
    public ImageView attachmentsIcon;
    public BelletoTextView body;
    public LinearLayout attachmentsHolder;
    public LinearLayout dividerView;

    /**
     * hasFocus picks the focus-mode row layout over the standard one; the chosen layout is
     * inflated with attachToRoot false so the RecyclerView can attach the row itself.
     */
    public static ListItemMessageViewHolder create(ViewGroup root, boolean hasFocus) {
        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        final View view = inflater.inflate(hasFocus ? R.layout.list_item_message_focus_mode : R.layout.list_item_message, root, false);

        ((BelletoExpandableHeader) view.findViewById(R.id.list_item_message_header)).expandedBackground = 0;
        ((BelletoExpandableHeader) view.findViewById(R.id.list_item_message_header)).collapsedBackground = 0;
        ((BelletoExpandableHeader) view.findViewById(R.id.list_item_message_header)).headerLayout.setBackgroundResource(0);

        ((BelletoExpandableHeader) view.findViewById(R.id.list_item_message_header)).setLayout(inflater.inflate(R.layout.list_header_message, root, false));

        ListItemMessageViewHolder holder = new ListItemMessageViewHolder(view);
        holder.header = (BelletoExpandableHeader) view.findViewById(R.id.list_item_message_header);
        holder.fromName = (BelletoTextView) view.findViewById(R.id.list_header_message_from_name);
        holder.day = (BelletoTextView) view.findViewById(R.id.list_header_message_day);
        holder.time = (BelletoTextView) view.findViewById(R.id.list_header_message_time);
        holder.attachmentsIcon = (ImageView) view.findViewById(R.id.list_header_message_attachments_icon);
        holder.body = (BelletoTextView) view.findViewById(R.id.list_item_message_body);
        holder.attachmentsHolder = (LinearLayout) view.findViewById(R.id.list_item_message_attachments_holder);
        holder.dividerView = (LinearLayout) view.findViewById(R.id.list_item_message_divider);

        // LinkMovementMethod makes links in the body text react to taps; without it, clickable
        // spans in a message would show but do nothing.
        holder.body.setMovementMethod(LinkMovementMethod.getInstance());

        return holder;
    }

    /**
     * Leaves every view field null; create is what fills them.
     */
    public ListItemMessageViewHolder(View itemView) {
        super(itemView);
    }
}
