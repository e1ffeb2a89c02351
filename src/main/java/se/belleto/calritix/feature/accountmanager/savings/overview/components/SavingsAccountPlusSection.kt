/*
 * Builds a Groupie list section for one savings product. It shows a header, intro copy, three or
 * four bullet points and a help link, then either an eligibility notice or an open-account button.
 * All items are added once in the init block, so the section's content is fixed when it is
 * constructed. Whether the product may be opened comes from the Product eligibility data. It
 * decides the bullet count, which bullet carries the screen reader end hint, and which closing
 * item appears.
 */
package se.belleto.calritix.feature.accountmanager.savings.overview.components

import android.content.Context
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.common.formatBulletText
import se.belleto.calritix.feature.accountmanager.model.common.OpenAccountProduct
import se.belleto.calritix.feature.accountmanager.model.deposit.account.product.response.Product
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * The context is kept as a property, but the product and callback are only read during init; the
 * link and button click handlers capture the callback.
 */
internal class SavingsAccountPlusSection(
    val context: Context,
    openAccountProduct: OpenAccountProduct,
    onExternalLinkClicked: (productId: String) -> Unit
) : Section() {
    init {
        // Only a Product carries eligibility and interest data. Any other OpenAccountProduct gives
        // null here, which makes isAllowedToOpen false and leaves bullet 4 with an empty title.
        val product: Product? = openAccountProduct as? Product

        val isAllowedToOpen = product?.eligibility?.isAllowedToOpen ?: false

        // A missing name or id becomes an empty string, so the header, link and button texts and
        // the callback argument are never null.
        val productName = openAccountProduct.name.orEmpty()
        val productCode = openAccountProduct.productId.orEmpty()

        // This total is passed as bulletIndex to every bullet and must match how many bullets are
        // actually added, since the fourth appears only when opening is allowed.
        val numberOfBullets = if (isAllowedToOpen) {
            context.resources.getInteger(R.integer.four)
        } else {
            context.resources.getInteger(R.integer.three)
        }

        // Each bullet gets a text with its position and the screen reader hints
        val bullet1Title = context.getString(R.string.ptr_sparkonto_plus_info_bullet_1)
        // Only the first bullet appends the start hint, which marks where the list begins for
        // screen readers.
        val bullet1Text = formatBulletText(
            docIndex = context.resources.getInteger(R.integer.one),
            bulletIndex = numberOfBullets,
            property = bullet1Title
        ) + context.getString(R.string.start_bullet_reader_text)

        val bullet2Title = context.getString(R.string.ptr_sparkonto_plus_info_bullet_2)
        val bullet2Text = formatBulletText(
            docIndex = context.resources.getInteger(R.integer.two),
            bulletIndex = numberOfBullets,
            property = bullet2Title
        )

        val bullet3Title = context.getString(R.string.ptr_sparkonto_plus_info_bullet_3)
        val bullet3Text = formatBulletText(
            docIndex = context.resources.getInteger(R.integer.three),
            bulletIndex = numberOfBullets,
            property = bullet3Title
        )
            .let {
                // When opening is not allowed, the third bullet is the last one shown, so it takes
                // the end hint that would otherwise go on the fourth.
                if (!isAllowedToOpen) {
                    it + context.getString(R.string.end_bullet_reader_text)
                } else {
                    it
                }
            }

        // Rates that fail to parse as BigDecimal are dropped, and the decimal point is swapped for
        // a comma. For tiers "1.5" and "2.25", the plural is picked for quantity 2 and formatted
        // with "1,5" and "2,25". With a single tier, both arguments are that one rate; with none,
        // the quantity is 0 and both arguments are empty.
        val bullet4Title = (openAccountProduct as? Product)
            ?.let {
                val rates = it
                    .interest
                    .tiers
                    .mapNotNull { tier -> tier.rate.toBigDecimalOrNull() }
                    .toList()
                    .map { rate -> rate.toString().replace(".", ",") }

                (context.resources?.getQuantityString(R.plurals.ptr_sparkonto_plus_info_bullet_4, rates.size) ?: "").format(
                    rates.firstOrNull().orEmpty(),
                    rates.lastOrNull().orEmpty()
                )
            } ?: ""
        // This is built even when bullet 4 is not shown, so its end hint is only heard if the
        // bullet is added below.
        val bullet4Text = formatBulletText(
            docIndex = context.resources.getInteger(R.integer.four),
            bulletIndex = numberOfBullets,
            property = bullet4Title
        ) + context.getString(R.string.end_bullet_reader_text)

        // Items are added in display order, so these always come first, ahead of the optional
        // fourth bullet.
        addAll(
            listOf(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakHeaderItem(OakText(productName)),
                OakCopyTextItem(
                    OakText(R.string.ptr_sparkonto_plus_info_text)
                ),
                OakBulletItem(
                    bulletConfig = OakBulletConfig(
                        bulletText = OakText(bullet1Title),
                        bulletColor = R.color.bullet_icon_turquoise,
                        contentDescription = OakText(bullet1Text)
                    )
                ),
                OakBulletItem(
                    bulletConfig = OakBulletConfig(
                        bulletText = OakText(bullet2Title),
                        bulletColor = R.color.bullet_icon_turquoise,
                        contentDescription = OakText(bullet2Text)
                    )
                ),
                OakBulletItem(
                    bulletConfig = OakBulletConfig(
                        bulletText = OakText(bullet3Title),
                        bulletColor = R.color.bullet_icon_turquoise,
                        contentDescription = OakText(bullet3Text)
                    )
                )
            )
        )

        if (isAllowedToOpen) {
            add(
                OakBulletItem(
                    bulletConfig = OakBulletConfig(
                        bulletText = OakText(bullet4Title),
                        bulletColor = R.color.bullet_icon_turquoise,
                        contentDescription = OakText(bullet4Text)
                    )
                )
            )
        }

        // The help link is added whatever the eligibility and hands the product id, which may be
        // empty, to the caller.
        add(
            OakLinkItem(
                linkType = OakLink.LinkType.EXTERNAL,
                text = OakText(
                    context.getString(R.string.ptr_open_account_help_link)
                        .format(
                            productName
                        )
                ),
                onClick = { onExternalLinkClicked(productCode) }
            )
        )

        if (!isAllowedToOpen) {
            // A missing reason, or one that matches no entry, adds no notice, and the section then
            // ends with just the link and the spacing.
            SparkontoPlusEligibilityReason.entries.find { it.reason == product?.eligibility?.reason }
                ?.let {
                    add(
                        OakAttentionLargeItem(
                            variant = OakAttention.Variant.PROMINENT,
                            messageTextConfig = OakTextConfig(
                                OakText(it.title)
                            ),
                            supportingTextConfig = OakTextConfig(
                                OakText(it.message)
                            )
                        )
                    )
                }
        } else {
            // The button fires the same callback as the help link, with the same product id.
            add(
                OakButtonsItem(
                    combination = Combination.SECONDARY,
                    primaryButton = ButtonConfig(
                        text = OakText(
                            context.getString(R.string.ptr_open_new_account_button_text)
                                .format(
                                    productName
                                )
                        ),
                        onClick = {
                            onExternalLinkClicked.invoke(productCode)
                        }
                    )
                )
            )
        }

        // This closing spacing mirrors the spacing at the top of the section.
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
    }
}
