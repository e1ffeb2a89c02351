/*
 * Shows the corporate events passed in the launching intent, grouped into sections, inside a
 * single CorporateEventsFragment. onCreate reads the events and a show-only-new flag from the
 * intent. onResume then finds or adds the fragment and rebuilds the adapter's whole item list from
 * that stored data. Which sections appear depends on Authorization.isEnabled and on the flag.
 * Because the list is rebuilt on every resume, nothing is carried over from an earlier pass.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.corporateaction

import android.os.Build
import android.os.Bundle

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.analytics.SavingsInvestmentsAnalyticsActivity
import se.belleto.calritix.feature.savingsinvestments.common.Authorization
import se.belleto.calritix.savingsinvestments.tde.model.CorporateEvent
import se.belleto.calritix.savingsinvestments.tde.model.GetCorporateActionsOverviewResponse

class CorporateEventsActivity : SavingsInvestmentsAnalyticsActivity() {

    @StringRes
    override fun getTitleResId(): Int = R.string.sni_portfolio_holding_corporate_events_title

    @LayoutRes
    override fun getLayoutResId(): Int = R.layout.activity_frame_layout

    /**
     * Assigned in onCreate before onResume reads it; being lateinit, it must not be read any
     * earlier.
     */
    private lateinit var corporateEvents: GetCorporateActionsOverviewResponse
    private var showOnlyNew: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33 and later use the typed getParcelableExtra overload, while older levels use the
        // generic one. A missing extra becomes a default-constructed response instead of leaving
        // the field unset.
        corporateEvents = (if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(EXTRA_DATA_CORPORATE_EVENTS, GetCorporateActionsOverviewResponse::class.java)
        } else {
            intent.getParcelableExtra<GetCorporateActionsOverviewResponse>(EXTRA_DATA_CORPORATE_EVENTS)
        }) ?: GetCorporateActionsOverviewResponse()
        // A missing flag reads as false, which builds the full sectioned list.
        showOnlyNew = intent.getBooleanExtra(EXTRA_SHOW_ONLY_NEW, false)
    }

    override fun onResume() {
        super.onResume()

        // Looking the fragment up by FRAGMENT_TAG reuses it across resumes and recreation instead
        // of adding another each time. The adapter is a field created together with the fragment,
        // so it can be filled here even before the fragment's view exists.
        val fragment =
            findFragmentByTag(CorporateEventsFragment.FRAGMENT_TAG) as CorporateEventsFragment? ?: CorporateEventsFragment().apply {
                addFragment(this, R.id.activity_frame_layout)
            }

        fragment.adapter.run {
            // Example with authorization enabled, 2 new events, no mandatory or historic events
            // and the flag off: header with count 2, sub header, 2 event rows, historic header and
            // historic empty text, 6 items in all. With the flag on and no new events, the list is
            // just the header with count 0.
            if (Authorization.isEnabled) {
                // Setup header item and sub header
                val list = ArrayList<CorporateEventListItem>()
                list.add(
                    CorporateEventListItem.HeaderItem(
                        R.string.sni_portfolio_holding_corporate_events_header,
                        corporateEvents.newEvents.size
                    )
                )
                if (corporateEvents.newEvents.isNotEmpty()) {
                    list.add(
                        CorporateEventListItem.SubHeaderItem(
                            R.string.sni_portfolio_holding_corporate_events_sub_header_left,
                            R.string.sni_portfolio_holding_corporate_events_sub_header_right
                        )
                    )
                    list.addAll(corporateEvents.newEvents.mapToCorporateEventItems())
                }
                if (!showOnlyNew) {
                    if (corporateEvents.mandatoryEvents.isNotEmpty()) {
                        list.add(
                            CorporateEventListItem.SubHeaderItem(
                                R.string.sni_portfolio_holding_corporate_events_mandatory_sub_header_left,
                                R.string.sni_portfolio_holding_corporate_events_mandatory_sub_header_right
                            )
                        )
                        list.addAll(corporateEvents.mandatoryEvents.mapToCorporateEventItems())
                    }
                    // The empty text appears only when both the new and mandatory sections are
                    // absent, and never while showOnlyNew is set.
                    if (corporateEvents.newEvents.isEmpty() && corporateEvents.mandatoryEvents.isEmpty()) {
                        list.add(CorporateEventListItem.EmptyItem(R.string.sni_portfolio_holding_corporate_events_new_empty))
                    }
                    // The historic header passes a null count, so the adapter hides its badge.
                    list.add(
                        CorporateEventListItem.HeaderItem(
                            R.string.sni_portfolio_holding_corporate_events_historic_header,
                            null
                        )
                    )
                    if (corporateEvents.historicEvents.isNotEmpty()) {
                        list.add(
                            CorporateEventListItem.SubHeaderItem(
                                R.string.sni_portfolio_holding_corporate_events_historic_sub_header_left,
                                R.string.sni_portfolio_holding_corporate_events_historic_sub_header_right
                            )
                        )
                        list.addAll(corporateEvents.historicEvents.mapToCorporateEventItems())
                    } else {
                        list.add(CorporateEventListItem.EmptyItem(R.string.sni_portfolio_holding_corporate_events_historic_empty))
                    }
                }
                items = list
            } else {
                // Populate new events
                items = ArrayList<CorporateEventListItem>().apply {
                    add(
                        CorporateEventListItem.SubHeaderItem(
                            R.string.sni_portfolio_holding_corporate_events_sub_header_left,
                            R.string.sni_portfolio_holding_corporate_events_sub_header_right
                        )
                    )
                    addAll(corporateEvents.newEvents.mapToCorporateEventItems())
                }
            }
            // Needed because assigning items does not notify the adapter on its own.
            notifyDataSetChanged()
        }
    }

    /**
     * Wraps each event in its own list item, keeping the source order.
     */
    private fun List<CorporateEvent>.mapToCorporateEventItems(): List<CorporateEventListItem.CorporateEventItem> {
        return map { CorporateEventListItem.CorporateEventItem(it) }
    }

    companion object {
        /**
         * The launching intent must put its extras under these keys; onCreate reads them back by
         * the same names.
         */
        const val EXTRA_DATA_CORPORATE_EVENTS = "extraCorporateEvents"
        const val EXTRA_SHOW_ONLY_NEW = "extraShowOnlyNew"
    }
}
