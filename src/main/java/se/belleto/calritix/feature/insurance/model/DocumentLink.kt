package se.belleto.calritix.feature.insurance.model

import java.io.Serializable
import se.belleto.calritix.core.datamodels.Link

/** A document of an insurance: its title and the link to the PDF. */
class DocumentLink(
    val text: String? = null,
    val link: Link? = null
) : Serializable
