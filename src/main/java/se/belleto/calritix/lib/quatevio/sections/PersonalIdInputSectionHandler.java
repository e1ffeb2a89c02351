/*
 * A Kotlin Function1 callback over a PersonalIdInputSection whose behaviour is fixed by the mode
 * given at construction. In mode 0 it takes new text from the personal-id field, stores it in the
 * view model, resets the validation status and clears any error shown on the field. In every other
 * mode it treats its argument as an error message, shows it or a generic one on the field, and
 * then notifies the section's onInputChanged callback.
 */
package se.belleto.calritix.lib.quatevio.sections;

import com.google.android.material.textfield.TextInputLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.lib.quatevio.databinding.ListItemChildServiceTextInputBinding;
import se.belleto.calritix.lib.quatevio.view.ChildServiceTextInputListItem;
import se.belleto.calritix.lib.quatevio.viewmodel.QuateVioViewModel;

public final class PersonalIdInputSectionHandler implements Function1 {
    // 0 handles new input; any other value handles an error message
    public final int mode;
    public final PersonalIdInputSection section;

    public PersonalIdInputSectionHandler(PersonalIdInputSection personalIdInputSection, int mode) {
        this.mode = mode;
        this.section = personalIdInputSection;
    }

    @Override
    public final Object invoke(Object input) {
        String text = (String) input;
        switch (this.mode) {
            case 0: {
                PersonalIdInputSection personalIdInputSection = this.section;
                QuateVioViewModel viewModel = personalIdInputSection.getViewmodel();
                viewModel.setPersonalId(text);
                // Resetting the status along with the error keeps an earlier validation result
                // from applying to the edited text.
                viewModel.setValidationStatus(null);
                ListItemChildServiceTextInputBinding binding = personalIdInputSection.getInputItem().getBinding();
                // The binding may be null when the item has no bound view; then only the view
                // model is updated.
                if (binding != null) {
                    TextInputLayout textInputLayout = binding.textInputLayout;
                    if (textInputLayout != null) {
                        textInputLayout.setError((CharSequence) null);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                PersonalIdInputSection personalIdInputSection = this.section;
                // For "Bad id" the field shows that text; for "" it shows the generic string; for
                // null errorText stays null, so the field's error is cleared and onInputChanged is
                // not called.
                String errorText = null;
                if (text != null && text.length() > 0) {
                    errorText = text;
                } else if (text != null && text.length() == 0) {
                    // An empty message falls back to the generic error text
                    errorText = personalIdInputSection.getContext().getString(R.string.child_services_add_child_screen_child_personal_identity_number_error_text);
                }
                ListItemChildServiceTextInputBinding binding = personalIdInputSection.getInputItem().getBinding();
                if (binding != null) {
                    TextInputLayout textInputLayout = binding.textInputLayout;
                    if (textInputLayout != null) {
                        textInputLayout.setError(errorText);
                    }
                }
                // The section is notified whenever an error text was chosen, even if the binding
                // was null and nothing could be shown.
                if (errorText != null) {
                    personalIdInputSection.getOnInputChanged().invoke();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
