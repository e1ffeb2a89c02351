package clickactions

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R

/**
 * A link of a card information screen, by [kind]: 15 = the issuer's page for disputing a purchase,
 * 16 = what a consumer credit is (the knowledge article).
 */
class ButtonClickAction(private val fragment: Fragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val link = when (kind) {
            15 -> R.string.card_create_dispute_web_link
            16 -> R.string.knowledge_article_shared_credit_link
            else -> return
        }
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(link))))
    }
}
