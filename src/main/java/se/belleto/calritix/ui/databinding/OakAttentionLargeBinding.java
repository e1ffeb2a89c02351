/*
 * Fills a given parent with the large attention layout and collects six views from it. inflate
 * adds the layout's contents straight into parent and then binds parent itself, so the binding's
 * root is the caller's container, not a new view. bind looks up the info icon, message, supporting
 * text, action button, close touch area and close icon in that order and throws a
 * NullPointerException naming the first one not found. A returned binding therefore always holds
 * all six.
 */
package se.belleto.calritix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakButton;

import se.sparbankerna.calritix.R;

public final class OakAttentionLargeBinding implements ViewBinding {
    /**
     * The container that holds the six views; after inflate it is the parent the caller passed.
     */
    private final ViewGroup rootView;
    public final ImageView infoIcon;
    public final TextView messageText;
    public final TextView supportingText;
    public final OakButton actionButton;
    public final FrameLayout closeTouchArea;
    public final ImageView closeIcon;

    private OakAttentionLargeBinding(ViewGroup rootView, ImageView infoIcon, TextView messageText, TextView supportingText, OakButton actionButton, FrameLayout closeTouchArea, ImageView closeIcon) {
        this.rootView = rootView;
        this.infoIcon = infoIcon;
        this.messageText = messageText;
        this.supportingText = supportingText;
        this.actionButton = actionButton;
        this.closeTouchArea = closeTouchArea;
        this.closeIcon = closeIcon;
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return rootView;
    }

    public static OakAttentionLargeBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Checked up front because the layout is inflated into parent, which has to exist; the
        // message is the word "parent".
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaches as it inflates, so the layout's views become parent's descendants, and
        // bind(parent) can find them below it.
        inflater.inflate(R.layout.oak_attention_large, parent);
        return bind(parent);
    }

    /**
     * Works on any view that already holds these ids below it, whether filled by inflate or by
     * other means.
     */
    public static OakAttentionLargeBinding bind(View view) {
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
        id = R.id.supporting_text;
        TextView supportingText = ViewBindings.findChildViewById(view, id);
        if (supportingText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.action_button;
        OakButton actionButton = ViewBindings.findChildViewById(view, id);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        // The close touch area and the close icon are separate required lookups; a layout with the
        // icon but no touch area still fails here.
        id = R.id.close_touch_area;
        FrameLayout closeTouchArea = ViewBindings.findChildViewById(view, id);
        if (closeTouchArea == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.close_icon;
        ImageView closeIcon = ViewBindings.findChildViewById(view, id);
        if (closeIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        // The view is cast to ViewGroup only after every lookup has passed.
        return new OakAttentionLargeBinding((ViewGroup) view, infoIcon, messageText, supportingText, actionButton, closeTouchArea, closeIcon);
    }
}
