/*
 * Fills a bottom sheet with fixed content by overriding getItems from OakBottomSheet. The list
 * holds a page title, two copy paragraphs, an image and one external link, with a double spacer
 * between each pair. Nothing is read from arguments or fragment state, so every opening of this
 * sheet produces the same rows in the same order.
 */
package se.belleto.calritix.cards.creditcardapplication.view.sheet.entercard

import androidx.appcompat.app.AppCompatActivity
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.view.oakcomponentsitems.OakImageItem
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.cards.creditcardapplication.view.ContentTrackingAction
import se.belleto.calritix.cards.creditcardapplication.view.defaultWebEvent

class PreEntercardBottomSheetFragment : OakBottomSheet() {
    /**
     * Rows are built fresh on each call and keep list order. The link's click lambda casts the
     * hosting activity to AppCompatActivity, so the sheet must be shown from one, or the cast
     * throws ClassCastException. It then hands a fixed web address and a cardsSignup tracking
     * action to defaultWebEvent.
     */
    override fun getItems(): List<Group> {
        return listOf(
            OakPageTitleItem(R.string.card_cca_entry_point_navigate_to_entercard_sheet_title),
            OakSpaceItem(OakSpacingSize.DOUBLE),

            OakCopyTextItem(OakText(R.string.card_cca_entry_point_navigate_to_entercard_sheet_description_one)),
            OakSpaceItem(OakSpacingSize.DOUBLE),

            OakCopyTextItem(OakText(R.string.card_cca_entry_point_navigate_to_entercard_sheet_description_two)),
            OakSpaceItem(OakSpacingSize.DOUBLE),

            OakImageItem(),
            OakSpaceItem(OakSpacingSize.DOUBLE),

            OakLinkItem(
                OakLink.LinkType.EXTERNAL,
                OakText(R.string.card_cca_entry_point_navigate_to_entercard_button_text),
                {
                    (requireActivity() as AppCompatActivity).defaultWebEvent(
                        "https://www.cardpartner.example/lana-pengar/vara-lan/kreditkort",
                        ContentTrackingAction.cardsSignup()
                    )
                }
            )
        )
    }
}
