/*
 * Supplies the shared parts of a child-details step used by both child and youth sign-up screens:
 * a step-numbered title with its description, and a read-only block of the person's name, id,
 * street, postal code and city. Each personal field is read from the shared data cache's child
 * info when the view model reports a child sign-up, and from the youth sign-up info otherwise, so
 * one builder serves both flows. Leaving the flow starts the quateVio navigation intent and
 * finishes the current activity, while subclasses still supply content, views and title through
 * the base fragment.
 */
package se.belleto.calritix.lib.quatevio

import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.quateVioNavigationIntent
import se.belleto.calritix.lib.accessibility.contentDescription.applyContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.quatevio.extensions.handleBackPress
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

abstract class ChildDetailsFragment : QuateVioBaseFragment() {

    override fun onBackClicked() {
        handleBackPress()
    }

    /**
     * Final, so subclasses cannot change how the flow is left. When the fragment has no context
     * (not attached) it returns without doing anything; otherwise the next screen is started first
     * and only then is the current activity finished.
     */
    final override fun navigateAway() {
        val context = context ?: return

        startActivity(quateVioNavigationIntent(context))
        activity?.finish()
    }

    internal fun buildHeaderItems(): List<Item<*>> {
        val items = mutableListOf<Item<*>>()

        // The current step is a fixed integer resource, while the total is a resource id chosen by
        // the view model, so one header fits flows of different length: a step value of 2 with a
        // total value of 5 shows step 2 of 5.
        val step1 = resources.getInteger(R.integer.child_services_step1)
        val step2 = resources.getInteger(getViewModel().totalStepsRes())
        items.add(
            OakPageTitleStepsItem(
                step = step1,
                maxStep = step2,
                titleText = OakText(textRes = R.string.child_services_connect_digital_details_about_your_child_header)
            )
        )
        items.add(OakCopyTextItem(OakText(textRes = R.string.child_services_connect_digital_details_about_your_child_description)))

        return items
    }

    /**
     * Returns six items in a fixed order: header, name, id, street, postal code and city, each
     * taking its text from the view model at build time.
     */
    internal fun buildPersonalInfoItems(): List<Item<*>> {
        val items = mutableListOf<Item<*>>()

        items.add(
            OakHeaderItem(
                title = OakText(textRes = R.string.child_services_connect_digital_details_about_your_child_personal_information_header)
            )
        )

        items.add(
            OakListItem(
                firstLineConfig = TextConfig(OakText(text = getViewModel().getFullName()), null)
            )
        )
        // In a child sign-up the id is the cached child's userId; otherwise it is the youth's
        // youthId. A null anywhere in either chain gives a null text rather than an error.
        items.add(
            OakListItem(
                firstLineConfig = TextConfig(
                    OakText(
                        text = getViewModel().run {
                            if (isChildSignup()) dataCache?.childInfo?.value?.customerInformation?.userId
                            else youthSignupInfo.value?.customerInformation?.youthId
                        }
                    ),
                    null
                )
            ).applyContentDescription(FormatterConfigs(null))
        )
        // The street comes from the cached child's address in a child sign-up, and from the
        // youth's postalAddress otherwise.
        items.add(
            OakListItem(
                firstLineConfig = TextConfig(
                    OakText(
                        text = getViewModel().run {
                            if (isChildSignup()) dataCache?.childInfo?.value?.customerInformation?.address?.street
                            else youthSignupInfo.value?.customerInformation?.postalAddress
                        }
                    ),
                    null
                )
            )
        )
        // A screen reader reads the postal code one character per token, joined by spaces. For
        // example, "352 30" is read as "3 5 2   3 0". A null postal code gives a null description.
        val postalCode = getViewModel().run {
            if (isChildSignup()) dataCache?.childInfo?.value?.customerInformation?.address?.postalCode
            else youthSignupInfo.value?.customerInformation?.postalCode
        }
        items.add(
            OakListItem(
                firstLineConfig = TextConfig(
                    OakText(text = postalCode),
                    OakText(text = postalCode?.toList()?.joinToString(separator = " "))
                )
            )
        )
        // The city comes from the cached child's address in a child sign-up, and from the youth's
        // postalCity otherwise.
        items.add(
            OakListItem(
                firstLineConfig = TextConfig(
                    OakText(
                        text = getViewModel().run {
                            if (isChildSignup()) dataCache?.childInfo?.value?.customerInformation?.address?.city
                            else youthSignupInfo.value?.customerInformation?.postalCity
                        }
                    ),
                    null
                )
            )
        )

        return items
    }

}
