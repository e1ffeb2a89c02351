/*
 * Holds the title and description TextViews of the bottom_sheet_re_onboard_information layout,
 * rooted in a LinearLayout. Both inflate overloads inflate the layout and pass it to bind, which
 * finds the two views by id and throws a NullPointerException naming the first one missing.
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
import android.widget.TextView;

/** Binds the help sheet on a re-onboarding method: its title and description. */
public final class BottomSheetReOnboardInformationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bottomSheetTitle;

  @NonNull
  public final TextView bottomSheetDescription;

  /**
   * Private, so a binding is made only through inflate or bind.
   */
  private BottomSheetReOnboardInformationBinding(@NonNull LinearLayout rootView, @NonNull TextView bottomSheetTitle, @NonNull TextView bottomSheetDescription) {
    this.rootView = rootView;
    this.bottomSheetTitle = bottomSheetTitle;
    this.bottomSheetDescription = bottomSheetDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetReOnboardInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the layout file are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetReOnboardInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the root itself, so bind gets the layout's root rather
    // than the parent; attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.bottom_sheet_re_onboard_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetReOnboardInformationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomSheetTitle;
      TextView bottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.bottomSheetDescription;
      TextView bottomSheetDescription = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDescription == null) {
        break missingId;
      }

      return new BottomSheetReOnboardInformationBinding((LinearLayout) rootView, bottomSheetTitle, bottomSheetDescription);
    }
    // id still holds the id that failed, title or description.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
