/*
 * Builds a read-only list of definition rows for the account passed in the fragment arguments and
 * shows it in a recycler view. The account, its optional interest conditions and a product id all
 * come from the arguments bundle. onViewCreated picks rows by account subtype: a regular Account
 * gets type, interest, clearing number and account number rows; an ExternalAccount gets a fixed
 * type label, its own BIC and a regrouped IBAN; any other account only gets its account or card
 * number. recyclerView is assigned in initViews and must be set before onViewCreated attaches the
 * adapter.
 */
package se.belleto.calritix.engagement

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.engagement.extensions.ProductIds
import se.belleto.calritix.engagement.service.AccountConditions
import se.belleto.calritix.general.model.AbstractAccount
import se.belleto.calritix.general.model.Account
import se.belleto.calritix.general.model.ExternalAccount
import se.belleto.calritix.uicomponent.listitems.DefinitionListItem
import se.belleto.calritix.uicomponent.listitems.GroupieSpacingItemDecorator

/**
 * Show the details for an account.
 */
class AccountInfoDetailsFragment : AwesomeFragment() {
    /**
     * Assigned in initViews; reading it before then throws an uninitialized-property exception.
     */
    lateinit var recyclerView: RecyclerView

    override val layoutId: Int
        get() = R.layout.fragment_recycler_view_focus_mode

    override fun getTAG() = "se.belleto.calritix.engagement.AccountInfoDetailsFragment"
    override fun getFocusedHeaderConfig() =
        FocusedHeader.FocusedHeaderConfig(R.string.contextualmenu_account_details, false, true)

    override fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    /**
     * Reads the "accountConditions" parcelable with the typed API on API 33 and later and with the
     * deprecated call below that. Returns null when there are no arguments or no such entry. Each
     * call reads the bundle again, which is why the code below calls it repeatedly instead of
     * keeping one value.
     */
    fun getAccountConditions(): AccountConditions? = arguments?.let { arguments ->
        if (Build.VERSION.SDK_INT >= 33) {
            arguments.getParcelable("accountConditions", AccountConditions::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments.getParcelable<AccountConditions>("accountConditions")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val groupAdapter = GroupAdapter<GroupieViewHolder>()

        // Same version split as getAccountConditions; with a null account no rows are added and
        // the adapter receives an empty list.
        val account: AbstractAccount? = arguments?.let { arguments ->
            if (Build.VERSION.SDK_INT >= 33) {
                arguments.getParcelable("account", AbstractAccount::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments.getParcelable<AbstractAccount>("account")
            }
        }

        val items = ArrayList<DefinitionListItem>()

        if (account != null) {
            items.add(DefinitionListItem(R.string.generic_account_info_name, account.name, false))

            if (account is Account) {
                items.add(DefinitionListItem(R.string.generic_account_info_type, account.accountTypeName, false))

                // lowInterestLimit holds the rate over balanceLimit and highInterestLimit the rate
                // below it, as the row labels further down show.
                val maxAmountLimit = getAccountConditions()?.balanceLimit
                val lowInterestLimit = getAccountConditions()?.interestRateOverLimit
                val highInterestLimit = getAccountConditions()?.interestRate
                val productId = arguments?.getString("productId")
                val isSupportedProductForHighInterestAccount =
                    ProductIds.highInterestAccountProductIds.contains(productId)
                // If the feature switch is off, the product is not in the supported set or there
                // is no balance limit, the else branch shows at most one plain rate row.
                if (AppConfigStore.featureSwitches.extendedFeaturesActive &&
                    isSupportedProductForHighInterestAccount &&
                    maxAmountLimit != null
                ) {
                    // Equal present rates are shown as one interest rate row instead
                    // of separate over and below rows.
                    if (lowInterestLimit == highInterestLimit && highInterestLimit != null) {
                        items.add(createInterestRateItem())
                    } else {
                        // The over and below rows are added independently, so when only one rate
                        // is present only that row appears; both labels embed balanceLimit through
                        // the string's format argument.
                        if (lowInterestLimit != null) {
                            items.add(
                                DefinitionListItem(
                                    getString(
                                        R.string.account_info_interest_on_balance_over_label,
                                        getAccountConditions()?.balanceLimit
                                    ),
                                    getString(
                                        R.string.generic_percent_format,
                                        getAccountConditions()?.interestRateOverLimit
                                    )
                                )
                            )
                        }

                        if (highInterestLimit != null) {
                            items.add(
                                DefinitionListItem(
                                    getString(
                                        R.string.account_info_interest_on_balance_below_label,
                                        getAccountConditions()?.balanceLimit
                                    ),
                                    getString(
                                        R.string.generic_percent_format,
                                        getAccountConditions()?.interestRate
                                    )
                                )
                            )
                        }
                    }
                } else {
                    // Outside the split-rate setup, a single rate row appears only when
                    // interestRate is present.
                    if (getAccountConditions()?.interestRate != null) {
                        items.add(createInterestRateItem())
                    }
                }

                // The optional due date row follows the interest rows.
                getAccountConditions()?.interestRateDueDate?.let {
                    items.add(DefinitionListItem(R.string.generic_account_interest_rate_due_date, it, false))
                }

                items.add(DefinitionListItem(R.string.generic_account_info_clearingnumber, account.clearingNumber, true))
                items.add(DefinitionListItem(R.string.generic_account_info_accountnumber, account.accountNumber, true))
            } else if (account is ExternalAccount) {
                // External accounts show a fixed aggregated-account type label in place of a type
                // name.
                items.add(DefinitionListItem(R.string.generic_account_info_type, R.string.generic_aggregated_account_info_type, false))
                items.add(DefinitionListItem(R.string.generic_account_info_accountnumber, account.accountNumber, true))
            } else {
                items.add(DefinitionListItem(R.string.generic_account_info_accountnumber, account.accountOrCardNumber, true))
            }
            // The IBAN row is added for every account subtype that has an IBAN; only external
            // IBANs are regrouped.
            if (account.iban != null) {
                var iban = account.iban
                if (account is ExternalAccount) {
                    // Group the IBAN in blocks of four characters unless it is already grouped
                    if (!iban.startsWith(" ", 4)) {
                        // Prefixes every fourth character with a space, then trims the leading
                        // one. For example, "SE4550001234" becomes " SE45 5000 1234", which is
                        // trimmed to "SE45 5000 1234".
                        iban =
                            iban.foldIndexed(StringBuilder()) { index, builder, c -> builder.append(if (index % 4 == 0) " $c" else c) }
                                .toString().trim()
                    }
                }
                items.add(DefinitionListItem(R.string.generic_account_info_iban, iban, true))
            }

            // External accounts show their own BIC; all others show the two fixed BIC rows from
            // string resources.
            if (account is ExternalAccount) {
                items.add(DefinitionListItem(R.string.generic_account_info_bic_short, account.bicCode, true))
            } else {
                items.add(DefinitionListItem(R.string.generic_account_info_bic_short, R.string.generic_account_info_bic_short_value, true))
                items.add(DefinitionListItem(R.string.generic_account_info_bic_long, R.string.generic_account_info_bic_long_value, true))
            }
        }

        groupAdapter.O(items)
        // The adapter is filled before it is attached, so the first layout already has every row.
        recyclerView.addItemDecoration(GroupieSpacingItemDecorator(view.context, groupAdapter))
        recyclerView.setAdapter(groupAdapter)
    }

    /**
     * Formats interestRate as a percent. Callers use it only after checking that the rate is
     * present; otherwise null would be passed to the format.
     */
    fun createInterestRateItem(): DefinitionListItem {
        return DefinitionListItem(
            R.string.generic_account_interest_rate,
            getString(R.string.generic_percent_format, getAccountConditions()?.interestRate),
            false
        )
    }

    companion object
}
