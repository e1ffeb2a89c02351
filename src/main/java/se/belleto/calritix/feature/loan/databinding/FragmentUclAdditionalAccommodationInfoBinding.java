/*
 * Gathers the views of a screen whose form part is itself a nested binding, built either by
 * inflating the layout or by binding an existing tree. inflate creates the root and hands it to
 * bind, which finds five children in order and wraps the form's view in
 * UclAccommodationFormBinding. The first absent ID is reported by name in a NullPointerException.
 */
package se.belleto.calritix.feature.loan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import se.sparbankerna.calritix.R;

/** Binding for the further accommodation screen: its app bar, the embedded accommodation form and the loading indicator. */
public final class FragmentUclAdditionalAccommodationInfoBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NestedScrollView container;

  /**
   * Not a view but the nested binding for the form's layout; the form's own fields are reached
   * through it.
   */
  @NonNull
  public final UclAccommodationFormBinding form;

  @NonNull
  public final ProgressBar loadingIndicator;

  public FragmentUclAdditionalAccommodationInfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull Toolbar toolbar, @NonNull NestedScrollView container,
      @NonNull UclAccommodationFormBinding form, @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.container = container;
    this.form = form;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUclAdditionalAccommodationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater sizes the root's layout
    // parameters against it without adding it; the root is added below only when asked, so parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_ucl_additional_accommodation_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUclAdditionalAccommodationInfoBinding bind(@NonNull View rootView) {
    int id;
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

      id = R.id.form;
      // The form's root is found as a plain View, because its contents are bound by the nested
      // binding rather than here.
      View form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }
      // The nested binding is built before loadingIndicator is looked up, so whatever the nested
      // bind raises is met first.
      UclAccommodationFormBinding formBinding = UclAccommodationFormBinding.bind(form);

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // rootView must be a CoordinatorLayout, otherwise this cast throws ClassCastException after
      // all lookups succeeded.
      return new FragmentUclAdditionalAccommodationInfoBinding((CoordinatorLayout) rootView, appBar,
          toolbar, container, formBinding, loadingIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
