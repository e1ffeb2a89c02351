/*
 * Wraps a layout whose top view is itself an OakAttentionLarge, so the binding holds just that
 * root and looks up no children. inflate creates the layout, optionally adds it to parent, and
 * hands the new view to bind.
 */
package se.belleto.calritix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.message.OakAttentionLarge;

import se.sparbankerna.calritix.R;

public final class OakAttentionLargeItemBinding implements ViewBinding {
    private final OakAttentionLarge rootView;

    private OakAttentionLargeItemBinding(OakAttentionLarge rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public OakAttentionLarge getRoot() {
        return rootView;
    }

    public static OakAttentionLargeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, then adds only if asked; parent must be non-null when
        // attachToParent is true.
        View view = inflater.inflate(R.layout.oak_attention_large_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static OakAttentionLargeItemBinding bind(View view) {
        // No id is checked; a root of another type fails with ClassCastException.
        return new OakAttentionLargeItemBinding((OakAttentionLarge) view);
    }
}
