/*
 * Holds the dialogs of the accommodation step. UCLResidenceActionSheet takes all its setup from
 * arguments written by its Builder. A NEW sheet offers one item that runs the add action on the
 * accommodation screen. An EXISTING sheet offers change, which navigates to the further
 * accommodation form, and delete, which opens UCLResidenceRemoveAlertDialog. That dialog removes
 * the residence through the activity's UCLFormViewModel, and UCLInformationSheet builds the
 * call-us message.
 */
package se.belleto.calritix.lending.ucl.presentation.step3

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/** Whether an accommodation sheet is about a new accommodation or one already in the form. */
enum class UCLSheetContext { NEW, EXISTING }

/** Moves the flow on by [directions]. */
fun Fragment.navigateUCLScreen(directions: NavDirections) = navigate(directions)

/**
 * What can be done with an accommodation of the accommodation step: a new one is added (for [claimant] when
 * named), one already in the form is changed or removed.
 */
class UCLResidenceActionSheet : DialogFragment() {

    // Fields left unset go into the arguments as their defaults: no claimant, residence id -1, not
    // the main home.
    class Builder(private val sheetContext: UCLSheetContext) {
        var claimant: String? = null
        var residenceId: Int = -1
        var isMainAccomodation: Boolean = false

        /**
         * The setup goes only through arguments, so a sheet the fragment manager recreates keeps
         * the same setup.
         */
        fun build() = UCLResidenceActionSheet().apply {
            arguments = bundleOf(
                ARG_CONTEXT to sheetContext.name, ARG_CLAIMANT to claimant,
                ARG_RESIDENCE to residenceId, ARG_MAIN to isMainAccomodation,
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Finds the accommodation screen among the parent manager's fragments. first() throws
        // NoSuchElementException when the sheet is shown where no such screen is present.
        val host = parentFragmentManager.fragments.filterIsInstance<UCLAccommodationInfoFragment>().first()
        // The Builder always writes this value, and it is -1 when no id was set.
        val residenceId = args.getInt(ARG_RESIDENCE)
        val builder = AlertDialog.Builder(requireContext())
        // Compares with the enum name the Builder stores; any other value, including a missing
        // one, gives the change and delete list.
        return if (args.getString(ARG_CONTEXT) == UCLSheetContext.NEW.name) {
            // With a claimant name the title names that person; without one the generic add title
            // is used.
            val title = args.getString(ARG_CLAIMANT)
                ?.let { getString(R.string.loan_ucl_accommodation_add_accommodation_for, it) }
                ?: getString(R.string.loan_ucl_accommodation_add_accommodation_button)
            // Whatever item is tapped, the action runs for the host screen with 0.
            builder.setItems(arrayOf(title)) { _, _ -> UCLAccommodationInfoAction(host, 0).invoke() }.create()
        } else {
            // Item 0 is change and item 1 is delete, and the click handler below relies on that
            // order.
            val items = arrayOf(getString(R.string.generic_change), getString(R.string.generic_delete))
            builder.setItems(items) { _, which ->
                if (which == 0) {
                    // The residence id is passed on as text, the type of the further form's
                    // residenceIndex argument.
                    host.navigateUCLScreen(
                        UCLAccommodationInfoFragmentDirections.ActionToAdditionalAccommodations(residenceId.toString())
                    )
                } else {
                    // isMain is passed here, but forResidence keeps only the residence id.
                    UCLResidenceRemoveAlertDialog.forResidence(requireContext(), residenceId, args.getBoolean(ARG_MAIN))
                        .show(parentFragmentManager, null)
                }
            }.create()
        }
    }

    // These argument keys are shared by the Builder and onCreateDialog. TAG is public so callers
    // can show the sheet under it.
    companion object {
        const val TAG = "UCLResidenceActionSheet"
        private const val ARG_CONTEXT = "sheetContext"
        private const val ARG_CLAIMANT = "claimant"
        private const val ARG_RESIDENCE = "residenceId"
        private const val ARG_MAIN = "isMain"
    }
}

/** Asks before a further accommodation is taken off the application. */
class UCLResidenceRemoveAlertDialog : DialogFragment() {

    /**
     * Scoped to the activity, so the removal reaches the same form the rest of the flow reads.
     */
    private val formViewModel: UCLFormViewModel by activityViewModels()

    /**
     * Cancel only closes the dialog; the delete button removes the residence by the id stored in
     * the arguments.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.loan_ucl_accommodation_add_accommodation_delete_title)
            .setMessage(R.string.loan_ucl_accommodation_add_accommodation_delete_text)
            .setNegativeButton(R.string.generic_cancel, null)
            .setPositiveButton(R.string.generic_delete) { _, _ ->
                formViewModel.removeAdditionalResidence(requireArguments().getInt(ARG_RESIDENCE))
            }
            .create()

    companion object {
        // This key has the same text as the action sheet's, but it is a separate constant.
        private const val ARG_RESIDENCE = "residenceId"

        /** The home itself ([isMain]) is not removed, only changed: the dialog is for a further accommodation. */
        @Suppress("UNUSED_PARAMETER")
        fun forResidence(context: Context, residenceId: Int, isMain: Boolean) =
            UCLResidenceRemoveAlertDialog().apply { arguments = bundleOf(ARG_RESIDENCE to residenceId) }
    }
}

/** How to reach the bank about the application. */
object UCLInformationSheet {
    /**
     * The message is resolved to a string now with the given context, while the title and button
     * are passed as resource ids.
     */
    fun asInformation(context: Context): AlertDialogFragment = AlertDialogFragment.create(
        OakText(R.string.loan_ucl_flow_call_us),
        OakText(context.getString(R.string.loan_ucl_flow_call_us_info)),
        OakText(R.string.generic_ok),
    )
}
