/*
 * Shows the credit card consent prompt as a bottom sheet made of list items (a header, body text,
 * an approve button and a trailing spacer) that getItems returns for the base sheet to render.
 * Once the view exists, a back-key handler is attached to the sheet's recycler view so that key
 * closes the sheet.
 */
package se.belleto.calritix.feature.engagementmanager

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class CreditCardConsentBottomSheet : OakBottomSheet() {

    override fun getItems(): List<Item<*>> = listOf(
        OakHeaderItem(
            title = OakText(R.string.cfem_credit_card_consent_title)
        ),
        OakCopyTextItem(
            text = OakText(R.string.cfem_credit_card_consent_content)
        ),
        OakButtonItem(
            Button.PRIMARY,
            OakText(R.string.generic_approve),
            {}
        ),
        OakSpaceItem(OakSpacingSize.DEFAULT)
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: RecyclerView? = view.findViewById(R.id.recycler_view)
        // Only the key release dismisses the sheet and is consumed; the press and any other key
        // return false and pass on, so one back press closes the sheet once. If the layout has no
        // recycler_view, no handler is added.
        recyclerView?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dismiss()
                true
            } else {
                false
            }
        }
    }

    companion object
}
