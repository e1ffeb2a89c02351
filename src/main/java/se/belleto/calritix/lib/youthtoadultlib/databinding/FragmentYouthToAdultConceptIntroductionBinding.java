/*
 * Builds the view binding for the concept introduction layout. inflate inflates the layout, adds
 * it to the parent only when asked, then hands the root to bind. bind looks up the five required
 * child views one after another by resource id and keeps them in final fields. If any one of them
 * is absent, it throws instead of returning a partly filled binding.
 */
package se.belleto.calritix.lib.youthtoadultlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import androidx.appcompat.widget.Toolbar;
import se.sparbankerna.calritix.R;

/** Holds the views of fragment_youth_to_adult_concept_introduction, whose root is a LinearLayout. */
public final class FragmentYouthToAdultConceptIntroductionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton startButton;

  private FragmentYouthToAdultConceptIntroductionBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull LinearLayout buttonContainer, @NonNull FrameLayout loadingIndicator,
      @NonNull RecyclerView recyclerView, @NonNull MaterialButton startButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.buttonContainer = buttonContainer;
    this.loadingIndicator = loadingIndicator;
    this.recyclerView = recyclerView;
    this.startButton = startButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYouthToAdultConceptIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, which bind needs; parent still
    // supplies the root's layout params. When attachToParent is true, parent must not be null, or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_youth_to_adult_concept_introduction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYouthToAdultConceptIntroductionBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id it looked
    // for. So the code after the block runs only on failure, and it reports the first view found
    // missing.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }
      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.startButton;
      MaterialButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }
      // The root must be a LinearLayout, as the layout declares; any other root type throws
      // ClassCastException here.
      return new FragmentYouthToAdultConceptIntroductionBinding((LinearLayout) rootView, toolbar, buttonContainer,
          loadingIndicator, recyclerView, startButton);
    }
    // The numeric id is turned back into its resource name, so the exception message names the
    // missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
