/*
 * Shows the order accounts passed in its "arguments" Parcelable as radio rows under a header, with
 * the default account's row checked. Tapping a row converts the account to an InvestmentAccount,
 * posts it as a fragment result and dismisses the sheet. The result therefore reaches the listener
 * on the fragment manager that showed the sheet.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetRecyclerViewBinding
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.InvestmentAccount
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderAccount
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The account sheet of the share order screen: the accounts the order may be placed on, the one chosen now checked.
 * The account chosen goes back as "investmentAccount" under the key "investmentAccountSelection".
 */
class InvestmentAccountBuyingBottomSheetFragment : OakBottomSheetDialogFragment() {

    /**
     * Lazy, and read with BundleCompat across API levels; without that argument the !! throws.
     */
    private val accountArguments by lazy {
        BundleCompat.getParcelable(requireArguments(), "arguments", InvestmentAccountBuyingBottomSheetFragmentArguments::class.java)!!
    }

    /**
     * The dialog from the superclass is cast to BottomSheetDialog to set a non-breaking space as
     * its title.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { (this as BottomSheetDialog).setTitle("\u00A0") }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SavingsBottomSheetRecyclerViewBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = SavingsBottomSheetRecyclerViewBinding.bind(view)
        // The header comes first, then one row per account in the order given.
        binding.recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(OakBodyHeaderItem(OakText(R.string.generic_select_account)))
            // Rows are matched to the default by account number alone, so each row with that
            // number shows as selected.
            accountArguments.accountsList.forEach { account ->
                add(
                    OakSelectionItem(
                        SelectionConfig(
                            type = SelectionType.LEFT_RADIO_BUTTON,
                            isSelected = account.accountNumber == accountArguments.defaultAccount.accountNumber,
                            checkedListener = { selectAccount(account) }
                        ),
                        firstLineConfig = TextConfig(OakText(account.name)),
                        secondLineConfig = TextConfig(OakText(account.accountNumber))
                    )
                )
            }
        }
        setupBottomSheet(binding)
        setBehaviorState(3, false)
    }

    /**
     * The InvestmentAccount takes the account number as its id and keeps the name. The result is
     * set before dismiss, so it is posted while the sheet is still attached.
     */
    private fun selectAccount(account: OrderAccount) {
        setFragmentResult(
            "investmentAccountSelection",
            bundleOf("investmentAccount" to InvestmentAccount(id = account.accountNumber, name = account.name))
        )
        dismiss()
    }
}
