/*
 * Packs many small no-argument callbacks for unrelated screens into one class. Each instance holds
 * a target object and an ordinal, and invoke casts the target to the type that ordinal expects and
 * runs the matching action. The actions include navigation, bottom sheets, analytics tracking, log
 * clearing and list reordering. Most branches return Unit, while some return a built object for
 * the caller to use: an item decoration, a view-model factory, loaded settings, a resource array
 * or a state list. A target of the wrong type throws ClassCastException.
 */
package se.belleto.calritix.feature.biometricenrollment.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.toMutableStateList
import androidx.core.os.bundleOf
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.navigation.fragment.findNavController
import androidx.navigation3.runtime.NavBackStack
import java.net.URL
import se.sparbankerna.calritix.R
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.cadconsent.CadConsentFragment
import se.belleto.calritix.feature.cadconsent.CadConsentReadMoreBottomSheetFragment
import se.belleto.calritix.feature.cadconsent.CadDigitalActivityConsentFragment
import se.belleto.calritix.feature.cadconsent.analytics.AnalyticsClickType
import se.belleto.calritix.feature.cadconsent.analytics.CadAnalytics
import se.belleto.calritix.feature.categories.CategoriesFragment
import se.belleto.calritix.feature.changeaccountname.ChangeNameFragment
import se.belleto.calritix.feature.changeaccountname.viewmodel.ChangeNameViewModel
import se.belleto.calritix.feature.quatevio.parentalcontrol.ChildAccountKycFragment
import se.belleto.calritix.feature.quatevio.parentalcontrol.RetrieveChildInformationFragment
import se.belleto.calritix.feature.debug.settings.AnalyticsLogActions
import se.belleto.calritix.feature.debug.settings.AnalyticsLogViewerScreen
import se.belleto.calritix.feature.debug.settings.api.DebugSettingsRepository
import se.belleto.calritix.feature.debug.settings.model.AnalyticsLogViewerMainViewModel
import se.belleto.calritix.feature.debug.settings.networklog.NetworkLogListViewModel
import se.belleto.calritix.feature.debug.settings.screen.FeatureFlagDialogType
import se.belleto.calritix.feature.dobminor.fragments.RegisterYourChildFragment
import se.belleto.calritix.feature.dobminor.sections.QuateVioYesNoRadioGroupSection
import se.belleto.calritix.feature.economicoverview.EconomicOverviewFragment
import se.belleto.calritix.feature.expensecontrol.ui.budget.BudgetCategorySelectionFragment
import se.belleto.calritix.feature.expensecontrol.ui.budget.BudgetCategorySelectionViewModel
import se.belleto.calritix.feature.expensecontrol.ui.budget.BudgetCategoryViewModelInitializer
import se.belleto.calritix.feature.expensecontrol.ui.budget.BudgetSubCategorySelectionFragment
import se.belleto.calritix.feature.expensesettings.IncomePeriodSettingsFragment
import se.belleto.calritix.feature.expensesettings.SmallPurchasesSettingsFragment
import se.belleto.calritix.feature.fundList.ui.item.FocusFilterSection
import se.belleto.calritix.feature.fundList.ui.item.FundCompanyFilterSection
import se.belleto.calritix.feature.fundList.ui.item.FundListRiskInfoSection
import se.belleto.calritix.feature.home.sections.accounts.settings.state.Accounts
import se.belleto.calritix.feature.home.sections.accounts.settings.state.AccountsSettingsState
import se.belleto.calritix.feature.home.sections.hero.settings.state.HeroSectionSettingsState
import se.belleto.calritix.feature.initialpublicoffering.fragment.legacy.AccountSelectionLegacyFragment
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.lib.analytics.model.AnalyticsClickData
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.lib.cadconsent.model.ConsentTypeEnum
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheet
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheetType
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.lib.startpagesection.topbar.state.TopBarAction
import se.belleto.calritix.lib.startpagesection.topbar.viewmodel.TopBarViewModel
import se.belleto.calritix.ui.decorator.OakItemDecoration

/**
 * Callbacks bound to [target]; [ordinal] selects which one runs.
 */
class FragmentActionFunction(val target: Any, val ordinal: Int) : Function0<Any?> {
    /**
     * Needed for the generic casts in ordinals 13 and 14, whose type arguments cannot be checked
     * at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(): Any? {
        when (ordinal) {
            0 -> {
                (target as BiometricEnrollIntroductionFragment).navigate(R.id.biometricEnrollTermsFragment)
                return Unit
            }

            1 -> {
                val fragment = target as CadConsentFragment
                // The click is reported to both the general analytics and the consent-specific
                // tracker before the sheet opens.
                Analytics.trackClick(AnalyticsClickData("TRANSACTION_ACTIVITY_READ_MORE", ClickType.BUTTON))
                CadAnalytics.trackClick(AnalyticsClickType.TRANSACTION_ACTIVITY_READ_MORE)
                val consentType = ConsentTypeEnum.PROFILING_TRANSACTION_DATA.type
                val bottomSheet = CadConsentReadMoreBottomSheetFragment()
                // The consent type reaches the sheet only through the consentTypeId argument. Here
                // it is the transaction-data profiling type.
                bottomSheet.arguments = bundleOf("consentTypeId" to consentType)
                // Showing the sheet on the child fragment manager ties it to the consent fragment.
                // The tag is the sheet's fully qualified class name.
                bottomSheet.show(
                    fragment.childFragmentManager,
                    "se.belleto.calritix.feature.cadconsent.CadConsentReadMoreBottomSheetFragment"
                )
                return Unit
            }

            2 -> {
                // Same flow as ordinal 1, but with the digital-activity consent type and its own
                // click event.
                val fragment = target as CadDigitalActivityConsentFragment
                Analytics.trackClick(AnalyticsClickData("DIGITAL_ACTIVITY_READ_MORE", ClickType.BUTTON))
                CadAnalytics.trackClick(AnalyticsClickType.DIGITAL_ACTIVITY_READ_MORE)
                val consentType = ConsentTypeEnum.PROFILING_DIGITAL_ACTIVITY_DATA.type
                val bottomSheet = CadConsentReadMoreBottomSheetFragment()
                bottomSheet.arguments = bundleOf("consentTypeId" to consentType)
                bottomSheet.show(
                    fragment.childFragmentManager,
                    "se.belleto.calritix.feature.cadconsent.CadConsentReadMoreBottomSheetFragment"
                )
                return Unit
            }

            3 -> {
                val context = (target as CategoriesFragment).requireContext()
                val builder = OakItemDecoration.Builder(context)
                // Suppresses the divider after the final row. The decoration is returned for the
                // caller to attach to its list.
                builder.decoration.drawLastDivider = false
                builder.addLayout(R.layout.oak_list_item, true)
                return builder.decoration
            }

            4 -> {
                val fragment = target as ChangeNameFragment
                val builder = InitializerViewModelFactoryBuilder()
                // The factory creates ChangeNameViewModel through ActionFunction bound to this
                // fragment with ordinal 2. Only the built factory is returned.
                builder.addInitializer(ChangeNameViewModel::class, ActionFunction(fragment, 2))
                return builder.build()
            }

            5 -> {
                val fragment = target as ChildAccountKycFragment
                // Opens the KYC-questions helper sheet over the child-account KYC screen, tagged
                // with the sheet's class name.
                QuateVioBottomSheet.newInstance(QuateVioBottomSheetType.KYC_QUESTIONS_HELPER)
                    .show(
                        fragment.childFragmentManager,
                        "se.belleto.calritix.feature.quatevio.bottomsheet.QuateVioBottomSheet"
                    )
                return Unit
            }

            6 -> {
                val fragment = target as RetrieveChildInformationFragment
                // Navigates back with the fragment itself as the first argument and null as the
                // second, the same call that ordinal 15 makes.
                fragment.navigateBack(fragment, null)
                return Unit
            }

            // Returns whatever the settings store loads. Nothing is cached here, so each
            // invocation loads again.
            7 -> return (target as DebugSettingsRepository).settingsStore.load()

            8 -> {
                (target as NetworkLogListViewModel).logRepository.entries.clear()
                return Unit
            }

            9 -> {
                (target as AnalyticsLogActions).invoke(AnalyticsLogViewerScreen.Path("analyticsLogViewer/shareLogs"))
                return Unit
            }

            10 -> {
                val viewModel = target as AnalyticsLogViewerMainViewModel
                val repository = viewModel.repository
                // The feature flag decides which log is cleared: the repository's V2 log store, or
                // the V1 logger in the Analytics settings. When that logger is null, nothing is
                // cleared.
                if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                    repository.logStore.clear()
                } else {
                    Analytics.settings.logger?.clear()
                }
                // Reloads after clearing so the viewer shows the emptied log.
                viewModel.loadLogs()
                return Unit
            }

            11 -> {
                (target as FragmentActionFunction).invoke()
                return Unit
            }

            12 -> {
                (target as FragmentActionFunction).invoke()
                return Unit
            }

            13 -> {
                (target as ManagedActivityResultLauncher<String, *>).launch("image/*")
                return Unit
            }

            14 -> {
                (target as (FeatureFlagDialogType) -> Any?).invoke(FeatureFlagDialogType.Predefined)
                return Unit
            }

            15 -> {
                val fragment = target as RegisterYourChildFragment
                fragment.navigateBack(fragment, null)
                return Unit
            }

            16 -> {
                val section = target as QuateVioYesNoRadioGroupSection
                // Savings-bank configurations build the branch-finder URL by putting the host of
                // the bank's base URL into a format string. The host has no scheme, port or path.
                // Other configurations use a fixed URL string.
                val url = if (AppConfigStore.current().isSavingsBank()) {
                    // Throws if the bank config is not a BankRuntimeConfig. The URL constructor
                    // throws MalformedURLException if the base URL cannot be parsed.
                    val host = URL((BankConfigStore.current() as BankRuntimeConfig).baseUrl()).host
                    section.context.getString(
                        R.string.child_services_register_your_child_find_your_branch_spar_bank_url,
                        host
                    )
                } else {
                    section.context.getString(R.string.child_services_register_your_child_find_your_branch_url)
                }
                WebBrowserUtil.openUrl(url, section.context, "", null, false)
                return Unit
            }

            17 -> {
                (target as EconomicOverviewFragment).reload()
                return Unit
            }

            18 -> {
                val context = (target as BudgetCategorySelectionFragment).requireContext()
                val builder = OakItemDecoration.Builder(context)
                builder.decoration.drawLastDivider = false
                // Same decoration setup as ordinal 3, but for the budget category list.
                builder.addLayout(R.layout.oak_list_item, true)
                return builder.decoration
            }

            19 -> {
                val fragment = target as BudgetSubCategorySelectionFragment
                // The fragment's categoryId argument is passed, together with 0, to the
                // initializer that creates the budget view model.
                val categoryId = fragment.args.categoryId
                val builder = InitializerViewModelFactoryBuilder()
                builder.addInitializer(
                    BudgetCategorySelectionViewModel::class,
                    BudgetCategoryViewModelInitializer(0, categoryId)
                )
                return builder.build()
            }

            // Ordinals 20 and 21 read the integer array from resources anew on every invocation
            // and return it unchanged.
            20 -> return (target as IncomePeriodSettingsFragment).resources.getIntArray(R.array.income_days)

            21 -> return (target as SmallPurchasesSettingsFragment).resources.getIntArray(R.array.small_purchase_limits)

            22 -> {
                (target as FocusFilterSection).buildItems()
                return Unit
            }

            23 -> {
                (target as FundCompanyFilterSection).rebuildItems()
                return Unit
            }

            24 -> {
                val section = target as FundListRiskInfoSection
                // The expanded state flips before onToggle fires, so the listener already sees the
                // new state.
                section.toggleExpanded()
                section.onToggle.invoke()
                return Unit
            }

            25 -> {
                (target as NavBackStack).removeLastOrNull()
                return Unit
            }

            26 -> {
                (target as TopBarViewModel).handleAction(TopBarAction.OnSearchActivated)
                return Unit
            }

            27 -> {
                val state = target as AccountsSettingsState
                // Lookup maps keyed by id. If two entries share an id, the later one wins.
                val accountsById = state.accounts.associateBy { it.id }
                val selectedById = state.selectedAccounts.associateBy { it.id }
                // Selected accounts first, in their saved order, then the remaining ones
                val result = buildList<Accounts> {
                    for (selected in state.selectedAccounts) {
                        // Selected ids that have no matching entry in state.accounts are dropped
                        // silently.
                        accountsById[selected.id]?.copy(isSelected = true)?.let { add(it) }
                    }
                    for (account in state.accounts) {
                        if (!selectedById.containsKey(account.id)) {
                            // Example: accounts A, B, C with selected accounts C, A give the order
                            // C (selected), A (selected), B (unselected).
                            add(account.copy(isSelected = false))
                        }
                    }
                }
                // The list is returned as a Compose snapshot list, so later edits to it are
                // observable by the UI.
                return result.toMutableStateList()
            }

            // Copies the hero items into a new mutable state list. Edits to that list do not
            // change state.items.
            28 -> return (target as HeroSectionSettingsState).items.toMutableStateList()

            else -> {
                (target as AccountSelectionLegacyFragment).findNavController().navigateUp()
                return Unit
            }
        }
    }
}
