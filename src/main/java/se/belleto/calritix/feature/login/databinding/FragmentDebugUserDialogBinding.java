/*
 * Wraps the fragment_debug_user_dialog view tree, a LinearLayout root holding a recycler view, a
 * static token switch and a toolbar, so callers reach those views through fields instead of
 * repeated id lookups. Instances come only from bind, called directly or through inflate, and bind
 * throws a NullPointerException naming the first of the three views it cannot find.
 */
package se.belleto.calritix.feature.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.sparbankerna.calritix.R;

/** Binding for fragment_debug_user_dialog.xml. */
@SuppressWarnings("unused")
public final class FragmentDebugUserDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwitchCompat staticTokenSwitch;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind can call this, so the three public fields are never null once an instance exists.
   */
  private FragmentDebugUserDialogBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull SwitchCompat staticTokenSwitch, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.staticTokenSwitch = staticTokenSwitch;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDebugUserDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the returned view is the layout's own root; when
    // attachToParent is true the root is added to parent afterwards, and parent must then not be
    // null.
    View root = inflater.inflate(R.layout.fragment_debug_user_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDebugUserDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The three lookups run in field order, so if recyclerView is missing the method stops there
    // and never checks staticTokenSwitch or toolbar.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.staticTokenSwitch;
      SwitchCompat staticTokenSwitch = ViewBindings.findChildViewById(rootView, id);
      if (staticTokenSwitch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentDebugUserDialogBinding((LinearLayout) rootView, recyclerView, staticTokenSwitch, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
