/*
 * Holds the views of the tag rename layout, each found once by its id. inflate builds the layout,
 * adds it to the parent only when asked, and hands it to bind. bind looks up every required child
 * in turn and, at the first one that is absent, throws with that id's resource name. The root
 * itself must be a FrameLayout, since bind casts it to one.
 */
package se.belleto.calritix.feature.transactions.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.banner.OakBanner;
import se.sparbankerna.calritix.R;

/** The views of fragment_update_a_tag (a tag's new name). */
public final class FragmentUpdateATagBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final OakBanner errorBanner;

  @NonNull
  public final TextInputLayout editTransactionTagsInput;

  @NonNull
  public final FrameLayout loadingIndicator;

  private FragmentUpdateATagBinding(@NonNull FrameLayout rootView, @NonNull Toolbar toolbar,
      @NonNull OakBanner errorBanner, @NonNull TextInputLayout editTransactionTagsInput,
      @NonNull FrameLayout loadingIndicator) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.errorBanner = errorBanner;
    this.editTransactionTagsInput = editTransactionTagsInput;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateATagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, and adding
    // it afterwards gives the same attachment; when attachToParent is true, parent must not be
    // null or addView throws.
    View root = inflater.inflate(R.layout.fragment_update_a_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateATagBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so breaking out of the labelled block leaves id naming
    // the first view that was not found; with no error banner, id is R.id.error_banner and the
    // message names that view.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.error_banner;
      OakBanner errorBanner = ViewBindings.findChildViewById(rootView, id);
      if (errorBanner == null) {
        break missingId;
      }
      id = R.id.edit_transaction_tags_input;
      TextInputLayout editTransactionTagsInput = ViewBindings.findChildViewById(rootView, id);
      if (editTransactionTagsInput == null) {
        break missingId;
      }
      id = R.id.loading_indicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }
      // Reached only when all four views were found; a layout whose root is not a FrameLayout
      // throws ClassCastException here.
      return new FragmentUpdateATagBinding((FrameLayout) rootView, toolbar, errorBanner,
          editTransactionTagsInput, loadingIndicator);
    }
    // getResourceName returns the full package:type/entry name, so the message shows which id was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
