/*
 * Implements a no-argument function whose action is chosen by the integer kind, so one class can
 * serve as many different click handlers that each capture two values. Each branch casts first and
 * second to the types it expects. It then either hands second, or a value taken from it, to a
 * callback held by first, or does the click's work itself: tracking analytics, opening a bottom
 * sheet, a PDF or an activity, or sending a language action. Kinds 0 to 28 each have a branch, and
 * every other value reaches the last one. A value of the wrong type fails with ClassCastException
 * only when the function is invoked, not when the instance is built.
 */
package se.belleto.calritix.savingsinvestments.groupie

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.ui.focus.FocusRequester
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.cards.creditcardlimit.ui.ValueSelectionBottomSheetFragment
import se.belleto.calritix.common.BelletoOnItemClickListener
import se.belleto.calritix.common.analytics.AnalyticsClick
import se.belleto.calritix.common.analytics.model.AnalyticsClickBuilder
import se.belleto.calritix.core.datamodels.transactions.Category
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.navigation.SubscriptionManagerNavigation
import se.belleto.calritix.feature.fundTrade.ui.adapter.AccountListDialogAdapter
import se.belleto.calritix.feature.fundTrade.ui.model.AccountUiData
import se.belleto.calritix.feature.initialpublicoffering.section.ProspectLinkSection
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.IpoOfferingLinkItems
import se.belleto.calritix.feature.insurance.activity.common.uimodel.SimpleSearchableListItem
import se.belleto.calritix.feature.insurance.activity.common.view.SimpleSearchableListSection
import se.belleto.calritix.feature.insurance.model.Coverage
import se.belleto.calritix.feature.monthlysavings.domain.model.EditAllocationFundUiData
import se.belleto.calritix.feature.monthlysavings.ui.item.EditAllocationSection
import se.belleto.calritix.feature.periodtransactions.ui.sections.CategorySection
import se.belleto.calritix.feature.periodtransactions.ui.sections.TagsSection
import se.belleto.calritix.feature.salesandservices.viewmodel.AccountList
import se.belleto.calritix.feature.salesandservices.viewmodel.DateRange
import se.belleto.calritix.feature.salesandservices.viewmodel.OptionItem
import se.belleto.calritix.feature.savingsinvestments.securities.market.sections.InspirationListsSection
import se.belleto.calritix.feature.transferlimitsadministration.common.OngoingControlSection
import se.belleto.calritix.feature.transferlimitsadministration.model.api.OngoingSecurityControls
import se.belleto.calritix.general.model.MenuListItem
import se.belleto.calritix.general.util.PdfUtil
import se.belleto.calritix.lib.analytics.model.ClickGroup
import se.belleto.calritix.lib.analytics.model.ClickType
import se.belleto.calritix.oldstartpage.digitalkyc.model.CorpKycMessage
import se.belleto.calritix.savingsinvestments.model.InspirationList
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateAction
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.EquityAsset
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.InstrumentHoldings
import se.belleto.calritix.savingsinvestments.ui.model.FundOrderUiModel
import se.belleto.calritix.settings.SettingsCorporateFragment
import se.belleto.calritix.settings.SettingsPrivateFragment
import se.belleto.calritix.settings.bankid.extend.fragment.ExtendMobileBankIdHelpBottomSheet
import se.belleto.calritix.settings.bankid.extend.fragment.ExtendMobileBankIdListFragment
import se.belleto.calritix.settings.bankid.order.fragment.OrderBankIdTermsYouthFragment
import se.belleto.calritix.settings.common.trackClick
import se.belleto.calritix.settings.language.ui.ConfirmationNeeded
import se.belleto.calritix.settings.language.ui.LanguageAction
import se.belleto.calritix.settings.language.ui.LanguageState
import se.belleto.calritix.settings.sections.common.trackSectionClick
import se.belleto.calritix.settings.terms.data.Terms
import se.belleto.calritix.swidgets.SwidgetsFragment
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.oak2.component.textfield.OakTextFieldTrailingIconVariant

/* Click callbacks of several screens, selected by [kind] and applied to [first] and [second]. */
public class DispatchingFunction0(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * The instance holds no state besides its three constructor values, so every call repeats the
     * same action.
     */
    override fun invoke() {
        when (kind) {
            // In this branch and the other one-line branches, first is either a bare function or a
            // section holding a callback, and second is passed to it unchanged after the cast.
            0 /* (CorporateAction) -> Unit */-> {
                (first as HoldingsCorporateActionsSection).callback.invoke(second as CorporateAction)
            }
            1 /* (EquityAsset) -> Unit */-> {
                (first as (EquityAsset) -> Unit).invoke(second as EquityAsset)
            }
            2 /* (InstrumentHoldings) -> Unit */-> {
                (first as InstrumentHoldingsSection).callback.invoke(second as InstrumentHoldings)
            }
            3 /* (FundOrderUiModel) -> Unit */-> {
                val section = first as OrderDetailsInfoSection
                val model = second as FundOrderUiModel
                // The name falls back to empty text when either instrumentDetail() or its name()
                // is null, so the callback never gets a null name.
                section.callback.invoke("", model.instrumentDetail()?.name() ?: "", model.extra())
            }
            4 /* (MenuListItem) -> Unit */-> {
                val fragment = first as SettingsCorporateFragment
                val item = second as MenuListItem
                // The title is lower-cased with the device's default locale before tracking, so
                // the tracked text can differ between locales. Tracking always happens before the
                // hosting activity is told about the item.
                fragment.getString(item.titleRes).lowercase(Locale.getDefault()).trackClick(AdobeClickType.LIST_ITEM)
                (fragment.activity as SettingsCorporateFragment.SettingsCorporateListener?)?.onMenuItemSelected(item)
            }
            // Unlike kind 4, the private settings menu forwards the item without tracking a click,
            // and does nothing when the activity is null.
            5 /* (MenuListItem) -> Unit */-> {
                val fragment = first as SettingsPrivateFragment
                val item = second as MenuListItem
                (fragment.activity as SettingsPrivateFragment.SettingsPrivateListener?)?.onMenuItemSelected(item)
            }
            // The click is tracked first and the nested dispatcher in second runs afterwards, so
            // its own kind decides what happens next.
            6 /* DispatchingFunction0 -> Unit */-> {
                val fragment = first as SettingsPrivateFragment
                val next = second as DispatchingFunction0
                val title = fragment.getString(R.string.settings_click_tracking_accessibility_statement)
                title.trackClick(AdobeClickType.LIST_ITEM)
                next.invoke()
            }
            7 /* OakLink -> Unit */-> {
                val link = first as OakLink
                val fragment = second as ExtendMobileBankIdListFragment
                // When shouldHandle refuses the link for this fragment, neither the tracking nor
                // the sheet happens.
                if (BelletoOnItemClickListener.shouldHandle(link, fragment)) {
                    AnalyticsClick.track(
                        fragment,
                        AnalyticsClickBuilder()
                            .setName(R.string.bankid_analytics_mobile_bankid_issued_by_another_bank)
                            .setType(ClickType.LINK)
                            .build()
                    )
                    // A detached fragment has no activity, so the sheet is skipped although the
                    // click has already been tracked. showNow adds the sheet right away under the
                    // tag OAK_BOTTOM_SHEET.
                    fragment.activity?.supportFragmentManager?.let {
                        ExtendMobileBankIdHelpBottomSheet().showNow(
                            it,
                            "OAK_BOTTOM_SHEET"
                        )
                    }
                }
            }
            8 /* String -> Unit */-> {
                val fragment = first as OrderBankIdTermsYouthFragment
                val url = second as String
                AnalyticsClick.track(
                    fragment,
                    AnalyticsClickBuilder()
                        .setName(R.string.new_bankid_agreement_terms_button_click_name)
                        .setType(ClickType.LINK)
                        .setGroup(ClickGroup.CONTENT)
                        .build()
                )
                // As in kind 7, tracking happens even when there is no activity to open the PDF
                // from.
                fragment.activity?.let {
                    PdfUtil(url).open(
                        fragment,
                        it,
                        null
                    )
                }
            }
            9 /* (LanguageAction) -> Unit */-> {
                // second must be ConfirmationNeeded.Yes. Its next value is wrapped in
                // ConfirmLanguageChange and passed to the callback in first.
                val confirmation = second as ConfirmationNeeded.Yes
                (first as (LanguageAction) -> Unit).invoke(LanguageAction.ConfirmLanguageChange(confirmation.next))
            }
            10 /* (LanguageAction) -> Unit */-> {
                val state = first as LanguageState
                val onAction = second as (LanguageAction) -> Unit
                // Nothing is sent when the selected language equals the current one. For example,
                // if both are the same language, confirming does nothing.
                if (state.current != state.selected) {
                    onAction.invoke(LanguageAction.SelectLanguage(state.selected))
                }
            }
            11 /* Context -> Unit */-> {
                val context = first as Context
                // The launcher delivers the activity's result to the callback it was registered
                // with, not to this class.
                val launcher = second as ManagedActivityResultLauncher<Intent, *>
                val text = context.getString(R.string.settings_click_tracking_specific_deactivate_subscription_manager_text)
                // The section click is tracked before the subscription manager is launched.
                text.trackSectionClick()
                launcher.launch(SubscriptionManagerNavigation.createIntent(context, null, true))
            }
            12 /* (Terms) -> Unit */-> {
                (first as (Terms) -> Unit).invoke(second as Terms)
            }
            13 /* CorpKycMessage -> Unit */-> {
                val message = first as CorpKycMessage
                val fragment = second as SwidgetsFragment
                // A message without shouldRefresh leaves the widgets as they are.
                if (message.shouldRefresh) {
                    fragment.refresh()
                }
            }
            14 /* FocusRequester -> Unit */-> {
                val focusRequester = first as FocusRequester
                val trailingIcon = second as OakTextFieldTrailingIconVariant
                // Focus is requested before the clear action runs. The cast throws for any
                // trailing icon variant other than Clearable, and a null onClick is skipped.
                focusRequester.requestFocus()
                (trailingIcon as OakTextFieldTrailingIconVariant.Clearable).onClick?.invoke()
            }
            15 /* (List) -> Unit */-> {
                (first as (List<*>) -> Unit).invoke(second as List<*>)
            }
            16 /* IpoOfferingLinkItems -> Unit */-> {
                val section = first as ProspectLinkSection
                val items = second as IpoOfferingLinkItems
                (section.linkClickListener as (Any?) -> Unit).invoke(items.prospectUrl)
            }
            17 /* (Category) -> Unit */-> {
                (first as CategorySection).onItemClick.invoke(second as Category)
            }
            18 /* (Transaction) -> Unit */-> {
                // Only here may first be null. With no transaction the tags editor is not opened.
                val transaction = first as Transaction?
                val section = second as TagsSection
                if (transaction != null) {
                    section.onEditTags.invoke(transaction)
                }
            }
            19 /* (OngoingSecurityControls) -> Unit */-> {
                (first as OngoingControlSection).onItemClick.invoke(second as OngoingSecurityControls)
            }
            20 /* (Coverage) -> Unit */-> {
                (first as (Coverage) -> Unit).invoke(second as Coverage)
            }
            21 /* (InspirationList) -> Unit */-> {
                (first as InspirationListsSection).onItemClick.invoke(second as InspirationList)
            }
            22 /* (Any?) -> Unit */-> {
                (first as ValueSelectionBottomSheetFragment).apply {
                    // The selected value is handed over before dismiss(), so the callback runs
                    // while the sheet is still shown.
                    onSelected.invoke(second)
                    dismiss()
                }
            }
            23 /* (AccountUiData) -> Unit */-> {
                (first as AccountListDialogAdapter).onAccountSelected.invoke(second as AccountUiData)
            }
            24 /* SimpleSearchableListItem -> Unit */-> {
                (first as SimpleSearchableListSection).onItemClick.invoke((second as SimpleSearchableListItem).value)
            }
            25 /* EditAllocationFundUiData -> Unit */-> {
                (first as EditAllocationSection).onFundClick.invoke((second as EditAllocationFundUiData).fund())
            }
            // OptionItem and AccountList, in this branch and the next, are also unwrapped, so the
            // callback gets the value or the account.
            26 /* OptionItem -> Unit */-> {
                (first as (Any?) -> Unit).invoke((second as OptionItem<*>).value)
            }
            27 /* AccountList -> Unit */-> {
                (first as (Any?) -> Unit).invoke((second as AccountList).account)
            }
            // Any kind below 0 or above 28 reaches the last branch, which passes the account list
            // together with false.
            28 /* (DateRange) -> Unit */-> {
                (first as (DateRange) -> Unit).invoke(second as DateRange)
            }
            else /* (AccountList, Boolean) -> Unit */-> {
                (first as (AccountList, Boolean) -> Unit).invoke(second as AccountList, false)
            }
        }
    }
}
