/*
 * Binds a LinearLayout root that must contain a MaterialTextView with id text, keeping both. bind
 * throws NullPointerException naming the id when the text view is absent.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.sparbankerna.calritix.R;

public final class ImageViewBankidWithLoadingSpinnerBinding implements ViewBinding {

    public final LinearLayout rootView;
   public final MaterialTextView text;

    public ImageViewBankidWithLoadingSpinnerBinding(LinearLayout rootView, MaterialTextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static ImageViewBankidWithLoadingSpinnerBinding bind(View view) {
        int id = R.id.text;
        MaterialTextView text = (MaterialTextView) ViewBindings.findChildViewById(view, id);
        if (text != null) {
            // The root cast happens only after the text view is found, so a root that is not a
            // LinearLayout fails with ClassCastException here.
            return new ImageViewBankidWithLoadingSpinnerBinding((LinearLayout) view, text);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

}
