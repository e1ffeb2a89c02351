/*
 * Builds the bank services step of the youth-to-adult flow as one fixed list of Groupie items. The
 * list holds a step title, an internet bank block with four bullets, a telephone service block, an
 * empty section and a continue button. The telephone block's header, bullets and price rows are
 * chosen by queries on the activity-shared view model. The list is built once in onCreate and
 * pushed into the base class adapter, which the base onViewCreated later attaches to the
 * RecyclerView. Continue leads to the internet payment destination, and every resume reports the
 * step to both analytics trackers.
 */
package se.belleto.calritix.feature.youthtoadult

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.Group
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.youthtoadult.analytics.YouthToAdultAnalyticsBuilder
import se.belleto.calritix.feature.youthtoadult.analytics.YouthToAdultStep
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalytics
import se.belleto.calritix.lib.youthtoadultlib.analytics.YouthToAdultAnalyticsStep
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class YouthToAdultBankServicesFragment : YouthToAdultBaseFragment() {

    /**
     * Added to the list while empty, between the telephone block and the buttons, so whatever is
     * later put into this Section appears at that spot without rebuilding the list.
     */
    val bankServicesSection = Section()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set here, before the base onViewCreated reads it to give the toolbar a back
        // arrow (navigate up) instead of a close action (cancel dialog).
        hasBackNavigation = true

        val list = mutableListOf<Group>()

        // The step number comes from an integer resource; createPageTitleItem pairs it with the
        // flow's max-steps resource.
        list.add(createPageTitleItem(resources.getInteger(R.integer.youth_to_adult_step1), getString(R.string.youth_to_adult_bank_services_screen_title)))

        list.addAll(listOf(
            // Header
            OakHeaderItem(
                OakText(R.string.youth_to_adult_bank_services_screen_internet_bank_service_header_text)
            ),
            OakCopyTextItem(
                OakText(R.string.youth_to_adult_bank_services_screen_internet_bank_service_description_text)
            ),
            // Bullets
            createBulletItem(R.string.youth_to_adult_bank_services_screen_internet_bank_service_bullet1_text),
            createBulletItem(R.string.youth_to_adult_bank_services_screen_internet_bank_service_bullet2_text),
            createBulletItem(R.string.youth_to_adult_bank_services_screen_internet_bank_service_bullet3_text),
            createBulletItem(R.string.youth_to_adult_bank_services_screen_internet_bank_service_bullet4_text)
        ))

        list.add(OakSpaceItem(OakSpacingSize.DOUBLE))

        val telephoneListItemList = mutableListOf<Item<*>>()

        // A charged telephone service gets the regular header; otherwise the free-of-charge header
        // is used.
        telephoneListItemList.add(
            OakHeaderItem(
                if (viewModel.isTelephoneServiceCharged()) OakText(R.string.youth_to_adult_bank_services_screen_telephone_service_header_text) else OakText(R.string.youth_to_adult_bank_services_screen_telephone_service_free_of_charge_header_text)
            )
        )

        // The first telephone bullet depends on personal service being available; the second
        // bullet is always added.
        if (viewModel.isPersonalServiceAvailable())
            telephoneListItemList.add(createBulletItem(R.string.youth_to_adult_bank_services_screen_telephone_service_bullet1_text))
        telephoneListItemList.add(createBulletItem(R.string.youth_to_adult_bank_services_screen_telephone_service_bullet2_text))

        // Price rows exist only for a charged service: self-service always, personal only if also
        // available. For example, charged with no personal service gives header, second bullet and
        // the self-service row.
        if (viewModel.isTelephoneServiceCharged()) {
            telephoneListItemList.add(
                OakSectionSummaryItem(
                    OakText(R.string.youth_to_adult_bank_services_screen_telephone_service_self_service_text),
                    OakText(context?.let { context ->
                        val selfServiceAmount = viewModel.selfServicePriceAmount()
                        val selectedProductPrice = viewModel.selfServicePrice()
                        val periodicityEnum = selectedProductPrice?.periodicity
                        // Null when there is no self-service price or that price has no
                        // periodicity; the amount and this text fill the shared per-periodicity
                        // string.
                        val periodicityText: String? = if (selectedProductPrice == null || periodicityEnum == null) null else periodicityEnum.text(resources)
                        context.getString(
                            R.string.youth_to_adult_bank_services_screen_sek_per_periodicity_text,
                            selfServiceAmount,
                            periodicityText
                        )
                    })
                )
            )
            if (viewModel.isPersonalServiceAvailable()) {
                telephoneListItemList.add(
                    OakSectionSummaryItem(
                        OakText(R.string.youth_to_adult_bank_services_screen_telephone_service_personal_service_text),
                        OakText(context?.let {
                            // Same per-periodicity format as the self-service row, with the
                            // periodicity reached through a safe-call chain instead of an explicit
                            // null check.
                            it.getString(
                                R.string.youth_to_adult_bank_services_screen_sek_per_periodicity_text,
                                viewModel.personalServicePriceAmount(),
                                viewModel.personalServicePrice()?.let { productPrice -> productPrice.periodicity?.text(resources) }
                            )
                        })
                    )
                )
            }
        }

        list.addAll(telephoneListItemList.toList())

        list.add(OakSpaceItem(OakSpacingSize.DOUBLE))

        list.add(bankServicesSection)
        // Cleared after being added, so the section starts empty whenever this list is built.
        bankServicesSection.clear()

        list.add(OakSpaceItem(OakSpacingSize.DOUBLE))

        // No cancel button on this step; continue calls openInternetPayment, overridden below.
        list.add(createButtonsItem(hasCancelButton = false))

        list.add(OakSpaceItem(OakSpacingSize.DOUBLE))

        // Replaces the adapter's contents with the finished list in one update.
        adapter.update(list.toList())
    }

    /**
     * Overrides the base no-op, so the continue button on this screen navigates by the
     * toInternetPayment action id.
     */
    override fun openInternetPayment() {
        navigateTo(ActionOnlyNavDirections(R.id.toInternetPayment))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including coming back to this screen, so the step start and page
        // are tracked again each time.
        YouthToAdultAnalytics.trackStep(YouthToAdultAnalyticsStep.StepStart(false))
        AdobeTracker.trackPage(
            YouthToAdultAnalyticsBuilder.buildPage(YouthToAdultStep.StartBankServices())
        )
    }
}
