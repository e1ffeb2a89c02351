/*
 * Lists the investment accounts passed as navigation arguments in two groups, own and disposed, as
 * radio rows, and records the choice in the offering view model shared across the nav graph. Every
 * click first updates viewModel.userInput and then rebuilds the whole list from args, so the
 * checked state on screen is always read back from the view model. When the selected account holds
 * more than one currency, its per-currency rows expand beneath it. Going back clears the sign-up
 * data when the selected account differs from the initial one.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.addDividerToAdapter
import se.belleto.calritix.cards.blockandreplace.addDividerToList
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.initialpublicoffering.extensions.setupBackNavigation
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.InitialPublicOfferingViewModel
import se.belleto.calritix.savingsinvestments.extensions.getFlagResId
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.InvestmentAccount
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TagConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class AccountSelectionFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
  /**
   * Supplies accounts, the list to show, and initialAccountId, the selection the screen was opened
   * with.
   */
  private val args by navArgs<AccountSelectionFragmentArgs>()
  /**
   * Scoped to the offering nav graph, so this screen and the rest of the flow share one instance
   * and its userInput.
   */
  private val viewModel by navGraphViewModels<InitialPublicOfferingViewModel>(
    R.id.nav_graph_initial_public_offering,
    factoryProducer = { defaultViewModelProviderFactory }
  )
  /**
   * The only dynamic group in the adapter; populateAccounts replaces its contents on every
   * rebuild.
   */
  private val accountSection = Section()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    FragmentRecyclerViewWithToolbarBinding.bind(view).apply {
      recyclerView.adapter = GroupAdapter<GroupieViewHolder>().apply {
        addDividerToAdapter()
        add(accountSection)
      }

      setupToolbar(
        oakToolbar = toolbar,
        title = OakText(R.string.generic_select_account),
        navigationClicked = { onBackClicked() }
      )
    }

    // The toolbar arrow and the system back press both go through onBackClicked, so the sign-up
    // check runs either way.
    setupBackNavigation { onBackClicked() }
    populateAccounts(args.accounts)
  }

  /**
   * Runs on creation and after every click, and always starts again from args.accounts.
   */
  private fun populateAccounts(accounts: Array<InvestmentAccount>) {
    val userOwnedAccounts = arrayListOf<InvestmentAccount>()
    val disposedAccounts = arrayListOf<InvestmentAccount>()
    for (account in accounts) {
      // A null isDisposed counts as user-owned.
      if (account.isDisposed == true) {
        disposedAccounts.add(account)
      } else {
        userOwnedAccounts.add(account)
      }
    }
    val accountListItems: List<Item<*>> = arrayListOf<Item<*>>().apply {
      addAll(
        buildAccountListItems(
          titleId = R.string.ipo_account_picker_users_own_account_title,
          accounts = userOwnedAccounts
        )
      )
      addAll(
        buildAccountListItems(
          titleId = R.string.ipo_account_picker_disposed_account_title,
          accounts = disposedAccounts
        )
      )
    }
    // Replaces the section's rows. The stable hashed ids below let Groupie match the same
    // account's row across rebuilds.
    accountSection.update(accountListItems)
  }

  private fun buildAccountListItems(
    @StringRes titleId: Int,
    accounts: List<InvestmentAccount>
  ): List<Item<*>> {
    val accountListItems: MutableList<Item<*>> = mutableListOf()

    // An empty group adds nothing, not even its header; with no disposed accounts only the
    // own-accounts group appears.
    if (accounts.isNotEmpty()) {
      accountListItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))
      accountListItems.add(OakSubHeaderItem(OakText(titleId)))
      accountListItems.addDividerToList()

      for (account in accounts) {
        accountListItems.addAll(
          buildList {
            add(
              OakSelectionItem(
                selectionConfig = SelectionConfig(
                  SelectionType.LEFT_RADIO_BUTTON,
                  viewModel.userInput.selectedAccountId == account.id,
                  account.isBlocked != true
                ) {
                  // A blocked account does nothing. A single-currency account is always selected
                  // again. An already selected multi-currency account is left alone, so its chosen
                  // currency is kept. Any other account becomes selected.
                  when {
                    account.isBlocked == true -> Unit
                    account.liquidityAmounts.size == 1 -> viewModel.updateSelectedAccount(account)
                    viewModel.userInput.selectedAccountId == account.id -> Unit
                    else -> viewModel.updateSelectedAccount(account)
                  }
                  // The rebuild runs even for the no-op branches, so radio states and expansion
                  // always match the view model.
                  populateAccounts(args.accounts)
                },
                textConfig = TextConfig(OakText(account.name), null),
                valueConfig = if (account.isBlocked == true) {
                  null
                } else {
                  // Shows the balance in the currently chosen currency; getLiquidityAmount may
                  // return null, and then a null text is passed.
                  ValueConfig(OakText(account.getLiquidityAmount(viewModel.userInput.currency)?.formattedValue))
                },
                subValueConfig = if (account.isBlocked == true) {
                  null
                } else {
                  ValueConfig(OakText(R.string.ipo_account_picker_to_trade_for))
                },
                tagConfig = if (account.isBlocked == true) {
                  TagConfig(
                    OakText(R.string.trading_account_blocked),
                    R.color.walst_blocked_account_tag_text,
                    R.color.walst_blocked_account_tag_background,
                    null
                  )
                } else {
                  null
                },
                id = Objects.hash(AccountSelectionFragment::class.simpleName, R.layout.oak_selection_item, account.id)
              )
            )

            // If there are more liquidity levels under this account we add this here
            // And we ensure that the account item is the selected one at the moment
            if (viewModel.userInput.selectedAccountId == account.id &&
              account.liquidityAmounts.size > 1 && account.isBlocked != true
            ) {
              // The before and after tags give the two dividers around one account different ids.
              add(
                OakFullBleedDividerItem(
                  Objects.hash(
                    AccountSelectionFragment::class.simpleName,
                    R.layout.oak_full_bleed_divider_item,
                    "getAccountListItems_before",
                    account.id
                  ).toLong()
                )
              )

              // Example: an account with SEK and EUR while userInput.currency is EUR gets the
              // check icon on the EUR row only.
              account.liquidityAmounts.forEachIndexed { _, liquidityAmount ->
                val isSelected = viewModel.userInput.selectedAccountId == account.id &&
                  liquidityAmount.currency == viewModel.userInput.currency
                add(
                  OakListItem(
                    config = TextConfig(
                      OakText(getString(R.string.ipo_account_picker_liquidity_account, liquidityAmount.formattedValue)),
                      null
                    ),
                    flag = liquidityAmount.currency.getFlagResId(),
                    drawableConfig = if (isSelected) DrawableConfig(
                      drawableRes = R.drawable.oak_ic_check,
                      drawableTint = null
                    ) else null,
                    id = Objects.hash(
                      AccountSelectionFragment::class.simpleName,
                      R.layout.oak_list_item,
                      account.id,
                      liquidityAmount.currency
                    ).toLong(),
                    onClick = {
                      viewModel.updateSelectedLiquidityAccount(account, liquidityAmount)
                      populateAccounts(args.accounts)
                    }
                  )
                )
              }

              add(
                OakFullBleedDividerItem(
                  Objects.hash(
                    AccountSelectionFragment::class.simpleName,
                    R.layout.oak_full_bleed_divider_item,
                    "getAccountListItems_after",
                    account.id
                  ).toLong()
                )
              )
            }
          }
        )
      }
    }

    return accountListItems
  }

  /**
   * Only the account ids are compared, so choosing another currency within the initial account
   * keeps the sign-up data.
   */
  private fun onBackClicked() {
    with(viewModel) {
      if (userInput.selectedAccountId != args.initialAccountId) {
        // Drop approval data if the user changes account selection
        mutableSignUpData.value = null
      }
    }

    // The selection made here stays in the shared view model for the previous screen to read.
    findNavController().navigateUp()
  }
}
