/*
 * Packs many small callbacks into one function object: each instance holds a captured value and a
 * case number, and invoke applies that case to its one argument. The cases fall into a few kinds.
 * Some are state reducers that return a copy with one field changed. Others rebuild a section's
 * item list and push it through update, forward a tap to a stored callback, or fill request
 * headers from a config provider. Instances share no state; a case only touches what the captured
 * value or the argument owns. Each branch casts without checking, so a caller must pair the case
 * number with matching argument types.
 */
package se.belleto.calritix.powerofattorney.viewmodel

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.navigation3.runtime.NavEntry

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeClickType
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.HybridStartType
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.core.network.endpoint.AndromedaEndpoint
import se.belleto.calritix.core.network.endpoint.EArchiveEndpoint
import se.belleto.calritix.core.network.endpoint.MenigaEndpoint
import se.belleto.calritix.core.network.endpoint.TdeEndpoint
import se.belleto.calritix.core.network.interceptor.HeadersBuilder
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.advisory.advicewheel.AdvisoryWheelDetailFragment
import se.belleto.calritix.feature.initialpublicoffering.section.InformationFooterSection
import se.belleto.calritix.feature.insurance.activity.details.uimodel.DetailsEditSectionUiData
import se.belleto.calritix.feature.insurance.activity.details.uimodel.DetailsHeaderUiData
import se.belleto.calritix.feature.insurance.activity.details.uimodel.DetailsNewContractPeriodSectionUiData
import se.belleto.calritix.feature.insurance.activity.details.uimodel.DetailsSubmitClaimSectionUiData
import se.belleto.calritix.feature.insurance.activity.details.view.ErrorSection
import se.belleto.calritix.feature.insurance.activity.details.view.InsuranceDetailsEditSection
import se.belleto.calritix.feature.insurance.activity.details.view.InsuranceDetailsHeaderSection
import se.belleto.calritix.feature.insurance.activity.details.view.InsuranceDetailsSubmitClaimSection
import se.belleto.calritix.feature.insurance.activity.details.view.NewContractPeriodSection
import se.belleto.calritix.feature.insurance.model.SelectedInsuranceData
import se.belleto.calritix.feature.insurance.uimodel.GeneralErrorUiData
import se.belleto.calritix.feature.insurance.view.DetailHeaderListItem2
import se.belleto.calritix.feature.insurance.view.DetailOakCardListItem
import se.belleto.calritix.feature.monthlysavings.domain.model.CartUiState
import se.belleto.calritix.feature.monthlysavings.ui.item.HeaderSection
import se.belleto.calritix.feature.transferlimitsadministration.groupadapter.TransferLimitsLandingOverviewAdapter
import se.belleto.calritix.lending.renewal.presentation.RenewalFlowAction
import se.belleto.calritix.lending.renewal.presentation.RenewalFlowState
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.channelswitching.ChannelSwitchParams
import se.belleto.calritix.lib.channelswitching.ui.channelSwitchingBottomSheetConfig
import se.belleto.calritix.lib.channelswitching.ui.showChannelSwitchingBottomSheet
import se.belleto.calritix.powerofattorney.model.Act
import se.belleto.calritix.recommendations.extensions.htmlToSpannable
import se.belleto.calritix.recommendations.model.Recommendation
import se.belleto.calritix.recommendations.model.needsTruncation
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.savingsinvestments.groupie.HoldingsFundSection
import se.belleto.calritix.savingsinvestments.groupie.HumanfondenSection
import se.belleto.calritix.savingsinvestments.groupie.LoadingSection
import se.belleto.calritix.savingsinvestments.groupie.DispatchingFunction0
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.FilterEntry
import se.belleto.calritix.settings.SettingsPrivateFragment
import se.belleto.calritix.settings.bankid.extend.model.MobileBankId
import se.belleto.calritix.settings.bankid.extend.view.ExtendBankIdAction
import se.belleto.calritix.settings.bankid.extend.view.ExtendMobileBankIdViewModel
import se.belleto.calritix.settings.bankid.landing.LandingPageType
import se.belleto.calritix.settings.bankid.landing.groupie.TopCardsSection
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdYouthLandingAction
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdYouthLandingDiscreteState
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdYouthLandingUiState
import se.belleto.calritix.settings.common.trackClick
import se.belleto.calritix.settings.language.ui.ConfirmationNeeded
import se.belleto.calritix.settings.language.ui.LanguageAction
import se.belleto.calritix.settings.language.ui.LanguageState
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.CardSpacings
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakBannerItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCircularProgressItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import cardhandlers.ContractPeriodClickAction
import clickhandlers.AccountClickListener2
import itemhandlers.ClickListenerAdapter

/**
 * Implements (Any?) -> Any? so an instance can go anywhere a one-argument lambda is expected.
 * leftParam is the captured receiver, and arity selects the branch rather than counting
 * parameters.
 */
class ViewActionDispatcher(
    @JvmField val leftParam: Any?,
    @JvmField val arity: Int,
) : (Any?) -> Any? {

    /**
     * Casts leftParam and p1 to the types the chosen branch expects, and a mismatched pair throws
     * ClassCastException at that cast. Side-effect branches return Unit; the others return a
     * state, a TextView, a list or a Boolean. Any arity not matched by 0 to 28, negatives
     * included, runs the final else branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        val rightParam = p1
        var returnValue: Any? = null
        when (arity) {
            // Reducer: calls copy on the DetailsState argument with act set to the captured Act
            // and returns that result.
            0 -> returnValue = (leftParam as Act).let { act ->
                (rightParam as DetailsState).copy(act = act)
            }
            // Returns a TextView themed with the OakL3 style over the given Context, holding the
            // recommendation's page text parsed as HTML, shortened first when needsTruncation() is
            // true.
            1 -> returnValue = (leftParam as Recommendation).run {
                val context = rightParam as Context
                val contextThemeWrapper = ContextThemeWrapper(context, R.style.OakL3)
                TextView(contextThemeWrapper).apply {
                    text = if (needsTruncation()) {
                        // The limit comes from two flags: isLong with a right-to-left locale gives
                        // 530, isLong otherwise gives 450, and anything not long gives 200.
                        val maxDisplayableLength = if (isLong) if (AppLocale.isRtl()) 530 else 450 else 200
                        // Kotlin's toString on a null receiver gives the text "null", so a missing
                        // page still yields a string here, unlike the else branch below.
                        val message = page?.text.toString()
                        // Stays empty when the loop finds no cut point, and in that case an empty
                        // string is passed on to htmlToSpannable.
                        var displayedMessage = ""
                        val readMoreNotation = "${ResourcesUtil.getString(R.string.generic_ellipsis)}${ResourcesUtil.getString(R.string.generic_read_more)}"

                        // Cut at the last word end that still leaves room for the read-more notation
                        for (i in maxDisplayableLength - readMoreNotation.length downTo 1) {
                            // Walking downward, the first match is the latest word end inside the
                            // budget, so the kept text ends on a letter. For example, with limit
                            // 200 and a 12-character notation, the search starts at index 188.
                            // substring(0, i) leaves out the whitespace itself.
                            if (message[i].isWhitespace() && message[i - 1].isLetter()) {
                                // Only the ellipsis is appended; the read-more part counts toward
                                // the budget through readMoreNotation.length but is not added to
                                // the text.
                                displayedMessage = message.substring(0, i).plus(ResourcesUtil.getString(R.string.generic_ellipsis))
                                break
                            }
                        }

                        val oakGreyColor = context.getColor(R.color.oak_alias_text_high)
                        val clickableSpan = SpannableString(displayedMessage)
                        val foregroundColorSpan = ForegroundColorSpan(oakGreyColor)
                        clickableSpan.setSpan(foregroundColorSpan, 0, displayedMessage.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        val html = clickableSpan.toString()
                        // The cut text with its trailing ellipsis is parsed as HTML into the
                        // view's text.
                        htmlToSpannable(context, html)
                    } else {
                        // Text that needs no truncation is parsed unchanged, and a null page
                        // passes null straight through.
                        htmlToSpannable(context, page?.text)
                    }
                }
            }
            // Forwards a header tap to onHeaderAction; the argument is not read.
            2 -> returnValue = (leftParam as HoldingsFundSection).run {
                onHeaderAction.invoke()
                Unit
            }
            // Passes the new checked value to onCheckedChanged; a non-Boolean argument throws at
            // the cast.
            3 -> returnValue = (leftParam as HumanfondenSection).run {
                onCheckedChanged.invoke(rightParam as Boolean)
                Unit
            }
            // Only ManagedViewState.Loading replaces the section with a single progress item;
            // every other value, null included, calls F() instead.
            4 -> returnValue = (leftParam as LoadingSection).run {
                when (rightParam) {
                    ManagedViewState.Loading -> update(listOf(OakCircularProgressItem()), true)
                    else -> F()
                }
                Unit
            }
            // Tracks the switch tap with the switch click type, then shows a confirmation dialog
            // for the navigation change.
            5 -> returnValue = (leftParam as SettingsPrivateFragment).run {
                trackClick(getString(R.string.settings_click_tracking_new_navigation_switch), AdobeClickType.SWITCH)
                // The answer comes back under requestKey "dialogSwitchNavigationConfirmation", so
                // a listener must register that exact key to receive it.
                val dialog = AlertDialogFragment.newInstance(
                        title = OakText(R.string.settings_new_navigation_dialog_title),
                        message = OakText(R.string.settings_new_navigation_dialog_message),
                        positiveButtonText = OakText(R.string.settings_new_navigation_dialog_positive_button_text),
                        negativeButtonText = OakText(R.string.generic_cancel),
                        requestKey = "dialogSwitchNavigationConfirmation"
                    )
                // Set before show so the dialog appears with cancelling already turned off.
                dialog.setCancelable(false)
                dialog.show(parentFragmentManager)
                Unit
            }
            // Builds the list for the extend screen: a header, then one row for each entry whose
            // canBeExtended is exactly true. Null and false are both skipped. Each row's click
            // action is built from the view model, the entry and case 1.
            6 -> returnValue = (leftParam as ExtendMobileBankIdViewModel).let { viewModel ->
                val mobileBankIds = rightParam as ArrayList<MobileBankId>
                val items = ArrayList<Item<*>>()
                items.add(OakHeaderItem(title = OakText(R.string.bankid_extend_existing_page_header)))
                for (mobileBankId in mobileBankIds) {
                    if (mobileBankId.canBeExtended == true) {
                        // The entry's issueDate is formatted into the issued-text string resource.
                        val issuedText = ResourcesUtil.getFormattedString(
                            R.string.bankid_extend_mobile_bankid_issued,
                            mobileBankId.issueDate
                        )
                        // Only the entry marked as the current device gets an identifier line; the
                        // others pass OakText of null as the secondary text.
                        val identifierText = if (mobileBankId.isCurrentDevice == true) {
                            ResourcesUtil.getString(R.string.bankid_extend_mobile_bankid_identifier)
                        } else {
                            null
                        }
                        items.add(
                            OakListItem(
                                textConfig = TextConfig(OakText(issuedText), null),
                                secondaryTextConfig = TextConfig(OakText(identifierText), null),
                                onClick = ExtendBankIdAction(viewModel, mobileBankId, 1)
                            )
                        )
                    }
                }
                // Only the header was added, show the empty-list row instead
                if (items.size <= 1) {
                    items.add(
                        OakListItem(
                            textConfig = TextConfig(OakText(R.string.bankid_extend_existing_page_empty_list), null)
                        )
                    )
                }
                // The returned list always has at least two items: the header plus either the
                // eligible rows or the empty-list row.
                items
            }
            // Forwards the chosen LandingPageType to onPageItemClick.
            7 -> returnValue = (leftParam as TopCardsSection).run {
                onPageItemClick.invoke(rightParam as LandingPageType)
                Unit
            }
            // Reducer: copies the UI state with selectedOrderToSameDeviceId taken from the action.
            // The action must be SelectOrderToSameDevice for the inner cast to pass.
            8 -> returnValue = (leftParam as OrderBankIdYouthLandingAction).run {
                (rightParam as OrderBankIdYouthLandingUiState).copy(
                    selectedOrderToSameDeviceId = (leftParam as OrderBankIdYouthLandingAction.SelectOrderToSameDevice).id
                )
            }
            // Stores the captured discrete state itself into a copy of the UI state.
            9 -> returnValue = (leftParam as OrderBankIdYouthLandingDiscreteState).run {
                (rightParam as OrderBankIdYouthLandingUiState).copy(discreteState = this)
            }
            // Reducer: records that a language change needs confirmation, carrying the chosen
            // language. The action must be SelectLanguage for the inner cast to pass.
            10 -> returnValue = (leftParam as LanguageAction).run {
                (rightParam as LanguageState).copy(
                    confirmationNeeded = ConfirmationNeeded.Yes(newAppLanguage = (leftParam as LanguageAction.SelectLanguage).language)
                )
            }
            // A null listener makes this a no-op through the safe call; otherwise the View
            // argument is passed to onClick.
            11 -> returnValue = (leftParam as View.OnClickListener?).run {
                this?.onClick(rightParam as View)
                Unit
            }
            // The action must be CompletedIncomeScreen or the cast throws. The argument is
            // ignored, and a new RenewalFlowState built from two nulls is returned.
            12 -> returnValue = (leftParam as RenewalFlowAction).run {
                this as RenewalFlowAction.CompletedIncomeScreen
                RenewalFlowState(null, null)
            }
            // A true argument opens the channel-switching bottom sheet with fixed parameters. A
            // false argument launches the hybrid savings screen through adviceLauncher, so the
            // launcher must already be registered when this runs.
            13 -> returnValue = (leftParam as AdvisoryWheelDetailFragment).run {
                val isTechnicalGoal = rightParam as Boolean
                if (isTechnicalGoal) {
                    val configuration = channelSwitchingBottomSheetConfig(
                        params = ChannelSwitchParams("https://online.bank.example/app/ib/radgivning/malsparande", null)
                    )
                    showChannelSwitchingBottomSheet(
                        fragmentManager = parentFragmentManager,
                        configuration = configuration
                    )
                } else {
                    // The start type travels as the ordinal of GOAL_BASED_ADVICE, so reordering
                    // the HybridStartType constants changes the number the receiving screen reads.
                    SavingsInvestmentsNavigation.createIntent(requireContext())
                        .apply {
                            putExtra(
                                "se.belleto.calritix.feature.savingsinvestments.hybrid.SavingsInvestmentsHybridActivity.extraStartType",
                                HybridStartType.GOAL_BASED_ADVICE.ordinal
                            )
                        }
                        .let { adviceLauncher.launch(it) }
                }
                Unit
            }
            // Writes the Boolean straight into the entry's isSelected, changing the captured entry
            // in place.
            14 -> returnValue = (leftParam as FilterEntry).run {
                isSelected = rightParam as Boolean
                Unit
            }
            // onInformationClick runs for either Boolean value; the argument is only cast, so a
            // non-Boolean throws before the call.
            15 -> returnValue = (leftParam as InformationFooterSection).run {
                (rightParam as Boolean).let { onInformationClick.invoke() }
                Unit
            }
            // Returns true when both entries' contentKey values are equal by ==, whatever their
            // other fields hold.
            16 -> returnValue = (leftParam as NavEntry<*>).run {
                (rightParam as NavEntry<*>).contentKey == this.contentKey
            }
            // Removes the argument key from the snapshot map; a key that is absent leaves the map
            // unchanged.
            17 -> returnValue = (leftParam as SnapshotStateMap<Any?, Any?>).run {
                remove(rightParam)
                Unit
            }
            // Forwards the clicked Int to onItemClick.
            18 -> returnValue = (leftParam as TransferLimitsLandingOverviewAdapter).run {
                onItemClick.invoke(rightParam as Int)
                Unit
            }
            // Cases 19 to 22 each read configProvider.value once, pass its locale to setLocale,
            // then fill the header map. Here the user and engagement headers are added only when
            // the session handler returns non-null values; when either is null, that header is
            // left out.
            19 -> returnValue = (leftParam as AndromedaEndpoint).run {
                (rightParam as HeadersBuilder).apply {
                    // Read once into a local so every header in this request comes from the same
                    // config object.
                    val config = configProvider.value
                    val xApiKey = config.xApiKey
                    val locale = config.locale
                    val userAgent = config.userAgent

                    setLocale(locale)

                    headers.apply {
                        put("X-API-Key", xApiKey)
                        put("User-Agent", userAgent)
                        sessionHandler.user?.let {
                            put("X-User", it)
                        }
                        sessionHandler.engagement?.let {
                            put("X-Engagement", it)
                        }
                    }
                }
                Unit
            }
            // Fixes Content-Type to JSON and sends the user agent under both User-Agent and
            // X-Client; no session headers are added.
            20 -> returnValue = (leftParam as EArchiveEndpoint).run {
                (rightParam as HeadersBuilder).apply {
                    val config = configProvider.value
                    val locale = config.locale
                    val userAgent = config.userAgent

                    setLocale(locale)

                    headers.apply {
                        put("Content-Type", "application/json")
                        put("User-Agent", userAgent)
                        put("X-Client", userAgent)
                    }
                }
                Unit
            }
            // Reads only the locale from the config, and Redirect-Url is always the literal "-".
            21 -> returnValue = (leftParam as MenigaEndpoint).run {
                (rightParam as HeadersBuilder).apply {
                    val locale = configProvider.value.locale
                    setLocale(locale)
                    headers.apply {
                        put("Content-Type", "application/json")
                        put("Redirect-Url", "-")
                    }
                }
                Unit
            }
            // Adds the Authorization value from the config and, as in case 20, sends the user
            // agent under two header names.
            22 -> returnValue = (leftParam as TdeEndpoint).run {
                (rightParam as HeadersBuilder).apply {
                    val config = configProvider.value

                    val authorization = config.authorization
                    val locale = config.locale
                    val userAgent = config.userAgent

                    setLocale(locale)

                    headers.apply {
                        put("Authorization", authorization)
                        put("User-Agent", userAgent)
                        put("X-Client", userAgent)
                    }
                }
                Unit
            }
            // Shows the name of the cart's first fund under a chosen-fund header. When funds is
            // empty or the first name is null, update is never called, so the section keeps
            // whatever it showed before.
            23 -> returnValue = (leftParam as HeaderSection).run {
                (rightParam as CartUiState).funds.firstOrNull()?.name?.let { name ->
                    update(
                        listOf(
                            OakSpaceItem(OakSpacingSize.DOUBLE),
                            OakHeaderItem(
                                title = R.string.sni_monthly_savings_chosen_fund.toOakTextOrEmpty()
                            ),
                            OakListItem(textConfig = MaxTextConfig.create(name.toOakText()))
                        ),
                        true
                    )
                }
                Unit
            }
            // Runs the captured function with no arguments and discards its result.
            24 -> returnValue = (leftParam as DispatchingFunction0).run {
                this.invoke()
                Unit
            }
            // A null data object or null message leaves the list empty, and update is still called
            // with it. So unlike case 26, missing data replaces the section's items with nothing.
            25 -> returnValue = (leftParam as ErrorSection).run {
                mutableListOf<Item<*>>().apply {
                    (rightParam as GeneralErrorUiData?)?.message?.let { message ->
                        add(
                            OakBannerItem(
                                OakBanner.OakBannerType.ERROR,
                                message = OakText(message)
                            )
                        )
                    }
                }.also {
                    update(it, true)
                }
                Unit
            }
            // Null data or isVisible false returns before update, so the section keeps its
            // previous items.
            26 -> returnValue = (leftParam as InsuranceDetailsEditSection).let { section ->
                (rightParam as DetailsEditSectionUiData?)?.let { data ->
                    if (data.isVisible) {
                        mutableListOf<Item<*>>().apply {
                            // The button layout and the card layout exclude each other, and
                            // hasButton wins when both flags are set. With neither set, only the
                            // secondary copy and phone link below can add rows.
                            if (data.hasButton) {

                                add(OakSpaceItem())

                                add(
                                    OakButtonItem(
                                        type = Button.SECONDARY,
                                        text = OakText(data.buttonText),
                                        onClick = AccountClickListener2(1, data, section),
                                        fullWidth = true
                                    )
                                )

                                add(OakSpaceItem())

                                add(
                                    OakCopyTextItem(
                                        OakText(data.copyText)
                                    )
                                )

                            } else if (data.hasCard) {
                                add(
                                    DetailOakCardListItem(
                                        data.cardTitle,
                                        data.cardSubtitle
                                    )
                                )
                                add(OakSpaceItem())

                                add(
                                    OakCopyTextItem(
                                        OakText(data.copyText)
                                    )
                                )
                            }

                            // Checked independently of the branch above, so secondary copy can
                            // follow either layout or stand alone.
                            if (data.hasSecondaryCopy) {
                                add(OakSpaceItem())
                                add(OakCopyTextItem(OakText(data.secondaryCopyText)))
                            }

                            if (data.showPhoneLink) {
                                add(
                                    OakListItem(
                                        icon = R.drawable.oak_ic_smartphone,
                                        textConfig = TextConfig(
                                            OakText(R.string.sni_insurance_sign_up_link_to_telephone_list),
                                            null
                                        ),
                                        onClick = ClickListenerAdapter(section, 3)
                                    )
                                )
                            }

                            // The top spacer and header go in at indexes 0 and 1 only when some
                            // row was added. For example, a phone link alone gives spacer, header,
                            // phone row; no rows means update receives an empty list.
                            if (isNotEmpty()) {
                                add(0, OakSpaceItem())
                                add(1, OakHeaderItem(data.headerText))
                            }
                        }.also {
                            section.update(it, true)
                        }
                    }
                }
                Unit
            }
            // One header item built with onHeaderClick for its taps; null data pushes an empty
            // list, which replaces the section's items.
            27 -> returnValue = (leftParam as InsuranceDetailsHeaderSection).run {
                mutableListOf<Item<*>>().apply {
                    (rightParam as DetailsHeaderUiData?)?.let { data ->
                        add(DetailHeaderListItem2(data, onHeaderClick))
                    }
                }.also {
                    update(it, true)
                }
                Unit
            }
            // Order is spacer, title, spacer, description, external link; null data pushes an
            // empty list instead.
            28 -> returnValue = (leftParam as InsuranceDetailsSubmitClaimSection).let { section ->
                mutableListOf<Item<*>>().apply {
                    (rightParam as DetailsSubmitClaimSectionUiData?)?.let { data ->
                        add(OakSpaceItem())
                        add(OakHeaderItem(data.title))
                        add(OakSpaceItem())
                        add(
                            OakCopyTextItem(
                                text = OakText(data.description)
                            )
                        )

                        add(
                            OakLinkItem(
                                link = OakLink.LinkType.EXTERNAL,
                                text = OakText(data.linkText),
                                onClickListener = AccountClickListener2(2, section, data)
                            )
                        )
                    }
                }.also {
                    section.update(it, true)
                }
                Unit
            }
            else -> returnValue = (leftParam as NewContractPeriodSection).run {
                val result = mutableListOf<Item<*>>().apply {
                    (rightParam as DetailsNewContractPeriodSectionUiData?)?.let { uiData ->

                        val insuranceData = SelectedInsuranceData(
                            insuranceId = uiData.insuranceId,
                            productType = uiData.productType,
                            shouldShowInsuranceCaseLink = uiData.productType?.showAboutInsurance() == true,
                            cartLink = uiData.linkMethod?.let { type -> HttpMethod.fromString(type) }
                                ?.let { method -> uiData.linkUrl?.let { url -> Link(method, url) } }
                        )

                        add(
                            OakActionCardImageTopBottomItem(
                                title = OakText(uiData.title),
                                body = OakText(uiData.body),
                                text = OakText(uiData.text),
                                onBodyClick = ContractPeriodClickAction(this@run, insuranceData, 0),
                                onButtonClick = ContractPeriodClickAction(this@run, insuranceData, 1),
                                backgroundColor = R.color.card_surface_turquoise,
                                spacing = CardSpacings(R.dimen.spacing_none)
                            )
                        )
                    }
                }
                // update always runs, so null data replaces the section's items with an empty
                // list.
                update(result, true)
                Unit
            }
        }
        val result = returnValue
        return result
    }

}
