/*
 * Appends rows to lists built by the insurance quotes screens. The error row's message comes from
 * a server response, and the error row carries a retry action. The price row forwards its own data
 * when it is expanded.
 */
package se.belleto.calritix.feature.insurance.extensions

import com.xwray.groupie.Group
import java.util.ArrayList
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.service.rest.tde.query.TdeLinksResponse
import se.belleto.calritix.feature.insurance.activity.quotes.InsuranceQuotesFragment
import se.belleto.calritix.feature.insurance.activity.signup.model.InsurancePriceListItemData
import se.belleto.calritix.feature.insurance.activity.signup.view.InsurancePriceListItem
import se.belleto.calritix.feature.insurance.view.InsuranceErrorLoadingListItem
import se.belleto.calritix.ui.utils.OakText

internal fun InsuranceQuotesFragment.addErrorItem(
    list: ArrayList<Any>,
    response: TdeLinksResponse?,
    hasExistingOffers: Boolean,
    onRetry: BelletoOnClickListener,
) {
    val tempMessage = getString(R.string.sni_insurance_cannot_reach_server_inca_is_probably_down)
    // Cases are checked in order. HTTP 500 gives the generic message. Next, parsedGeneral is used
    // when present. Joined field errors are shown only when hasExistingOffers is true. Everything
    // else, including a null response, gives the generic message. Example: status 400 with field
    // errors and no existing offers gives the generic message.
    val text = when {
        response != null && response.httpStatusCode == 500 -> {
            tempMessage
        }
        response?.parsedGeneral != null -> {
            response.parsedGeneral
        }
        response?.errorMessages?.joinFieldErrors() != null -> {
            if (hasExistingOffers) {
                response?.errorMessages?.joinFieldErrors()
            } else {
                tempMessage
            }
        }
        else -> {
            tempMessage
        }
    }

    list.add(InsuranceErrorLoadingListItem(OakText(text), onRetry))
}

/**
 * Whatever value the row passes to onExpand is ignored; the callback always receives this row's
 * data.
 */
internal fun MutableList<in Group>.addPriceListItem(data: InsurancePriceListItemData, onClick: () -> Unit, onExpand: (Any?) -> Unit) {
    add(
        InsurancePriceListItem(
            data = data,
            onClick = onClick,
            onExpand = { onExpand(data) },
        )
    )
}
