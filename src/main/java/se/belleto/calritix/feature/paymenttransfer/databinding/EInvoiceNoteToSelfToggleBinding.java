/*
 * Holds the root LinearLayout of e_invoice_note_to_self_toggle and the SwitchMaterial inside it;
 * bind finds the switch by id or throws with its resource name, and inflate builds the layout
 * before calling bind.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;
import se.sparbankerna.calritix.R;

/** Whether an e-invoice's payment keeps the note to self (layout e_invoice_note_to_self_toggle). */
public final class EInvoiceNoteToSelfToggleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial switchView;

  private EInvoiceNoteToSelfToggleBinding(@NonNull LinearLayout rootView, @NonNull SwitchMaterial switchView) {
    this.rootView = rootView;
    this.switchView = switchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EInvoiceNoteToSelfToggleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.e_invoice_note_to_self_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EInvoiceNoteToSelfToggleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.switch_view;
      // ViewBindings.findChildViewById searches the root's descendants, not the root itself, so
      // switch_view must sit below the LinearLayout rather than be the root's own id.
      SwitchMaterial switchView = ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      // FragmentEInvoiceDetailsBinding binds its note_to_self_toggle view through this method, so
      // a missing switch there is reported as switch_view, not as note_to_self_toggle.
      return new EInvoiceNoteToSelfToggleBinding((LinearLayout) rootView, switchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
