/*
 * Reacts to values emitted for the order status screen, using the kind number fixed at
 * construction to pick one of three jobs. Kind 0 asks the user to confirm deleting the order. Kind
 * 1 turns an OrderStatusViewData into the list rows of the status section and adjusts the footer.
 * Any other kind builds the InitialPublicOfferingViewModel from CreationExtras and the fragment's
 * statusExtras. Only that last branch returns a real object, and the others return Unit. The
 * fragment's bindings are read anew on each call, so the footer changes do nothing while those
 * bindings are null.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.initialpublicoffering.extensions.showConfirmationDialog
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.InitialPublicOfferingViewModel
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.OrderStatusViewData
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHeaderLabelItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.utils.OakText

// One callback type for several observers of the fragment; [kind] selects which one runs.
internal class OrderStatusFragmentCallback(
    val fragment: OrderStatusFragment,
    val kind: Int
) : Function1<Any?, Any> {

    /**
     * The kind decides how model is cast, so passing a value of another type for a given kind
     * throws ClassCastException.
     */
    override fun invoke(model: Any?): Any {
        when (kind) {
            // The Boolean is cast but never read, so every call for this kind shows the delete
            // confirmation, with onUserDeleteOrderCompleted handed over as the follow-up action.
            0 -> (model as Boolean?)
                .let {
                    fragment.showConfirmationDialog(
                        R.string.ipo_order_delete_header,
                        R.string.ipo_order_delete_confirmed_text,
                        fragment::onUserDeleteOrderCompleted
                    )
                }
            // The rows are built into one fresh list and handed to the section in a single update
            // call, after which the footer is brought in line with the same allotment value.
            1 -> fragment.orderStatusSection
                .run {
                    (model as OrderStatusViewData)
                        .run {
                            (description to allotment)
                                .let { (description, allotment) ->
                                    buildList {
                                        // A non-null allotment puts the result card, the "your
                                        // allotment" header, the allotment rows and a divider at
                                        // the top of the list, and only in that case.
                                        if (allotment != null) {
                                            // Zero counts as negative: allotment 0 gives the
                                            // negative title and text, the Apricot style and no
                                            // icon, while allotment 5 gives the positive title,
                                            // the Turquoise style and the coins drawable.
                                            val isPositiveAllotment = allotment > 0

                                            OakActionCardImageRightItem(
                                                title = OakText(
                                                    when {
                                                        isPositiveAllotment -> R.string.ipo_allotment_positive
                                                        else -> R.string.ipo_allotment_negative
                                                    }
                                                ),
                                                description = OakText(
                                                    ResourcesUtil.formatString(
                                                        when {
                                                            // allotmentText fills the placeholder of whichever
                                                            // content string was chosen, for both the positive
                                                            // and the negative case.
                                                            isPositiveAllotment -> R.string.ipo_allotment_positive_content
                                                            else -> R.string.ipo_allotment_negative_content
                                                        },
                                                        allotmentText
                                                    )
                                                ),
                                                style = when {
                                                    isPositiveAllotment -> R.style.OakActionCardImageRight_Turquoise
                                                    else -> R.style.OakActionCardImageRight_Apricot
                                                },
                                                titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                                                icon = when {
                                                    isPositiveAllotment -> R.drawable.ipo_coins
                                                    else -> null
                                                }
                                            ).also(::add)

                                            OakHeaderItem(
                                                text = OakText(R.string.ipo_your_allotment)
                                            ).also(::add)

                                            items
                                                .map { item ->
                                                    OakDenseListItem(
                                                        label = OakText(item.labelRes),
                                                        value = OakText(item.value)
                                                    )
                                                }
                                                .also(::addAll)
                                            ListItemUtils.addDivider(this)
                                        }

                                        // The header label row and the description rows are added
                                        // whether or not an allotment exists. For a null allotment
                                        // the list therefore reads: header label row, description
                                        // rows, ringfencing text, title header, bullets, link.
                                        header
                                            .run {
                                                OakHeaderLabelItem(
                                                    label = OakText(labelRes),
                                                    value = OakText(value)
                                                )
                                            }
                                            .also(::add)

                                        description
                                            .items
                                            .map { item ->
                                                OakDenseListItem(
                                                    label = OakText(item.labelRes),
                                                    value = OakText(item.value)
                                                )
                                            }
                                            .also(::addAll)

                                        // With no allotment, a ringfencing reminder takes the
                                        // place of the divider that otherwise separates the
                                        // description from its title.
                                        if (allotment != null) {
                                            ListItemUtils.addDivider(this)
                                        } else {
                                            OakCopyTextItem(
                                                text = OakText(R.string.ipo_think_about_ringfencing_day)
                                            ).also(::add)
                                        }

                                        OakHeaderItem(
                                            text = OakText(description.titleRes)
                                        ).also(::add)

                                        description
                                            .bullets
                                            .map { item ->
                                                OakCopyTextItem(
                                                    text = OakText(item)
                                                )
                                            }
                                            .also(::addAll)

                                        // The list ends with the internal "what happens now" link
                                        // in both cases.
                                        OakLinkItem(
                                            type = OakLink.LinkType.INTERNAL,
                                            text = OakText(R.string.ipo_what_happens_now),
                                            onClick = onWhatHappensNowClick
                                        ).also(::add)
                                    }
                                        .let { update(it, true) }

                                    // The footer swaps its controls by allotment. With an
                                    // allotment, the button container is hidden and the allotment
                                    // container is shown. With null, the button container is shown
                                    // and the allotment container is hidden.
                                    fragment.footerBinding
                                        ?.also { binding ->
                                            binding.buttonContainer.isGone = allotment != null
                                        }

                                    fragment.footerBinding
                                        ?.also { binding ->
                                            binding.allotmentContainer.isVisible = allotment != null
                                        }

                                    // The summary label switches from the preliminary total to the
                                    // final total once an allotment exists, while totalValue is
                                    // set as the value in both cases.
                                    fragment.footerBinding
                                        ?.also { binding ->
                                            binding
                                                .sectionSummary
                                                .setLabelText(
                                                    OakText(
                                                        when {
                                                            allotment != null -> R.string.ipo_total_value
                                                            else -> R.string.ipo_preliminary_total_value
                                                        }
                                                    )
                                                )
                                        }

                                    fragment.footerBinding
                                        ?.also { binding ->
                                            binding
                                                .sectionSummary
                                                .setValueText(totalValue)
                                        }

                                    // The sticky footer is made visible only after its contents
                                    // are filled, and this branch never hides it again.
                                    fragment.binding
                                        ?.also { binding ->
                                            binding.stickyFooter.isVisible = true
                                        }
                                }
                        }
                }
            else -> return (model as CreationExtras)
                .let { extras ->
                    InitialPublicOfferingViewModel(
                        extras.createSavedStateHandle(),
                        fragment.statusExtras
                    )
                }
        }
        // Kinds 0 and 1 produce no value, so Unit is returned for them.
        return Unit
    }
}
