package se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices

import androidx.core.view.isVisible
import se.belleto.calritix.feature.paymenttransfer.einvoiceissuers.yestoalleinvoices.viewmodel.ErrorBannerModel
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.utils.OakText

/** Shows [model] as an error banner, or hides the banner (gone) when there is none. */
fun OakBanner.bindActiveGone(model: ErrorBannerModel?) {
    isVisible = model != null
    model?.let { show(it.title?.let { title -> OakText(title) }, OakText(it.message), OakBanner.OakBannerType.ERROR) }
}
