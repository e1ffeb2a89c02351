package se.belleto.calritix.feature.edocument.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** How a person whose documents the customer reads is related to the customer. */
enum class RelationType { GUARDIAN, MINOR }

/** A person whose documents the customer may read; shown by [name]. */
@Parcelize
data class RelatedPerson(
    val id: String? = null,
    val name: String? = null,
    val relationType: RelationType? = null,
    val comingOfAge: Boolean? = null,
    val unreadDocuments: Int? = null,
) : Parcelable {
    override fun toString(): String = name.orEmpty()
}
