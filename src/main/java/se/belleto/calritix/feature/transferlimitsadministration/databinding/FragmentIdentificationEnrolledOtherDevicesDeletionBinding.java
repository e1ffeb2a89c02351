/*
 * Binds the sheet's one list, the RecyclerView of other devices, to a typed field over a
 * LinearLayout root. inflate creates the layout, and bind finds the list by id or throws.
 */
package se.belleto.calritix.feature.transferlimitsadministration.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The sheet that removes biometric ID from another device. */
public final class FragmentIdentificationEnrolledOtherDevicesDeletionBinding implements ViewBinding {

    public final LinearLayout rootView;

    public final RecyclerView recyclerView;

    private FragmentIdentificationEnrolledOtherDevicesDeletionBinding(LinearLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentIdentificationEnrolledOtherDevicesDeletionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with no parent attached and added afterwards only when asked, so
        // bind always gets the layout's root.
        View root = inflater.inflate(R.layout.fragment_identification_enrolled_other_devices_deletion, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentIdentificationEnrolledOtherDevicesDeletionBinding bind(View view) {
        int id;
        // With a single child the labelled block still keeps the shared shape: a missing list
        // breaks out with id already set to it.
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView == null) {
                break missingId;
            }
            return new FragmentIdentificationEnrolledOtherDevicesDeletionBinding((LinearLayout) view, recyclerView);
        }
        // getResourceName turns the numeric id into its "package:type/entry" name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
