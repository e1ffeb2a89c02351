/*
 * Top-level builders that turn string, colour and drawable resources into Groupie list items for
 * the insurance overview, each returning newly created items and keeping no state between calls.
 * The sign-up inspiration builder assembles its header, intro text, bullets and phone link in
 * display order, and flags from the caller decide which content is included. The results go into
 * whatever adapter groups the caller renders.
 */
package se.belleto.calritix.feature.insurance.activity.overview.view

import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import com.xwray.groupie.Group
import kotlinx.coroutines.flow.StateFlow
import listeners.LinkActionListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.feature.insurance.extensions.toBulletItems
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/**
 * The triple spacer comes first so the header stands apart from the section above it; both items
 * are returned in that order.
 */
internal fun createHeaderGroups(@StringRes headerResId: Int): List<Group> {
    return listOf(
        OakSpaceItem(OakSpacingSize.TRIPLE),
        OakHeaderItem(text = OakText(headerResId))
    )
}

/**
 * Items come back in display order: title, intro text, bullets, half spacer, then a phone row
 * whose action runs cta. The intro text is the same for both values of isSignNewInsurance; only
 * the title and the first three bullets depend on it.
 */
internal fun createSignUpInspirationItems(
    isSignNewInsurance: Boolean,
    removeSmokeContent: Boolean,
    removePregnancyContent: Boolean,
    removeChildcareContent: Boolean,
    cta: () -> Unit
): List<Group> {

    val uiData = arrayListOf<Group>()
    uiData.add(
        OakHeaderItem(
            text = if (isSignNewInsurance) {
                OakText(R.string.sni_insurance_inspiration_sign_new_insurance_title)
            } else {
                OakText(R.string.sni_insurance_inspiration_more_insurance_title)
            }
        )
    )

    uiData.add(
        OakCopyTextItem(
            text = OakText(R.string.sni_insurance_inspiration_sign_new_insurance_text)
        )
    )

    val bulList = arrayListOf<OakText>()
    // Bullets 1–3 appear only when isSignNewInsurance is true, the remove flags drop bullets 4, 6
    // and 7, and bullets 5 and 8 are always added. For example, a new signer with no removals gets
    // all eight bullets, while an existing customer with all three remove flags set gets only 5
    // and 8.
    if (isSignNewInsurance) {
        bulList.add(OakText(R.string.sni_insurance_inspiration_sign_new_insurance_bullet_1))
        bulList.add(OakText(R.string.sni_insurance_inspiration_sign_new_insurance_bullet_2))
        bulList.add(OakText(R.string.sni_insurance_inspiration_sign_new_insurance_bullet_3))
    }
    if (!removeSmokeContent) {
        bulList.add(OakText(R.string.sni_insurance_inspiration_sign_new_insurance_bullet_4))
    }
    bulList.add(OakText(R.string.sni_insurance_inspiration_sign_new_insurance_bullet_5))
    if (!removePregnancyContent) {
        bulList.add(OakText(R.string.sni_insurance_inspiration_sign_new_insurance_bullet_6))
    }
    if (!removeChildcareContent) {
        bulList.add(OakText(R.string.sni_insurance_inspiration_sign_new_insurance_bullet_7))
    }
    bulList.add(OakText(R.string.sni_insurance_inspiration_sign_new_insurance_bullet_8))

    // The bullet texts are handed to toBulletItems together with the orange colour resource.
    uiData.addAll(
        toBulletItems(R.color.oak_base_orange_50_swedbankorange, bulList)
    )

    uiData.add(OakSpaceItem(OakSpacingSize.HALF))
    // LinkActionListener wraps cta, so the caller's callback is what the phone row triggers.
    uiData.add(
        OakListItem(
            iconResource = R.drawable.oak_ic_smartphone,
            title = ListItemUtils.textFromResource(R.string.sni_insurance_sign_up_link_to_telephone_list),
            action = LinkActionListener(cta)
        )
    )

    return uiData
}

internal fun createInformationAreaItem(
    @StringRes title: Int,
    @StringRes text: Int
): OakInformationAreaItem {
    return OakInformationAreaItem(
        title = OakText(title),
        text = OakText(text)
    )
}

/**
 * Passes its arguments to SignupSection unchanged and in the same order; because data is
 * StateFlow<*>, a flow of any state type is accepted.
 */
internal fun createSignupSection(
    data: StateFlow<*>,
    lifeCycleOwner: LifecycleOwner,
    sign: () -> Unit,
    showContact: () -> Unit
): SignupSection {
    return SignupSection(
        data,
        lifeCycleOwner,
        sign,
        showContact
    )
}
