/*
 * Full-screen dialog that lists the accounts passed in its arguments so the user can choose a
 * favourite one. With no accounts it shows an error view. Otherwise it shows a header and one row
 * for each selectable account: the current favourite gets a check and no click action, and every
 * other row calls the view model's setFavouriteAccount when clicked. The view model's state
 * LiveData drives the loading indicator and closes the dialog whenever it delivers false. Callers
 * must put the account list in the arguments under LIST_OF_ACCOUNTS.
 */
package se.belleto.calritix.oldstartpage.corplatesttransactions

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.general.model.Account
import se.belleto.calritix.oldstartpage.corplatesttransactions.viewmodel.FavouriteAccountsViewModel
import se.belleto.calritix.oldstartpage.databinding.FragmentCorpFavouriteAccountBinding
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class CorpFavouriteAccountFragment : DialogFragment(R.layout.fragment_corp_favourite_account) {

  private val viewModel by viewModels<FavouriteAccountsViewModel>()

  /**
   * Strips every non-digit so the content description spells the account number digit by digit,
   * e.g. "1234-5" becomes "1 2 3 4 5".
   */
  private val nonDigitRegex = "\\D".toRegex()

  /**
   * The list is read from the arguments on every access, not cached; missing arguments or a
   * missing key both give an empty list.
   */
  private val accounts: List<Account>
    get() {
      return arguments?.let {
        // The typed getParcelableArrayList overload exists from API 33; older versions fall back
        // to the deprecated untyped call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          it.getParcelableArrayList(LIST_OF_ACCOUNTS, Account::class.java)
        } else {
          @Suppress("DEPRECATION")
          it.getParcelableArrayList<Account>(LIST_OF_ACCOUNTS)
        }
      } ?: emptyList()
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The style must be set here, before the dialog is created, or the full-screen theme would not
    // apply.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val binding = FragmentCorpFavouriteAccountBinding.bind(view)
    binding.toolbar.setupToolbar(
      title = OakText(R.string.start_page_corp_latest_transactions_title),
      onNavigationClick = { dismiss() }
    )

    // With no accounts, only the error view is filled in, but the state observer below is still
    // registered.
    if (accounts.isEmpty()) {
      binding.generalError.run {
        isVisible = true
        setTitle(getString(R.string.start_page_corp_latest_transactions_no_accounts_error_title))
        setMessageText(getString(R.string.start_page_corp_latest_transactions_no_accounts_error))
      }
    } else {
      binding.recyclerView.run {
        isFocusable = false
        isClickable = false

        addItemDecoration(
          OakItemDecoration.Builder(context)
            .apply { addLayout(R.layout.oak_list_item) }
            .decoration
        )

        adapter = GroupAdapter<ViewHolder>().apply {
          clear()

          update(
            buildList<Group> {
              add(
                OakHeaderItem(
                  OakText(R.string.generic_select_account)
                )
              )
              addAll(
                accounts
                  .filter { it.isSelectable() }
                  .map {
                    // The favourite is the first account in the full, unfiltered list whose
                    // isFavourite() is true, with null counted as false. At most one row is
                    // marked, and none is marked if that account is not selectable.
                    val selectedAccount = it.id == accounts.firstOrNull { favAcc ->
                      favAcc.isFavourite() ?: false
                    }?.id

                    if (selectedAccount) {
                      // The selected row has no onItemClick, so tapping the current favourite does
                      // nothing.
                      OakListItem(
                        leftDrawable = R.drawable.oak_ic_check,
                        firstLineConfig = TextConfig(OakText(it.name), null),
                        secondLineConfig = TextConfig(OakText(it.formattedAccount), null),
                        rightValueConfig = ValueConfig(OakText(it.formattedBalance)),
                        contentDescription = OakText(
                          getString(
                            R.string.start_page_corp_latest_transactions_selected_account_content_description,
                            it.name,
                            it.formattedAccount.replace(nonDigitRegex, "").toList().joinToString(" "),
                            it.formattedBalance
                          )
                        )
                      )
                    } else {
                      // Clicking only asks the view model to change the favourite; the dialog
                      // closes later through the state observer.
                      OakListItem(
                        firstLineConfig = TextConfig(OakText(it.name), null),
                        secondLineConfig = TextConfig(OakText(it.formattedAccount), null),
                        rightValueConfig = ValueConfig(OakText(it.formattedBalance)),
                        contentDescription = OakText(
                          getString(
                            R.string.start_page_corp_latest_transactions_not_selected_account_content_description,
                            it.name,
                            it.formattedAccount.replace(nonDigitRegex, "").toList().joinToString(" "),
                            it.formattedBalance
                          )
                        ),
                        onItemClick = { viewModel.setFavouriteAccount(it) }
                      )
                    }
                  }
              )
            }
          )
        }
      }
    }

    // Any false value from the state, whenever it is delivered, dismisses the dialog, not only one
    // that follows a click.
    viewModel.state.observe(viewLifecycleOwner) { isLoading ->
      binding.loadingIndicator.isVisible = isLoading
      if (!isLoading) dismiss()
    }
  }

  companion object {
    /**
     * Argument key under which callers pass the ArrayList of Parcelable accounts.
     */
    const val LIST_OF_ACCOUNTS = "listOfAccounts"
  }
}
