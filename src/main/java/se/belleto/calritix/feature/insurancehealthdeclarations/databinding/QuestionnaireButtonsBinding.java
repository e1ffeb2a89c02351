/*
 * Gives typed access to the views of the questionnaire's button row. bind looks up the search
 * container and the three buttons under the given root and keeps the root as a LinearLayout.
 * Binding fails with a NullPointerException naming the first view it cannot find.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.ui.button.OakButton;
import se.sparbankerna.calritix.R;

/** Holds the views of questionnaire_buttons.xml: the search-and-add container and the step's buttons. */
public final class QuestionnaireButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final OakButton searchAndAddButton;

  @NonNull
  public final OakButton continueButton;

  @NonNull
  public final OakButton cancelButton;

  private QuestionnaireButtonsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull OakButton searchAndAddButton, @NonNull OakButton continueButton, @NonNull OakButton cancelButton) {
    this.rootView = rootView;
    this.container = container;
    this.searchAndAddButton = searchAndAddButton;
    this.continueButton = continueButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionnaireButtonsBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labelled block to the error below. Only a complete set
    // of views reaches the return.
    missingId: {
      id = R.id.questionnaireSearchContainer;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      id = R.id.questionnaireSearchAndAddButton;
      OakButton searchAndAddButton = ViewBindings.findChildViewById(rootView, id);
      if (searchAndAddButton == null) {
        break missingId;
      }
      id = R.id.questionnaireContinueButton;
      OakButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }
      id = R.id.questionnaireCancelButton;
      OakButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }
      // The root must itself be a LinearLayout, or this cast fails even when every child is found.
      return new QuestionnaireButtonsBinding((LinearLayout) rootView, container, searchAndAddButton, continueButton, cancelButton);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
