/*
 * Gives typed access to the activity_calendar layout, whose root is a DrawerLayout. Both inflate
 * overloads pass the root to bind. bind looks up navigationFragment by id and throws a
 * NullPointerException naming that id's resource when it is absent. The root is stored both as
 * rootView and as calendarDrawerLayout.
 */
package se.belleto.calritix.feature.savingsinvestments.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Binding of activity_calendar: the drawer, the calendar nav host and the navigation bar's place. */
public final class ActivityCalendarBinding implements ViewBinding {
    private final DrawerLayout rootView;
    public final DrawerLayout calendarDrawerLayout;
    public final FrameLayout navigationFragment;

    private ActivityCalendarBinding(DrawerLayout rootView, DrawerLayout calendarDrawerLayout, FrameLayout navigationFragment) {
        this.rootView = rootView;
        this.calendarDrawerLayout = calendarDrawerLayout;
        this.navigationFragment = navigationFragment;
    }

    @Override
    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityCalendarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCalendarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching and then calling addView lets the parent supply layout
        // parameters while bind still gets the layout's own root. Inflating with attach set would
        // return the parent instead.
        View root = inflater.inflate(R.layout.activity_calendar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityCalendarBinding bind(View rootView) {
        int id;
        // Any failed lookup breaks out of this labelled block to the shared throw below, with id
        // still holding the id that was not found.
        missingId: {
            id = R.id.navigationFragment;
            FrameLayout navigationFragment = ViewBindings.findChildViewById(rootView, id);
            if (navigationFragment == null) {
                break missingId;
            }
            DrawerLayout calendarDrawerLayout = (DrawerLayout) rootView;
            return new ActivityCalendarBinding((DrawerLayout) rootView, calendarDrawerLayout, navigationFragment);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
