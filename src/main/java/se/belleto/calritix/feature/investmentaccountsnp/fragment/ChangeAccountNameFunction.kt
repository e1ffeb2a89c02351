/*
 * Drives the rename bottom sheet and builds its view model. On the render path, a successful
 * result calls j() on the fragment's nav controller and posts the new name as a fragment result
 * through the activity's fragment manager. Any other state copies the loading and error state into
 * the input item and rebuilds the section. While loading, a progress indicator replaces the save
 * button. The factory path builds the view model from creation extras and the fragment's
 * navigation arguments.
 */
package se.belleto.calritix.feature.investmentaccountsnp.fragment

import androidx.core.os.bundleOf
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.NavHostFragment

import com.xwray.groupie.Group

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentaccountsnp.viewmodel.ChangeAccountNameViewData
import se.belleto.calritix.feature.investmentaccountsnp.viewmodel.ChangeAccountNameViewModel
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCircularProgressItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * Callbacks of [ChangeAccountNameBottomSheetDialogFragment]: [kind] 0 renders the view data,
 * any other value creates the [ChangeAccountNameViewModel].
 */
class ChangeAccountNameFunction(
    @JvmField val fragment: ChangeAccountNameBottomSheetDialogFragment,
    @JvmField val kind: Int
) : Function1<Any?, Any> {

    override fun invoke(o: Any?): Any {
        when (kind) {
            0 -> {
                val fragment = this.fragment
                val inputItem = fragment.inputItem
                val data = o as ChangeAccountNameViewData?
                if (data != null) {
                    val isLoading = data.isLoading
                    if (data.isSuccess) {
                        val newName = data.newName
                        // On success the input item and section are left untouched; only j() runs
                        // and the result is posted.
                        NavHostFragment.findNavController(fragment).j()
                        // Reports the new name back to the screen that opened the sheet
                        fragment.activity?.supportFragmentManager?.setFragmentResult(
                            "requestKeyAccountNameChanged",
                            bundleOf("bundleKeyNewAccountName" to newName)
                        )
                    } else {
                        // Each flag is set on the item and, when a binding exists, on the visible
                        // text input layout, so the shown field matches the item's state.
                        val value = inputItem.value
                        val enabled = !isLoading
                        value.enabled = enabled
                        value.binding?.textInputLayout?.isEnabled = enabled
                        val value1 = inputItem.value
                        val error = data.error
                        value1.error = error
                        // Passing a null error to the text input layout clears any error it is
                        // showing.
                        value1.binding?.textInputLayout?.error = error
                        val section = fragment.section
                        val items = buildList<Group> {
                            add(OakSpaceItem(OakSpacingSize.TRIPLE))
                            add(OakHeaderItem(OakText(R.string.investment_account_details_change_account_name)))
                            add(inputItem.value)
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            // For example, isLoading true disables the input and shows the
                            // spinner, while isLoading false enables it and shows the save button.
                            if (isLoading) {
                                add(OakCircularProgressItem())
                            } else {
                                val viewModel = fragment.viewModel
                                add(
                                    OakButtonItem(
                                        Button.SIGN,
                                        OakText(R.string.generic_save),
                                        viewModel::changeAccountName
                                    )
                                )
                            }
                            add(OakSpaceItem(OakSpacingSize.QUAD))
                        }
                        section.update(items, true)
                    }
                }
                return Unit
            }
            else -> {
                // This path expects creation extras; any other argument throws ClassCastException.
                val extras = o as CreationExtras
                val args = this.fragment.args
                val accountId = args.value.accountId
                val accountName = args.value.accountName
                // The saved state handle comes from the extras, which must carry the saved-state
                // owner and view model store owner keys for this call to succeed.
                val handle = extras.createSavedStateHandle()
                return ChangeAccountNameViewModel(handle, accountId, accountName)
            }
        }
    }
}
