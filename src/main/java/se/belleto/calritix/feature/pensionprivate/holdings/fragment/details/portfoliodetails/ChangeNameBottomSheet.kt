/*
 * Bottom sheet for renaming a pension account. onCreate reads the current name from the arguments
 * bundle and builds the text input. getItems then places that input between a header and a
 * cancel/save button pair. accountNameInput is lateinit and assigned in onCreate, so getItems must
 * not run before onCreate or it throws UninitializedPropertyAccessException. The two buttons are
 * told apart by the indices 0 and 1 passed to ButtonClickListener.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails

import android.os.Bundle

import com.xwray.groupie.Group

import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.groupie.SniTextInputItem
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class ChangeNameBottomSheet : OakBottomSheet() {

    companion object {
        /**
         * The key under which callers store the current account name in the fragment arguments.
         */
        const val ARG_ACCOUNT_NAME = "ACCOUNT_NAME_ARG"
    }

    lateinit var accountNameInput: SniTextInputItem

    override fun getItems(): List<Group> {
        return listOf(
            OakHeaderItem(title = OakText(R.string.pension_portfolio_details_change_name)),
            accountNameInput,
            OakSpaceItem(size = OakSpacingSize.DOUBLE),
            OakButtonsItem(
                combination = Combination.SECONDARY_PRIMARY,
                secondaryButton = ButtonConfig(
                    OakText(R.string.generic_cancel),
                    onClick = ButtonClickListener(this, 0)
                ),
                primaryButton = ButtonConfig(
                    OakText(R.string.generic_save),
                    onClick = (ButtonClickListener(this, 1))
                )
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key both give an empty string, so the input starts blank
        // instead of failing.
        val accountName = arguments?.getString(ARG_ACCOUNT_NAME) ?: ""
        // onTextChanged does nothing, so this sheet keeps no separate copy of the text being
        // edited.
        accountNameInput = SniTextInputItem(
            text = accountName,
            hintResId = R.string.generic_name,
            onTextChanged = {}
        )
    }
}
