/*
 * Binds the views of the life_insurance_confirmation_dialog layout to typed fields, so callers
 * reach its button, texts, link, feedback widget and scroll view without looking them up. inflate
 * builds the view tree and passes it to bind. bind looks up each of the eight child views by id
 * and builds a binding only when every one is found. The layout's root must be a LinearLayout,
 * because bind casts it to one. A binding holds no state beyond these view references, which the
 * constructor sets once.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.feedback.OakFeedbackWidget;
import se.sparbankerna.calritix.R;

/** Binding of {@code life_insurance_confirmation_dialog}: the confirmation of a health or life insurance sign-up. */
public final class LifeInsuranceConfirmationDialogBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; every other field is a view found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OakButton button;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView contentTitle;

  @NonNull
  public final OakFeedbackWidget feedbackWidget;

  @NonNull
  public final OakLink internalLink;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, after each view has been found non-null.
   */
  private LifeInsuranceConfirmationDialogBinding(@NonNull LinearLayout rootView,
      @NonNull OakButton button,
      @NonNull TextView content,
      @NonNull TextView contentTitle,
      @NonNull OakFeedbackWidget feedbackWidget,
      @NonNull OakLink internalLink,
      @NonNull ScrollView scrollView,
      @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.content = content;
    this.contentTitle = contentTitle;
    this.feedbackWidget = feedbackWidget;
    this.internalLink = internalLink;
    this.scrollView = scrollView;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LifeInsuranceConfirmationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent but not attached, so it gets the parent's layout
    // parameters either way. It is added by hand only when attachToParent is set, and that case
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.life_insurance_confirmation_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LifeInsuranceConfirmationDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. When a lookup misses, the break leaves id naming
    // that view, so the message below reports the first missing view in this order.
    missingId: {
      id = R.id.button;
      OakButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentTitle;
      TextView contentTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      id = R.id.feedbackWidget;
      OakFeedbackWidget feedbackWidget = ViewBindings.findChildViewById(rootView, id);
      if (feedbackWidget == null) {
        break missingId;
      }

      id = R.id.internalLink;
      OakLink internalLink = ViewBindings.findChildViewById(rootView, id);
      if (internalLink == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast throws if the layout's root is not a
      // LinearLayout.
      return new LifeInsuranceConfirmationDialogBinding((LinearLayout) rootView, button, content, contentTitle, feedbackWidget, internalLink, scrollView, subtitle, title);
    }
    // Turns the numeric id into its resource name, so the message shows a readable name rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
