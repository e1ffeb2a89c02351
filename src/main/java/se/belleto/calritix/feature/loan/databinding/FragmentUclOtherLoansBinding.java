/*
 * Collects the other-loans step's views: the app bar, toolbar, scroll container, main text, list
 * header, loan list, and the continue and cancel buttons. inflate builds the layout and hands the
 * root to bind, which looks up each of the eight views in turn and calls the constructor only
 * after all are found. The constructor and rootView are public, so code can also build a binding
 * directly from views it already holds, and in that case none of bind's checks run.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import se.belleto.calritix.ui.text.OakCopyText;
import se.sparbankerna.calritix.R;

/** Binding for the other loans step: its texts, the list of loans and credits and the buttons. */
public final class FragmentUclOtherLoansBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NestedScrollView container;

  @NonNull
  public final OakCopyText mainText;

  @NonNull
  public final OakCopyText loanListHeader;

  @NonNull
  public final LinearLayout loanList;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Button cancelButton;

  public FragmentUclOtherLoansBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar, @NonNull Toolbar toolbar, @NonNull NestedScrollView container, @NonNull OakCopyText mainText, @NonNull OakCopyText loanListHeader, @NonNull LinearLayout loanList, @NonNull Button continueButton, @NonNull Button cancelButton) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.container = container;
    this.mainText = mainText;
    this.loanListHeader = loanListHeader;
    this.loanList = loanList;
    this.continueButton = continueButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUclOtherLoansBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false so the parent still supplies layout params,
    // and it is added by hand below. parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_ucl_other_loans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUclOtherLoansBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID just tried,
    // which lands on the throw below. The return inside the block is the only way out when every
    // view exists.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.container;
      NestedScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.mainText;
      OakCopyText mainText = ViewBindings.findChildViewById(rootView, id);
      if (mainText == null) {
        break missingId;
      }

      id = R.id.loanListHeader;
      OakCopyText loanListHeader = ViewBindings.findChildViewById(rootView, id);
      if (loanListHeader == null) {
        break missingId;
      }

      id = R.id.loanList;
      LinearLayout loanList = ViewBindings.findChildViewById(rootView, id);
      if (loanList == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // rootView must be a CoordinatorLayout. If it is not, this cast fails even after all the
      // children were found.
      return new FragmentUclOtherLoansBinding((CoordinatorLayout) rootView, appBar, toolbar, container, mainText, loanListHeader, loanList, continueButton, cancelButton);
    }
    // Example: appBar, toolbar and container are found but mainText is absent. The block breaks
    // with id equal to R.id.mainText, so the message names mainText and the remaining four lookups
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

