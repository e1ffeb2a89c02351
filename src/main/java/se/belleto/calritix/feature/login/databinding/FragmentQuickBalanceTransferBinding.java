/*
 * Wraps the quick balance transfer layout under a LinearLayout root: an expiration card, a
 * disabled card, a transfer area with a chip group, a text input layout with its edit text, and a
 * transfer button. Instances come from bind, called directly on an existing tree or through
 * inflate. All seven child views must be present, or bind throws and names the first one it
 * misses.
 */
package se.belleto.calritix.feature.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.cards.OakActionCardImageTopBottom;
import se.sparbankerna.calritix.R;

/** Binding for fragment_quick_balance_transfer.xml. */
@SuppressWarnings("unused")
public final class FragmentQuickBalanceTransferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OakActionCardImageTopBottom expirationCard;

  @NonNull
  public final OakActionCardImageTopBottom disabledCard;

  @NonNull
  public final LinearLayout quickTransferArea;

  @NonNull
  public final ChipGroup chipGroup;

  /**
   * textInput and editText are separate fields, and each is resolved from the root by its own id,
   * so editText can be reached without going through textInput.
   */
  @NonNull
  public final TextInputLayout textInput;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final OakButton transferButton;

  /**
   * Private: only bind calls it, after all seven lookups have succeeded.
   */
  private FragmentQuickBalanceTransferBinding(@NonNull LinearLayout rootView, @NonNull OakActionCardImageTopBottom expirationCard, @NonNull OakActionCardImageTopBottom disabledCard, @NonNull LinearLayout quickTransferArea, @NonNull ChipGroup chipGroup, @NonNull TextInputLayout textInput, @NonNull TextInputEditText editText, @NonNull OakButton transferButton) {
    this.rootView = rootView;
    this.expirationCard = expirationCard;
    this.disabledCard = disabledCard;
    this.quickTransferArea = quickTransferArea;
    this.chipGroup = chipGroup;
    this.textInput = textInput;
    this.editText = editText;
    this.transferButton = transferButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuickBalanceTransferBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned view is the layout's own root, which is
    // the view bind expects; attaching happens afterwards and only on request.
    View root = inflater.inflate(R.layout.fragment_quick_balance_transfer, parent, false);
    // attachToParent true with a null parent fails at addView, so callers passing a null parent
    // must pass false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickBalanceTransferBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Order matters only for the reported view: with chipGroup and transferButton both missing,
    // the block exits at chipGroup, and that is the one named.
    missingId: {
      id = R.id.expirationCard;
      OakActionCardImageTopBottom expirationCard = ViewBindings.findChildViewById(rootView, id);
      if (expirationCard == null) {
        break missingId;
      }

      id = R.id.disabledCard;
      OakActionCardImageTopBottom disabledCard = ViewBindings.findChildViewById(rootView, id);
      if (disabledCard == null) {
        break missingId;
      }

      id = R.id.quickTransferArea;
      LinearLayout quickTransferArea = ViewBindings.findChildViewById(rootView, id);
      if (quickTransferArea == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.textInput;
      TextInputLayout textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.editText;
      TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.transferButton;
      OakButton transferButton = ViewBindings.findChildViewById(rootView, id);
      if (transferButton == null) {
        break missingId;
      }

      // A root other than LinearLayout fails here with ClassCastException, after all seven lookups
      // have succeeded.
      return new FragmentQuickBalanceTransferBinding((LinearLayout) rootView, expirationCard, disabledCard, quickTransferArea, chipGroup, textInput, editText, transferButton);
    }
    // The id variable still holds the value assigned just before the failed lookup, so
    // getResourceName names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

