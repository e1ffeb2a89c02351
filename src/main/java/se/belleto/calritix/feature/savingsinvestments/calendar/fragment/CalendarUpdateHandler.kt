/*
 * Turns the view model's calendar data into the rows of four list sections on the calendar screen:
 * trading calendar, today's reports, today's dividends and a market news preview. A second
 * observer opens a security's detail screen once details arrive. Every emission of viewData
 * rebuilds all four sections from scratch. Each section gets a complete new list through update,
 * so no rows from an earlier emission are kept. Both observers are tied to viewLifecycleOwner, so
 * this must run after the fragment's view exists, and they stop when that view is destroyed.
 */
package se.belleto.calritix.feature.savingsinvestments.calendar.fragment

import android.text.Html
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import com.xwray.groupie.Group
import java.util.Locale
import kotlin.math.min
import se.belleto.calritix.feature.messaging.fragment.AccountClickListener2
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.feature.savingsinvestments.calendar.section.TodaysReportsSection
import se.belleto.calritix.feature.savingsinvestments.common.extensions.openSecurityDetails
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.toDisplayString
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.toOrderIdentifier
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.OccurrenceType
import se.belleto.calritix.feature.savingsinvestments.securities.common.model.TradingCalendarEventType
import se.belleto.calritix.lib.accessibility.contentDescription.format
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.model.ItemConfigs
import se.belleto.calritix.savingsinvestments.extensions.formatPrice
import se.belleto.calritix.savingsinvestments.extensions.getFlagRes
import se.belleto.calritix.savingsinvestments.groupie.EmptyStickyHeaderItem
import se.belleto.calritix.savingsinvestments.model.Instrument
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.table.ColumnConfig
import se.belleto.calritix.ui.listitems.table.OakTableHeaderItem
import se.belleto.calritix.ui.listitems.table.OakTableRowItem
import se.belleto.calritix.ui.listitems.table.TableRowConfig
import se.belleto.calritix.ui.listitems.table.TitleConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Each call registers two new LiveData observers, so it should run once per created view, or rows
 * would be built twice for every emission.
 */
internal fun CalendarFragment.setupBindings() {
    // The whole data object is rendered on each emission, so a change to any one part re-renders
    // all four sections.
    viewModel.viewData.observe(viewLifecycleOwner) { data ->
        val tradingCalendarSection = tradingCalendarSection

                // Each calendar gives zero or more rows, and a null or empty events list gives
                // none. flatten joins them into one list in calendar order, then event order
                // within a calendar.
                val calendarItems = data.calendars.map { tradingCalendar ->
                    tradingCalendar.events?.takeIf { events -> events.isNotEmpty() }?.let { events ->
                        events.mapNotNull { event ->
                            val closedString = when {
                                // Only CLOSED or EARLY_CLOSING events that occur TODAY or TOMORROW
                                // get a string. Any other pairing yields null, and mapNotNull
                                // drops that event, so a calendar whose events all fall outside
                                // these cases adds no row. For example, EARLY_CLOSING with
                                // TOMORROW selects the half-day-tomorrow string.
                                event.type == TradingCalendarEventType.CLOSED && event.occurrence == OccurrenceType.TODAY ->
                                    R.string.market_trading_calendar_closed
                                event.type == TradingCalendarEventType.CLOSED && event.occurrence == OccurrenceType.TOMORROW ->
                                    R.string.market_trading_calendar_closed_tomorrow
                                event.type == TradingCalendarEventType.EARLY_CLOSING && event.occurrence == OccurrenceType.TODAY ->
                                    R.string.market_trading_calendar_half_day
                                event.type == TradingCalendarEventType.EARLY_CLOSING && event.occurrence == OccurrenceType.TOMORROW ->
                                    R.string.market_trading_calendar_half_day_tomorrow
                                else -> null
                            }
                            // Worked example: with English as the app language, an EARLY_CLOSING
                            // event and countryCode "us", uppercase gives "US" and the US country
                            // string is used. A CLOSED event, another app language, or a code such
                            // as "DE" falls back to tradingCalendar.name. If that name is null
                            // too, an empty string is used.
                            closedString?.let {
                                // Early closings in English name the country from its code; otherwise the calendar's own name is used
                                val countryZoneForEn = (tradingCalendar.countryCode ?: "")
                                    .takeIf { (event.type == TradingCalendarEventType.EARLY_CLOSING) && (AppLocale.current().language == Locale.ENGLISH.language) }
                                    ?.let { zoneName ->
                                        when (zoneName.uppercase()) {
                                            "FI" -> R.string.general_finland
                                            "NO" -> R.string.general_norway
                                            "DK" -> R.string.general_denmark
                                            "SE" -> R.string.general_sweden
                                            "US" -> R.string.general_us
                                            else -> null
                                        }
                                    }
                                    ?.let { countryResource -> ResourcesUtil.getString(countryResource) }
                                    ?: tradingCalendar.name ?: ""

                                // The row title fills the chosen string with the country or
                                // calendar name as its format argument. The flag comes from
                                // countryCode, and 0 is passed when countryCode is null.
                                OakTableRowItem(
                                    TitleConfig(
                                        TitleConfig.TextConfig(OakText(ResourcesUtil.getString(it, countryZoneForEn))),
                                        drawableLeftResId = tradingCalendar.countryCode?.getFlagRes(null) ?: 0
                                    )
                                )
                            }
                        }
                    } ?: emptyList()
                }.flatten()

                // The header is added only together with at least one row. With no matching events
                // the section is updated to an empty list, so it shows nothing at all, not even a
                // header.
                tradingCalendarSection.update(
                        buildList<Group> {
                            if (calendarItems.isNotEmpty()) {
                                add(OakHeaderItem(R.string.market_trading_calendar_header))
                                addAll(calendarItems)
                            }
                        },
                        true
                )

        val todaysReportsSection = todaysReportsSection
        // This section always shows its header. An empty report list shows an information area in
        // place of the table.
        todaysReportsSection.update(
                buildList<Group> {
                    add(OakHeaderItem(R.string.calendar_todays_reports_header))
                    val reports = data.todaysReports
                    if (reports.isEmpty()) {
                        add(OakInformationAreaItem(OakText(R.string.calendar_todays_reports_empty)))
                    } else {
                        // Two-column header: the security label on the left and the report type on
                        // the right. It is built only when there is at least one report.
                        add(
                                OakTableHeaderItem(
                                        TableRowConfig(
                                                listOf(
                                                        ColumnConfig(text = OakText(R.string.sni_generic_label_security), horizontalAlignment = Gravity.START),
                                                        ColumnConfig(text = OakText(R.string.sni_generic_label_type), horizontalAlignment = Gravity.END)
                                                )
                                        )
                                )
                        )
                        // Each report shows its name on the first line and reportTitle(reportType,
                        // period) on the second. Each content description puts the column label
                        // before the value, so a screen reader reads "label value". A null name
                        // shows as an empty string.
                        reports.forEach { report ->
                            add(
                                    OakTableRowItem(
                                            TitleConfig(
                                                firstLine = TitleConfig.TextConfig(
                                                    text = OakText(report.name ?: ""),
                                                    contentDescription = OakText(
                                                        "${ResourcesUtil.getString(R.string.sni_generic_label_security)} ${report.name ?: ""}"
                                                    )
                                                ),
                                                secondLine = TitleConfig.TextConfig(
                                                    text = OakText(TodaysReportsSection.reportTitle(report.reportType, report.period)),
                                                    contentDescription = OakText(
                                                        "${ResourcesUtil.getString(R.string.sni_generic_label_type)} ${TodaysReportsSection.reportTitle(report.reportType, report.period)}"
                                                    )
                                                ),
                                                        drawableLeftResId = report.countryCode?.getFlagRes(null) ?: 0
                                            ),
                                        onItemClick = AccountClickListener2(12,todaysReportsSection,report)
                                            )
                            )

                            // A divider follows every row, the last one included.
                            add(OakFullBleedDividerItem())
                        }
                        // The sticky-header placeholder is added only after a non-empty table,
                        // never in the empty case.
                        add(EmptyStickyHeaderItem())
                    }
                    // The double space ends the section in both the empty and the non-empty case.
                    add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
                },
                true
        )

        val todaysDividendsSection = todaysDividendsSection
        // This section is built like the reports section, with its own header, empty message and
        // trailing spacing.
        todaysDividendsSection.update(
                buildList<Group> {
                    add(OakHeaderItem(R.string.calendar_todays_dividends))
                    val dividends = data.todaysDividends
                    if (dividends.isEmpty()) {
                        add(OakInformationAreaItem(OakText(R.string.calendar_todays_dividends_empty)))
                    } else {
                        // The sub header labels the first column, which holds the security name
                        // and flag. The three-column header after it covers ex-date, payment date
                        // and the right-aligned dividend amount.
                        add(OakSubHeaderItem(OakText(R.string.sni_generic_label_security)))
                        add(
                                OakTableHeaderItem(
                                        TableRowConfig(
                                                listOf(
                                                        ColumnConfig(text = OakText(R.string.calendar_todays_dividends_table_header_x_day)),
                                                        ColumnConfig(text = OakText(R.string.calendar_todays_dividends_table_header_payment_date)),
                                                        ColumnConfig(text = OakText(R.string.calendar_todays_dividends_table_header_dividend), horizontalAlignment = Gravity.END)
                                                )
                                        )
                                )
                        )

                        // dividendStr is the dividend formatted in its currency, or an em dash
                        // when the dividend is null. The same OakText is used both in the visible
                        // column and, through dividendStr.text, in the accessibility text.
                        dividends.forEach { dividend ->
                            val dividendStr = dividend.dividend?.let { OakText(it.formatPrice(dividend.currency, true)) } ?: OakText("\u2014")
                            // The visible row is passed through format to build its accessible
                            // description. In that description each column is its header label, a
                            // newline and its value. The currency falls back to "SEK" when
                            // dividend.currency is null. The result is cast back to
                            // OakTableRowItem so that withContentDescription can be called on it
                            // below.
                            val item = OakTableRowItem(
                                    TitleConfig(
                                            firstLine = TitleConfig.TextConfig(OakText(dividend.name ?: "")),
                                                    drawableLeftResId = dividend.countryCode?.getFlagRes(null) ?: 0
                                            ),
                                    tableRowConfig = TableRowConfig(
                                            listOf(
                                                    ColumnConfig(text = OakText(dividend.exDate.toDisplayString())),
                                                    ColumnConfig(text = OakText(dividend.paymentDate.toDisplayString())),
                                                    ColumnConfig(text = dividendStr, horizontalAlignment = Gravity.END)
                                        )
                                    ),
                                    onItemClick = AccountClickListener2(11,todaysDividendsSection, dividend)
                            ).format(
                                    config = FormatterConfigs(
                                            null,
                                        tttTransactionCurrency = dividend.currency ?: "SEK",
                                            itemConfigs = ItemConfigs.TableConfigs(
                                                    TableRowConfig(
                                                            listOf(
                                                                    ColumnConfig(text = OakText("${ResourcesUtil.getString(R.string.calendar_todays_dividends_table_header_x_day)}\n${dividend.exDate.toDisplayString()}")),
                                                                    ColumnConfig(text = OakText("${ResourcesUtil.getString(R.string.calendar_todays_dividends_table_header_payment_date)}\n${dividend.paymentDate.toDisplayString()}")),
                                                                    ColumnConfig(text = OakText(ResourcesUtil.getString(R.string.calendar_todays_dividends_table_header_dividend) + "\n" + dividendStr.text))
                                                            )
                                                    )
                                            ),
                                            isCompactLabelsMode = true
                                    )
                            ) as OakTableRowItem

                            // The final description puts the security label in front of the
                            // formatted one, as "<security label>. <formatted description>". This
                            // replaces the description produced by format.
                            val contentDescription = ResourcesUtil.getString(R.string.sni_generic_label_security)
                            add(
                                    item.withContentDescription(
                                            OakText("$contentDescription. ${item.contentDescription!!.text}")
                                    )
                            )

                            // As in the reports section, each dividend row is followed by a
                            // divider, and the placeholder and spacing close the section.
                            add(OakFullBleedDividerItem())
                        }
                        add(EmptyStickyHeaderItem())
                    }
                    add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
                },
                true
        )

        val upcomingMarketEventsSection = upcomingMarketEventsSection
        // This section holds content only when news.body is non-null. Otherwise the builder adds
        // nothing and the section is updated to an empty list.
        upcomingMarketEventsSection.update(
                buildList<Group> {
                // The header shows news.title, while the preview text comes from the HTML in
                // news.body.
                val news = data.news
                news.body?.let {
                    add(OakHeaderItem(title = OakText(news.title)))
                    // Article preview is cut to at most 300 characters
                    val article = Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY).trimEnd() // the paragraph's closing line breaks put the ellipsis on a line of its own
                    // TextUtils.concat keeps the spans that Html.fromHtml produced, so the
                    // formatting survives the cut. Example: a 450-character article shows its
                    // first 300 characters plus "...", while a 120-character article shows all
                    // 120. The "..." is appended in both cases.
                    add(OakCopyTextItem(text = OakText(TextUtils.concat(article.subSequence(0, min(300, article.length)), SpannableString("...")))))
                    // The link passes the news object to its click listener, which handles showing
                    // the full article.
                    add(OakLinkItem(
                            linkType = OakLink.LinkType.INTERNAL,
                            text = OakText(R.string.calendar_upcoming_market_events_read_full_article),
                        onClick = AccountClickListener2(13,upcomingMarketEventsSection, news)
                        ))
                }
            },
            true
        )
    }

    // Only non-null details lead to navigation. A null emission does nothing.
    viewModel.securityDetails.observe(viewLifecycleOwner) { details ->
        if (details != null) {
            viewModel.selectedSecurityDetails.value = null
            // An Instrument is built from the details, with isin and amountCurrencyCode left null
            // and securityId taken from toOrderIdentifier. It is then opened with "calendar" as
            // the argument to openSecurityDetails.
            Instrument(
                            cellKey = details.cellKey,
                            displayName = details.displayName,
                            displayNameShort = details.displayNameShort,
                            instrumentType = details.instrumentType,
                            isin = null,
                            securityId = details.toOrderIdentifier(),
                            amountCurrencyCode = null
                    ).openSecurityDetails("calendar")
        }
    }
}
