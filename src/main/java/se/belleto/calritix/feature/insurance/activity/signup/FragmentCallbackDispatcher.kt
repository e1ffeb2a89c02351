/*
 * Acts as a single callback whose integer id picks one of four actions for the value it receives.
 * For id 0 it builds a list adapter from the fragment's view model document root and installs it
 * on the fragment's recycler view. Ids 1 and 2 turn the fragment's switch loading indicator on or
 * off. Any other id hands the value back as a fragment result and navigates up. The fragment
 * passed in must be the type its id's branch casts to, or invoke throws.
 */
package se.belleto.calritix.feature.insurance.activity.signup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.insurance.uimodel.DetailsListItemUiData
import se.belleto.calritix.feature.insurance.view.DetailsListItemSection
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

private const val FRAGMENT_CALLBACK_TERMS_AND_INTERMEDIARY_VIEW_MODEL_DOCUMENTS_CHANGED = 0
private const val FRAGMENT_CALLBACK_INTERMEDIARY_VIEW_MODEL_SIGN_UP_SWITCH = 1
private const val FRAGMENT_CALLBACK_INTERMEDIARY_VIEW_MODEL_TERMS_SWITCH = 2

/**
 * Callback shared by the insurance sign-up fragments; [callbackId] selects what is done with the value.
 */
class FragmentCallbackDispatcher<T>(
        private val fragment: Fragment,
        private val callbackId: Int
) : Function1<T, Unit> {

    override fun invoke(value: T) {
        when (callbackId) {
            FRAGMENT_CALLBACK_TERMS_AND_INTERMEDIARY_VIEW_MODEL_DOCUMENTS_CHANGED -> {
                val castFragment = fragment as InsuranceTermsAndAboutIntermediaryFragment
                // A null value returns here, so the list is left unchanged; a non-null value of
                // another type throws ClassCastException.
                val detailsItems = value as DetailsListItemUiData? ?: return
                // The section reads its data from the view model's documentRootModel, not from the
                // value passed in, and is followed by a QUAD spacer item.
                val adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(DetailsListItemSection(
                        castFragment.viewModel.documentRootModel,
                        castFragment.viewLifecycleOwner,
                        castFragment::onDocumentClicked
                    ))
                    add(OakSpaceItem(OakSpacingSize.QUAD))
                }
                // If the view is gone and binding is null, the new adapter is dropped without
                // error.
                castFragment.binding?.recyclerView?.configure(adapter)
            }
            FRAGMENT_CALLBACK_INTERMEDIARY_VIEW_MODEL_SIGN_UP_SWITCH -> {
                // Every state except Loading, such as a success or error state, turns the loading
                // indicator off.
                val isLoading = value is ManagedViewState.Loading
                (fragment as InsuranceTermsAndAboutIntermediaryFragment).setSwitchLoading(isLoading)
            }
            FRAGMENT_CALLBACK_INTERMEDIARY_VIEW_MODEL_TERMS_SWITCH -> {
                val isLoading = value is ManagedViewState.Loading
                (fragment as InsuranceTermsAndAboutIntermediaryFragment).setSwitchLoading(isLoading)
            }
            else -> {
                // The cast runs before the result is posted, so a fragment of the wrong type
                // throws before anything is sent to the listener.
                val accountPickerFragment = fragment as AccountPickerFragment
                fragment.setFragmentResult(
                    "ACCOUNT_PICKER_FRAGMENT_REQUEST_KEY",
                    bundleOf("ACCOUNT_PICKER_FRAGMENT_RESULT_BUNDLE_KEY" to value)
                )
                // Navigation happens after setFragmentResult, so the result is already stored when
                // the previous screen resumes.
                accountPickerFragment.findNavController().navigateUp()
            }
        }
    }

    private fun RecyclerView.configure(adapter: GroupAdapter<GroupieViewHolder>) {
        layoutManager = LinearLayoutManager(rootView.context)
        addItemDecoration(OakItemDecoration.Builder(rootView.context)
            .shouldApplySharedMargins(false)
            .forViewType(R.layout.oak_list_item, true)
            .setMarginResId(R.layout.oak_list_item)
            .build())
        this.adapter = adapter
    }
}
