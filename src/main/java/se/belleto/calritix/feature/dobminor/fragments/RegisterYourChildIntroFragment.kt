/*
 * Opens the minors onboarding flow with an introduction page. initViews builds one fixed list: a
 * title, three checkmark bullets, a start button, four frequently asked questions that each open
 * their own bottom sheet, and the deposit guarantee and intro items. The start button calls
 * loadContent, which navigates to the registration step. trackScreen reports the page to QuateVio
 * and Adobe analytics each time its view is created.
 */
package se.belleto.calritix.feature.dobminor.fragments

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.dobminor.analytics.v2.DobMinorAnalyticsBuilder
import se.belleto.calritix.feature.dobminor.analytics.v2.DobMinorFlowStep
import se.belleto.calritix.lib.quatevio.analytics.QuateVioAnalytics
import se.belleto.calritix.lib.quatevio.analytics.dobminor.DobMinorAnalyticsStep
import se.belleto.calritix.lib.quatevio.bottomsheet.QuateVioBottomSheetType
import se.belleto.calritix.lib.quatevio.extensions.createBottomSheetItems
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

/**
 * The introduction to registering a child in this Digital Onboarding flow, with frequently asked questions.
 */
class RegisterYourChildIntroFragment : DigitalOnBoardingMinorsBaseFragment() {

    // region ///////// Configuration ///////////////////////////////////////////////////////////////////////////////////

    override fun getTitleResId() = R.string.child_services_register_your_child_title

    // endregion

    // region ///////// Implement abstract methods /////////////////////////////////////////////////////////////////////

    override fun loadContent() {
        // This is the only way onward from this page. The start button passes this function as its
        // click handler, so each tap navigates to the registration step.
        navigateTo(ActionOnlyNavDirections(R.id.toRegisterYourChildFragment))
    }

    // endregion

    // region ///////// Fragment life cycle /////////////////////////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, which runs before onViewCreated, so the flag is in place before the
        // view and its list are built.
        primaryOnly = true
    }

    override fun initViews() {
        // Items appear in the order they are added. The nested list below is flattened into this
        // one, so it keeps its place between the start button and the deposit guarantee items.
        val items = buildList<Item<*>> {
            add(
                OakPageTitleItem(
                    OakText(R.string.child_services_register_your_child_header)
                )
            )
            // Each bullet pairs a title string, shown as the main text, with a description string
            // shown as supporting text, through createBulletText. All three bullets use the
            // checkmark icon on brand-on-positive circle colours.
            add(
                OakProminentBulletListItem(
                    listOf(
                        createBulletText(
                            R.string.child_services_register_your_child_header_description_bullet1_title,
                            R.string.child_services_register_your_child_header_description_bullet1
                        ),
                        createBulletText(
                            R.string.child_services_register_your_child_header_description_bullet2_title,
                            R.string.child_services_register_your_child_header_description_bullet2
                        ),
                        createBulletText(
                            R.string.child_services_register_your_child_header_description_bullet3_title,
                            R.string.child_services_register_your_child_header_description_bullet3
                        ),
                    ),
                    OakProminentBulletList.Config(
                        bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
                        bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle
                    )
                )
            )
            // Default spacing before the button and double spacing after it set the start action
            // apart from the questions.
            add(OakSpaceItem(size = OakSpacingSize.DEFAULT))
            // ::loadContent is a reference bound to this fragment, so a click runs loadContent on
            // this same instance.
            add(
                OakButtonItem(
                    button = Button.PRIMARY,
                    text = OakText(R.string.child_services_register_your_child_to_get_started_button_text),
                    onClick = ::loadContent,
                )
            )
            add(OakSpaceItem(size = OakSpacingSize.DOUBLE))

            // The frequently asked questions are built as their own list, header first and divider
            // last, and then added in a single call.
            addAll(
                buildList<Item<*>> {
                    add(
                        OakHeaderItem(
                            title = OakText(R.string.child_services_frequently_asked_question_text),
                        )
                    )
                    // Each question header string is turned into items tied to one bottom sheet
                    // type. The four questions follow the same pattern, so a new question needs
                    // both a header string and its own type.
                    addAll(
                        R.string.child_services_register_your_child_can_i_register_my_child_header.createBottomSheetItems(
                            this@RegisterYourChildIntroFragment,
                            QuateVioBottomSheetType.CAN_I_REGISTER_MY_CHILD
                        )
                    )
                    addAll(
                        R.string.child_services_register_your_child_what_kind_of_account_can_i_open_header.createBottomSheetItems(
                            this@RegisterYourChildIntroFragment,
                            QuateVioBottomSheetType.WHAT_KIND_OF_ACCOUNT_I_CAN_OPEN
                        )
                    )
                    addAll(
                        R.string.child_services_register_your_child_will_i_be_able_to_view_my_child_account_header.createBottomSheetItems(
                            this@RegisterYourChildIntroFragment,
                            QuateVioBottomSheetType.WILL_I_BE_ABLE_TO_VIEW_MY_CHILD_ACCOUNT
                        )
                    )
                    addAll(
                        R.string.child_services_register_your_child_which_services_can_i_connect_header.createBottomSheetItems(
                            this@RegisterYourChildIntroFragment,
                            QuateVioBottomSheetType.WHICH_SERVICES_CAN_I_CONNECT
                        )
                    )

                    // The full-bleed divider closes the question block before the deposit
                    // guarantee items.
                    add(OakFullBleedDividerItem())
                }
            )
            addAll(buildDepositGuaranteeItems(null))
            // Deposit guarantee and intro items follow the questions, and a double space ends the
            // page.
            addAll(buildIntroItems())
            add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
        }
        // Update swaps in the full list, so a second initViews call gives the same page rather
        // than a doubled one.
        adapter.update(items)
    }

    override fun trackScreen() {
        // QuateVio gets StepO and Adobe gets the Information step. The registration step after
        // this one reports StepStart and Introduction instead.
        QuateVioAnalytics.trackStep(DobMinorAnalyticsStep.StepO())
        AdobeTracker.track(
            DobMinorAnalyticsBuilder.buildScreen(flowStep = DobMinorFlowStep.Information)
        )
    }

    // endregion

    // region ///////// Helpers ////////////////////////////////////////////////////////////////////////////////////////

    companion object {
        @JvmStatic
        fun createBulletText(title: Int, text: Int) = OakProminentBulletList.BulletText(
            text = OakText(title),
            supportingText = OakText(text)
        )
    }

    // endregion
}
