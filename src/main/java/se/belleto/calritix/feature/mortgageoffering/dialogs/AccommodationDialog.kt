/*
 * Builds a single-choice alert dialog that asks which kind of accommodation applies. The choice
 * listener and the continue listener both receive this builder, which carries selectedIndex. The
 * continue listener also gets the address list, ordered like the options.
 */
package se.belleto.calritix.feature.mortgageoffering.dialogs

import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import handlers.ConfirmClickListener
import listeners.AccommodationChoiceListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.swish.management.CancelClickListener

internal class AccommodationDialog(val activity: FragmentActivity) : MaterialAlertDialogBuilder(activity,R.style.OakAlertDialogTheme) {

    private val titleText: String = activity.getString(R.string.in_another_bank_accommodation_modal_title)
    private val cancelText: String = activity.getString(R.string.generic_cancel)
    private val continueText: String = activity.getString(R.string.generic_continue)
    private val  movingHomeUrl: String = "https://portal.example/app/ib/lana/flytta/1/0"
    private val  tenantOwnershipUrl: String = "https://portal.example/app/ib/lana/nytt-bolan-flytta/0"

    /**
     * Starts at 0, so the first option is checked when the dialog first opens. create reads it
     * each time the dialog is built.
     */
    var selectedIndex = 0

    override fun create (): androidx.appcompat.app.AlertDialog {
        // Indexed by the selected accommodation option
        val urlList = listOf(movingHomeUrl,tenantOwnershipUrl).toTypedArray()
        // The option order must match urlList: entry 0 pairs with the moving-home address and
        // entry 1 with the tenant-ownership one.
        val accommodationList = listOf(
            context.getString(R.string.in_another_bank_accommodation_home_option),
            context.getString(R.string.in_another_bank_accommodation_tenant_ownership_option)
        ).toTypedArray<CharSequence>()

        setTitle(titleText)
        setNegativeButton(cancelText,CancelClickListener(19))
        setPositiveButton(continueText,ConfirmClickListener(16,urlList,this))
        setSingleChoiceItems(accommodationList,selectedIndex,AccommodationChoiceListener(this,19))

        return super.create()
    }
}
