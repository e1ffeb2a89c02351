/*
 * Gives typed access to the views of the condition search dialog: the toolbar, search field,
 * loading indicator, no-result feedback, add button and result list. bind looks them up in that
 * order under the given root, which must be a LinearLayout. It fails with a NullPointerException
 * naming the first view that is missing. There is no inflate here, so callers pass a root they
 * already have.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.search.OakSearchFeedback;
import se.belleto.calritix.ui.search.OakSearchView;
import se.sparbankerna.calritix.R;

/** Holds the views of search_conditions_dialog.xml. */
public final class SearchConditionsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final OakSearchView searchView;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final OakSearchFeedback noResultView;

  @NonNull
  public final OakButton addButton;

  @NonNull
  public final RecyclerView recyclerView;

  private SearchConditionsDialogBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull OakSearchView searchView, @NonNull FrameLayout loadingIndicator,
      @NonNull OakSearchFeedback noResultView, @NonNull OakButton addButton, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.searchView = searchView;
    this.loadingIndicator = loadingIndicator;
    this.noResultView = noResultView;
    this.addButton = addButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up six views one at a time. A lookup that returns null ends the search at once, so the
   * views after it are never looked up.
   */
  @NonNull
  public static SearchConditionsDialogBinding bind(@NonNull View rootView) {
    int id;
    // Every break lands just after this block, where id still holds the id of the lookup that
    // failed.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.conditionsSearchView;
      OakSearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }
      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }
      id = R.id.conditionsNoResultView;
      OakSearchFeedback noResultView = ViewBindings.findChildViewById(rootView, id);
      if (noResultView == null) {
        break missingId;
      }
      id = R.id.conditionsAddButton;
      OakButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      // Reached only when all six lookups found a view. The cast to LinearLayout fails for any
      // other root.
      return new SearchConditionsDialogBinding((LinearLayout) rootView, toolbar, searchView, loadingIndicator,
          noResultView, addButton, recyclerView);
    }
    // Builds the message from the resource name of the failed id. For example, the search field's
    // id is named when conditionsSearchView is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
