package se.belleto.calritix.feature.paymenttransfer.einvoices

import android.os.Bundle
import androidx.core.os.bundleOf
import se.belleto.calritix.core.datamodels.Link

/** The arguments of [EInvoiceDetailsFragment]: the e-invoice's details link and, where it can be removed, its delete link. */
data class EInvoiceDetailsFragmentArgs(val detailsLink: Link, val deleteLink: Link? = null) {
    fun toBundle(): Bundle = bundleOf("detailsLink" to detailsLink, "deleteLink" to deleteLink)
}
