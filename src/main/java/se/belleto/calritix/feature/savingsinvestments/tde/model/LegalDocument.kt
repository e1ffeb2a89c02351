package se.belleto.calritix.feature.savingsinvestments.tde.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link

/** An agreement or terms document of a holding account: its name and the link that fetches it. */
@Parcelize
class LegalDocument(private val name: String? = null, private val link: Link? = null) : Parcelable {
    fun getName(): String? = name
    fun getLink(): Link? = link
}
