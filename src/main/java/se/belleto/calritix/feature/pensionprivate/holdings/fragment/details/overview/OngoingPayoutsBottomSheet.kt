/*
 * Builds the rows of a bottom sheet that shows a payout plan, taken from an IpsDetailsResponse
 * stored in the fragment arguments. getItems calls getIpsDetails again for every field, so each
 * row reads the same bundle. When the details are absent, null is passed on to the formatting
 * extensions. The rows appear in a fixed order: date-range header, gross amount, an optional
 * foreclosure amount, tax, net summary, a spacer and a descriptive text. onResume reports a page
 * view each time the sheet resumes.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.os.Build
import android.os.Parcelable

import com.xwray.groupie.Item

import java.util.Locale

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import androidx.core.os.BundleCompat
import se.belleto.calritix.feature.pensionprivate.common.extension.toSpannedAmountDefaults
import se.belleto.calritix.feature.pensionprivate.common.extension.formatDateLong
import se.belleto.calritix.feature.pensionprivate.common.extension.formatDateShort
import se.belleto.calritix.feature.pensionprivate.common.extension.parseMonthNameRes
import se.belleto.calritix.feature.pensionprivate.holdings.model.IpsDetailsResponse
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Bottom sheet showing the ongoing payout plan of an IPS holding.
 **/
class OngoingPayoutsBottomSheet: OakBottomSheet() {

  /**
   * Shared by every row that goes through formatContentDescription, so all of them are formatted
   * with the same configuration.
   */
  private val formatterConfigs = FormatterConfigs(null)

  companion object {
    // Whoever opens the sheet must put the details under this exact key, or getIpsDetails returns
    // null.
    private const val IPS_DETAILS_KEY = "ipsDetails"
  }

  override fun getItems(): List<Item<*>> {
    // listOfNotNull drops the foreclosure row whenever its takeIf yields null. For example, a null
    // or 0.0 foreclosure amount falls back to 0.0, fails the > 0 check and leaves that row out.
    // The header's content description reads start date, the word for "to" and end date as three
    // separate values. The periodicity value is itself used as a string resource id.
    return listOfNotNull(
        OakHeaderItem(
            title = OakText(getString(R.string.pension_generic_range_format, getIpsDetails()?.ipsOutpaymentDetails?.startDate.formatDateLong(), getIpsDetails()?.ipsOutpaymentDetails?.endDate.formatDateLong())),
            contentDescription = OakText(getString(R.string.pension_generic_three_value_announcement, getIpsDetails()?.ipsOutpaymentDetails?.startDate.formatDateLong(), getString(R.string.generic_to), getIpsDetails()?.ipsOutpaymentDetails?.endDate.formatDateLong()))
        ),
        OakDenseListItem(
            title = OakText(R.string.pension_ongoing_payouts_bottom_sheet_gross_value_text),
            subtitle = OakText(getIpsDetails()?.ipsOutpaymentDetails?.plan?.grossAmount.toSpannedAmountDefaults(2)),
        ).formatContentDescription(formatterConfigs),
        OakDenseListItem(
            title = OakText(R.string.pension_ongoing_payouts_bottom_sheet_foreclosure_value_text),
            subtitle = OakText(getIpsDetails()?.ipsOutpaymentDetails?.plan?.foreclosureAmount.toSpannedAmountDefaults(2))
        ).takeIf { (getIpsDetails()?.ipsOutpaymentDetails?.plan?.foreclosureAmount?.amount ?: 0.0) > 0 },
        OakDenseListItem(
            title = OakText(getString(R.string.pension_ongoing_payouts_bottom_sheet_tax_text, getIpsDetails()?.ipsOutpaymentDetails?.taxInfo?.taxPercentage.toString())),
            subtitle = OakText(getIpsDetails()?.ipsOutpaymentDetails?.plan?.taxAmount.toSpannedAmountDefaults(2))
        ).formatContentDescription(formatterConfigs),
        OakSectionSummaryItem(
            label = OakText(R.string.pension_ongoing_payouts_title),
            value = OakText(getIpsDetails()?.ipsOutpaymentDetails?.plan?.netAmount.toSpannedAmountDefaults(2))
        ).formatContentDescription(formatterConfigs),
        OakSpaceItem(),
        OakCopyTextItem(
            text = OakText(
                getString(
                    R.string.pension_ongoing_payouts_bottom_sheet_description_copy,
                    getString(getIpsDetails()?.ipsOutpaymentDetails?.periodicity?.value ?: R.string.sni_generic_label_empty).lowercase(Locale.ROOT),
                    getIpsDetails()?.ipsOutpaymentDetails?.endDate.formatDateShort(),
                    // Month name of the start date, lowercased only for locales that write month names in lower case.
                    if (AppLocale.isSwedish()) {
                        // Lowercasing with Locale.ROOT keeps the result independent of the
                        // device's default locale. A null start date or an unresolved month falls
                        // back to the empty-label resource.
                        getString(getIpsDetails()?.ipsOutpaymentDetails?.startDate.parseMonthNameRes() ?: R.string.sni_generic_label_empty).lowercase(Locale.ROOT)
                    } else {
                        // Other locales keep the month name exactly as the resource spells it.
                        getString(getIpsDetails()?.ipsOutpaymentDetails?.startDate.parseMonthNameRes() ?: R.string.sni_generic_label_empty)
                    }
                )
            )
        ).formatContentDescription(formatterConfigs)
    )
  }

  /**
   * Returns null when there are no arguments, the key is missing, or, on older APIs, the stored
   * Parcelable is not an IpsDetailsResponse.
   */
  private fun getIpsDetails(): IpsDetailsResponse? =
    arguments?.let {
      // From API 33 the typed lookup is used; older versions need the untyped getter followed by a
      // safe cast.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        BundleCompat.getParcelable(it, IPS_DETAILS_KEY, IpsDetailsResponse::class.java)
      } else {
        // Only reached below API 33, where the deprecated getter is the available call.
        @Suppress("DEPRECATION")
        it.getParcelable<Parcelable>(IPS_DETAILS_KEY) as? IpsDetailsResponse
      }
    }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, so each return to the sheet records another page view.
    ListItemAdder.trackPage("pension/ips-income-payment-plan", AdobeTracker, "pension/ips-income-payment-plan")
  }
}
