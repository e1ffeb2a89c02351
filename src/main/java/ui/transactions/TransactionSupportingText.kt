/*
 * Supplies Compose slot content for a transaction list item, chosen by `kind`. Kind 0 shows
 * supporting text from tags or the category, kind 1 shows the subtitle as supporting text, and any
 * other kind shows the title as the headline. The receiver is cast to the defaults type its branch
 * expects, so passing the wrong one throws ClassCastException.
 */
package ui.transactions

import androidx.compose.runtime.Composer
import kotlin.collections.CollectionsKt
import kotlin.jvm.functions.Function3
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.transactions.Transaction
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lib.seedui.main.component.listitem.SeedOakListItemDefaults

class TransactionSupportingText(val transaction: Transaction, val kind: Int) : Function3<Any, Composer, Int, Unit> {
    override fun invoke(receiver: Any, composer: Composer, changed: Int) {
        when (this.kind) {
            0 -> {
                val defaults = receiver as SeedOakListItemDefaults.SupportingDefaults
                var dirty = changed
                // When bits 6 of `changed` are clear, the receiver is checked through the composer
                // and 4 or 2 is merged into `dirty`. The combined flags then decide whether the
                // text is emitted or the composer's else path runs.
                if ((dirty and 6) == 0) {
                    dirty = dirty or (if (if ((dirty and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2)
                }
                if (composer.p(dirty and 1, (dirty and 19) != 18)) {
                    val details = this.transaction.categorizationDetails
                    val transactionTags = details?.tags
                    val supportText: String?
                    if (transactionTags != null && !transactionTags.isEmpty()) {
                        supportText = if (transactionTags.size == 1) {
                            ApplicationContext.context!!.getString(R.string.transactions_search_tags_prefix) + CollectionsKt.C(transactionTags)
                        } else {
                            ApplicationContext.context!!.getString(R.string.transactions_search_tags_count, transactionTags.size)
                        }
                    } else {
                        // Without tags the category name is shown instead
                        supportText = details?.category?.name
                    }
                    // A missing category, or missing categorization details, becomes an empty
                    // string so Text always gets a non-null value.
                    defaults.Text(0, 0, dirty shl 12 and 57344, composer, null, supportText ?: "")
                } else {
                    composer.F()
                }
            }
            1 -> {
                val defaults = receiver as SeedOakListItemDefaults.SupportingDefaults
                var dirty = changed
                if ((dirty and 6) == 0) {
                    dirty = dirty or (if (if ((dirty and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2)
                }
                if (composer.p(dirty and 1, (dirty and 19) != 18)) {
                    // Kind 1 passes the subtitle as it is, with no tag or category fallback.
                    defaults.Text(0, 0, dirty shl 12 and 57344, composer, null, this.transaction.subtitle)
                } else {
                    composer.F()
                }
            }
            else -> {
                val defaults = receiver as SeedOakListItemDefaults.HeadlineDefaults
                var dirty = changed
                if ((dirty and 6) == 0) {
                    dirty = dirty or (if (if ((dirty and 8) == 0) composer.M(defaults) else composer.A(defaults)) 4 else 2)
                }
                if (composer.p(dirty and 1, (dirty and 19) != 18)) {
                    // Headline text uses a different Text overload with 2 as its second argument
                    // and a narrower mask of the dirty flags.
                    defaults.Text(dirty shl 6 and 896, 2, composer, null, this.transaction.title)
                } else {
                    composer.F()
                }
            }
        }
    }
}
