package se.belleto.calritix.feature.insurance.extensions

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.signup.callUs
import se.belleto.calritix.feature.insurance.activity.signup.model.InsurancePriceListItemData
import se.belleto.calritix.feature.insurance.activity.signup.view.InsurancePriceListItem
import se.belleto.calritix.feature.insurance.service.InsuranceVehicleSignUpProposalResponse.SignUpContactDetails
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/** The price row of a vehicle sign-up step: a tap calls [onClick], its "more" [onExpand]. */
internal fun ArrayList<Group>.addInsurancePriceItem(data: InsurancePriceListItemData, onClick: () -> Unit, onExpand: () -> Unit) {
    add(InsurancePriceListItem(data, onClick, onExpand))
}

/** What the bank tells of the price ([information]), after a space where [withSpace]. */
internal fun addInformationItems(items: ArrayList<Group>, information: String?, withSpace: Boolean) {
    if (information.isNullOrBlank()) return
    if (withSpace) items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
    items.add(OakInformationAreaItem(null, OakText(information)))
}

/** The foot of a sign-up step: who gives the insurance. */
internal fun Fragment.footerItem(): Group = OakCopyTextItem(OakText(R.string.p13_vehicle_footer))

/** Where the customer reaches the insurance service with questions ([contactDetails]), and the chat where [addChatButton]. */
internal fun Fragment.addInsuranceItems(items: MutableList<Group>, contactDetails: SignUpContactDetails?, addChatButton: Boolean) {
    val phoneNumber = contactDetails?.phoneNumber ?: return
    items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
    items.add(OakCopyTextItem(OakText(getString(R.string.p13_vehicle_contact, phoneNumber, contactDetails.openingHours.orEmpty()))))
    if (addChatButton) items.add(chatItem)
}

/** "Ring oss": the call to the insurance service. */
internal val Fragment.chatItem: Group
    get() = OakLinkItem(OakLink.LinkType.HELP, OakText(R.string.p13_vehicle_call_us), onClick = { findNavController().callUs() })
