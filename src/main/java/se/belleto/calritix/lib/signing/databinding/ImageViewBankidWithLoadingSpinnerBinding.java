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

    public ImageViewBankidWithLoadingSpinnerBinding(LinearLayout linearLayout, MaterialTextView materialTextView) {
        this.rootView = linearLayout;
        this.text = materialTextView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * The text view is the only required child. The root is cast to LinearLayout only after that
     * lookup has succeeded.
     */
    public static ImageViewBankidWithLoadingSpinnerBinding bind(View view) {
        int id = R.id.text;
        MaterialTextView findViewById = (MaterialTextView) ViewBindings.findChildViewById(view, id);
        if (findViewById != null) {
            return new ImageViewBankidWithLoadingSpinnerBinding((LinearLayout) view, findViewById);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

}
