/*
 * Wraps the inflated fragment_bankid_login_qr view tree and holds direct references to seven of
 * its views: the toolbar, the status text, the QR group, the QR data text, the help and cancel
 * buttons and the progress bar. Callers get an instance through inflate, which creates the tree
 * and then hands it to bind, or they call bind on a tree they already have. bind resolves every
 * child by id once, so the public fields can be used afterwards without further lookups. It builds
 * no binding when any of the seven views is absent.
 */
package se.belleto.calritix.feature.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakButton;
import se.sparbankerna.calritix.R;

/** Binding for fragment_bankid_login_qr.xml. */
@SuppressWarnings("unused")
public final class FragmentBankidLoginQrBinding implements ViewBinding {
  /**
   * Reachable from outside only through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final LinearLayout qrCodeGroup;

  @NonNull
  public final TextView qrCodeData;

  @NonNull
  public final OakButton helpButton;

  @NonNull
  public final OakButton cancelButton;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentBankidLoginQrBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView statusText, @NonNull LinearLayout qrCodeGroup, @NonNull TextView qrCodeData, @NonNull OakButton helpButton, @NonNull OakButton cancelButton, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.statusText = statusText;
    this.qrCodeGroup = qrCodeGroup;
    this.qrCodeData = qrCodeData;
    this.helpButton = helpButton;
    this.cancelButton = cancelButton;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBankidLoginQrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets the parent supply layout params, and the view
    // is added by hand below only when asked.
    View root = inflater.inflate(R.layout.fragment_bankid_login_qr, parent, false);
    // attachToParent true requires a non-null parent, because addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBankidLoginQrBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookup order decides which view is reported: if both helpButton and cancelButton are absent,
    // the block is left at helpButton while the id variable holds its id, so the message names
    // helpButton.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.qrCodeGroup;
      LinearLayout qrCodeGroup = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeGroup == null) {
        break missingId;
      }

      id = R.id.qrCodeData;
      TextView qrCodeData = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeData == null) {
        break missingId;
      }

      id = R.id.helpButton;
      OakButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      OakButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root type fails
      // here with ClassCastException, after all the lookups have succeeded.
      return new FragmentBankidLoginQrBinding((ConstraintLayout) rootView, toolbar, statusText, qrCodeGroup, qrCodeData, helpButton, cancelButton, progressBar);
    }
    // getResourceName yields the full name, such as <package>:id/statusText, rather than the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
