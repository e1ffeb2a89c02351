/*
 * Holds typed references to the views of the corporate favourite-account screen, whose root is a
 * LinearLayout. bind looks up each required child by id in a fixed order and builds the binding
 * only when all four are found. The first view that is missing ends the search, and its resource
 * name goes into a NullPointerException.
 */
package se.belleto.calritix.oldstartpage.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.banner.OakBanner;

public final class FragmentCorpFavouriteAccountBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final OakBanner generalError;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  public FragmentCorpFavouriteAccountBinding(@NonNull LinearLayout rootView, @NonNull OakBanner generalError,
      @NonNull FrameLayout loadingIndicator, @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.generalError = generalError;
    this.loadingIndicator = loadingIndicator;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCorpFavouriteAccountBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this labelled block with id still holding the id that was not
    // found. For example, if the toolbar is absent, id is R.id.toolbar when control reaches the
    // throw below.
    missingId: {
      id = R.id.general_error;
      OakBanner generalError = ViewBindings.findChildViewById(rootView, id);
      if (generalError == null) {
        break missingId;
      }
      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The cast requires the given root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentCorpFavouriteAccountBinding((LinearLayout) rootView, generalError, loadingIndicator, recyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
