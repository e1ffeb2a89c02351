/*
 * Fills a given parent with the banner layout and gathers its icon, title, message text and
 * button. inflate adds the layout's contents straight into parent and binds parent itself, so the
 * caller's container becomes the root. bind looks the four views up in that order and throws a
 * NullPointerException naming the first one not found, so a returned binding always has all four.
 */
package se.belleto.calritix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class OakBannerLayoutBinding implements ViewBinding {
    private final ViewGroup rootView;
    public final ImageView icon;
    public final TextView title;
    public final TextView messageText;
    /**
     * Typed ImageButton; a view with this id but another type fails with ClassCastException.
     */
    public final ImageButton button;

    private OakBannerLayoutBinding(ViewGroup rootView, ImageView icon, TextView title, TextView messageText, ImageButton button) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.messageText = messageText;
        this.button = button;
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return rootView;
    }

    public static OakBannerLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The layout is inflated into parent, so it must exist; the message is the word "parent".
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaches as it inflates, so the four views end up below parent and bind(parent) finds
        // them there.
        inflater.inflate(R.layout.oak_banner_layout, parent);
        return bind(parent);
    }

    /**
     * Can also bind a view filled some other way, as long as all four ids sit below it.
     */
    public static OakBannerLayoutBinding bind(View view) {
        int id = 0;
        id = R.id.icon;
        ImageView icon = ViewBindings.findChildViewById(view, id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.title;
        TextView title = ViewBindings.findChildViewById(view, id);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.message_text;
        TextView messageText = ViewBindings.findChildViewById(view, id);
        if (messageText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        id = R.id.button;
        ImageButton button = ViewBindings.findChildViewById(view, id);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        // The root must be a ViewGroup; the cast comes after all four lookups.
        return new OakBannerLayoutBinding((ViewGroup) view, icon, title, messageText, button);
    }
}
