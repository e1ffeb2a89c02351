/*
 * Binds the slim login landing layout and gives typed access to its toolbar, icon, title, login
 * and other-methods buttons and progress frame under a ConstraintLayout root. inflate builds the
 * tree and hands it to bind. bind looks up the six children in order and either returns a binding
 * with all of them set or throws, naming the first one missing.
 */
package se.belleto.calritix.feature.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakButton;
import se.sparbankerna.calritix.R;

/** Binding for fragment_slim_login_landing.xml. */
@SuppressWarnings("unused")
public final class FragmentSlimLoginLandingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final OakButton loginButton;

  @NonNull
  public final OakButton otherMethodsButton;

  /**
   * Bound as a FrameLayout; the binding exposes none of its children, so anything inside it must
   * be found through this frame.
   */
  @NonNull
  public final FrameLayout slimLoginProgressBarFrame;

  /**
   * Called only from bind, once every lookup has succeeded, so none of the six fields is null.
   */
  private FragmentSlimLoginLandingBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar toolbar, @NonNull ImageView icon, @NonNull TextView title, @NonNull OakButton loginButton, @NonNull OakButton otherMethodsButton, @NonNull FrameLayout slimLoginProgressBarFrame) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.icon = icon;
    this.title = title;
    this.loginButton = loginButton;
    this.otherMethodsButton = otherMethodsButton;
    this.slimLoginProgressBarFrame = slimLoginProgressBarFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSlimLoginLandingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root, so bind starts from the right
    // view even when the view is attached.
    View root = inflater.inflate(R.layout.fragment_slim_login_landing, parent, false);
    if (attachToParent) {
      // Here parent must be non-null, since this branch runs only when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSlimLoginLandingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // With toolbar present but icon missing, the block exits after the second lookup and the
    // message names icon; the four later views are not checked.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.loginButton;
      OakButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.otherMethodsButton;
      OakButton otherMethodsButton = ViewBindings.findChildViewById(rootView, id);
      if (otherMethodsButton == null) {
        break missingId;
      }

      id = R.id.slimLoginProgressBarFrame;
      FrameLayout slimLoginProgressBarFrame = ViewBindings.findChildViewById(rootView, id);
      if (slimLoginProgressBarFrame == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentSlimLoginLandingBinding((ConstraintLayout) rootView, toolbar, icon, title, loginButton, otherMethodsButton, slimLoginProgressBarFrame);
    }
    // Turns the stored id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
