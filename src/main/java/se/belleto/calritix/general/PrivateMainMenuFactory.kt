/*
 * Builds the ordered list of drawer menu items, each pairing a string and icon resource with the
 * intent that opens the matching screen. App config switches and feature flags, read at call time,
 * choose between alternative screens for several entries. The session's customer type decides
 * whether youth customers see the savings, advisory, loan, pension, insurance, document and
 * message entries. Divider-only items separate the groups, and debug entries are appended only in
 * debug builds. Flags, config and session are read on every call, so each list reflects state at
 * the moment createMainMenu runs.
 */
package se.belleto.calritix.general

import androidx.core.os.bundleOf

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.CustomerTypeSpecificStringProvider
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.EDocumentNavigation
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.navigation.getCardsIntent
import se.belleto.calritix.core.navigation.getExpenseControlIntent
import se.belleto.calritix.core.navigation.getInsuranceIntent
import se.belleto.calritix.core.navigation.getSalesAndServicesIntent
import se.belleto.calritix.core.navigation.getStartActivityIntent
import se.belleto.calritix.core.navigation.paymentTransfer.AccountManagerNavigation
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.MainMenuItem
import se.belleto.calritix.core.runtime.config.AppConfig
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.core.runtime.config.MainMenuFactory
import se.belleto.calritix.core.runtime.session.extension.EnforcementsCategory
import se.belleto.calritix.core.runtime.session.extension.hasExtension
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.services.DebugPrefsService
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

/**
 * Holds no state of its own, so every createMainMenu call rebuilds the whole list from the current
 * stores.
 */
class PrivateMainMenuFactory : MainMenuFactory {

    /**
     * buildList appends in call order, so the order of the add calls below is the drawer order.
     * Example: a YOUTH customer in a release build gets Start, Accounts, Payments and transfers,
     * Cards, divider, Expense control, divider, Information and contact, eight items in all.
     */
    override fun createMainMenu(): List<MainMenuItem> {
        return buildList {
            // The start intent is told whether the new navigation is enabled, so the same entry
            // can lead to either start variant.
            add(
                MainMenuItem(
                    itemName = R.string.drawer_start,
                    iconRef = R.drawable.ic_drawer_start,
                    intent = getStartActivityIntent(
                        context = ApplicationContext.context,
                        newStart = NavigationConfigs.ShowNewNavigation.isEnabled()
                    )
                )
            )
            // useNewAccountManagerFlow selects the account manager intent; otherwise the target
            // activity is named by a string, which the compiler cannot check if that class is
            // moved or renamed.
            add(
                MainMenuItem(
                    itemName = R.string.drawer_accounts,
                    iconRef = R.drawable.ic_drawer_accounts,
                    intent = if (AppConfigStore.getAppConfig().useNewAccountManagerFlow) {
                        AccountManagerNavigation.getIntent(ApplicationContext.context)
                    } else {
                        Navigator.getNavigationIntent(
                            context = ApplicationContext.context,
                            className = "se.belleto.calritix.feature.corpaccountoverview.CorpAccountOverviewActivity"
                        )
                    },
                    showDivider = true
                )
            )
            // Unlike the other entries, the title resource goes through
            // CustomerTypeSpecificStringProvider, so the shown text can differ by customer type.
            add(
                MainMenuItem(
                    itemName = CustomerTypeSpecificStringProvider.getStringRes(R.string.drawer_payments_transfers),
                    iconRef = R.drawable.ic_drawer_payments_and_transfers,
                    intent = PaymentTransferNavigation.getIntent(
                        context = ApplicationContext.context
                    ),
                    showDivider = true
                )
            )
            // useNewFlow selects the business card activity by class name; when it is false the
            // shared cards intent helper is used.
            add(
                MainMenuItem(
                    itemName = R.string.drawer_cards,
                    iconRef = R.drawable.ic_drawer_cards,
                    intent = if (AppConfigStore.getAppConfig().useNewFlow) {
                        Navigator.getNavigationIntent(
                            context = ApplicationContext.context,
                            className = "se.belleto.calritix.cards.BusinessCardActivity"
                        )
                    } else {
                        getCardsIntent(ApplicationContext.context)
                    },
                    showDivider = true
                )
            )
            // An item carrying only divider = true acts as a separator between groups rather than
            // a selectable entry.
            add(
                MainMenuItem(
                    divider = true
                )
            )
            // With the expense control flag off, the older engagement manager screen opens with
            // its intro extra set to false, so the intro is not shown from the drawer.
            add(
                MainMenuItem(
                    itemName = R.string.drawer_ec,
                    iconRef = R.drawable.ic_drawer_expense_control,
                    intent = if (featureFlags.isEnabled("sb-2253_NewExpenseControl")) {
                        getExpenseControlIntent(ApplicationContext.context)
                    } else {
                        Navigator.getNavigationIntent(
                            context = ApplicationContext.context,
                            className = "se.belleto.calritix.feature.engagementmanager.EMActivity"
                        ).putExtra("se.belleto.calritix.core.navigation.EngagementManagerNavigation.extraShowIntro", false)
                    },
                    showDivider = true
                )
            )

            // Read once and reused by both guarded blocks below; only CustomerType.YOUTH counts as
            // youth, and any other type gets the full menu.
            val customerType = sessionStore.session.customerType
            val youCustomer = customerType == CustomerType.YOUTH

            // Adds five entries for non-youth customers: savings and investments, advisory, loans,
            // pension and insurance.
            if (!youCustomer) {
                add(
                    MainMenuItem(
                        itemName = R.string.drawer_sni,
                        iconRef = R.drawable.ic_drawer_savings_and_investments,
                        intent = if (
                            featureFlags.isEnabled("ACF_Artus") &&
                            !sessionStore.session.hasExtension(EnforcementsCategory.SAVINGS_INVESTMENTS)
                        ) {
                            // The intent field takes this shared value directly, not a freshly
                            // built navigation intent.
                            CommonMainMenuItems.MORE_SELECTED

                        } else {
                            SavingsInvestmentsNavigation.getIntent(
                                context = ApplicationContext.context
                            )
                        },
                        showLockIfNeeded = true
                    )
                )
                add(
                    MainMenuItem(
                        itemName = R.string.drawer_advisory_overview,
                        iconRef = R.drawable.ic_drawer_advice_and_guidance,
                        intent = if (
                            featureFlags.isEnabled("ACF_Artus") &&
                            !sessionStore.session.hasExtension(EnforcementsCategory.ADVICE_GUIDANCE)
                        ) {
                            CommonMainMenuItems.MORE_SELECTED

                        } else {
                            Navigator.getNavigationIntent(
                                context = ApplicationContext.context,
                                className = "se.belleto.calritix.feature.advisory.AdvisoryActivity"
                            )
                        },
                        showDivider = true
                    )
                )
                add(
                    MainMenuItem(
                        itemName = R.string.drawer_loans,
                        iconRef = R.drawable.ic_drawer_loans,
                        intent = if (
                            featureFlags.isEnabled("ACF_Artus") &&
                            !sessionStore.session.hasExtension(EnforcementsCategory.LOAN)
                        ) {
                            CommonMainMenuItems.MORE_SELECTED

                        } else {
                            LoanNavigation.getIntent(
                                context = ApplicationContext.context
                            )
                        }
                    )
                )
                add(
                    MainMenuItem(
                        itemName = R.string.generic_pension,
                        iconRef = R.drawable.ic_drawer_pension,
                        intent = if (
                            featureFlags.isEnabled("ACF_Artus") &&
                            !sessionStore.session.hasExtension(EnforcementsCategory.PENSION)
                        ) {
                            CommonMainMenuItems.MORE_SELECTED

                        } else {
                            Navigator.getNavigationIntent(
                                context = ApplicationContext.context,
                                className = "se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity"
                            )
                        },
                        showLockIfNeeded = true
                    )
                )
                add(
                    MainMenuItem(
                        itemName = R.string.drawer_insurance,
                        iconRef = R.drawable.ic_drawer_insurance,
                        intent = getInsuranceIntent(ApplicationContext.context, null),
                        showDivider = true
                    )
                )
            }
            // Added for every customer type, so youth customers still get a separator between
            // expense control and the contact entry.
            add(
                MainMenuItem(
                    divider = true
                )
            )
            // Documents and messages are also withheld from youth customers, by a second check of
            // the same flag.
            if (!youCustomer) {
                add(
                    MainMenuItem(
                        itemName = R.string.drawer_document,
                        iconRef = R.drawable.ic_drawer_documents,
                        intent = EDocumentNavigation.getIntent(
                            context = ApplicationContext.context
                        ),
                        showDivider = true
                    )
                )
                add(
                    MainMenuItem(
                        itemName = R.string.drawer_messages,
                        iconRef = R.drawable.ic_drawer_messages,
                        intent = when {
                            // The migration flag switches the messages entry to MessagingActivity
                            // with extraStartNewMessage set to false; otherwise the older message
                            // box activity is opened.
                            featureFlags.isEnabled("sb-2248_NEW_Kontakten_Oak_Migration") -> {
                                Navigator.getNavigationIntent(
                                    context = ApplicationContext.context,
                                    className = "se.belleto.calritix.feature.messaging.MessagingActivity"
                                ).putExtra("extraStartNewMessage", false)
                            }

                            else -> {
                                Navigator.getNavigationIntent(
                                    context = ApplicationContext.context,
                                    className = "se.belleto.calritix.messaging.MessageBoxActivity"
                                )
                            }
                        },
                        showDivider = true
                    )
                )
            }
            // The contact entry is added for all customers and ends the non-debug part of the
            // menu.
            add(
                MainMenuItem(
                    itemName = R.string.drawer_information_contact,
                    iconRef = R.drawable.ic_drawer_customer_service,
                    intent = Navigator.getNavigationIntent(
                        context = ApplicationContext.context,
                        className = "se.belleto.calritix.customerservice.CustomerServiceActivity"
                    ),
                    showDivider = (BankConfigStore.getBankConfig() as BankRuntimeConfig).hasBankId().not()
                )
            )

            // Debug entries are appended after all customer entries, so they always sit at the end
            // of the drawer.
            if (AppConfig.isDebugBuild) {
                add(
                    MainMenuItem(
                        itemName = R.string.drawer_debug_settings,
                        iconRef = R.drawable.icon_drawer_debug,
                        intent = Navigator.getNavigationIntent(
                            context = ApplicationContext.context,
                            className = "se.belleto.calritix.feature.debug.settings.DebugSettingsActivity"
                        ),
                        showLockIfNeeded = true
                    )
                )

                // The flavors screen needs both a debug build and the AppInfra_Flavors flag.
                if (featureFlags.isEnabled("AppInfra_Flavors")) {
                    add(
                        MainMenuItem(
                            itemName = R.string.drawer_debug_flavors,
                            iconRef = R.drawable.icon_drawer_debug,
                            intent = Navigator.getNavigationIntent(
                                context = ApplicationContext.context,
                                className = "se.belleto.calritix.feature.debug.settings.FlavorsActivity"
                            ),
                            showLockIfNeeded = true
                        )
                    )
                }

                // The debug switch adds four more test entries: account statement, product KYC,
                // and two youth-to-adult screens.
                if (DebugPrefsService.isDebugSwitchOn()) {
                    add(
                        MainMenuItem(
                            itemName = R.string.drawer_debug_account_statement,
                            iconRef = R.drawable.icon_drawer_debug,
                            intent = getSalesAndServicesIntent(ApplicationContext.context)
                                .apply {
                                    // These type and subType values are merged into the intent's
                                    // extras, so the sales and services screen receives them as
                                    // arguments.
                                    val params = bundleOf("type" to "ACCOUNTING", "subType" to "ACCOUNT_STATEMENT")
                                    putExtras(params)
                                },
                            showLockIfNeeded = true
                        )
                    )
                    add(
                        MainMenuItem(
                            itemName = R.string.drawer_debug_product_kyc,
                            iconRef = R.drawable.icon_drawer_debug,
                            intent = Navigator.getNavigationIntent(
                                context = ApplicationContext.context,
                                className = "se.belleto.calritix.lib.kyclib.KycTestActivity"
                            ),
                            showLockIfNeeded = true
                        )
                    )
                    add(
                        MainMenuItem(
                            itemName = R.string.drawer_debug_youth_to_adult,
                            iconRef = R.drawable.icon_drawer_debug,
                            intent = Navigator.getNavigationIntent(
                                context = ApplicationContext.context,
                                className = "se.belleto.calritix.feature.youthtoadult.YouthToAdultActivity"
                            ),
                            showLockIfNeeded = true
                        )
                    )
                    add(
                        MainMenuItem(
                            itemName = R.string.drawer_debug_youth_to_adult_concept,
                            iconRef = R.drawable.icon_drawer_debug,
                            intent = Navigator.getNavigationIntent(
                                context = ApplicationContext.context,
                                className = "se.belleto.calritix.feature.youthtoadultconcept.YouthToAdultConceptActivity"
                            ),
                            showLockIfNeeded = true
                        )
                    )
                }
            }
        }
    }
}
