/*
 * Shows a picker that lists the selectable accounts passed in its arguments and returns the
 * account the user taps to the caller. onCreate reads the account list and remembers the id of the
 * current favourite. onViewCreated then wires up the list and toolbar and calls
 * populateAccountList to build the rows, so the favourite is known before any row exists. Tapping
 * a row other than the favourite hands its id, name, account number and balance back through
 * returnValue. Responses for the payroll-approval exchange either reload the activity's accounts
 * and go on to upcoming deposits, or show an error banner.
 */
package se.belleto.calritix.oldstartpage.corplatesttransactions

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.general.model.Account
import se.belleto.calritix.oldstartpage.common.TDEAccountsViewModel
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

internal class SetFavouriteAccountFragment :
    AwesomeFragment(){

    private val adapter = GroupAdapter<ViewHolder>()

    /**
     * Null when the fragment has no arguments or no list under "listOfAccounts";
     * populateAccountList then shows only the header.
     */
    private var accounts: ArrayList<Account>? = null
    /**
     * Id of the first account flagged as favourite. It stays null when no account is, and it
     * decides which row gets the check mark.
     */
    private var selectedAccountRegNrAccountNo: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_set_favourite_account

    override fun getFragmentName(): String =
        "se.belleto.calritix.oldstartpage.corplatesttransactions.SetFavouriteAccountFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.K()

        accounts = arguments?.let {
            // From API 33 the class-typed getter is used; older versions fall back to the untyped
            // overload. Both read the same key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableArrayList("listOfAccounts", Account::class.java)
            } else {
                it.getParcelableArrayList<Account>("listOfAccounts")
            }
        }
        // isFavourite() is compared with true, so a null result counts as not favourite. When
        // several accounts are favourites, only the first is kept.
        val selectedAccount: Account? = accounts?.find { it.isFavourite() == true }

        selectedAccount?.getId()?.let { selectedAccountRegNrAccountNo = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.adapter = adapter
        val context: Context = recyclerView.getContext()
        val decorationBuilder = OakItemDecoration.Builder(context)
        decorationBuilder.addLayout(R.layout.oak_list_item)
        recyclerView.l(decorationBuilder.decoration)
        // The list view itself is made non-focusable and non-clickable; taps are handled by each
        // row's own onAction.
        recyclerView.isFocusable = false
        recyclerView.isClickable = false

        this.view?.findViewById<Toolbar>(R.id.fragment_set_fav_account_settings_toolbar)
            ?.title = getString(R.string.start_page_corp_latest_transactions_title)
        this.view?.findViewById<Toolbar>(R.id.fragment_set_fav_account_settings_toolbar)
            ?.setNavigationIcon(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.icon_clear
                )
            )
        // navigationClickListener is a property set at construction, so it already holds a value
        // here even though it is declared further down.
        this.view?.findViewById<Toolbar>(R.id.fragment_set_fav_account_settings_toolbar)
            ?.setNavigationOnClickListener(navigationClickListener)

        // Runs after onCreate, so selectedAccountRegNrAccountNo is already resolved when the rows
        // are built.
        populateAccountList()
    }

    private fun populateAccountList() {
        val headerSection = Section()
        headerSection.E(
            OakHeaderItem(OakText(R.string.generic_select_account))
        )
        // Accounts that are not selectable get no row. Example: with A (favourite), B, and C (not
        // selectable), the list is a header, a checked row for A and a tappable row for B.
        accounts?.filter { it.isSelectable() }?.forEach { account ->
            if (account.getId() == selectedAccountRegNrAccountNo) {
                headerSection.E(
                    OakListItem(
                        startIconId = R.drawable.oak_ic_check,
                        primaryTextConfig = TextConfig(OakText(account.getName()), null),
                        secondaryTextConfig = TextConfig(OakText(account.getAccountNumber()), null),
                        rightSideTextConfig = ValueConfig(OakText(account.getBalance()))
                    )
                )
            } else {
                headerSection.E(
                    OakListItem(
                        onAction = {
                            setFavouriteAccount(account)
                        },
                        primaryTextConfig = TextConfig(OakText(account.getName()), null),
                        secondaryTextConfig = TextConfig(OakText(account.getAccountNumber()), null),
                        rightSideTextConfig = ValueConfig(OakText(account.getBalance()))
                    )
                )
            }
        }
        // The header and all account rows sit in one section, passed as a single-element list.
        adapter.Y(listOf(headerSection))
    }

    override fun handleHttpResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        // The loading indicator for this exchange is hidden before the id is examined, so it is
        // cleared for every exchange id, not just the one handled below.
        showLoadingIndicator(exchangeId, false)

        when (exchangeId) {
            "exchangeIdPostApprovePayroll" -> {
                // The view model is scoped to the activity, so other fragments in it that ask for
                // TDEAccountsViewModel see the reloaded accounts.
                activityViewModels<TDEAccountsViewModel>().value.reloadAccounts()
                navigateToUpcomingDeposits()
            }
        }
    }

    override fun onErrorResponse(errorResponse: TdeErrorResponse?, exchangeId: String, bundledData: Bundle) {
        // The base handling always runs first; only the payroll-approval exchange also shows the
        // banner.
        super.onErrorResponse(errorResponse, exchangeId, bundledData)

        when(exchangeId) {
            "exchangeIdPostApprovePayroll" -> {
                // Does nothing if the view is gone or the layout has no banner with this id.
                view?.findViewById<OakBanner>(R.id.fragment_general_error)?.let { banner ->
                    banner.isVisible = true
                    banner.messageText =
                        getString(R.string.start_page_corp_latest_transactions_account_selection_error)
                }
            }
        }
    }

    private val navigationClickListener = View.OnClickListener {
        navigateBack()
    }

    private fun setFavouriteAccount(
        account: Account
    ) {
        // Only rows other than the current favourite reach this. A receiver must read the result
        // with these same four keys.
        returnValue {
            putExtra("TRANSACTION_ACCOUNT_ID", account.getId())
            putExtra("TRANSACTION_ACCOUNT_NAME", account.getName())
            putExtra("TRANSACTION_ACCOUNT_SUBTITLE", account.getAccountNumber())
            putExtra("TRANSACTION_ACCOUNT_BALANCE", account.getBalance())
        }
    }
}
