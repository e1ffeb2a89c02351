/*
 * Looks up an introduction page's picture, header and text inside an inflated view and keeps them
 * with its root, so a page is filled through fields rather than repeated lookups. bind checks the
 * three views in order and fails on the first one that is absent. The constructor only stores what
 * it is given.
 */
package se.belleto.calritix.feature.engagementmanager.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Binds a page of the expense control's introduction: its picture, header and text. */
public final class EmInformationPageLayoutBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView introImage;
    public final TextView introHeader;
    public final TextView introInfo;

    public EmInformationPageLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView introImage,
            @NonNull TextView introHeader, @NonNull TextView introInfo) {
        this.rootView = rootView;
        this.introImage = introImage;
        this.introHeader = introHeader;
        this.introInfo = introInfo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static EmInformationPageLayoutBinding bind(@NonNull View view) {
        // id always holds the view looked up last, so the error after the chain names the missing
        // one. For example, with no header, id is intro_header when the throw is reached.
        int id = R.id.intro_image;
        ImageView introImage = ViewBindings.findChildViewById(view, id);
        if (introImage != null) {
            id = R.id.intro_header;
            TextView introHeader = ViewBindings.findChildViewById(view, id);
            if (introHeader != null) {
                id = R.id.intro_info;
                TextView introInfo = ViewBindings.findChildViewById(view, id);
                if (introInfo != null) {
                    // The cast assumes the given root is a LinearLayout; any other root throws
                    // ClassCastException.
                    return new EmInformationPageLayoutBinding((LinearLayout) view, introImage, introHeader, introInfo);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
