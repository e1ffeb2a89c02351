package se.belleto.calritix.customerservice.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.customerservice.model.FeedbackCategory

/** The subjects the bank takes feedback on. */
@Parcelize
data class FeedbackCategoriesResponse(val categories: List<FeedbackCategory>? = null) : Parcelable
