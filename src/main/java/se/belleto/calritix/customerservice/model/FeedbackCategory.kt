package se.belleto.calritix.customerservice.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A subject the customer's feedback can be about, with its narrower [subcategories]; listed by its [name]. */
@Parcelize
data class FeedbackCategory(
    val name: String? = null,
    val subcategories: List<FeedbackSubcategory>? = null,
) : Parcelable {
    override fun toString(): String = name.orEmpty()
}

/** A narrower subject of a [FeedbackCategory]; listed by its [name]. */
@Parcelize
data class FeedbackSubcategory(val name: String? = null) : Parcelable {
    override fun toString(): String = name.orEmpty()
}
