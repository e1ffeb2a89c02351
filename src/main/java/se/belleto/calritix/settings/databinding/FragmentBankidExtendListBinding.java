/*
 * Binds a list screen: a RecyclerView, an error message view, a continue button and a link, all
 * under a LinearLayout root. bind looks the four children up in that order and breaks to the error
 * path at the first null. The error path converts the failing id to its resource name and throws
 * NullPointerException. Otherwise it builds the binding, and getRoot returns the root it was
 * given.
 */
package se.belleto.calritix.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.text.OakErrorMessage;

import se.sparbankerna.calritix.R;

/** Binds the views of its layout that the screen uses; each is required. */
public final class FragmentBankidExtendListBinding implements ViewBinding {

  public final LinearLayout rootView;

  public final RecyclerView extendRecyclerView;
  public final OakErrorMessage listErrorTextView;
  public final OakButton listContinueButton;
  public final OakLink listOtherBankLinkButton;

  /**
   * Keeps the given references without checks; a caller using this constructor directly bypasses
   * the lookups in bind.
   */
  public FragmentBankidExtendListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView extendRecyclerView, @NonNull OakErrorMessage listErrorTextView, @NonNull OakButton listContinueButton, @NonNull OakLink listOtherBankLinkButton) {
    this.rootView = rootView;
    this.extendRecyclerView = extendRecyclerView;
    this.listErrorTextView = listErrorTextView;
    this.listContinueButton = listContinueButton;
    this.listOtherBankLinkButton = listOtherBankLinkButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBankidExtendListBinding bind(@NonNull View rootView) {
    int id;
    // A null result from any lookup breaks out with id still set to that lookup's resource id.
    missingId: {
      id = R.id.extendRecyclerView;
      RecyclerView extendRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (extendRecyclerView == null) {
        break missingId;
      }

      id = R.id.listErrorTextView;
      OakErrorMessage listErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (listErrorTextView == null) {
        break missingId;
      }

      id = R.id.listContinueButton;
      OakButton listContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (listContinueButton == null) {
        break missingId;
      }

      id = R.id.listOtherBankLinkButton;
      OakLink listOtherBankLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (listOtherBankLinkButton == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so a root of another type throws ClassCastException here.
      return new FragmentBankidExtendListBinding((LinearLayout) rootView, extendRecyclerView, listErrorTextView, listContinueButton, listOtherBankLinkButton);
    }
    // Example: if listContinueButton is missing, extendRecyclerView and listErrorTextView were
    // found, and the message ends with the full resource name for R.id.listContinueButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
