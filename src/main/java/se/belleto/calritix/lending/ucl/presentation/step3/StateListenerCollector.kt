/*
 * Binds a screen state and the shared form to the fragment's views. It fills the main residence
 * and the form input, and picks single or co-applicant texts depending on whether the form has a
 * co-applicant. It then replaces the scrolling list with the residence section followed by an add
 * row. The button listeners are set again on every call and replace the earlier ones.
 */
package se.belleto.calritix.lending.ucl.presentation.step3

import android.view.View

import com.xwray.groupie.Group

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText


/**
 * The co-applicant checks read formViewModel.form.value at each use, not the passed state. So the
 * texts follow the form as it is when this state arrives.
 */
fun UCLAccommodationInfoFragment.applyState(state: UCLAccommodationInfoState) {
    bindMainResidence(formViewModel.form.value.mainResidence)
    // state.isEmpty is passed as visible. The fragment's override shows the loading indicator and
    // hides the container when it is true.
    updateAccommodationVisibility(state.isEmpty)

    if (formViewModel.form.value.coApplicant != null) {
        binding?.calculationExplanation?.setText(
            OakText(getString(R.string.loan_ucl_accommodation_content_info_co_app))
        )
    } else {
        binding?.calculationExplanation?.setText(
            OakText(getString(R.string.loan_ucl_accommodation_content_info_single))
        )
    }

    if (formViewModel.form.value.coApplicant != null) {
        binding?.form?.accommodationTypeLayout?.setHint(R.string.loan_ucl_accommodation_acc_type_hint_primary_co_app)
        binding?.accommodationTypeHeader?.setText(
            OakText(getString(R.string.loan_ucl_accommodation_acc_type_co_app))
        )
    } else {
        binding?.form?.accommodationTypeLayout?.setHint(R.string.loan_ucl_accommodation_acc_type_hint_primary_single)
        binding?.accommodationTypeHeader?.setText(
            OakText(getString(R.string.loan_ucl_accommodation_acc_type_single))
        )
    }

    applyFormInput(state.formInput)

    // Falls back to the single applicant title when there is no co-applicant or no binding.
    formViewModel.form.value.coApplicant?.let { coApplicant ->
        binding?.additionalAccommodationsHeader?.setText(
            OakText(
                getString(
                    R.string.loan_ucl_accommodation_additional_acc_title_co_app,
                    coApplicant.firstName
                )
            )
        )
    } ?: binding?.additionalAccommodationsHeader?.setText(
        OakText(getString(R.string.loan_ucl_accommodation_additional_acc_title_single))
    )

    // The list is the residence section first and the add row last. The add row reads the
    // co-applicant at click time, which is null for a single applicant, and sends it with
    // AddPropertyAction.
    scrollViewAdapter.update(
        listOf<Group>(
            section,
            OakListItem(
                leftDrawable = R.drawable.oak_ic_add,
                firstLineConfig = TextConfig(OakText(R.string.loan_ucl_accommodation_add_accommodation_button)),
                onItemClick = {
                    val claimant = formViewModel.form.value.coApplicant
                    postEvent(UCLAccommodationInfoContract.Event.AddPropertyAction(claimant))
                }
            )
        )
    )

    binding?.continueButton?.setOnClickListener {
        postEvent(UCLAccommodationInfoContract.Event.Continue)
    }

    binding?.cancelButton?.setOnClickListener {
        // Cancel closes the whole activity instead of going back one step.
        requireActivity().finish()
    }
}
