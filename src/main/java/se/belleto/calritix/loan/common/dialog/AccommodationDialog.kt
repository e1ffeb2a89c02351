/*
 * Builds a single-choice dialog that asks which kind of accommodation applies, with cancel and
 * continue buttons. The title and button labels are read from resources when the builder is
 * constructed. The choice list, the buttons and their listeners are set only in create(). The
 * continue listener gets the caller's option values and this builder.
 */
package se.belleto.calritix.loan.common.dialog

import a3.AccommodationChoiceListener
import a3.DialogCancelListener

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import fc.ConfirmClickListener

import se.sparbankerna.calritix.R

class AccommodationDialog(val activity: FragmentActivity, val homeOption: String, val tenantOwnershipOption: String) :
    MaterialAlertDialogBuilder(activity, R.style.OakAlertDialogTheme) {

    /**
     * Indexes both choices and options; its starting value 0 checks the home choice when the
     * dialog is built.
     */
    var selectedIndex: Int = 0
    val title: String = activity.getString(R.string.new_loan_redesign_accommodation_modal_title)

    val cancelText: String =  activity.getString(R.string.generic_cancel)
    val continueText: String = activity.getString(R.string.generic_continue)

    override fun create(): AlertDialog {
        // Same order as choices, so index 0 pairs homeOption with the home label and index 1 pairs
        // tenantOwnershipOption with the tenant ownership label.
        val options = arrayOf(homeOption, tenantOwnershipOption)

        val choices = arrayOf(
            context.getString(R.string.new_loan_redesign_accommodation_home_option),
            context.getString(R.string.new_loan_redesign_accommodation_tenant_ownership_option)
        )

        setTitle(title)
        setNegativeButton(cancelText, DialogCancelListener(2))
        setPositiveButton(continueText, ConfirmClickListener(0, options, this))
        setSingleChoiceItems(choices, selectedIndex, AccommodationChoiceListener(this, 2))
        // Every setting above has to be applied before super.create(), which builds the
        // AlertDialog from them.
        return super.create()
    }
}
