/*
 * Shows a dialog that lists customer accounts as radio-button rows and reports the tapped account
 * to a callback. The constructor stores the accounts and the current selection in the arguments
 * Bundle, and the private getters read them back on each access. onViewCreated builds a list of
 * Groupie items from those values and hands the list to the adapter in one update. Tapping a row
 * calls onAccountSelected and then dismisses the dialog, while the cancel button only dismisses.
 */
package se.belleto.calritix.lib.youthtoadultlib

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.youthtoadultlib.model.CustomerAccount
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Keeps the accounts and the selected account in the arguments, so a recreated instance shows them
 * again; a null account list shows only the header, spacing and cancel button. The callback is not
 * saved: the caller sets [onAccountSelected] again on a recreated instance.
 */
class YouthToAdultAccountSelectionFragment() : DialogFragment() {

    /**
     * accounts?.let(::ArrayList) copies the list into an ArrayList because putParcelableArrayList
     * requires that type. A null list is stored as null.
     */
    constructor(
        accounts: List<CustomerAccount>?,
        selectedAccount: CustomerAccount?,
        onAccountSelected: (CustomerAccount) -> Unit,
    ) : this() {
        arguments = Bundle().apply {
            putParcelableArrayList("accounts", accounts?.let(::ArrayList))
            putParcelable("selectedAccount", selectedAccount)
        }
        this.onAccountSelected = onAccountSelected
    }

    /**
     * requireArguments throws if no arguments were set, which happens when the no-argument
     * constructor is used alone.
     */
    private val accounts: List<CustomerAccount>?
        get() = BundleCompat.getParcelableArrayList(requireArguments(), "accounts", CustomerAccount::class.java)
    private val selectedAccount: CustomerAccount?
        get() = BundleCompat.getParcelable(requireArguments(), "selectedAccount", CustomerAccount::class.java)
    /**
     * Defaults to a no-op, so a recreated instance whose callback was not set again still
     * dismisses on tap without failing.
     */
    var onAccountSelected: (CustomerAccount) -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.youth_to_adult_full_screen_layout,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The inflated layout root must be a RecyclerView, otherwise this cast throws a
        // ClassCastException.
        val recyclerView = view as RecyclerView
        val adapter = GroupAdapter<GroupieViewHolder>()
        recyclerView.adapter = adapter

        // The callback runs before dismiss, so the caller receives the account while the dialog is
        // still shown.
        fun selectAccountAndDismiss(account: CustomerAccount) {
            onAccountSelected.invoke(account)
            dismiss()
        }

        // The list always opens with the header and double spacing, even when there are no
        // accounts.
        val data: MutableList<Item<*>> = mutableListOf(
            OakHeaderItem(
                text = OakText(
                    R.string.youth_to_adult_concept_add_account_screen_choose_account_dialog_header_text
                )
            ),
            OakSpaceItem(
                OakSpacingSize.DOUBLE
            ),
        )

        // The radio button starts checked only for the account equal to selectedAccount, so at
        // most one starts checked when accounts are distinct. A tap on the row picks the account.
        accounts?.forEach { account ->
            data.add(
                OakSelectionItem(
                    selectionConfig = SelectionConfig(
                        type = SelectionType.LEFT_RADIO_BUTTON,
                        isSelected = account == selectedAccount
                    ),
                    firstLineConfig = TextConfig(OakText(text = account.accountNumber)),
                    rightValueConfig = ValueConfig(OakText(text = account.balance)),
                    onSecondaryAction = { selectAccountAndDismiss(account) }
                )
            )
        }

        // Adds spacing after the account rows, which separates the last row, or the header when
        // there are none, from the button.
        data.add(
            OakSpaceItem(
                OakSpacingSize.DOUBLE
            )
        )

        // The cancel button dismisses the dialog without invoking onAccountSelected.
        data.add(
            OakButtonsItem(
                combination = Combination.TEXT,
                primaryButton = ButtonConfig(
                    text = OakText(R.string.generic_cancel),
                    onClick = {
                        dismiss()
                    }
                )
            )
        )

        // toList hands the adapter a read-only snapshot of the built list, and Groupie's update
        // diffs it against the adapter's current contents.
        adapter.update(data.toList())
    }

}
