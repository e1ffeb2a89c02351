/*
 * Lets the user pick an account for an IPO order from the accounts passed in navigation arguments,
 * and returns the choice to the previous screen. onViewCreated sets up the toolbar and back
 * handling, splits the accounts by their isDisposed flag, and fills one Section through
 * buildAccountItems. Choosing a row writes the account into the previous back-stack entry's saved
 * state under "selectedAccount" and then pops this screen. That key is the only channel back to
 * the caller, so both sides must use the same string.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment.legacy

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.addHeaderSpacing
import se.belleto.calritix.cards.blockandreplace.addTopSpacing
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setup
import se.belleto.calritix.feature.initialpublicoffering.extensions.setupBackNavigation
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.legacy.LegacyAccount
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TagConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class AccountSelectionLegacyFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Supplies the account list and the id of the account that is currently selected; these are
     * read on every view creation.
     */
    private val navArgs by navArgs<AccountSelectionLegacyFragmentArgs>()

    /**
     * Held on the fragment rather than the view, so a recreated view re-adds the same Section and
     * update diffs against its previous contents.
     */
    private val accountSection: Section = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val adapter = GroupAdapter<GroupieViewHolder>()
        adapter.addTopSpacing()
        adapter.add(accountSection)
        binding.recyclerView.adapter = adapter

        // The toolbar's navigation action and the system back action both just pop this screen, so
        // leaving without a choice sets no result.
        binding.toolbar.setup(
            OakText(R.string.generic_select_account)
        ) {
            findNavController().popBackStack()
        }

        setupBackNavigation {
            findNavController().popBackStack()
        }

        // Own accounts are listed first, accounts the user has disposal rights over after them
        val ownAccounts = mutableListOf<LegacyAccount>()
        val disposedAccounts = mutableListOf<LegacyAccount>()
        // A single pass keeps the incoming order within each group. For example, accounts A(own),
        // B(disposed) and C(own) become [A, C] and [B].
        navArgs.accounts.forEach { account ->
            if (!account.isDisposed) {
                ownAccounts.add(account)
            } else {
                disposedAccounts.add(account)
            }
        }
        // The two groups are concatenated into one body; passing true asks the Section diff to
        // detect moved items as well.
        accountSection.update(
            buildAccountItems(
                R.string.ipo_account_picker_users_own_account_title,
                ownAccounts
            ) + buildAccountItems(
                R.string.ipo_account_picker_disposed_account_title,
                disposedAccounts
            ),
            true
        )
    }

    /**
     * Returns an empty list when the accounts are empty, so a group with no accounts gets no
     * spacing or sub-header. Otherwise it returns a double space, the sub-header and the header
     * spacing, followed by one selection row for each account. For example, two accounts give the
     * three header rows and then two selection rows.
     */
    fun buildAccountItems(@StringRes sectionTitle: Int, list: List<LegacyAccount>): List<Group> {
        val groups = mutableListOf<Group>()
        if (list.isNotEmpty()) {
            groups.add(
                OakSpaceItem(OakSpacingSize.DOUBLE)
            )
            groups.add(
                OakSubHeaderItem(
                    headerText = OakText(sectionTitle)
                )
            )
            groups.addHeaderSpacing()
            list.forEach { account ->
                val subItems = mutableListOf<Group>()
                // Blocked accounts are shown disabled, since enabled is passed as the negation,
                // and they get the blocked tag below.
                val isDisposedAccount = account.isBlocked
                subItems.add(
                    OakSelectionItem(
                        itemConfig = SelectionConfig(
                            SelectionType.LEFT_RADIO_BUTTON,
                            navArgs.selectedAccountId == account.id,
                            !isDisposedAccount,
                            {
                                // The result is stored on the previous entry before popping, while
                                // previousBackStackEntry still refers to the caller.
                                findNavController().previousBackStackEntry?.savedStateHandle?.set("selectedAccount", account)
                                findNavController().popBackStack()
                            }
                        ),
                        itemId = Objects.hash(
                            AccountSelectionLegacyFragment::class.simpleName,
                            R.layout.oak_selection_item,
                            account.id
                        ),
                        titleConfig = TextConfig(
                            OakText(account.name),
                            null
                        ),
                        tagConfig = if (isDisposedAccount) {
                            // The tag uses the blocked-account text and colour pair; unblocked
                            // accounts get no tag.
                            TagConfig(
                                OakText(R.string.trading_account_blocked),
                                R.color.walst_blocked_account_tag_text,
                                R.color.walst_blocked_account_tag_background,
                                null
                            )
                        } else {
                            null
                        }
                    )
                )
                // subItems holds exactly one row per account, and this appends it after the header
                // rows.
                groups.addAll(subItems)
            }
        }
        return groups
    }
}
