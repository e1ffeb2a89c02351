/*
 * Works as the category picker, subcategory picker, submit action and result observer for
 * GeneralFeedbackFragment, with the mode picking the role. The two picker modes open a
 * PickerDialogFragment only when the data is present, and preselect the current choice. The submit
 * mode checks the picker selections and the rating together, so every missing field shows its
 * error at once. It then sends either a rating-only submission or a feedback request. The last
 * mode turns the post result into a loading state, a session-expired dialog or an error banner.
 */
package se.belleto.calritix.customerservice

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.PickerDialogFragment
import se.belleto.calritix.core.datamodels.error.GeneralError
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetRunnable
import se.belleto.calritix.customerservice.service.PostCustomerFeedbackAndromedaRequest
import se.belleto.calritix.list.adapter.OakCheckMarkAdapter

class GeneralFeedbackHandler(
    val fragment: GeneralFeedbackFragment,
    val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                val fragment = fragment
                val feedbackCategoriesResponse = fragment.categoriesResponse
                val response = feedbackCategoriesResponse?.categories
                // A missing response, or one with no categories, opens no dialog.
                val onViewCreated = null
                val onItemSelected = if (feedbackCategoriesResponse == null || response == null) {
                    onViewCreated
                } else {
                    // The adapter starts on the fragment's current category, so reopening the
                    // picker shows the previous choice ticked.
                    PickerDialogFragment.newInstance(
                        OakCheckMarkAdapter(
                            response,
                            CategoryNameSelector
                        ).apply {
                            selectedItem = fragment.selectedCategory
                        },
                        fragment,
                        R.string.feedback_category_label,
                        300
                    )
                }
                onItemSelected?.let { fragment.showDialog(it) }
            }
            1 -> {
                val fragment = fragment
                val feedbackCategory = fragment.selectedCategory
                val response = feedbackCategory?.subcategories
                val onViewCreated = null
                // The subcategory picker opens only once a category with a non-null subcategory
                // list is selected.
                val onItemSelected = if (feedbackCategory == null || response == null) {
                    onViewCreated
                } else {
                    PickerDialogFragment.newInstance(
                        OakCheckMarkAdapter(
                            response,
                            SubcategoryNameSelector
                        ).apply {
                            selectedItem = fragment.selectedSubcategory
                        },
                        fragment,
                        R.string.feedback_subcategory_label,
                        301
                    )
                }
                onItemSelected?.let { fragment.showDialog(it) }
            }
            2 -> {
                val fragment = fragment
                // Rating-only feedback skips the picker checks. Otherwise: no category marks the
                // category picker as an error and fails. A category whose subcategories are null
                // or empty passes. A non-empty list passes only when a subcategory is selected,
                // and if none is, the subcategory picker is marked as an error.
                val isValid = if (fragment.isRatingOnly()) {
                    true
                } else {
                    val feedbackCategory = fragment.selectedCategory
                    if (feedbackCategory == null) {
                        fragment.binding?.categoryPicker?.setErrorState(true)
                        false
                    } else {
                        val response = feedbackCategory.subcategories
                        if (response != null) {
                            if (response.isEmpty()) {
                                true
                            } else {
                                val feedbackSubcategory = fragment.selectedSubcategory
                                if (feedbackSubcategory == null) {
                                    fragment.binding?.subcategoryPicker?.setErrorState(true)
                                    false
                                } else {
                                    true
                                }
                            }
                        } else {
                            true
                        }
                    }
                }
                // A rating of 0 counts as none given: the rating error is shown and the check
                // fails even when the pickers pass. Any other rating hides the error and keeps the
                // picker result. The picker errors are already set above, so several errors can
                // appear together.
                val validation = if (fragment.binding?.ratingView?.getRating() == 0) {
                    fragment.binding?.ratingErrorView?.setVisibility(0)
                    fragment.binding?.ratingErrorView?.setErrorText(fragment.getString(R.string.feedback_improvement_rating_error_message))
                    false
                } else {
                    fragment.binding?.ratingErrorView?.setVisibility(8)
                    isValid
                }
                if (validation) {
                    if (fragment.isRatingOnly()) {
                        fragment.submitRatingFeedback()
                    } else {
                        // The request is built only when getFeedbackSubject returns a subject, and
                        // posted only when the selected subcategory has an id. An empty or missing
                        // comment is sent as an empty string.
                        fragment.getFeedbackSubject()?.let {
                            val request = PostCustomerFeedbackAndromedaRequest(
                                12,
                                it,
                                fragment.binding?.commentInput?.getText()?.toString() ?: "",
                                null
                            )
                            fragment.selectedSubcategory?.id?.let { id ->
                                fragment.feedbackViewModel.postFeedback(id, request)
                            }
                        }
                    }
                }
            }
            else -> {
                // Loading, Success and Error each have a branch; a null value or any other state
                // falls into the final else and throws NoWhenBranchMatchedException.
                val viewState = p1 as ManagedViewState<Unit>?
                val isShowLoadingView = viewState is ManagedViewState.Loading
                val fragment = fragment
                when {
                    isShowLoadingView -> {
                        fragment.showLoading(true)
                    }
                    viewState is ManagedViewState.Success -> {
                        fragment.showLoading(false)
                    }
                    viewState is ManagedViewState.Error -> {
                        fragment.showLoading(false)
                        // An expired session opens the session-expired dialog in place of the
                        // banner.
                        if (viewState.isSessionExpired) {
                            val fragmentManager = fragment.getParentFragmentManager()
                            fragment.showSessionExpired(fragmentManager, fragment)
                        } else {
                            // The first error must be a GeneralError or null, or this cast throws.
                            // Without an error or a message, the generic feedback error text is
                            // used.
                            var text = (viewState.errors.firstOrNull() as GeneralError?)?.message?.toString()
                            if (text == null) {
                                text = fragment.getString(R.string.feedback_generic_error_message)
                            }
                            fragment.binding?.let {
                                it.errorBanner.setVisibility(0)
                                it.errorBanner.setMessageText(text)
                                // The runnable gets the same text and is posted only after the
                                // banner has been made visible and given its message.
                                it.errorBanner.post(
                                    CustomerFeedbackWidgetRunnable(
                                        it.errorBanner,
                                        text,
                                        1
                                    )
                                )
                            }
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
