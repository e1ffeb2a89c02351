/*
 * Runs one of many screen actions as a zero-argument function: the integer kind picks the branch,
 * and target is cast to the type that branch expects, so a caller must pair each target with its
 * matching kind or the cast throws ClassCastException on invoke. Most branches cause a side
 * effect, such as showing a dialog, navigating, sending analytics or calling a callback held by
 * the target, and return Unit. A few return a value instead: a built ViewModel factory, a lazily
 * created view model, a payment info response or whatever a provider returns. Any kind not listed
 * from 0 to 28 falls to the last branch, which expects a GroupieAdapterDetails.
 */
package se.belleto.calritix.feature.mortgageoffering.fragment

import android.view.View
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.navigation.ActionOnlyNavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.model.AnalyticsClickBuilder
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.mortgageoffering.dialogs.AccommodationDialog
import se.belleto.calritix.feature.mykycpage.MyKycPageFragment
import se.belleto.calritix.feature.mykycpage.MyKycPageHelperFragment
import se.belleto.calritix.feature.mykycpage.udf.bottomsheet.KycPageHelperBottomSheet
import se.belleto.calritix.feature.mykycpage.udf.fragments.KycOverviewFragment
import se.belleto.calritix.feature.nationalid.viewmodel.NationalIdViewModel
import se.belleto.calritix.feature.paymenttransfer.account.from.FromAccountFragment
import se.belleto.calritix.feature.paymenttransfer.account.from.viewmodel.FromAccountViewModel
import se.belleto.calritix.feature.paymenttransfer.account.name.ChangeAccountNameDialogFragment
import se.belleto.calritix.feature.paymenttransfer.account.name.AccountNameViewModelInitializer
import se.belleto.calritix.feature.paymenttransfer.account.name.viewmodel.ChangeAccountNameDialogViewModel
import se.belleto.calritix.feature.paymenttransfer.confirm.CompletedTransactionFragment
import se.belleto.calritix.feature.paymenttransfer.confirm.ConfirmedTransactionOverviewFragment
import se.belleto.calritix.feature.paymenttransfer.confirm.PossibleEinvoicesListFragment
import se.belleto.calritix.feature.paymenttransfer.confirm.viewmodel.ConfirmedTransactionOverviewViewModel
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentQuickTransferBinding
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common.AccountListFragment
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common.GdprInfoBottomSheetFragment
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.common.viewmodel.AccountListViewModel
import se.belleto.calritix.feature.paymenttransfer.einvoices.viewmodel.EInvoiceDetailsViewModel
import se.belleto.calritix.feature.paymenttransfer.einvoices.viewmodel.EInvoiceViewModel
import se.belleto.calritix.feature.paymenttransfer.extensions.showAlertDialog
import se.belleto.calritix.feature.paymenttransfer.quicktransfer.QuickTransferFormFragment
import se.belleto.calritix.feature.paymenttransfer.quicktransfer.QuickTransferViewModelInitializer
import se.belleto.calritix.feature.paymenttransfer.quicktransfer.viewmodel.QuickTransferViewModel
import se.belleto.calritix.feature.pensionadvice.FundQuestionsFragment
import se.belleto.calritix.feature.pensionadvice.FundQuestionsIntroductionFragment
import se.belleto.calritix.feature.pensionadvice.InformationPages
import se.belleto.calritix.feature.pensionadvice.PensionAdviceNavigationDirections
import se.belleto.calritix.feature.pensionadvice.RiskQuestionsFragment
import se.belleto.calritix.feature.pensionadvice.YourPensionOccupationalPensionFragment
import se.belleto.calritix.feature.pensionadvice.YourPensionYourIncomeFragment
import se.belleto.calritix.feature.pensionadvice.analytics.Analytics
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.CorporateActionsSnpHeaderSection
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails.AccountDetailsSection
import se.belleto.calritix.feature.salesandservices.model.AttachmentConfig
import se.belleto.calritix.feature.salesandservices.viewmodel.CustomerFormViewModel
import se.belleto.calritix.feature.savingsinvestments.calendar.fragment.CalendarFragment
import se.belleto.calritix.feature.savingsinvestments.components.MonthlySavingsCalculator
import se.belleto.calritix.feature.savingsinvestments.funds.details.BuyBottomSheetFragment
import se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsFragment
import se.belleto.calritix.feature.savingsinvestments.funds.details.analytics.AnalyticsPageFlowContextData
import se.belleto.calritix.feature.savingsinvestments.funds.details.model.GroupieAdapterDetails
import se.belleto.calritix.feature.savingsinvestments.tde.service.fundSymbol
import se.belleto.calritix.lib.advisorycommon.extensions.openLinkInBrowser
import se.belleto.calritix.lib.analytics.AnalyticsAdobeString
import se.belleto.calritix.lib.analytics.model.BehaviorType
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.lib.analytics.model.ContextDataKey
import se.belleto.calritix.lib.analytics.model.FormType
import se.belleto.calritix.lib.analytics.model.VariableType
import se.belleto.calritix.feature.marketdataclassification.ui.BindingObserver
import se.belleto.calritix.lib.payment.model.PaymentTransferBaseInfoResponse
import tracking.AdobeTrackingHelper

/**
 * Shared callback for several screens; [kind] selects which action runs on [target].
 */
class FragmentActionLambda(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : () -> Any? {

    /**
     * The result type is Any? because branches return different things; callers that only need the
     * side effect can ignore it, while factory-building branches must have their result used to
     * take effect.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // requireActivity throws IllegalStateException if the fragment is not attached, so
                // this branch is only valid while the fragment is on screen.
                val fragment = target as InAnotherBankFragment
                AccommodationDialog(fragment.requireActivity()).create().show()
                // The explicit Unit makes this branch's result Unit instead of whatever the
                // preceding expression returns.
                Unit
            }
            1 -> {
                val fragment = target as MyKycPageFragment
                // The helper is shown through parentFragmentManager, so it sits beside the KYC
                // page rather than inside it, and is tagged with its class name so it can later be
                // found by that tag.
                MyKycPageHelperFragment().show(fragment.parentFragmentManager, MyKycPageHelperFragment::class.java.name)
            }
            2 -> {
                val fragment = target as KycOverviewFragment
                // Uses childFragmentManager, so the bottom sheet belongs to the overview fragment
                // and goes away with it; the tag is a fixed string.
                KycPageHelperBottomSheet().show(fragment.childFragmentManager, "OAK_BOTTOM_SHEET")
            }
            3 -> {
                val viewModel = target as NationalIdViewModel
                viewModel.update(true)
                Unit
            }
            4 -> {
                val fragment = target as FromAccountFragment
                // Builds a ViewModelProvider factory with a single initializer for
                // FromAccountViewModel; the initializer object receives the fragment, and the
                // finished factory is the branch's return value.
                val builder = InitializerViewModelFactoryBuilder()
                builder.addInitializer(FromAccountViewModel::class, BindingObserver(fragment, 12))
                builder.build()
            }
            5 -> {
                val fragment = target as ChangeAccountNameDialogFragment
                val builder = InitializerViewModelFactoryBuilder()
                // Same factory pattern as the previous branch, here creating
                // ChangeAccountNameDialogViewModel through AccountNameViewModelInitializer.
                builder.addInitializer(ChangeAccountNameDialogViewModel::class, AccountNameViewModelInitializer(fragment, 0))
                builder.build()
            }
            6 -> {
                val fragment = target as CompletedTransactionFragment
                // Reading value on the Lazy creates the view model on the first call and returns
                // the same instance on later calls.
                fragment.nbaViewModelLazy.value
            }
            7 -> {
                val fragment = target as ConfirmedTransactionOverviewFragment
                val builder = InitializerViewModelFactoryBuilder()
                // Factory for ConfirmedTransactionOverviewViewModel, built the same way as the
                // other factory branches.
                builder.addInitializer(ConfirmedTransactionOverviewViewModel::class, BindingObserver(fragment, 18))
                builder.build()
            }
            8 -> {
                val fragment = target as PossibleEinvoicesListFragment
                // ActionOnlyNavDirections carries only the destination id and no arguments, and
                // navigation goes through navigateSafely rather than calling the NavController
                // directly.
                navigateSafely(fragment, ActionOnlyNavDirections(R.id.toEInvoiceIssuers))
                Unit
            }
            9 -> {
                val fragment = target as AccountListFragment
                val builder = InitializerViewModelFactoryBuilder()
                // Factory for AccountListViewModel, returned for the caller to use.
                builder.addInitializer(AccountListViewModel::class, BindingObserver(fragment, 19))
                builder.build()
            }
            10 -> {
                val fragment = target as GdprInfoBottomSheetFragment
                // Shows a dialog tagged "dialogExternalNavigation" on the parent fragment manager,
                // passing title, message and continue-button string resources.
                showAlertDialog(
                    "dialogExternalNavigation",
                    R.string.open_link_dialog_title, R.string.ptr_yta_external_redirect_alert_message,
                    R.string.generic_continue,
                    fragment.parentFragmentManager
                )
                Unit
            }
            11 -> {
                val viewModel = target as EInvoiceDetailsViewModel
                val response = viewModel.paymentEInvoice.value
                // When paymentEInvoice has no value, the safe call and orEmpty give an empty
                // account collection, so the response is built with no accounts instead of
                // throwing; for example, a null value yields PaymentTransferBaseInfoResponse over
                // an empty collection.
                PaymentTransferBaseInfoResponse(response?.accounts.orEmpty())
            }
            12 -> {
                val viewModel = target as EInvoiceViewModel
                // Unlike the previous branch, the response is read directly from the property
                // rather than through value, but a null is handled the same way.
                val fullEntity = viewModel.listEInvoicesResponse
                PaymentTransferBaseInfoResponse(fullEntity?.accounts.orEmpty())
            }
            13 -> {
                val binding = target as FragmentQuickTransferBinding
                // Scrolls one page toward the bottom first, then moves focus to the input field.
                binding.scrollView.pageScroll(View.FOCUS_DOWN)
                binding.inputField.requestFocus()
                Unit
            }
            14 -> {
                val fragment = target as QuickTransferFormFragment
                val builder = InitializerViewModelFactoryBuilder()
                // Factory for QuickTransferViewModel through QuickTransferViewModelInitializer.
                builder.addInitializer(QuickTransferViewModel::class, QuickTransferViewModelInitializer(fragment, 0))
                builder.build()
            }
            15 -> {
                val fragment = target as FundQuestionsFragment
                // The click is tracked before the browser is opened; this branch and the next one
                // behave the same way for two different fragments.
                Analytics.trackLinkClick(fragment, "visit fondskolan")
                openLinkInBrowser(fragment, fragment.getString(R.string.generic_advisory_fund_questions_fund_school_url))
                Unit
            }
            16 -> {
                val fragment = target as FundQuestionsIntroductionFragment
                Analytics.trackLinkClick(fragment, "visit fondskolan")
                openLinkInBrowser(fragment, fragment.getString(R.string.generic_advisory_fund_questions_fund_school_url))
                Unit
            }
            17 -> {
                val fragment = target as RiskQuestionsFragment
                // Tracks the info click, then opens the information screen with the page that
                // explains the risk questions as its argument.
                Analytics.trackInfoClick(fragment, "why do we ask questions about your willingness to take risks")
                navigateSafely(fragment, PensionAdviceNavigationDirections.toInformationFragment(InformationPages.WHY_WE_ASK_ABOUT_RISK))
                Unit
            }
            18 -> {
                val fragment = target as YourPensionOccupationalPensionFragment
                // Delegates to the fragment's own handler, whereas the neighbouring pension
                // branches track and navigate here directly.
                fragment.onInfoClicked()
                Unit
            }
            19 -> {
                val fragment = target as YourPensionYourIncomeFragment
                Analytics.trackInfoClick(fragment, "your income")
                // Same track-then-navigate order as the risk branch, opening the information page
                // about income before tax.
                navigateSafely(fragment, PensionAdviceNavigationDirections.toInformationFragment(InformationPages.INCOME_BEFORE_TAX))
                Unit
            }
            20 -> {
                val section = target as CorporateActionsSnpHeaderSection
                // Invokes the callback held by the section; the call assumes a non-null function.
                section.onInfoClick.invoke()
                Unit
            }
            21 -> {
                val section = target as AccountDetailsSection
                // Runs the rename callback stored on the account details section.
                section.renameAction.invoke()
                Unit
            }
            22 -> {
                val config = target as AttachmentConfig
                // Runs the add-attachment callback stored on the config.
                config.onAddAttachmentClick.invoke()
                Unit
            }
            23 -> {
                val viewModel = target as CustomerFormViewModel
                // Returns whatever the view model's content resolver provider produces, rather
                // than Unit.
                viewModel.contentResolverProvider.invoke()
            }
            24 -> {
                val fragment = target as CalendarFragment
                // Navigates to the reminder bottom sheet with an argument-free action.
                navigateSafely(fragment,
                    ActionOnlyNavDirections(R.id.toReminderBottomSheetFragment))
                Unit
            }
            25 -> {
                val calculator = target as MonthlySavingsCalculator
                // The callback is nullable; when it is unset the safe call does nothing and the
                // branch still returns Unit.
                calculator.onThisIsHowWeCalculatedButtonClicked?.invoke()
                Unit
            }
            26 -> {
                val fragment = target as BuyBottomSheetFragment
                val cache = fragment.fundDataCache
                // The buy flow starts, and the click is tracked, only when fund data is cached and
                // its details are not marked unavailable; otherwise the branch does nothing.
                if (cache != null && !cache.details.isUnavailable()) {
                    fragment.startBuyFlow()
                    // The button name is wrapped in AnalyticsAdobeString and read back with
                    // asString before being put in the click data.
                    val btnName = AnalyticsAdobeString("start-buy-flow-button").asString()
                    val btnData = AnalyticsClickBuilder().setName(btnName)
                        .setType(ClickType.ACTION_BUTTON).build()
                    // The click is reported as an action button on the funds overview page, after
                    // the buy flow has been started.
                    se.belleto.calritix.lib.analytics.Analytics.trackClick("savings-investments/funds/overview", btnData)
                }
                Unit
            }
            27 -> {
                val fragment = target as FundMarketDetailsFragment
                // When the fragment has no view model, nothing is reloaded.
                fragment.viewModel?.reload()
                Unit
            }
            28 -> {
                val fundInfoContextData = target as AnalyticsPageFlowContextData
                // These values are read before the null check, but they are only used when fund
                // info is present.
                val fundInfo = fundInfoContextData.fundMarketInfo
                val prodview = fundInfoContextData.eventView
                val actionName = fundInfoContextData.actionName
                // Without fund market info, no context data is added and no state is tracked.
                if(fundInfo!=null)
                {
                    // The action name is stored as both the transaction name and the behaviour
                    // name, and eventView as both the form event view and the product view.
                    fundInfoContextData.put(ContextDataKey.APP_FORM_STEP_DESCRIPTION, fundInfoContextData.formStepDescription)
                    fundInfoContextData.put(ContextDataKey.APP_FORM_TYPE, FormType.TRANSACTION.getName())
                    fundInfoContextData.put(ContextDataKey.APP_FORM_STEP, fundInfoContextData.formStep)
                    fundInfoContextData.put(ContextDataKey.APP_TRANSACTION_NAME,actionName)
                    fundInfoContextData.put(ContextDataKey.APP_BEHAVIOUR_NAME, actionName)
                    fundInfoContextData.put(ContextDataKey.APP_BEHAVIOUR_TYPE, BehaviorType.SALES.getName())
                    fundInfoContextData.put(ContextDataKey.APP_FORM_EVENT_VIEW, prodview)
                    fundInfoContextData.put(ContextDataKey.APP_EVENT_PRODVIEW, prodview)

                    val fundName = fundInfoContextData.fundMarketInfo?.companyName
                    // The fund symbol becomes both the product name and the transaction symbol
                    // variable.
                    val fundCode = fundInfoContextData.fundMarketInfo.fundSymbol()
                    val analyticsProduct = AdobeTrackingHelper.productBuilder("fund")
                    analyticsProduct.productName = AnalyticsAdobeString(fundCode)
                    AdobeTrackingHelper.setVariable(fundCode, analyticsProduct, VariableType.TRANSACTION_SYMBOL)
                    // A missing company name is sent as an empty string instead of null.
                    analyticsProduct.set(VariableType.TRANSACTION_COMPANY, AnalyticsAdobeString(fundName ?: ""))

                    // The built product is turned into a string and stored under PRODUCTS before
                    // the whole context map is sent as a state for the funds overview page.
                    fundInfoContextData.put(ContextDataKey.PRODUCTS,analyticsProduct.build().asString())
                    se.belleto.calritix.lib.analytics.Analytics.trackState("savings-investments/funds/overview",fundInfoContextData.contextData)
                }
                Unit
            }
            else -> {
                // Default branch for every kind not matched above; when the callback holds no
                // fragment, no navigation to the glossary details happens.
                val callback = target as GroupieAdapterDetails
                callback.fragment?.let { fragment ->
                    navigateSafely(fragment, ActionOnlyNavDirections(R.id.toGlossariesDetails)
                    )
                }
                Unit
            }
        }
    }
}
