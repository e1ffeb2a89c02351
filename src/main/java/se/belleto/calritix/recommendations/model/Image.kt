package se.belleto.calritix.recommendations.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The picture of a recommendation: its address, the text read out for it and its size as "WxH". */
@Parcelize
data class Image(
    val url: String? = null,
    val altText: String? = null,
    val size: String? = null,
) : Parcelable
