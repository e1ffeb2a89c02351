package se.belleto.calritix.feature.insurance.activity.details.model

import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.ui.utils.OakText

/** A document the customer tapped: its title, and the link or the external address it opens. */
data class DocumentClickData(
    val text: OakText?,
    val link: Link?,
    val url: String?
)
