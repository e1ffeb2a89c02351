/*
 * Binds one row of the related-person settings list. bind casts the row's root to LinearLayout and
 * finds its person icon and title by id, and the fields keep them so a row's icon and title can be
 * set without searching the row again.
 */
package se.belleto.calritix.feature.edocument.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class ListItemRelatedPersonSettingBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView listItemRelatedPersonSettingIconPerson;
    public final TextView listItemRelatedPersonSettingTitle;

    private ListItemRelatedPersonSettingBinding(LinearLayout rootView, ImageView icon, TextView title) {
        this.rootView = rootView;
        this.listItemRelatedPersonSettingIconPerson = icon;
        this.listItemRelatedPersonSettingTitle = title;
    }

    public static ListItemRelatedPersonSettingBinding bind(View view) {
        // A root that is not a LinearLayout throws ClassCastException; an id missing from the row
        // gives a null field.
        return new ListItemRelatedPersonSettingBinding((LinearLayout) view,
                ViewBindings.findChildViewById(view, R.id.list_item_related_person_setting_icon_person),
                ViewBindings.findChildViewById(view, R.id.list_item_related_person_setting_title));
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
