/*
 * Describes one checkbox row of a settings list and binds it to recycled row views, with optional
 * help text, a help link and a footnote. The row keeps its own state (enabled, checked, expanded)
 * in public fields. bindViewHolder copies that state into the views on every bind and writes user
 * changes back into it, so a rebind shows what the user last left. Checkbox changes go to
 * SettingsItemListener, which may refuse them, and help-link taps go to HelpLinkListener with the
 * row's subscription type. The row is Parcelable, but its two listeners and checkBoxId are not
 * written, so a restored item has no listeners until they are set again.
 */
package se.belleto.calritix.settings.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.util.ParcelableUtil;
import se.belleto.calritix.general.model.notifications.Subscription;
import se.belleto.calritix.general.model.notifications.SubscriptionStatus;
import se.belleto.calritix.uicomponent.CheckBox;
import se.belleto.calritix.uicomponent.BelletoHelpAreaHost;
import se.belleto.calritix.uicomponent.BelletoTextView;

public class SettingsItem extends BaseSettingsItem<SettingsItem.ViewHolder> {

    public final Subscription.Type type;
    public final int labelRes;
    public final int helpTextRes;
    public final int footnoteRes;
    public final int helpLinkTextRes;
    public boolean enabled;
    /**
     * Also updated by the checkbox listener in bindViewHolder, but only for changes the listener
     * accepts.
     */
    public Boolean checked;
    /**
     * Tracks whether the help text is open. The expand listener writes it, and the next bind
     * restores it and uses it to choose the bottom padding.
     */
    public boolean expanded;
    public final boolean footnoteVisible;
    /**
     * Neither listener is parceled, so both are null on an item restored from a Parcel.
     */
    public SettingsItemListener listener;
    public HelpLinkListener newsHelper;
    /**
     * Reassigned to a newly generated view id on every bind, so it only names the checkbox of the
     * latest bind.
     */
    public int checkBoxId;

    public interface SettingsItemListener {
        /**
         * Returns true to accept the new state, which is then stored in checked; false makes the
         * row flip the checkbox back.
         */
        boolean onSubscriptionStatusChanged(SubscriptionStatus newSubscriptionStatus, CheckBox source);

        /**
         * While this is true, bindViewHolder disables the checkbox even for an enabled row whose
         * state is known.
         */
        boolean isLocked();

        /**
         * Called each time the help text is opened or closed, with the host view that changed.
         */
        void onHelpAreaReady(SettingsItem item, BelletoHelpAreaHost helpArea);
    }

    public interface SettingsItemHelpAreaListeners {
    }

    /** Opens what the help area's link tells more of. */
    public interface HelpLinkListener {
        /**
         * Receives the subscription type of the row whose link was tapped.
         */
        void onHelpOpen(Subscription.Type type);
    }

    /**
     * A row without help text: helpTextRes is the empty string resource, so bindViewHolder hides
     * the help button and the help area.
     */
    public SettingsItem(Subscription.Type type, int labelRes) {
        this(type, labelRes, R.string.generic_empty, true);
    }

    /**
     * No footnote text and no help link text.
     */
    public SettingsItem(Subscription.Type type, int labelRes, int helpTextRes, boolean enabled) {
        this(type, labelRes, helpTextRes, R.string.generic_empty, enabled, R.string.generic_empty);
    }

    /**
     * footnoteVisible is fixed to false here; only the Parcel constructor can restore it as true.
     */
    public SettingsItem(Subscription.Type type, int labelRes, int helpTextRes, int footnoteRes, boolean enabled, int helpLinkTextRes) {
        this.type = type;
        this.labelRes = labelRes;
        this.helpTextRes = helpTextRes;
        this.footnoteRes = footnoteRes;
        this.helpLinkTextRes = helpLinkTextRes;
        this.enabled = enabled;
        this.checked = null; // Unknown until assigned; shown disabled and unchecked meanwhile
        this.expanded = false;
        this.footnoteVisible = false;
    }

    @Override
    public final void bindViewHolder(BaseSettingsItem.ViewHolder baseVh, int position) {
        ViewHolder vh = (ViewHolder) baseVh;

        final CheckBox checkBox = vh.checkBox;
        final BelletoHelpAreaHost helpArea = vh.helpArea;
        final BelletoTextView footnote = vh.footnote;
        final FrameLayout helpButton = vh.helpButton;
        final View root = vh.root;
        // The screen decides whether a change stands; one it refuses is turned back without asking again.
        final android.widget.CompoundButton.OnCheckedChangeListener checkBoxChangeListener = (button, isChecked) -> {
            // The listener is read when the event fires, not at bind time, so a listener set after
            // binding still receives changes.
            SettingsItemListener current = listener;
            if (current == null) {
                return;
            }
            if (current.onSubscriptionStatusChanged(new SubscriptionStatus(isChecked, type), checkBox)) {
                checked = isChecked;
            } else {
                // If setChecked below calls this listener again, the cleared field makes that call
                // stop at the null check above, and checked keeps its old value. The field is
                // restored right after.
                listener = null;
                checkBox.setChecked(!isChecked);
                listener = current;
            }
        };

        // Each bind gives the checkbox a distinct id, and the value is kept in checkBoxId for
        // callers.
        checkBoxId = View.generateViewId();
        checkBox.setId(checkBoxId);
        checkBox.setLabel(labelRes);
        if (checked == null) {
            checkBox.setEnabled(false);
            checkBox.setChecked(false);
        } else {
            // A known state is editable only if the row is enabled and the listener, when present,
            // is not locked. For example, enabled true with isLocked true gives a disabled
            // checkbox.
            boolean isEnabled = enabled;
            if (listener != null) {
                isEnabled &= !listener.isLocked();
            }
            checkBox.setEnabled(isEnabled);
            checkBox.setChecked(checked);
        }
        // Attached after the state is set above, so that setting it does not go through this new
        // listener.
        checkBox.setOnCheckedChangeListener(checkBoxChangeListener);

        helpArea.setId(View.generateViewId());
        int paddingSize = root.getResources().getDimensionPixelSize(R.dimen.oak_spacing_double);
        // Help is offered only for an enabled row that has real help text; otherwise the else
        // branch clears and hides it.
        if (enabled && helpTextRes != R.string.generic_empty) {
            helpArea.setHelpAreaText(helpTextRes);
            helpArea.setHelpTextVisible(expanded);
            // The link button is set only when both a link handler and link text exist.
            if (newsHelper != null && helpLinkTextRes != R.string.generic_empty) {
                helpArea.setHelpAreaLinkButtonText(helpLinkTextRes);
                helpArea.setHelpAreaLinkButtonClickListener(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        newsHelper.onHelpOpen(type);
                        return Unit.INSTANCE;
                    }
                });
            }
            // Each open or close stores the new state in expanded, recomputes the bottom padding
            // the same way as the bind below, then tells the listener.
            helpArea.setExpandListener((host, shown) -> {
                expanded = shown;
                root.setPadding(paddingSize, 0, paddingSize, shown || footnoteVisible ? paddingSize : 0);
                if (listener != null) {
                    listener.onHelpAreaReady(this, host);
                }
            });
            helpButton.setVisibility(View.VISIBLE);
            helpButton.setPadding(0, paddingSize, 0, paddingSize);

            // Example: with paddingSize 24 px, closed help text and a hidden footnote give bottom
            // padding 0, while open help text gives 24.
            int layoutPaddingBottom = expanded || footnoteVisible ? paddingSize : 0;
            root.setPadding(paddingSize, 0, paddingSize, layoutPaddingBottom);

            // The footnote gets top spacing only when the help text above it is open.
            int footnotePaddingTop = expanded ? paddingSize : 0;
            footnote.setPadding(0, footnotePaddingTop, 0, 0);
        } else {
            helpArea.setHelpAreaText(R.string.generic_empty);
            helpArea.setHelpTextVisible(false);
            helpArea.setExpandListener(null);
            helpButton.setVisibility(View.GONE);
            helpButton.setPadding(0, 0, 0, 0);

            // Without help, the row is padded equally on all four sides.
            root.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        }

        footnote.setText(footnoteRes);
        footnote.setVisibility(footnoteVisible ? View.VISIBLE : View.GONE);

        // Positions 0 and 1 get the list_item background and 2 and 3 get list_item_bottom; any
        // other position keeps whatever background the view already had.
        switch (position) {
            case 0:
            case 1:
                root.setBackgroundResource(R.drawable.list_item);
                break;
            case 2:
            case 3:
                root.setBackgroundResource(R.drawable.list_item_bottom);
                break;

            default:
                break;
        }
    }

    @Override
    public final BaseSettingsItem.ViewHolder createViewHolder(View root) {
        return new ViewHolder(root);
    }

    public static final Parcelable.Creator<SettingsItem> CREATOR = new Parcelable.Creator<SettingsItem>() {
        @Override
        public SettingsItem createFromParcel(Parcel in) {
            return new SettingsItem(in);
        }

        @Override
        public SettingsItem[] newArray(int size) {
            return new SettingsItem[size];
        }
    };

    /**
     * The field order must match SettingsItem(Parcel): base fields first, then type, the four
     * resource ids, enabled, checked, expanded and footnoteVisible. Booleans are written as a
     * single byte, 1 or 0.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelableUtil.writeEnum(dest, type);
        dest.writeInt(labelRes);
        dest.writeInt(helpTextRes);
        dest.writeInt(footnoteRes);
        dest.writeInt(helpLinkTextRes);
        dest.writeByte((byte) (enabled ? 1 : 0));
        ParcelableUtil.writeNullableBoolean(dest, checked);
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeByte((byte) (footnoteVisible ? 1 : 0));
    }

    /**
     * Holds the row's child views, looked up once by id when the holder is created.
     */
    public static class ViewHolder extends BaseSettingsItem.ViewHolder {

        public final CheckBox checkBox;
        public final BelletoHelpAreaHost helpArea;
        public final FrameLayout helpButton;
        public final BelletoTextView footnote;

        public ViewHolder(View root) {
            super(root);
            checkBox = root.findViewById(R.id.list_item_checkbox_help_checkbox);
            helpArea = root.findViewById(R.id.list_item_checkbox_help_help_host);
            helpButton = root.findViewById(R.id.belleto_help_button);
            footnote = root.findViewById(R.id.list_item_checkbox_help_footnote);
        }
    }

    /**
     * Reads fields in the same order writeToParcel wrote them, and any byte other than 0 reads as
     * true. Subscription.Type.UNDEFINED is passed to readEnum as the fallback.
     */
    public SettingsItem(Parcel in) {
        super(in);
        type = ParcelableUtil.readEnum(in, Subscription.Type.class, Subscription.Type.UNDEFINED);
        labelRes = in.readInt();
        helpTextRes = in.readInt();
        footnoteRes = in.readInt();
        helpLinkTextRes = in.readInt();
        enabled = in.readByte() != 0;
        checked = ParcelableUtil.readNullableBoolean(in);
        expanded = in.readByte() != 0;
        footnoteVisible = in.readByte() != 0;
    }
}
