/*
 * Builds a list section for a user who is not logged in: one favorites card with logged-out text,
 * whose click is passed straight to the supplied FavoritesLoginListener.
 */
package se.belleto.calritix.feature.savingsinvestments.favorites.list.sections

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.market.fragment.FavoritesLoginListener
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.utils.OakText

internal class NotLoggedInSection(private val listener: FavoritesLoginListener) : Section() {

    init {
        // The card is added once in init, so the section's content is fixed for its lifetime, and
        // every card click calls onLoginClicked on the listener.
        add(
            OakActionCardImageRightItem(
                titleText = OakText(R.string.favorites_favorites),
                contentText = OakText(R.string.favorites_logged_out_info),
                cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                cardClickListener = { listener.onLoginClicked() },
                drawableRes = R.drawable.ic_login_to_see_faves
            )
        )
    }
}
