/*
 * Builds the account details section: a header whose copy action calls onCopy with null, then
 * content chosen by account kind, where most value rows pass their own value to onCopy on click.
 * Own accounts get name, type, an interest row, an optional interest due date, and clearing and
 * account numbers. External accounts get a fixed type label and account number, and anything else
 * gets only an account number. An IBAN row follows when present, then a BIC row. The interest row
 * of tiered products opens a help sheet built by showInterestLevels.
 */
package se.belleto.calritix.feature.accountmanager.account.history.section

import android.content.Context
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.common.HelpBottomSheetFragment
import se.belleto.calritix.feature.accountmanager.common.ProductIds
import se.belleto.calritix.feature.accountmanager.common.toAmount
import se.belleto.calritix.feature.accountmanager.model.account.history.AccountConditions
import se.belleto.calritix.feature.accountmanager.model.account.history.AccountInformation
import se.belleto.calritix.general.model.AbstractAccount
import se.belleto.calritix.general.model.Account
import se.belleto.calritix.general.model.ExternalAccount
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

class AccountInfoSection(
    context: Context,
    information: AccountInformation?,
    conditions: AccountConditions?,
    productId: String?,
    manager: FragmentManager,
    onCopy: (Any?) -> Unit
) : Section() {

    /**
     * Exposed read-only and taken from information. It is null when information or its account is
     * null, which selects the else branch below.
     */
    val account: AbstractAccount?

    init {
        account = information?.account
        // One FormatterConfigs instance is shared by every row that goes through
        // formatContentDescription.
        val configs = FormatterConfigs()

        val list = mutableListOf<Group>()
        list.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        list.add(OakHeaderActionItem(
                headerText = OakText(R.string.ptr_account_details),
                actionText = OakText(R.string.ptr_copy_action_text),
                onClickListener = { onCopy(null) }
        ))

        when (account) {
            is Account -> {
                // Both the type and name rows fall back to information.accountName when the
                // account's own value is null or empty, so the two rows can show the same text. If
                // that is null too, the row shows an empty string but onCopy receives null.
                val accountTypeName = if (account.accountType().isNullOrEmpty())
                    information?.accountName
                else
                    account.accountType()
                val accountInfoName = if (account.name.isNullOrEmpty())
                    information?.accountName
                else
                    account.name

                // Membership in tieredInterestIds selects the tiered interest row, and membership
                // in either hidden list suppresses the single-rate row.
                val showNoAccountInterestInformation =
                    productId in ProductIds.tieredInterestIds
                val showAccountInterestInformation =
                    productId in ProductIds.hiddenInterestIds || productId in ProductIds.hiddenInterestExtraIds

                list.add(OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.generic_account_info_name), null),
                        secondLineConfig = TextConfig(OakText(accountInfoName ?: ""), null),
                        onItemClick = { onCopy(accountInfoName) }
                ))
                list.add(OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.generic_account_info_type), null),
                        secondLineConfig = TextConfig(OakText(accountTypeName ?: ""), null),
                        onItemClick = { onCopy(accountTypeName) }
                ))
                // Support for 2 different types of accounts, one with two interestrates (interestRateBreakPoint and depositInterestRateSecondLevel)
                // and a new type of account that have several interestrates (interestRateBreakPoint, interestRateSecondBreakPoint, depositInterestRate, depositInterestRateSecondLevel and depositInterestRateThirdLevel (not always))
                if (conditions?.interestRateBreakPoint == null) {
                    // When there is no break point, the deposit rate is shown whatever the product
                    // lists say. When conditions itself is null, no interest row is added at all.
                    if (conditions?.depositInterestRate != null) {
                        list.add(
                            OakListItem(
                                    firstLineConfig = TextConfig(OakText(R.string.ptr_interest), null),
                                    secondLineConfig = TextConfig(OakText("${conditions.depositInterestRate} %"), null)
                                ).formatContentDescription(configs)
                        )
                    }
                } else if (showNoAccountInterestInformation) {
                    // Reaching this branch proves that conditions and its first break point are
                    // non-null. The balance and both break points are compared after the same
                    // toAmount conversion.
                    val balance = account.balance.toAmount()
                    // The third level applies only when a second break point and a third-level rate
                    // exist and the balance reaches it; checking it first lets a higher tier win over the second
                    // level. For example, with break points 10000 and 50000 and a balance of
                    // 60000, the third-level rate is shown.
                    val targetBreakPoint3 = conditions.interestRateSecondBreakPoint

                    // Break points are inclusive. With break points 10000 and 50000, a balance of
                    // exactly 10000 gets the second-level rate and 9999 gets the first.
                    val interestRate = when {
                        // Interest rate if account is eligible for third level of interest rate
                        targetBreakPoint3 != null && conditions.depositInterestRateThirdLevel != null &&
                            balance >= targetBreakPoint3.toAmount() -> {
                            // Without a third-level rate the second level applies instead.
                            conditions.depositInterestRateThirdLevel
                        }
                        // Interest rate if account is eligible for second level of interest rate
                        balance >= conditions.interestRateBreakPoint.toAmount() -> {
                            // Reached when the balance is at or above the first break point and
                            // the third tier did not apply.
                            conditions.depositInterestRateSecondLevel
                        }
                        // Interest rate if account is only eligible for first level of interest rate
                        else -> {
                            conditions.depositInterestRate
                        }
                    }

                    // Only tiered products get the help icon. It opens the level sheet for the
                    // same conditions through the given FragmentManager.
                    list.add(OakListItem(
                            firstLineConfig = TextConfig(OakText(R.string.generic_account_interest_rate), null),
                            secondLineConfig = TextConfig(OakText("$interestRate %"), null),
                            rightDrawableConfig = DrawableConfig(
                                drawableRes = R.drawable.oak_ic_help,
                                contentDescription = OakText(R.string.generic_account_interest_rate),
                                clickListener = { showInterestLevels(context, conditions, manager) }
                            )
                        ).formatContentDescription(configs))
                } else if (!showAccountInterestInformation && conditions.depositInterestRate != null) {
                    // Single interest rate for products outside the excluded lists
                    list.add(OakListItem(
                            firstLineConfig = TextConfig(OakText(R.string.generic_account_interest_rate), null),
                            secondLineConfig = TextConfig(OakText("${conditions.depositInterestRate} %"), null)
                        ).formatContentDescription(configs))
                }
                // The due date row is independent of which interest branch ran and is added for
                // any own account whose conditions carry a date.
                if (conditions?.interestRateDueDate != null) {
                    list.add(OakListItem(
                            firstLineConfig = TextConfig(OakText(R.string.generic_account_interest_rate_due_date), null),
                            secondLineConfig = TextConfig(OakText(conditions.interestRateDueDate), null)
                        ).formatContentDescription(configs))
                }
                // Clearing and account numbers are always listed for an own account, each copying
                // its own value on click.
                list.add(OakListItem(
                                firstLineConfig = TextConfig(OakText(R.string.generic_account_info_clearingnumber), null),
                                secondLineConfig = TextConfig(OakText(account.clearingNumber), null),
                                onItemClick = { onCopy(account.clearingNumber) }
                        ).formatContentDescription(configs))

                list.add(OakListItem(
                                firstLineConfig = TextConfig(OakText(R.string.generic_account_info_accountnumber), null),
                                secondLineConfig = TextConfig(OakText(account.accountNumber), null),
                                onItemClick = { onCopy(account.accountNumber) }
                        ).formatContentDescription(configs))
            }
            is ExternalAccount -> {
                // The type row of an external account shows a fixed label and has no click
                // handler, so it cannot be copied.
                list.add(OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.generic_account_info_type), null),
                        secondLineConfig = TextConfig(OakText(R.string.generic_aggregated_account_info_type), null)
                ))
                list.add(OakListItem(
                                firstLineConfig = TextConfig(OakText(R.string.generic_account_info_accountnumber), null),
                                secondLineConfig = TextConfig(OakText(account.accountNumber), null),
                                onItemClick = { onCopy(account.accountNumber) }
                        ).formatContentDescription(configs))
            }
            else -> {
                // Covers a null account and any other AbstractAccount subtype. With a null
                // account, both the shown text and the copied value are null.
                list.add(OakListItem(
                                firstLineConfig = TextConfig(OakText(R.string.generic_account_info_accountnumber), null),
                                secondLineConfig = TextConfig(OakText(account?.accountNumber()), null),
                                onItemClick = { onCopy(account?.accountNumber()) }
                        ).formatContentDescription(configs))
            }
        }

        // Added for every account kind that has an IBAN, after the kind-specific rows. Unlike the
        // number rows, it does not go through formatContentDescription.
        if (account != null && account.iban() != null) {
            list.add(OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.generic_account_info_iban), null),
                    secondLineConfig = MaxTextConfig(OakText(account.iban())),
                    onItemClick = { onCopy(account.iban()) }
            ))
        }

        if (account is ExternalAccount) {
            list.add(OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.generic_account_info_bic_short), null),
                    secondLineConfig = TextConfig(OakText(account.bic()), null),
                    onItemClick = { onCopy(account.bic()) }
            ))
        } else {
            // Every account except an external one, including a null account, shows the BIC taken
            // from a string resource rather than from account data.
            val bicValue = context.getString(R.string.generic_account_info_bic_short_value)

            list.add(OakListItem(
                    firstLineConfig = TextConfig(OakText(R.string.generic_account_info_bic_short), null),
                    secondLineConfig = TextConfig(OakText(bicValue), null),
                    onItemClick = { onCopy(bicValue) }
            ))
        }

        // Fills the still-empty section in one update, with move detection on.
        update(list, true)
    }
}

/** The help of the interest row: the rate of each level the balance may reach. */
private fun showInterestLevels(context: Context, conditions: AccountConditions, manager: FragmentManager) {
    // The sheet's content has one line per level whose rate is non-null, joined by newlines. The
    // second-level line uses the first break point as its threshold and the third-level line uses
    // the second. For example, rates 0.5 and 1.0 with no third rate give two lines.
    HelpBottomSheetFragment().apply {
        arguments = bundleOf(
            "argTitleText" to context.getString(R.string.generic_account_interest_rate),
            "argContentText" to listOfNotNull(
            conditions.depositInterestRate?.let { context.getString(R.string.ptr_interest_level_first, it, conditions.interestRateBreakPoint) },
            conditions.depositInterestRateSecondLevel?.let { context.getString(R.string.ptr_interest_level_from, it, conditions.interestRateBreakPoint) },
            conditions.depositInterestRateThirdLevel?.let { context.getString(R.string.ptr_interest_level_from, it, conditions.interestRateSecondBreakPoint) },
            ).joinToString("\n"),
        )
    }.show(manager, "OAK_BOTTOM_SHEET")
}
