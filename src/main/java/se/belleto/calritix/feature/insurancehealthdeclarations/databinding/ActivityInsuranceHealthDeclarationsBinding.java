/*
 * Gives typed access to the views of the health declarations activity's layout. inflate builds the
 * layout and hands it to bind. bind looks up the nav host by id and takes the root itself as the
 * drawer. A missing nav host stops binding with a NullPointerException that names its resource.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Holds the views of activity_insurance_health_declarations: the drawer and the screens' nav host. */
public final class ActivityInsuranceHealthDeclarationsBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FragmentContainerView healthDeclarationsNavHost;

  /**
   * Only bind calls this, and it passes the root twice, so rootView and drawerLayout are one and
   * the same view.
   */
  private ActivityInsuranceHealthDeclarationsBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull FragmentContainerView healthDeclarationsNavHost) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.healthDeclarationsNavHost = healthDeclarationsNavHost;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInsuranceHealthDeclarationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInsuranceHealthDeclarationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the layout itself, so it returns the layout's own root rather
    // than the parent. When asked, the root is added to parent afterwards, and bind still receives
    // the layout's root.
    View root = inflater.inflate(R.layout.activity_insurance_health_declarations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInsuranceHealthDeclarationsBinding bind(@NonNull View rootView) {
    int id = R.id.healthDeclarationsNavHost;
    FragmentContainerView healthDeclarationsNavHost = ViewBindings.findChildViewById(rootView, id);
    if (healthDeclarationsNavHost == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a DrawerLayout, or this cast fails.
    DrawerLayout drawerLayout = (DrawerLayout) rootView;
    return new ActivityInsuranceHealthDeclarationsBinding(drawerLayout, drawerLayout, healthDeclarationsNavHost);
  }
}
