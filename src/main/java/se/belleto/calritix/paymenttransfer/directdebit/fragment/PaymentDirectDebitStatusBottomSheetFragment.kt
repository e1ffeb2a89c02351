/*
 * Shows a bottom sheet that explains the direct debit statuses and reports analytics screens. The
 * content is a fixed list of header and text items. Opening the sheet tracks the page
 * "autogiro/status". Dismissing it tracks a page name computed lazily, if that name is non-null. A
 * feature flag chooses between the Adobe tracking helper and the older Analytics call in both
 * places. The recycler view gets an escape key listener when it is present.
 */
package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Item
import listeners.SheetEscapeKeyListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText
import tracking.AdobeTrackingHelper

class PaymentDirectDebitStatusBottomSheetFragment : OakBottomSheet() {
  /**
   * The initializer comes from StatusHelpClickListener with kind 1 and runs once, on first access,
   * which here happens in onDismiss.
   */
  private val analyticsPage: String? by lazy(StatusHelpClickListener(this, 1))

  /**
   * One header comes first, then six title and text pairs in this order: approved, pending,
   * tentative, deleted, canceled, rejected.
   */
  override fun getItems(): List<Item<*>> {
    return listOf(
      OakHeaderItem(
        OakText(R.string.payment_direct_debit_status_title)
      ),
      OakBodyHeaderItem(
        OakText(R.string.payment_direct_debit_status_approved_title)
      ),
      OakCopyTextItem(
        text = OakText(R.string.payment_direct_debit_status_approved_text)
      ),
      OakBodyHeaderItem(
        OakText(R.string.payment_direct_debit_status_pending_title)
      ),
      OakCopyTextItem(
        text = OakText(R.string.payment_direct_debit_status_pending_text)
      ),
      OakBodyHeaderItem(
        OakText(R.string.payment_direct_debit_status_tentative_title)
      ),
      OakCopyTextItem(
        text = OakText(R.string.payment_direct_debit_status_tentative_text)
      ),
      OakBodyHeaderItem(
        OakText(R.string.payment_direct_debit_status_deleted_title)
      ),
      OakCopyTextItem(
        text = OakText(R.string.payment_direct_debit_status_deleted_text)
      ),
      OakBodyHeaderItem(
        OakText(R.string.payment_direct_debit_status_canceled_title)
      ),
      OakCopyTextItem(
        text = OakText(R.string.payment_direct_debit_status_canceled_text)
      ),
      OakBodyHeaderItem(
        OakText(R.string.payment_direct_debit_status_rejected_title)
      ),
      OakCopyTextItem(
        text = OakText(R.string.payment_direct_debit_status_rejected_text)
      )
    )
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)

    // A null page tracks nothing. Otherwise the flag decides whether the V2 Adobe helper or the V1
    // Analytics call records it.
    analyticsPage?.let { page ->
      if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
        AdobeTrackingHelper.trackScreen(page, AdobeTracker)
      } else {
        Analytics.trackPage(page)
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The same flag check as in onDismiss, so the open event and the close event always go to the
    // same tracking system.
    if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
      AdobeTrackingHelper.trackScreen("autogiro/status", AdobeTracker)
    } else {
      Analytics.trackPage("autogiro/status")
    }

    val recyclerView: RecyclerView? = view.findViewById(R.id.recycler_view)
    // The key listener is attached only when the layout contains recycler_view; otherwise the
    // sheet gets no escape handling from this code.
    if (recyclerView != null) {
      recyclerView.setOnKeyListener(SheetEscapeKeyListener(recyclerView, this, 2))
    }
  }

  companion object
}
