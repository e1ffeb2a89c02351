/*
 * Implements one function object of type (Any?) -> Any? that serves as many separate callbacks.
 * They cover corporate actions, security detail sections, market list filter sheets, option strike
 * dates, extra services, settings screens, price alerts and payment setup. The integer kind
 * selects a branch in invoke, and captured holds the object that branch works on. Reducer branches
 * take the current state as input and return a copied state. Section branches take loaded data,
 * build Groupie items and push them with update(items, true), returning Unit, while factory
 * branches take CreationExtras and return a new ViewModel. Every branch casts captured and input
 * to fixed types, so a caller must pair each kind with matching objects or the cast throws
 * ClassCastException.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.corporateactions.ui

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.xwray.groupie.Item
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.extensions.setSingleItem
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.error.PresentationError
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.BaseViewModel
import se.belleto.calritix.core.ui.extensions.findNavControllerOrNull
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.calendarEventTitleRes
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.formatCalendarDate
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.CalendarEventSubType
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.LargestShareHoldersResponse
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.AnalysisItemClickListener
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.EquityAnalysisSection
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.LargestShareHolderSection
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.NewsItemClickListener
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.NewsListSection
import se.belleto.calritix.feature.savingsinvestments.securities.details.sections.UpcomingEventsSection
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.SecurityCalendarViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.market.fragment.MarketListInstrumentsCountryListFiltersBottomSheetFragment
import se.belleto.calritix.feature.savingsinvestments.securities.market.fragment.MarketListInstrumentsFiltersBottomSheetFragment
import se.belleto.calritix.feature.savingsinvestments.securities.market.fragment.MarketListInstrumentsSelectFilterFragment
import se.belleto.calritix.feature.savingsinvestments.securities.market.fragment.MarketListInstrumentsSelectSectorListBottomSheetFragment
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.Filter
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListInstrumentFiltersBottomSheetViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListInstrumentsCountryListFiltersBottomSheetViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListInstrumentsSelectFilterViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListInstrumentsSelectSectorListBottomSheetViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.news.fragment.ButtonAction
import se.belleto.calritix.feature.savingsinvestments.securities.news.sections.LatestAnalysesSection
import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.Month
import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.StrikeDateAction
import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.StrikeDateFilter
import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.StrikeDateState
import se.belleto.calritix.feature.savingsinvestments.securities.options.ui.UnderlyingAdapter
import se.belleto.calritix.feature.savingsinvestments.securities.services.ExtraServicesFragment
import se.belleto.calritix.feature.savingsinvestments.securities.services.ServiceDetailFragmentArgs
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.Action
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.DetailState
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.Offering
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.ServiceDetailViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.services.ui.UiServiceDetailErrors
import se.belleto.calritix.feature.savingsinvestments.settings2.appropriateness.AppropriatenessAssessmentsFragment
import se.belleto.calritix.feature.savingsinvestments.settings2.appropriateness.AppropriatenessAssessmentsViewModel
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.GeneralMeetingFragment
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.Account
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.GeneralMeetingAction
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.GeneralMeetingState
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.GeneralMeetingViewModel
import se.belleto.calritix.feature.savingsinvestments.settings2.generalmeeting.ui.RightToVoteResult
import se.belleto.calritix.feature.savingsinvestments.settings2.lei.model.LeiInformation
import se.belleto.calritix.feature.savingsinvestments.settings2.lei.ui.LeiState
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.ActivePriceAlert
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.ActivePriceAlertGroup
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.YourAlertsAction
import se.belleto.calritix.feature.savingsinvestments.settings2.notifications.ui.youralerts.YourAlertsState
import se.belleto.calritix.feature.swish.SwishActivity
import se.belleto.calritix.feature.swish.SwishEntry
import se.belleto.calritix.feature.swish.account.AccountFragment
import se.belleto.calritix.feature.swish.account.viewmodel.AccountViewModel
import se.belleto.calritix.feature.swish.management.change.viewmodel.IncompleteApi
import se.belleto.calritix.feature.swish.management.change.viewmodel.SwishLimitState
import se.belleto.calritix.feature.swish.management.viewmodel.ManageSwishViewModel
import se.belleto.calritix.feature.swish.management.viewmodel.TransferLimitDetails
import se.belleto.calritix.feature.swish.management.viewmodel.TransferLimitType
import se.belleto.calritix.feature.swish.model.SwishResponse
import se.belleto.calritix.feature.swish.model.TransferLimits
import se.belleto.calritix.feature.swish.onboarding.viewmodel.SwishOnboardSettingsViewModel
import se.belleto.calritix.feature.swish.usecase.LimitOptionsResponse
import se.belleto.calritix.feature.swish.viewmodel.SwishViewModel
import se.belleto.calritix.general.service.auth.MenuResponse
import se.belleto.calritix.lib.accessibility.contentDescription.withContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.savingsinvestments.extensions.formatPercentage
import se.belleto.calritix.savingsinvestments.extensions.formatPrice
import se.belleto.calritix.savingsinvestments.extensions.formatWithCurrency
import se.belleto.calritix.savingsinvestments.extensions.getFlagResId
import se.belleto.calritix.savingsinvestments.extensions.getFlagResIdOrDefault
import se.belleto.calritix.savingsinvestments.extensions.isFixedIncomeType
import se.belleto.calritix.savingsinvestments.extensions.isOptionType
import se.belleto.calritix.savingsinvestments.extensions.recommendationIconRes
import se.belleto.calritix.savingsinvestments.extensions.showsCurrency
import se.belleto.calritix.savingsinvestments.extensions.toMessageItem
import se.belleto.calritix.savingsinvestments.extensions.withUnit
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.model.News
import se.belleto.calritix.savingsinvestments.model.NewsAnalysis
import se.belleto.calritix.savingsinvestments.model.RemoteEquityAnalysisNotificationOverview
import se.belleto.calritix.savingsinvestments.model.RemotePriceAlertConditionType
import se.belleto.calritix.savingsinvestments.model.RemotePriceAlerts
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateActionsResponse
import se.belleto.calritix.savingsinvestments.ui.model.EquityAnalysisOverview
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakMessageItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableHeaderItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

// Several callbacks share this class; kind selects the callback and captured holds its receiver.
class ScreenStateReducer(val captured: Any?, val kind: Int) : (Any?) -> Any? {

    /**
     * The model argument is ignored, so this behaves exactly like the primary constructor with the
     * same captured and kind.
     */
    constructor(captured: Any?, model: BaseViewModel, kind: Int) : this(captured, kind)

    /**
     * Builds the kind 0 reducer with the response as captured. The view model is not kept, so the
     * reducer depends only on the response and the state it is given.
     */
    constructor(model: CorporateActionsViewModel, response: CorporateActionsResponse) : this(response, 0)

    /**
     * Backs kind 27. It finds the transfer limit whose type equals transferLimitType.type in the
     * limit options currently held by the ManageSwishViewModel in captured, and copies its fields
     * into a TransferLimitDetails. Captured must be that view model or the cast throws.
     */
    private fun buildTransferLimitDetails(
        transferLimitType: TransferLimitType
    ): TransferLimitDetails {
        // Reads the current value, which may still be null before options have loaded. Any null
        // along the chain, or no matching type, makes transferLimit null.
        val response = (captured as ManageSwishViewModel).limitOptions.value as LimitOptionsResponse?
        val transferLimit: TransferLimits? = response
            ?.transferLimitsResponse
            ?.transferLimits
            ?.find { it.type == transferLimitType.type }
        // When no limit matches, every field comes out null except sums, which becomes an empty
        // list, so callers always get a usable list.
        return TransferLimitDetails(
            currentSum = transferLimit?.currentAmount,
            sums = transferLimit?.selectableAmounts ?: emptyList(),
            save = transferLimit?.links?.save(),
            cancel = transferLimit?.links?.cancel(),
            startDate = transferLimit?.startDate,
            expirationDate = transferLimit?.expirationDate
        )
    }

    /**
     * Dispatches on kind, passing input to the selected branch. Kinds 0 to 28 are matched
     * explicitly, and any other value, such as 99, falls into the final else branch, which expects
     * a SwishViewModel in captured and a MenuResponse as input.
     */
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            // Kind 0 is a reducer: it turns the captured CorporateActionsResponse into
            // CorporateAction rows and returns the given State with loading finished.
            0 -> {
                val response = captured as CorporateActionsResponse
                val state = input as State
                // A null action list is treated as empty, giving a state with no rows. Missing
                // instrument name, id, account name, reference id and account number become empty
                // strings, so the rows never hold null text for those fields.
                val corporateActions = (response.corporateActions ?: emptyList()).map { action ->
                    CorporateAction(
                        getFlagResId(action.instrument?.countryCode),
                        action.instrument?.name ?: "",
                        action.id ?: "",
                        action.electionStatus,
                        action.title,
                        action.eventType,
                        action.startDate,
                        action.endDate,
                        action.deadline,
                        action.account?.accountName ?: "",
                        action.referenceId ?: "",
                        action.account?.accountNumber ?: ""
                    )
                }
                // Loading is cleared whether or not any actions came back, and the sort direction
                // is taken from the incoming state, so the order the user chose is kept across
                // reloads.
                state.copy(
                    isLoading = false,
                    corporateActions = if (state.sortDescending) {
                        // Both sorts order by deadline and are stable, so actions with equal
                        // deadlines keep the order the response gave them.
                        corporateActions.sortedByDescending { it.deadline }
                    } else {
                        corporateActions.sortedBy { it.deadline }
                    }
                )
            }
            // Kind 1 only checks that the input is a Boolean and ignores its value. Any change of
            // that value triggers subscriptionListener.onChanged on the captured section.
            1 -> {
                val section = captured as EquityAnalysisSection
                input as Boolean
                section.subscriptionListener.onChanged()
                Unit
            }
            // Kind 2 renders the largest shareholders table into the captured section from a
            // LargestShareHoldersResponse.
            2 -> {
                val section = captured as LargestShareHolderSection
                val response = input as LargestShareHoldersResponse
                val shareHolders = response.shareHolders
                // Only a non-null empty list takes the F() path. A null list falls to the else
                // branch and renders the title, the table header and the trailing space with no
                // rows.
                if (shareHolders != null && shareHolders.isEmpty()) {
                    section.F()
                } else {
                    // Three columns: the organisation takes weight 0.4, and the capital and vote
                    // shares are right-aligned. The same column list is reused below to build each
                    // row's content description.
                    val headerConfig = TableRowConfig(
                        listOf(
                            ColumnConfig(
                                OakText(R.string.details_largest_share_holder_table_title_organisation),
                                weight = 0.4f
                            ),
                            ColumnConfig(
                                OakText(R.string.details_largest_share_holder_table_title_percent_capital),
                                gravity = Gravity.END
                            ),
                            ColumnConfig(
                                OakText(R.string.details_largest_share_holder_table_title_percent_votes),
                                gravity = Gravity.END
                            )
                        )
                    )
                    // The list starts with the section title and the table header, so the rows
                    // added in the loop follow them in response order.
                    val items = arrayListOf<Item<*>>(
                        OakHeaderItem(OakText(R.string.details_largest_share_holder_section_title)),
                        OakTableHeaderItem(headerConfig)
                    )
                    // Adds one row per shareholder. A missing name is shown as an em dash, and
                    // missing capital or vote shares pass a null value into OakText.
                    for (details in response.shareHolders ?: emptyList()) {
                        val rowConfig = TableRowConfig(
                            listOf(
                                ColumnConfig(OakText(details.name ?: "\u2014"), weight = 0.4f),
                                ColumnConfig(OakText(details.capitalShare?.value), gravity = Gravity.END),
                                ColumnConfig(OakText(details.voteShare?.value), gravity = Gravity.END)
                            )
                        )
                        val row = OakTableRowItem(rowConfig = rowConfig)
                        // Pairs this row's config with the header columns, and passes the pair
                        // with isTable set so the content description is built in table form.
                        val tableConfigs = ItemConfigs.TableConfigs(rowConfig, headerConfig.columns)
                        items.add(
                            row.withContentDescription(
                                FormatterConfigs(text = null, tableConfigs = tableConfigs, isTable = true)
                            ) as OakTableRowItem
                        )
                    }
                    // Ends the section with a double space. For two shareholders the list holds
                    // six items: title, header, two rows and the space.
                    items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    // Replaces the section contents with the new list in one call.
                    section.update(items, true)
                }
                Unit
            }
            3 -> {
                // Kind 3 renders the captured news section from a list of News.
                val section = captured as NewsListSection
                val news = input as List<News>
                // An empty list shows a single information item saying no news was found, instead
                // of an empty section.
                if (news.isEmpty()) {
                    section.setSingleItem(
                        OakInformationAreaItem(null, OakText(R.string.news_no_news_found_for_instrument))
                    )
                } else {
                    val items = ArrayList<Item<*>>()
                    // Each news item adds three items: its message item, a full-bleed divider and
                    // a double space, so three news items give nine list items. Every click
                    // listener receives the whole list along with the section.
                    for (newsItem in news) {
                        items.addAll(
                            listOf(
                                newsItem.toMessageItem(NewsItemClickListener(0, section, news)),
                                OakFullBleedDividerItem(),
                                OakSpaceItem(OakSpacingSize.DOUBLE)
                            )
                        )
                    }
                    section.update(items, true)
                }
                Unit
            }
            // Kind 4 builds the upcoming events table for the captured section from the calendar
            // view data.
            4 -> {
                val section = captured as UpcomingEventsSection
                val data = input as SecurityCalendarViewModel.ViewData
                val items = buildList<Item<*>> {
                    val dividends = data.dividends
                    val reports = data.reports
                    // When there are neither dividends nor reports, items stays empty and the
                    // update below clears the section. The header with its show-more action
                    // therefore appears only when there is something to show.
                    if (!dividends.isEmpty() || !reports.isEmpty()) {
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))
                        add(
                            OakHeaderActionItem(
                                OakText(R.string.overview_upcoming_calendar_events),
                                OakText(R.string.generic_show_more),
                                onActionClick = section.showMoreClickListener
                            )
                        )
                        // Two columns: event name, and a right-aligned date.
                        val headerConfig = TableRowConfig(
                            listOf(
                                ColumnConfig(OakText(R.string.overview_upcoming_calendar_events_table_header_event)),
                                ColumnConfig(OakText(R.string.generic_date), gravity = Gravity.END)
                            )
                        )
                        add(OakTableHeaderItem(headerConfig))
                        // Every dividend gets a row, while only the first report is shown further
                        // down.
                        for (dividend in data.dividends) {
                            // The title resource comes from the dividend subtype, with the plain
                            // dividend string as the fallback resource passed to
                            // calendarEventTitleRes.
                            val title = ResourcesUtil.getString(
                                calendarEventTitleRes(
                                    dividend.subType,
                                    R.string.security_calendar_table_header_dividends_dividend
                                )
                            )
                            val amount = dividend.amount
                            // The amount is formatted with its currency only when present. A null
                            // amount passes null on to OakText for the amount part of the title.
                            val formattedAmount =
                                if (amount != null) formatWithCurrency(amount, dividend.currency, true) else null
                            val titleConfig =
                                TitleConfig.TextConfig(OakText(title + " " + OakText(formattedAmount).text))
                            // The subtitle is the formatted dividend date inserted into the x-day
                            // string, while the value column shows the payment date, so each row
                            // carries two different dates.
                            val subtitleConfig = TitleConfig.TextConfig(
                                OakText(
                                    ResourcesUtil.getFormattedString(
                                        R.string.overview_upcoming_calendar_events_x_day,
                                        formatCalendarDate(dividend.date)
                                    )
                                )
                            )
                            val valueConfig = TitleConfig.TextConfig(OakText(formatCalendarDate(dividend.paymentDate)))
                            add(
                                OakTableRowItem(
                                    titleConfig = TitleConfig(
                                        titleConfig,
                                        subtitleConfig,
                                        valueConfig,
                                        R.drawable.oak_ic_savings
                                    )
                                )
                            )
                        }
                        // Only the first report in the list is rendered. Later reports are ignored
                        // here.
                        val report = reports.firstOrNull()
                        if (report != null) {
                            // A present period gets a leading space so it can be appended directly
                            // to the report type. For example, a period "P" becomes " P", while a
                            // missing period adds nothing.
                            val period = report.period?.let { " ".plus(it) } ?: ""
                            // Only annual and interim reports get a type label. Any other subtype
                            // leaves the type empty, so the title is just the period text, which
                            // starts with its leading space.
                            val reportType = when (report.subType) {
                                CalendarEventSubType.ANNUAL_REPORT ->
                                    ResourcesUtil.getString(R.string.calendar_todays_reports_annual_report)
                                CalendarEventSubType.INTERIM_REPORT ->
                                    ResourcesUtil.getString(R.string.calendar_todays_reports_interim_report)
                                else -> ""
                            }
                            val reportTitle =
                                TitleConfig.TextConfig(OakText(String.format("%s%s", reportType, period)))
                            val reportDate = TitleConfig.TextConfig(OakText(formatCalendarDate(report.date)))
                            add(
                                OakTableRowItem(
                                    titleConfig = TitleConfig(
                                        reportTitle,
                                        null,
                                        reportDate,
                                        R.drawable.oak_ic_dictionary
                                    )
                                )
                            )
                        }
                    }
                }
                // Always pushes the list, so an empty result clears earlier content.
                section.update(items, true)
                Unit
            }
            // Kind 5 is a ViewModel factory. It builds a SavedStateHandle from the CreationExtras
            // it receives and passes the list id and countries from the captured fragment's
            // arguments.
            5 -> {
                val fragment = captured as MarketListInstrumentsCountryListFiltersBottomSheetFragment
                val extras = input as CreationExtras
                // A new handle is created from the extras on every call, so the view model's saved
                // state comes from those extras and not from the fragment.
                val handle = extras.createSavedStateHandle()
                MarketListInstrumentsCountryListFiltersBottomSheetViewModel(
                    handle,
                    fragment.args.parameters.listId,
                    fragment.args.parameters.countries
                )
            }
            // Kind 6 is a factory like kind 5. It passes the list id, list type, filters and
            // filter parameters from the fragment arguments.
            6 -> {
                val fragment = captured as MarketListInstrumentsFiltersBottomSheetFragment
                val extras = input as CreationExtras
                val handle = extras.createSavedStateHandle()
                MarketListInstrumentFiltersBottomSheetViewModel(
                    handle,
                    fragment.args.parameters.listId,
                    fragment.args.parameters.listType,
                    fragment.args.parameters.filters,
                    fragment.args.parameters.filterParameters
                )
            }
            // Kind 7 is a factory that converts the argument filters before building the
            // select-filter view model.
            7 -> {
                val fragment = captured as MarketListInstrumentsSelectFilterFragment
                val extras = input as CreationExtras
                val handle = extras.createSavedStateHandle()
                // Copies count, key, name and selected field by field into the view model's own
                // Filter type, keeping the argument order.
                val filters = fragment.args.parameters.filters.map { filter ->
                    Filter(filter.count, filter.key, filter.name, filter.selected)
                }
                MarketListInstrumentsSelectFilterViewModel(handle, filters)
            }
            // Kind 8 is a factory that passes the list id and sectors from the fragment arguments.
            8 -> {
                val fragment = captured as MarketListInstrumentsSelectSectorListBottomSheetFragment
                val extras = input as CreationExtras
                val handle = extras.createSavedStateHandle()
                MarketListInstrumentsSelectSectorListBottomSheetViewModel(
                    handle,
                    fragment.args.parameters.listId,
                    fragment.args.parameters.sectors
                )
            }
            // Kind 9 renders the latest analyses section from a list of NewsAnalysis.
            9 -> {
                val section = captured as LatestAnalysesSection
                val analyses = input as List<NewsAnalysis>?
                val items = buildList<Item<*>> {
                    // The list is asserted non-null, so a null input throws NullPointerException.
                    // An empty list leaves items empty, and the update below clears the section.
                    if (!analyses!!.isEmpty()) {
                        // Only the first analysis in the list decides whether the publication note
                        // is shown.
                        val latest = analyses.first()
                        addAll(buildList<Item<*>> {
                            add(OakSpaceItem())
                            add(OakHeaderItem(R.string.news_todays_analyses))
                            val today = Calendar.getInstance()
                            // The published date is parsed from the string field, while the
                            // displayed text is built from the timestamp field below.
                            val published = GregorianCalendar()
                            published.time = Convert.parseDate(latest.publishedDate)
                            // The published-at note is added only when the first analysis was not
                            // published on the current day. A missing timestamp falls back to 0L,
                            // the epoch.
                            if (!Convert.isSameDay(published, today)) {
                                val publishedAt = DateTimeUtil.formatDate(
                                    DateTimeUtil.ShortDate,
                                    Date(latest.publishedTimestamp ?: 0L)
                                )
                                add(
                                    OakExplanationCopyItem(
                                        OakText(ResourcesUtil.getFormattedString(R.string.news_published_at, publishedAt))
                                    )
                                )
                            }
                            add(OakFullBleedDividerItem())
                        })
                        // The map is used only for its side effects on the enclosing list, and its
                        // result is discarded. An analysis with no instruments adds nothing.
                        // Otherwise it adds an instrument row followed by its message item, so two
                        // analyses with instruments add four items after the heading block.
                        analyses.map { analysis ->
                            analysis.instruments?.firstOrNull()?.let { instrument ->
                                add(
                                    OakListItem(
                                        icon = getFlagResIdOrDefault(instrument.countryCode, null),
                                        title = TextConfig(OakText(instrument.name), null),
                                        onClick = ButtonAction(instrument, 1)
                                    )
                                )
                                // The message item has only a title. Its description is an empty
                                // OakText and it has no subtitle or extra flags.
                                val titleConfig = OakMessageItem.TextConfig(text = OakText(analysis.title))
                                val description = OakText()
                                val type = OakMessageItem.Type.NON_INDENTED
                                val clickListener = AnalysisItemClickListener(2, section, analysis)
                                // Stable item id derived from the message content
                                val id = Objects.hash(
                                    R.layout.oak_message_item,
                                    titleConfig,
                                    null,
                                    null,
                                    false,
                                    description,
                                    type,
                                    false
                                ).toLong()
                                add(
                                    OakMessageItem(
                                        titleConfig,
                                        null,
                                        null,
                                        false,
                                        OakTextConfig(description, null),
                                        type,
                                        false,
                                        id,
                                        clickListener
                                    )
                                )
                                // The lambda's value is discarded along with the map result.
                                true
                            }
                        }
                    }
                }
                section.update(items, true)
                Unit
            }
            // Kind 10 is a reducer that toggles the selection of strike-date filters matching the
            // date in the captured action.
            10 -> {
                val action = captured as StrikeDateAction
                val state = input as StrikeDateState
                // Builds new month and filter lists instead of changing the input, so the previous
                // state stays unchanged.
                StrikeDateState(
                    state.months.mapTo(ArrayList()) { month ->
                        Month(
                            month.name,
                            month.filters.mapTo(ArrayList()) { filter ->
                                var selected = filter.isSelected
                                // The action must be DateToggled or the cast throws. Every filter
                                // whose date equals the action's date flips, in every month. For
                                // example, a matching filter with isSelected false comes out
                                // selected, and a second toggle deselects it again.
                                if (filter.date == (action as StrikeDateAction.DateToggled).date) {
                                    selected = !selected
                                }
                                StrikeDateFilter(filter.date, filter.count, selected)
                            }
                        )
                    }
                )
            }
            // Kind 11 ignores which view was clicked and forwards the click to the adapter's
            // header listener.
            11 -> {
                val adapter = captured as UnderlyingAdapter
                input as View
                adapter.headerClickListener.onClick()
                Unit
            }
            // Kind 12 forwards a clicked offering to the fragment's view model as an
            // OfferingClicked action.
            12 -> {
                val fragment = captured as ExtraServicesFragment
                val offering = input as Offering
                fragment.viewModel.onAction(Action.OfferingClicked(offering))
                Unit
            }
            // Kind 13 is a reducer that wraps the captured error map in a ValidationError and
            // keeps the rest of the detail state.
            13 -> {
                val errors = captured as LinkedHashMap<*, *>
                val state = input as DetailState
                state.copy(error = UiServiceDetailErrors.ValidationError(errors))
            }
            // Kind 14 is a reducer that sets the offering from the view model's navigation
            // arguments.
            14 -> {
                val model = captured as ServiceDetailViewModel
                val state = input as DetailState
                state.copy(offering = model.args.offering)
            }
            // Kind 15 is a factory that ignores the extras. The view model gets only the captured
            // fragment arguments, with no SavedStateHandle.
            15 -> {
                val args = captured as ServiceDetailFragmentArgs
                input as CreationExtras
                ServiceDetailViewModel(args)
            }
            // Kind 16 fills the three sections of the captured fragment from the loaded view data.
            // A null input leaves every section as it was.
            16 -> {
                val fragment = captured as AppropriatenessAssessmentsFragment
                val data = input as AppropriatenessAssessmentsViewModel.ViewData?
                if (data != null) {
                    val textSection = fragment.textSection
                    val texts = data.texts
                    // The text section gets one header plus one copy item per paragraph. Three
                    // paragraphs give four items.
                    val items = buildList<Item<*>> {
                        add(OakHeaderItem(R.string.sni_settings2_appropriateness_assessment))
                        addAll(texts.paragraphs.map { paragraph -> OakCopyTextItem(OakText(paragraph)) })
                    }
                    textSection.update(items, true)
                    // The assessments and information sections receive their parts through
                    // setData, after the text section has been replaced.
                    fragment.assessmentsSection.setData(data.assessments)
                    fragment.informationSection.setData(data.information)
                }
                Unit
            }
            // Kind 17 handles a right-to-vote toggle. It sends a copy of the account with the flag
            // inverted and leaves the given account unchanged.
            17 -> {
                val fragment = captured as GeneralMeetingFragment
                val account = input as Account
                val model = fragment.viewModel
                val updated = account.copy(rightToVote = !account.rightToVote)
                model.onAction(GeneralMeetingAction.UpdateRightToVoteInformation(updated))
                Unit
            }
            // Kind 18 builds a new general meeting state from the captured result. The incoming
            // state is only type-checked and otherwise replaced.
            18 -> {
                val result = captured as RightToVoteResult
                input as GeneralMeetingState
                val accounts = result.accounts
                val mayBeMissing = result.accountsMayBeMissing
                val flags = featureFlags
                // Both warnings are hidden only when the flag is enabled and the result says no
                // accounts may be missing. With the flag off, the title and text are always set,
                // even when accountsMayBeMissing is false.
                val warningTitle =
                    if (flags.isEnabled("sb-m280_GeneralMeetingsAndromeda") && !mayBeMissing) null
                    else ResourcesUtil.getString(R.string.sni_settings2_general_meeting_accounts_may_be_missing_title)
                val warningText =
                    if (flags.isEnabled("sb-m280_GeneralMeetingsAndromeda") && !mayBeMissing) null
                    else ResourcesUtil.getString(R.string.sni_settings2_general_meeting_accounts_may_be_missing_text)
                // An accounts error takes precedence over a right-to-vote error, and only one of
                // them is shown.
                val repoError = result.accountsError ?: result.rightToVoteError
                val error = if (repoError == null) {
                    // With no error the state carries Reset, which replaces any error shown
                    // before.
                    PresentationError.Reset
                } else {
                    GeneralMeetingViewModel.toPresentationError(repoError)
                }
                // Loading is set to false in the new state.
                GeneralMeetingState(false, accounts, warningTitle, warningText, error)
            }
            // Kind 19 is a reducer that flips right-to-vote on every account whose id matches the
            // captured account, and sets the state to loading.
            19 -> {
                val account = captured as Account
                val state = input as GeneralMeetingState
                // A null account list stays null. Accounts with other ids are copied unchanged.
                val accounts = state.accounts?.map { other ->
                    var rightToVote = other.rightToVote
                    if (other.id == account.id) {
                        rightToVote = !rightToVote
                    }
                    other.copy(rightToVote = rightToVote)
                }
                state.copy(isLoading = true, accounts = accounts)
            }
            // Kind 20 stores the captured LEI information and ends loading.
            20 -> {
                val information = captured as LeiInformation
                val state = input as LeiState
                state.copy(isLoading = false, leiInformation = information)
            }
            // Kind 21 switches the selected tab and clears the error flag. The captured action
            // must be SelectTab or the cast throws.
            21 -> {
                val action = captured as YourAlertsAction
                val state = input as YourAlertsState
                state.copy(isError = false, selectedTab = (action as YourAlertsAction.SelectTab).tab)
            }
            // Kind 22 is a reducer that turns the equity analysis notification overview into
            // display rows for the alerts screen.
            22 -> {
                val overview = captured as RemoteEquityAnalysisNotificationOverview
                val state = input as YourAlertsState
                // A missing name or analysis date becomes an empty string. Prices are formatted
                // with two decimals in their own currency, and the upside is formatted with zero
                // decimals plus " %", or an em dash when formatPercentage gives null. The raw
                // upside is also kept as a Double.
                val analyses = overview.entries.map { entry ->
                    EquityAnalysisOverview(
                        entry.instrumentName ?: "",
                        entry.instrumentId,
                        entry.analysisDate ?: "",
                        getFlagResIdOrDefault(entry.countryCode, null),
                        recommendationIconRes(entry.recommendation),
                        entry.recommendationText,
                        formatPrice(entry.lastPrice, entry.currency, 2),
                        formatPrice(entry.targetPrice, entry.targetCurrency, 2),
                        formatPercentage(entry.upsidePotential, 0)?.let { withUnit(it, " %") } ?: "\u2014",
                        entry.upsidePotential?.toDouble(),
                        entry.instrumentName,
                        entry.currency
                    )
                }
                // Rows are sorted by the name field and loading ends.
                state.copy(isLoading = false, equityAnalysisAlerts = analyses.sortedBy { it.name })
            }
            // Kind 23 is a reducer that groups price alerts by instrument category for the alerts
            // screen.
            23 -> {
                val alerts = captured as RemotePriceAlerts
                val state = input as YourAlertsState
                // The checks run in order: the fixed-income test wins over the option test, and
                // structured products are filed under BOND. A group keyed STRUCTURED_PRODUCTS is
                // therefore never produced, and any other type keeps its own key.
                val alertsByType = alerts.alerts.groupBy { alert ->
                    if (isFixedIncomeType(alert.instrument.type)) {
                        MilliStreamInstrumentType.FIXED_INCOME
                    } else if (isOptionType(alert.instrument.type)) {
                        MilliStreamInstrumentType.OPTION
                    } else if (alert.instrument.type == MilliStreamInstrumentType.STRUCTURED_PRODUCTS) {
                        MilliStreamInstrumentType.BOND
                    } else {
                        alert.instrument.type
                    }
                }
                // Each group key picks one title resource. Equity and unknown share a title, as do
                // option, future and forward, and money market, reference rate and fixed income.
                val groups = alertsByType.map { (type, typeAlerts) ->
                    val titleRes = when (type) {
                        MilliStreamInstrumentType.EQUITY,
                        MilliStreamInstrumentType.UNKNOWN -> R.string.favorites_equities
                        MilliStreamInstrumentType.EXCHANGE_TRADED_FUND -> R.string.favorites_etfs
                        MilliStreamInstrumentType.RIGHT -> R.string.favorites_rights
                        MilliStreamInstrumentType.OPTION,
                        MilliStreamInstrumentType.FUTURE,
                        MilliStreamInstrumentType.FORWARD -> R.string.favorites_options
                        MilliStreamInstrumentType.WARRANT -> R.string.favorites_warrants
                        MilliStreamInstrumentType.BOND,
                        MilliStreamInstrumentType.STRUCTURED_PRODUCTS -> R.string.favorites_bonds
                        MilliStreamInstrumentType.FOREX -> R.string.favorites_currencies
                        MilliStreamInstrumentType.FUND -> R.string.favorites_funds
                        MilliStreamInstrumentType.INDEX -> R.string.favorites_indices
                        MilliStreamInstrumentType.MONEYMARKET,
                        MilliStreamInstrumentType.REFERENCE_RATE,
                        MilliStreamInstrumentType.FIXED_INCOME -> R.string.favorites_fixed_income
                        MilliStreamInstrumentType.COMMODITY -> R.string.favorites_commodities
                        MilliStreamInstrumentType.CERTIFICATES -> R.string.favorites_certificates
                    }
                    // A null condition type gives an empty condition text. Above and below give
                    // their on-or-above and on-or-below strings.
                    val activeAlerts = typeAlerts.map { alert ->
                        val condition = when (alert.conditionType) {
                            RemotePriceAlertConditionType.ABOVE ->
                                ResourcesUtil.getString(R.string.sni_settings_quote_alert_item_create_new_on_or_above)
                            RemotePriceAlertConditionType.BELOW ->
                                ResourcesUtil.getString(R.string.sni_settings_quote_alert_item_create_new_on_or_below)
                            null -> ""
                        }
                        // The limit is shown with its currency appended, and the last price
                        // includes a currency only when showsCurrency allows it for the instrument
                        // type.
                        ActivePriceAlert(
                            alert.id,
                            alert.instrument.name,
                            condition,
                            withUnit(alert.limit.value, alert.limit.currency),
                            alert.createdDate,
                            alert.instrument,
                            formatWithCurrency(
                                alert.instrument.lastPrice,
                                alert.instrument.key?.currency,
                                showsCurrency(alert.instrument.type)
                            ),
                            getFlagResIdOrDefault(alert.instrument.countryCode, null)
                        )
                    }
                    // Alerts inside each group are sorted by name.
                    ActivePriceAlertGroup(titleRes, type, activeAlerts.sortedBy { it.name })
                }
                // Groups are ordered by the natural order of their type key, not by title text.
                state.copy(isLoading = false, priceAlerts = groups.sortedBy { it.type })
            }
            // Kind 24 picks the start screen of the captured activity's navigation graph. The
            // string input is used only to check that it is non-empty.
            24 -> {
                val activity = captured as SwishActivity
                val url = input as String?
                if (url!!.length > 0) {
                    // Without a nav controller for that host nothing happens, not even finish.
                    val controller = activity.findNavControllerOrNull(R.id.nav_host_swish)
                    if (controller != null) {
                        val graph = controller.navInflater.inflate(R.navigation.nav_graph_swish)
                        val link = TdeLinkProvider.getLink("PaymentAgreementSwishStart")
                        val entry = if (link != null) {
                            // A link whose last path segment equals "baseinfo" exactly, with case
                            // compared, starts the new-setup flow. Any other segment, including a
                            // missing href, starts the management flow.
                            val lastPathSegment = link.href?.let { Uri.parse(it) }?.lastPathSegment
                            if (lastPathSegment.equals("baseinfo", false)) {
                                SwishEntry.NewSwish(link)
                            } else {
                                SwishEntry.ManageSwish(link)
                            }
                        } else {
                            null
                        }
                        // The management flow starts at manageSwishFragment, with the link passed
                        // under the key "swishLink".
                        if (entry is SwishEntry.ManageSwish) {
                            graph.setStartDestination(R.id.manageSwishFragment)
                            val swishLink = entry.link
                            val bundle = Bundle()
                            // Chooses putParcelable or putSerializable by checking at runtime
                            // which interface Link implements. If it implements neither, an
                            // UnsupportedOperationException is thrown before the graph is set.
                            if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
                                bundle.putParcelable("swishLink", swishLink as Parcelable)
                            } else {
                                if (!Serializable::class.java.isAssignableFrom(Link::class.java)) {
                                    throw UnsupportedOperationException(
                                        Link::class.java.name +
                                            " must implement Parcelable or Serializable or must be an Enum."
                                    )
                                }
                                bundle.putSerializable("swishLink", swishLink as Serializable)
                            }
                            // Setting the graph together with the bundle passes the link as
                            // arguments to the new start destination.
                            controller.setGraph(graph, bundle)
                        } else if (entry is SwishEntry.NewSwish) {
                            graph.setStartDestination(R.id.onboardSwishFragment)
                            val swishLink = entry.link
                            val bundle = Bundle()
                            if (Parcelable::class.java.isAssignableFrom(Link::class.java)) {
                                bundle.putParcelable("swishLink", swishLink as Parcelable)
                            } else {
                                if (!Serializable::class.java.isAssignableFrom(Link::class.java)) {
                                    throw UnsupportedOperationException(
                                        Link::class.java.name +
                                            " must implement Parcelable or Serializable or must be an Enum."
                                    )
                                }
                                bundle.putSerializable("swishLink", swishLink as Serializable)
                            }
                            controller.setGraph(graph, bundle)
                        } else {
                            // When no start link is available, the activity is closed.
                            activity.finish()
                        }
                    }
                }
                Unit
            }
            // Kind 25 is a factory that ignores the extras and builds the account view model from
            // the captured fragment's title and accounts arguments.
            25 -> {
                val fragment = captured as AccountFragment
                input as CreationExtras
                val accounts = fragment.args.accounts
                val title = fragment.args.title
                AccountViewModel(title, accounts)
            }
            // Kind 26 stores the captured IncompleteApi in the limit state and ends loading.
            26 -> {
                val api = captured as IncompleteApi
                val state = input as SwishLimitState
                state.copy(incompleteApi = api, isLoading = false)
            }
            // Kind 27 delegates to buildTransferLimitDetails, so captured must be a
            // ManageSwishViewModel.
            27 -> buildTransferLimitDetails(input as TransferLimitType)
            // Kind 28 hands the possibly null onboarding response to the view model's
            // swishResponse via o.
            28 -> {
                val model = captured as SwishOnboardSettingsViewModel
                val response = input as SwishResponse?
                model.swishResponse.o(response)
                Unit
            }
            else -> {
                // Every kind not matched above ends here: it handles a menu response for the
                // captured SwishViewModel.
                val model = captured as SwishViewModel
                val response = input as MenuResponse
                val menuItems = response.menuItems
                // Menu items are stored in the session only when present, so a null map leaves
                // earlier items in place.
                if (menuItems != null) {
                    sessionStore.setMenuItems(menuItems)
                }
                // The start URL is the href of the "PaymentAgreementSwishStart" menu entry, or an
                // empty string when the map, the entry or the href is missing. Kind 24 does
                // nothing for an empty string.
                model.swishStartUrl.o(response.menuItems?.get("PaymentAgreementSwishStart")?.href ?: "")
                // The same URL is also written to the saved state under "SwishStartURL", so both
                // places hold the same value after each response.
                model.savedStateHandle["SwishStartURL"] =
                    response.menuItems?.get("PaymentAgreementSwishStart")?.href ?: ""
                Unit
            }
        }
    }
}
