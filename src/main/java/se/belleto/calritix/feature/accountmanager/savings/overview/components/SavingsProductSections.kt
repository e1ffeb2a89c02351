/*
 * Both sections build the same rows with productItems and differ only in the info text string. The
 * link row sends ReadMore and the open button sends OpenAccount, each with the product's id. A
 * rate row appears only when the product is a Product with an interest rate. The open button
 * appears only when the bank allows the customer to open the product; otherwise an information
 * area says it may not be opened.
 */
package se.belleto.calritix.feature.accountmanager.savings.overview.components

import android.content.Context
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.model.common.OpenAccountProduct
import se.belleto.calritix.feature.accountmanager.model.deposit.account.product.response.Product
import se.belleto.calritix.feature.accountmanager.savings.overview.components.event.AccountOverviewEvent
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.utils.OakText

/** The e-savings account of the savings overview: what it gives, its rate, and opening it. */
internal class ESavingAccountSection(
    context: Context,
    openAccountProduct: OpenAccountProduct,
    onEvent: (AccountOverviewEvent) -> Unit,
) : Section() {
    init {
        // Rows are added once, at construction, so a changed product needs a new section.
        addAll(productItems(context, openAccountProduct, R.string.ptr_esaving_account_info_text, onEvent))
    }
}

/** The fixed-rate account of the savings overview: what it gives, its rate, and opening it. */
internal class FixedRateAccountSection(
    context: Context,
    openAccountProduct: OpenAccountProduct,
    onEvent: (AccountOverviewEvent) -> Unit,
) : Section() {
    init {
        addAll(productItems(context, openAccountProduct, R.string.ptr_fixed_rate_account_info_text, onEvent))
    }
}

/**
 * A product's rows: its name, [infoText], its rate, a link to its page, and its open button, or why
 * the customer may not open it.
 */
private fun productItems(
    context: Context,
    openAccountProduct: OpenAccountProduct,
    infoText: Int,
    onEvent: (AccountOverviewEvent) -> Unit,
) = buildList {
    // Any OpenAccountProduct that is not a Product gives null here. It then gets no rate row and
    // falls to the not-allowed information area below.
    val product = openAccountProduct as? Product
    // A product without an id still gets rows, but its events carry an empty id.
    val productId = openAccountProduct.productId.orEmpty()
    val productName = openAccountProduct.name.orEmpty()
    add(OakSpaceItem(OakSpacingSize.DOUBLE))
    add(OakHeaderItem(OakText(productName)))
    add(OakCopyTextItem(OakText(infoText)))
    // The rate is shown with a decimal comma, so "2.5" reads "2,5". Without a rate there is no
    // bullet.
    product?.interest?.rate?.let { rate ->
        add(OakBulletItem(OakBulletConfig(OakText(context.getString(R.string.ptr_savings_product_rate, rate.replace(".", ","))))))
    }
    // The link is always added, also for a product that may not be opened, so its page stays
    // reachable.
    add(
        OakLinkItem(
            OakLink.LinkType.EXTERNAL,
            OakText(context.getString(R.string.ptr_open_account_help_link, productName)),
            onClick = { onEvent(AccountOverviewEvent.ReadMore(productId)) },
        )
    )
    // Comparing with true makes a missing eligibility, or a missing flag, count as not allowed.
    if (product?.eligibility?.isAllowedToOpen == true) {
        add(
            OakButtonsItem(
                Combination.SECONDARY,
                ButtonConfig(OakText(context.getString(R.string.ptr_open_new_account_button_text, productName))) {
                    onEvent(AccountOverviewEvent.OpenAccount(productId))
                }
            )
        )
    } else {
        add(OakInformationAreaItem(null, OakText(R.string.ptr_savings_product_not_allowed)))
    }
    // The closing spacer matches the opening one, so stacked sections keep even gaps.
    add(OakSpaceItem(OakSpacingSize.DOUBLE))
}
