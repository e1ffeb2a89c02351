/*
 * Fills the small grid of top cards on the BankID landing page from LandingPageData, choosing each
 * card by which links are present, whether this is the youth app and two feature flags. Cards are
 * added once in init, sign-up first and extend second, and every click hands a LandingPageType
 * back through onLandingPageTypeClicked. TopCardsItem derives its span count from the same two
 * conditions, so a change to when a card appears must be made there too, or the grid gets too many
 * or too few columns.
 */
package se.belleto.calritix.settings.bankid.landing.groupie

import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.settings.bankid.common.isYouthApp
import se.belleto.calritix.settings.bankid.landing.LandingPageData
import se.belleto.calritix.settings.bankid.landing.LandingPageType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.cards.OakNavigationCard
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakNavigationCardItem
import se.belleto.calritix.ui.utils.OakText

internal class TopCardsAdapter(
    landingPageData: LandingPageData,
    private val onLandingPageTypeClicked: (LandingPageType) -> Unit,
) : GroupAdapter<ViewHolder>() {
    init {
        // Without a sign-up link no sign-up card is shown in any app variant.
        if (landingPageData.signUpLink != null) {
            // Both the button and the card body report SIGNUP, so either tap reaches the same
            // callback.
            if (isYouthApp() && featureFlags.isEnabled("DSEC_New_ManageBankIdPage_Youth_Apps")) {
                addActionCardImageRight(
                    titleRes = R.string.bankid_youth_landing_page_get_or_renew_card_title,
                    subtitleRes = R.string.bankid_youth_landing_page_get_or_renew_card_content_text,
                    buttonTextRes = R.string.bankid_youth_landing_page_get_or_renew_card_button_text,
                    onSignUpCardClick = { onLandingPageTypeClicked(LandingPageType.SIGNUP) },
                    onTitleClick = { onLandingPageTypeClicked(LandingPageType.SIGNUP) }
                )
            } else {
                // Reached by non-youth apps and by youth apps with the flag off, which all get the
                // same navigation card.
                addNavigationCard(
                    icon = R.drawable.ic_bank_id_rounded_bg,
                    titleRes = R.string.bankid_landing_page_get_or_renew_card_title,
                    type = LandingPageType.SIGNUP
                )
            }
        }
        // The extend card stays hidden whenever the removal flag is on, even when an extend link
        // exists.
        if (landingPageData.extendLink != null && !featureFlags.isEnabled("sb-1167_Remove_Extend_MobileBankID")) {
            addNavigationCard(
                icon = R.drawable.ic_bank_id_extend,
                titleRes = R.string.bankid_landing_page_extend_card_title,
                type = LandingPageType.EXTEND
            )
        }
    }

    /**
     * The title resource doubles as the content description, so screen readers announce the
     * visible title.
     */
    private fun addNavigationCard(
        @DrawableRes icon: Int,
        @StringRes titleRes: Int,
        type: LandingPageType
    ) {
        add(
            OakNavigationCardItem(
                iconRes = icon,
                graphicsSize = OakNavigationCard.GraphicsSize.SIZE_96,
                titleText = OakText(titleRes),
                style = R.style.LandingPageTopCard,
                clickListener = { onLandingPageTypeClicked(type) },
                contentDescription = OakText(titleRes)
            )
        )
    }

    private fun addActionCardImageRight(
        @StringRes titleRes: Int,
        @StringRes subtitleRes: Int,
        @StringRes buttonTextRes: Int,
        onSignUpCardClick: View.OnClickListener,
        onTitleClick: View.OnClickListener,
    ) {
        add(
            OakActionCardImageRightItem(
                titleText = OakText(titleRes),
                contentText = OakText(subtitleRes),
                cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                buttonText = OakText(buttonTextRes),
                drawableRes = R.drawable.bankid_logo_80dp,
                outerMargins = ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.MATCH_PARENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT
                ),
                buttonClickListener = onSignUpCardClick,
                cardClickListener = onTitleClick
            )
        )
    }
}
