/*
 * Holds the root of a prominent bullet and its six child views: a circle, an icon frame with its
 * icon, a bullet text, a main text and a supporting text. bind is the only entry point, since the
 * constructor is private and there is no inflate method, so the caller must inflate first. Every
 * failed lookup builds its exception through the shared missing helper, so all six checks produce
 * the same message format.
 */
package se.belleto.calritix.ui.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Views of oak_prominent_bullet; OakProminentBullet inflates into itself and binds them. */
public final class OakProminentBulletBinding implements ViewBinding {
    /**
     * Typed as ViewGroup, so any container can be the root; it is private and read through
     * getRoot.
     */
    private final ViewGroup rootView;
    public final ImageView oakprominentbulletBulletCircle;
    public final FrameLayout oakprominentbulletBulletIconFrame;
    public final ImageView oakprominentbulletBulletIcon;
    public final TextView oakprominentbulletBulletText;
    public final TextView oakprominentbulletText;
    public final TextView oakprominentbulletSupportingText;

    /**
     * Private, so every instance has passed the null checks in bind.
     */
    private OakProminentBulletBinding(ViewGroup rootView, ImageView oakprominentbulletBulletCircle,
            FrameLayout oakprominentbulletBulletIconFrame, ImageView oakprominentbulletBulletIcon,
            TextView oakprominentbulletBulletText, TextView oakprominentbulletText,
            TextView oakprominentbulletSupportingText) {
        this.rootView = rootView;
        this.oakprominentbulletBulletCircle = oakprominentbulletBulletCircle;
        this.oakprominentbulletBulletIconFrame = oakprominentbulletBulletIconFrame;
        this.oakprominentbulletBulletIcon = oakprominentbulletBulletIcon;
        this.oakprominentbulletBulletText = oakprominentbulletBulletText;
        this.oakprominentbulletText = oakprominentbulletText;
        this.oakprominentbulletSupportingText = oakprominentbulletSupportingText;
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return rootView;
    }

    /**
     * Lookups run in the order circle, icon frame, icon, bullet text, text, supporting text. For
     * example, if both the icon and the supporting text are absent, the message names
     * oakprominentbullet_bullet_icon.
     */
    public static OakProminentBulletBinding bind(View view) {
        int id = R.id.oakprominentbullet_bullet_circle;
        ImageView circle = ViewBindings.findChildViewById(view, id);
        if (circle == null) {
            // missing returns the exception instead of throwing it, so each throw stays at its
            // check and the method plainly ends there.
            throw missing(view, id);
        }
        id = R.id.oakprominentbullet_bullet_icon_frame;
        FrameLayout iconFrame = ViewBindings.findChildViewById(view, id);
        if (iconFrame == null) {
            throw missing(view, id);
        }
        id = R.id.oakprominentbullet_bullet_icon;
        ImageView icon = ViewBindings.findChildViewById(view, id);
        if (icon == null) {
            throw missing(view, id);
        }
        id = R.id.oakprominentbullet_bullet_text;
        TextView bulletText = ViewBindings.findChildViewById(view, id);
        if (bulletText == null) {
            throw missing(view, id);
        }
        id = R.id.oakprominentbullet_text;
        TextView text = ViewBindings.findChildViewById(view, id);
        if (text == null) {
            throw missing(view, id);
        }
        id = R.id.oakprominentbullet_supporting_text;
        TextView supportingText = ViewBindings.findChildViewById(view, id);
        if (supportingText == null) {
            throw missing(view, id);
        }
        return new OakProminentBulletBinding((ViewGroup) view, circle, iconFrame, icon, bulletText, text, supportingText);
    }

    /**
     * Builds the message from the readable resource name; an ID with no resource name makes
     * getResourceName throw Resources.NotFoundException instead.
     */
    private static NullPointerException missing(View view, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
