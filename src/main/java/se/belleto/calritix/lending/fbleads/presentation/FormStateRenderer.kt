/*
 * Applies one FBLeadsFormState snapshot to the form's views: field error texts, office section
 * visibility and the submitting state. It runs on every state emission from the fragment's
 * collector. Each call sets every property it touches, so the views follow the latest state
 * instead of building up changes. Error strings come from the fragment's getString, which needs
 * the fragment to be attached.
 */
package se.belleto.calritix.lending.fbleads.presentation

import android.text.InputFilter
import android.view.View
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.loan.databinding.FragmentFbLeadsFormBinding

@Suppress("LongMethod")
internal fun FBLeadsFormFragment.renderFormState(state: FBLeadsFormState, binding: FragmentFbLeadsFormBinding) {
    binding.let { b ->
        val nameLayout = b.nameInputLayout
        val phoneLayout = b.phoneInputLayout
        val emailLayout = b.emailInputLayout
        val postcodeInput = b.postcodeInput
        val addressLayout = b.addressInputLayout
        val postcodeLayout = b.postcodeInputLayout
        val cityLayout = b.cityInputLayout
        val loadingIndicator = b.fbOfficeLoadingIndicator
        val fbOfficeContainer = b.containerFbOffice
        val fbOfficeInfoArea = b.fbOfficeInformationArea

        val nameErrorText = getString(R.string.fb_leads_form_error_name_required)
        // A null error clears the layout's error display, and a string shows it.
        val nameError = if (state.showNameError) nameErrorText else null
        val postcode = state.postcode
        val isRequestingOffice = state.isLoadingFbOffice
        val showFbOfficeError = state.showFbOfficeError

        nameLayout.error = nameError

        // TOO_SHORT, TOO_LONG and INVALID share one message. Any other value, including no error,
        // clears it.
        phoneLayout.error = when (state.phoneError) {
            PhoneValidationError.REQUIRED -> getString(R.string.fb_leads_form_error_phone_required)
            PhoneValidationError.TOO_SHORT,
            PhoneValidationError.TOO_LONG,
            PhoneValidationError.INVALID -> getString(R.string.fb_leads_form_error_phone_invalid)
            else -> null
        }

        emailLayout.error = when (state.emailError) {
            EmailValidationError.REQUIRED -> getString(R.string.fb_leads_form_error_email_required)
            EmailValidationError.INVALID -> getString(R.string.fb_leads_form_error_email_invalid)
            else -> null
        }

        // Limits postcode entry to five characters. The filter is set again on each render and
        // replaces any other filters on the field.
        postcodeInput.filters = arrayOf(InputFilter.LengthFilter(5))

        val addressErrorText = getString(R.string.fb_leads_form_error_address_required)
        addressLayout.error = if (state.showAddressError) addressErrorText else null
        val postcodeErrorText = getString(R.string.fb_leads_form_error_postcode_required)
        postcodeLayout.error = if (state.showPostcodeError) postcodeErrorText else null
        val cityErrorText = getString(R.string.fb_leads_form_error_city_required)
        cityLayout.error = if (state.showCityError) cityErrorText else null

        // While the office is loading, only the indicator shows and the office container stays
        // hidden. Otherwise a postcode of 12345 shows the container, while 1234 shows it only when
        // the office error is set.
        loadingIndicator.setVisibility(if (isRequestingOffice) View.VISIBLE else View.GONE)
        // The office section appears once a complete five-digit postcode is entered.
        fbOfficeContainer.setVisibility(
            if (!isRequestingOffice && (postcode.length == 5 || showFbOfficeError)) View.VISIBLE else View.GONE
        )
        // When there is an office error, the container stays visible but its info area is hidden.
        fbOfficeInfoArea.setVisibility(if (showFbOfficeError) View.GONE else View.VISIBLE)
        fbOfficeInfoArea.titleText = state.fbOfficeTitle

        // During submission the form is replaced by a spinner and the send button is disabled, so
        // it cannot be tapped again.
        b.submitLoadingIndicator.setVisibility(if (state.isSubmitting) View.VISIBLE else View.GONE)
        b.scrollView.setVisibility(if (state.isSubmitting) View.GONE else View.VISIBLE)
        b.buttonSend.isEnabled = !state.isSubmitting

        // These error views got their texts in onViewCreated. Only their error state is updated
        // here.
        b.helpErrorView.isErrorState = state.showHelpError
        b.fbOfficeErrorView.isErrorState = showFbOfficeError
        b.approvalErrorView.isErrorState = state.showApprovalError
    }
}
