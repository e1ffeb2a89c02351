/*
 * Introduces the connect-digital-youth flow with a page title, three numbered steps and a primary
 * button, followed by FAQ rows that open bottom sheets, deposit-guarantee items and intro items.
 * loadContent loads nothing; it navigates to the screen that retrieves child information, and the
 * button's click handler simply calls it. onCreate records the Information step in both analytics
 * trackers. Every onResume resets the shared view model, so coming back to this screen starts from
 * a reset state.
 */
package se.belleto.calritix.feature.quatevio.parentalcontrol

import android.os.Bundle
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.quatevio.analytics.v2.parentalcontrol.ParentalControlAnalyticsBuilder
import se.belleto.calritix.feature.quatevio.analytics.v2.parentalcontrol.ParentalControlFlowStep
import se.belleto.calritix.feature.quatevio.extension.openQuateVioOverview
import se.belleto.calritix.lib.quatevio.QuateVioBaseFragment
import se.belleto.calritix.lib.quatevio.analytics.QuateVioAnalytics
import se.belleto.calritix.lib.quatevio.analytics.ParentalControlAnalyticsStep
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheetType
import se.belleto.calritix.lib.quatevio.extensions.createBottomSheetItems
import se.belleto.calritix.lib.quatevio.extensions.handleBackPress
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class ConnectDigitalYouthFragment : QuateVioBaseFragment() {

    override fun getTitleResId(): Int = R.string.child_services_connect_digital_youth_screen_title

    override fun onBackClicked() {
        handleBackPress()
    }

    override fun navigateAway() {
        openQuateVioOverview()
    }

    /**
     * The continue button reaches this navigation through onContinueClicked, so both entry points
     * take the same route.
     */
    override fun loadContent() {
        navigateTo(
            ActionOnlyNavDirections(R.id.toRetrieveChildInformationFragment)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        primaryOnly = true
        // The analytics step is tracked only while a context is attached. The Adobe event is sent
        // in every case.
        context?.let { context ->
            QuateVioAnalytics.trackStep(context, ParentalControlAnalyticsStep.StepO())
        }
        AdobeTracker.track(
            ParentalControlAnalyticsBuilder().build(ParentalControlFlowStep.Information)
        )
    }

    override fun onResume() {
        // Runs on every resume, including when the user comes back from a later step of the flow.
        super.onResume()
        getViewModel().resetState()
    }

    /**
     * The items appear in this order: title, three numbered steps, the button, then the FAQ
     * section, the deposit-guarantee items and the intro items, with spacing in between.
     */
    override fun initViews() {
        val items = buildList {
            addAll(
                elements = listOf(
                    OakPageTitleItem(
                        title = OakText(R.string.child_services_connect_digital_youth_intro_screen_header)
                    ),
                    createBulletItem(
                        bulletTitle = R.string.child_services_connect_digital_youth_intro_screen_description_bullet1,
                        bulletListNumber = R.integer.child_services_step1
                    ),
                    createBulletItem(
                        bulletTitle = R.string.child_services_connect_digital_youth_intro_screen_description_bullet2,
                        bulletListNumber = R.integer.child_services_step2
                    ),
                    createBulletItem(
                        bulletTitle = R.string.child_services_connect_digital_youth_intro_screen_description_bullet3,
                        bulletListNumber = R.integer.child_services_step3
                    ),
                    OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT),
                    OakButtonItem(
                        button = Button.PRIMARY,
                        text = OakText(R.string.child_services_connect_digital_youth_intro_screen_connect_button_text),
                        onClick = ::onContinueClicked
                    ),
                    OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)
                )
            )
            addAll(
                elements = createBottomSheetListSection()
            )
            // These two helpers come from the base fragment. They are added after the FAQ section,
            // so they appear below it.
            addAll(elements = buildDepositGuaranteeItems(true))
            addAll(elements = buildIntroItems())
            add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
        }
        adapter.update(items)
    }

    private fun onContinueClicked() {
        loadContent()
    }

    /**
     * Builds the FAQ section: a header, then three entries built from their question strings and
     * each tied to its own bottom-sheet type, then a divider and default spacing. The fragment is
     * passed as this@ConnectDigitalYouthFragment because, inside buildList, a plain this refers to
     * the list being built.
     */
    private fun createBottomSheetListSection(): List<Item<*>> = buildList {
        add(
            OakHeaderItem(
                title = OakText(R.string.child_services_frequently_asked_question_text)
            )
        )
        addAll(
            R.string.child_services_connect_digital_youth_intro_screen_can_i_connect_my_child_text.createBottomSheetItems(
                this@ConnectDigitalYouthFragment,
                QuateVioBottomSheetType.CAN_I_CONNECT_MY_CHILD
            )
        )
        addAll(
            R.string.child_services_connect_digital_youth_intro_screen_what_kind_of_service_text.createBottomSheetItems(
                this@ConnectDigitalYouthFragment,
                QuateVioBottomSheetType.WHAT_KIND_OF_DIGITAL_SERVICES
            )
        )
        addAll(
            R.string.child_services_connect_digital_youth_intro_screen_why_will_new_youth_account_be_opened_text.createBottomSheetItems(
                this@ConnectDigitalYouthFragment,
                QuateVioBottomSheetType.WHY_WILL_A_NEW_YOUTH_ACCOUNT
            )
        )
        add(
            OakFullBleedDividerItem()
        )
        add(OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT))
    }

    companion object {

        /**
         * Builds a separate bullet-list item for each step, with one bullet inside. The number
         * label is drawn with the BrandOnPositiveCircle colors, and the label text comes from the
         * integer resource it is given.
         */
        private fun createBulletItem(@StringRes bulletTitle: Int, @IntegerRes bulletListNumber: Int): OakProminentBulletListItem =
            OakProminentBulletListItem(
                bullets = listOf(
                    OakProminentBulletList.BulletText(OakText(textRes = bulletTitle), null)
                ),
                config = OakProminentBulletList.Config(
                    bulletType = OakProminentBulletList.Config.BulletType.Text(
                        text = OakText(textRes = bulletListNumber)
                    ),
                    bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle
                )
            )
    }
}
