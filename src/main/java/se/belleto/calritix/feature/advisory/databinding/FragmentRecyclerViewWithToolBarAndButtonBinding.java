/*
 * Binds a layout with a loading frame, a list, a submit button and a toolbar under a LinearLayout
 * root. inflate builds the tree and calls bind. bind is the one path to the private constructor
 * and either returns a binding with all four views or throws. rootView is a public field and is
 * also what getRoot returns.
 */
package se.belleto.calritix.feature.advisory.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.sparbankerna.calritix.R;

/** The views of fragment_recycler_view_with_tool_bar_and_button: a list under a toolbar, a button under the list. */
public final class FragmentRecyclerViewWithToolBarAndButtonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button summarySubmitButton;

  @NonNull
  public final Toolbar toolbar;

  private FragmentRecyclerViewWithToolBarAndButtonBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout loadingIndicator, @NonNull RecyclerView recyclerView,
      @NonNull Button summarySubmitButton, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.recyclerView = recyclerView;
    this.summarySubmitButton = summarySubmitButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecyclerViewWithToolBarAndButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but the inflater does not attach. The addView below does
    // that, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_recycler_view_with_tool_bar_and_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecyclerViewWithToolBarAndButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the throw, with id left at the view
    // that was missing. The block is left without breaking only by the return, once all four are
    // found. For example, with the toolbar absent, id is R.id.toolbar when the block is left.
    missingId: {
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
      id = R.id.summarySubmitButton;
      Button summarySubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (summarySubmitButton == null) {
        break missingId;
      }
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The cast of the root to LinearLayout is not checked first; another root type throws
      // ClassCastException.
      return new FragmentRecyclerViewWithToolBarAndButtonBinding((LinearLayout) rootView, loadingIndicator,
          recyclerView, summarySubmitButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
