/*
 * Finds and holds the views of the oak_action_card_image_top_bottom layout for a caller. inflate
 * creates the layout and hands its root to bind, which looks up eight required views below the
 * root in a fixed order and returns them in one object. If any lookup fails, bind throws a
 * NullPointerException naming the resource of the first view not found, and no binding is made.
 * Each field is set once in the constructor and never changes.
 */
package se.belleto.calritix.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;
import se.belleto.calritix.ui.button.OakButton;
import se.sparbankerna.calritix.R;

/** Binding for oak_action_card_image_top_bottom.xml. */
@SuppressWarnings("unused")
public final class OakActionCardImageTopBottomBinding implements ViewBinding {
  /**
   * The layout's top view, the one passed to bind and returned by getRoot.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final LinearLayout cardBackground;

  @NonNull
  public final ImageView imageAbove;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final OakButton button;

  @NonNull
  public final ImageView imageBelow;

  private OakActionCardImageTopBottomBinding(@NonNull View rootView, @NonNull MaterialCardView card, @NonNull LinearLayout cardBackground, @NonNull ImageView imageAbove, @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView contentText, @NonNull OakButton button, @NonNull ImageView imageBelow) {
    this.rootView = rootView;
    this.card = card;
    this.cardBackground = cardBackground;
    this.imageAbove = imageAbove;
    this.icon = icon;
    this.title = title;
    this.contentText = contentText;
    this.button = button;
    this.imageBelow = imageBelow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OakActionCardImageTopBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root's own layout params come from parent, then adds it
    // only if asked; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.oak_action_card_image_top_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OakActionCardImageTopBottomBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.card;
      // The lookup is typed by the variable it is assigned to; a view with this id but another
      // type fails with a ClassCastException rather than a null.
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.cardBackground;
      LinearLayout cardBackground = ViewBindings.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      // E.g. if card and cardBackground are found but imageAbove is not, the block is left here
      // with id holding R.id.imageAbove, and later views are not looked up.
      id = R.id.imageAbove;
      ImageView imageAbove = ViewBindings.findChildViewById(rootView, id);
      if (imageAbove == null) {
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

      id = R.id.contentText;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.button;
      OakButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.imageBelow;
      ImageView imageBelow = ViewBindings.findChildViewById(rootView, id);
      if (imageBelow == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned a view.
      return new OakActionCardImageTopBottomBinding(rootView, card, cardBackground, imageAbove, icon, title, contentText, button, imageBelow);
    }
    // Turns the numeric id into its resource name so the message reads as package, type and name
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

