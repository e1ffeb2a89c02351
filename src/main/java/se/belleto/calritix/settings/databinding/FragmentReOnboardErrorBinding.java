/*
 * Binds the error screen, which holds a toolbar, a loading indicator, a banner, a link and a
 * feedback widget, under a LinearLayout root. Both inflate overloads inflate the layout and hand
 * it to bind. bind finds the five children in order and throws NullPointerException, naming the
 * id, at the first one missing. With a private constructor, a binding exists only after every
 * lookup has passed.
 */
package se.belleto.calritix.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.sparbankerna.calritix.R;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.feedback.OakFeedbackWidget;

/** Binds the re-onboarding's error screen: its banner, the link that helps on, and the feedback widget. */
public final class FragmentReOnboardErrorBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final OakBanner banner;

  @NonNull
  public final OakLink link;

  @NonNull
  public final OakFeedbackWidget feedbackWidget;

  /**
   * Private, so bind, reached directly or through inflate, is the only way to construct this
   * class.
   */
  private FragmentReOnboardErrorBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ProgressBar loadingIndicator, @NonNull OakBanner banner, @NonNull OakLink link, @NonNull OakFeedbackWidget feedbackWidget) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.loadingIndicator = loadingIndicator;
    this.banner = banner;
    this.link = link;
    this.feedbackWidget = feedbackWidget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the root gets no layout params from a parent
   * and the caller must add it to a view tree.
   */
  @NonNull
  public static FragmentReOnboardErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReOnboardErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater only uses parent for the root's layout params; the code adds
    // the root itself below when asked.
    View root = inflater.inflate(R.layout.fragment_re_onboard_error, parent, false);
    // A true value needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReOnboardErrorBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a null result breaks here and leaves id naming the missing view.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.banner;
      OakBanner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.link;
      OakLink link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.feedbackWidget;
      OakFeedbackWidget feedbackWidget = ViewBindings.findChildViewById(rootView, id);
      if (feedbackWidget == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentReOnboardErrorBinding((LinearLayout) rootView, toolbar, loadingIndicator, banner, link, feedbackWidget);
    }
    // Example: if feedbackWidget is missing, the four earlier lookups passed, and the message ends
    // with the full resource name of R.id.feedbackWidget.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
