/*
 * Holds the one MaterialTextView found under a LinearLayout by the id ocr_number_textview. bind
 * looks up that child, throws if it is absent, and otherwise builds the holder with the root cast
 * to LinearLayout. getRoot then returns that root.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.sparbankerna.calritix.R;

public final class OcrDetailsItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialTextView ocrNumberTextView;

  public OcrDetailsItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialTextView ocrNumberTextView) {
    this.rootView = rootView;
    this.ocrNumberTextView = ocrNumberTextView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static OcrDetailsItemBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, any failure reports ocr_number_textview. At the return, the cast
    // throws ClassCastException if the root is not a LinearLayout.
    missingId: {
      id = R.id.ocr_number_textview;
      MaterialTextView ocrNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (ocrNumberTextView == null) {
        break missingId;
      }

      return new OcrDetailsItemBinding((LinearLayout) rootView, ocrNumberTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
