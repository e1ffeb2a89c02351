package actions

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import se.belleto.calritix.cards.common.model.api.Product
import se.belleto.calritix.cards.model.CardType
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.TempBlockMoreInfoFragment

/**
 * Taps on action cards, by [kind]: 4 = the issuer's block notice, which calls the issuer's support
 * ([first] the fragment, [second] the card's [Product]); 5 = the temporary block notice, which explains the
 * block ([first] the [CardType], [second] the fragment).
 */
class BlockNoticeClickListener(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            4 -> (first as Fragment).startActivity(
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:${(second as Product).supportPhoneNumber}"))
            )
            5 -> TempBlockMoreInfoFragment().apply {
                arguments = bundleOf("argumentCardType" to first as CardType)
            }.show((second as Fragment).parentFragmentManager, TempBlockMoreInfoFragment::class.java.name)
        }
    }
}
