/*
 * Lists the accounts a user can pick for an options trade and returns the chosen one to the
 * caller. The account data comes in through navigation arguments and is read once, lazily. Own
 * accounts are shown first, then disposed accounts under a second sub-header that appears only
 * when that list has entries. Tapping an account that is not blocked sets a fragment result under
 * REQUEST_KEY_ACCOUNT and navigates up. Blocked rows have no click action. The current selection
 * gets a checked radio icon, found by data-class equality.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setToolbarTitle
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.listitems.table.MaxLinesConfig
import se.belleto.calritix.ui.utils.OakText
import java.util.Objects

class OptionAccountSelectionFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Both account groups plus the current selection, parcelable so the whole set can be passed as
     * one navigation argument.
     */
    @Parcelize
    data class OptionAccountSelectionAccountData(
        val ownAccounts: ArrayList<OptionAccount>,
        val disposedAccounts: ArrayList<OptionAccount>,
        val selectedAccount: OptionAccount
    ) : Parcelable

    /**
     * One account row: secondLine and thirdLine are dropped from the row when null, value is shown
     * as right-side text, and isBlocked switches to the reduced row.
     */
    @Parcelize
    data class OptionAccount(
        val id: String,
        val firstLine: String,
        val secondLine: String?,
        val thirdLine: String?,
        val value: String,
        val isBlocked: Boolean,
    ) : Parcelable

    private val args: OptionAccountSelectionFragmentArgs by navArgs()
    /**
     * Being lazy, the arguments are read on first use only, and that one instance then serves the
     * selection comparison for every row.
     */
    private val accountData: OptionAccountSelectionAccountData by lazy {
        args.optionAccountData
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
            // Back navigation here pops without setting any result, so the caller receives nothing
            // and keeps whatever it had.
            toolbar.setToolbarTitle(
                OakText(R.string.generic_select_account),
                onNavigationClick = { findNavController().navigateUp() }
            )

            recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))

                add(
                    OakSubHeaderItem(OakText(R.string.trading_account_picker_users_own_account_title))
                )
                // The own-accounts header is added even when ownAccounts is empty, so it always
                // appears.
                addAll(
                    accountData.ownAccounts.map { createListItem(it) }
                )

                // The disposed section and its header are left out entirely unless at least one
                // disposed account exists.
                if (accountData.disposedAccounts.isNotEmpty()) {
                    add(
                        OakSubHeaderItem(OakText(R.string.trading_account_picker_disposed_account_title))
                    )
                    addAll(
                        accountData.disposedAccounts.map { createListItem(it) }
                    )
                }
            }
        }
    }

    /**
     * Builds one row for an account. The item id hashes the class name, the layout id and the
     * account id, so a row's id depends only on the account id and stays the same across rebuilds.
     */
    private fun createListItem(account: OptionAccount): OakListItem {
        // Blocked accounts show only the name and a blocked notice, without selection icon, value or click action
        if (account.isBlocked) {
            return OakListItem(
                firstLineConfig = TextConfig(account.firstLine.toOakText(), maxLines = MaxLinesConfig(Int.MAX_VALUE)),
                secondLineConfig = TextConfig(
                    OakText(R.string.trading_account_picker_blocked_custody),
                    maxLines = MaxLinesConfig(Int.MAX_VALUE)
                ),
                itemId = Objects.hash(
                    OptionAccountSelectionFragment::class.simpleName,
                    R.layout.oak_list_item,
                    account.id
                ).toLong()
            )
        }
        // Every text line gets MaxLinesConfig(Int.MAX_VALUE), so long names and details wrap
        // instead of being cut off.
        return OakListItem(
            firstLineConfig = TextConfig(account.firstLine.toOakText(), maxLines = MaxLinesConfig(Int.MAX_VALUE)),
            secondLineConfig = account.secondLine?.let { TextConfig(it.toOakText(), maxLines = MaxLinesConfig(Int.MAX_VALUE)) },
            thirdLineConfig = account.thirdLine?.let { TextConfig(it.toOakText(), maxLines = MaxLinesConfig(Int.MAX_VALUE)) },
            rightValueConfig = ValueConfig(text = account.value.toOakText()),
            leftDrawable = if (account == accountData.selectedAccount)
                R.drawable.oak_ic_radio_button_checked
            else
                R.drawable.oak_ic_radio_button_unchecked,
            itemId = Objects.hash(
                OptionAccountSelectionFragment::class.simpleName,
                R.layout.oak_list_item,
                account.id
            ).toLong(),
            onItemClick = {
                setFragmentResult(
                    OptionsTradingRequestKeys.REQUEST_KEY_ACCOUNT,
                    OptionAccountSelectionResult(account).toBundle()
                )
                findNavController().navigateUp()
            }
        )
    }

    companion object
}
