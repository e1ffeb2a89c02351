/*
 * Shows a dialog that lists the customer's accounts from the view model's questionnaire response
 * as radio rows, between a header and a cancel button. Picking a non-null account stores it as the
 * view model's selected account, calls the supplied callback and dismisses the dialog. Cancel only
 * dismisses. The list is built once, when the view is created, from whatever response value is
 * current then, and is handed to a Groupie adapter in one update.
 */
package se.belleto.calritix.feature.youthtoadult

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.youthtoadult.viewmodel.YouthToAdultViewModel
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
import se.belleto.calritix.ui.utils.OakText

/**
 * The callback runs only after the chosen account has been written to viewModel.selectedAccount,
 * so it can read the new value from there.
 */
class YouthToAdultAccountSelectionFragment(
    private val viewModel: YouthToAdultViewModel,
    private val onAccountSelected: () -> Unit
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.youth_to_adult_full_screen_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout's root must itself be a RecyclerView, or this cast throws.
        val recyclerView: RecyclerView = view as RecyclerView
        val adapter: GroupAdapter<GroupieViewHolder> = GroupAdapter()

        val questionnaireResponse = viewModel.questionnaireResponse.value
        // Both the list and its entries may be null. A null list yields no account rows. A null
        // entry still gets a row with null texts, and that row ignores clicks.
        val accounts: List<CustomerAccount?>? = questionnaireResponse?.customerInformation?.accounts

        recyclerView.adapter = adapter

        val items = mutableListOf<Item<*>>()

        items += OakHeaderItem(
            titleText = OakText(R.string.youth_to_adult_select_account_screen_select_account_text)
        )
        items += OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)

        accounts?.forEach { account ->
            items += OakSelectionItem(
                selectionConfig = SelectionConfig(
                    type = SelectionType.LEFT_RADIO_BUTTON,
                    checked = account == viewModel.selectedAccount,
                    onClick = {
                        if (account != null) {
                            viewModel.selectedAccount = account
                            onAccountSelected.invoke()
                            dismiss()
                        }
                    }
                ),
                text = TextConfig(title = OakText(account?.accountName)),
                subText = TextConfig(title = OakText(account?.accountNumber)),
                onCheckChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked -> if (isChecked && account != null) {
                    viewModel.selectedAccount = account
                    onAccountSelected.invoke()
                    dismiss() } })
        }

        items += OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)
        items += OakButtonsItem(
            combination = Combination.TEXT,
            startButtonConfig = ButtonConfig(
                customButtonText = OakText(R.string.generic_cancel),
                grayButton = true,
                onClick = { dismiss() }
            )
        )
        items += OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)

        // The whole list is assembled first and then pushed in one update: header, spacing,
        // accounts, spacing, cancel, spacing.
        adapter.update(items)
    }
}
