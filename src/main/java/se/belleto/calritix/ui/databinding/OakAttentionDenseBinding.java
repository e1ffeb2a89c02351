/*
 * Finds the icon, message text and action button of a dense attention layout below a given view
 * and holds them together. bind checks each in turn and throws a NullPointerException naming the
 * first one not found, so a returned binding always has all three views. The view passed in is
 * kept as the root, cast to ViewGroup.
 */
package se.belleto.calritix.ui.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakButton;

import se.sparbankerna.calritix.R;

public final class OakAttentionDenseBinding implements ViewBinding {
    /**
     * The view given to bind; getRoot returns it as is.
     */
    private final ViewGroup rootView;
    public final ImageView infoIcon;
    public final TextView messageText;
    public final OakButton actionButton;

    private OakAttentionDenseBinding(ViewGroup rootView, ImageView infoIcon, TextView messageText, OakButton actionButton) {
        this.rootView = rootView;
        this.infoIcon = infoIcon;
        this.messageText = messageText;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return rootView;
    }

    public static OakAttentionDenseBinding bind(View view) {
        // The starting 0 is always overwritten before any lookup uses id.
        int id = 0;
        id = R.id.info_icon;
        ImageView infoIcon = ViewBindings.findChildViewById(view, id);
        if (infoIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.message_text;
        TextView messageText = ViewBindings.findChildViewById(view, id);
        if (messageText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.action_button;
        OakButton actionButton = ViewBindings.findChildViewById(view, id);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        // The root must be a ViewGroup, or the cast throws ClassCastException after the three
        // lookups have passed.
        return new OakAttentionDenseBinding((ViewGroup) view, infoIcon, messageText, actionButton);
    }
}
