package se.belleto.calritix.messaging.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.service.HttpResponse

/** A recipient's absence notice ([message], HTML). */
@Parcelize
data class GetOutOfOfficeResponse(val message: String? = null) : HttpResponse(), Parcelable
