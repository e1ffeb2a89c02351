/*
 * Turns each PMFPreparedDocumentsState into the full item list of the fragment's adapter and
 * rebuilds it from scratch on every emission. Two flags choose the content. isPhysical picks the
 * physical or digital wording of both messages, and showNotifications decides whether the
 * notifications block is appended.
 */
package se.belleto.calritix.lending.mortgage.documents.prepared

import com.xwray.groupie.Item
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lending.mortgage.documents.common.createNotificationsCardItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/** Renders each emitted state as the fragment adapter's item list. */
internal class PMFPreparedDocumentsStateCollector(private val fragment: PMFPreparedDocumentsFragment) : FlowCollector<PMFPreparedDocumentsState> {
    /**
     * Runs on the collecting coroutine in the fragment's view lifecycle scope, and passes a
     * complete list to updateItems each time.
     */
    override suspend fun emit(value: PMFPreparedDocumentsState) {
        with(fragment.adapter) {
            // A mutable list so the optional notification rows can be appended after the three
            // base rows, which always come first.
            val items = arrayListOf<Item<*>>(
                OakPageTitleItem(
                    title = OakText(R.string.mn_pmf_prepared_doc_title)
                ),
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakCopyTextItem(
                    text = OakText(
                        ApplicationContext.context!!.getString(
                            if (value.isPhysical) {
                                R.string.mn_pmf_prepared_doc_message_update_asap_physical
                            } else {
                                R.string.mn_pmf_prepared_doc_message_update_asap_digital
                            }
                        )
                    )
                )
            )
            // Example: with showNotifications true the list grows from 3 to 7 items (double
            // spacer, message, half spacer, notifications card). With false it stays at 3.
            if (value.showNotifications) {
                items.addAll(
                    listOf(
                        OakSpaceItem(OakSpacingSize.DOUBLE),
                        OakCopyTextItem(
                            text = OakText(
                                ApplicationContext.context!!.getString(
                                    if (value.isPhysical) {
                                        R.string.mn_pmf_prepared_doc_message_about_notifications_physical
                                    } else {
                                        R.string.mn_pmf_prepared_doc_message_about_notifications_digital
                                    }
                                )
                            )
                        ),
                        OakSpaceItem(OakSpacingSize.HALF),
                        createNotificationsCardItem(onNotificationsCardClick)
                    )
                )

            }
            updateItems(items)
        }
    }
}
