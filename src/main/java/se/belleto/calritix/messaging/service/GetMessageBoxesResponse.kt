package se.belleto.calritix.messaging.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.messaging.model.MessageBox

/** The customer's message boxes, private and corporate (the MessageBoxes link). */
@Parcelize
data class GetMessageBoxesResponse(
    val privateMessageBoxes: ArrayList<MessageBox>? = null,
    val corporateMessageBoxes: ArrayList<MessageBox>? = null,
) : HttpResponse(), Parcelable
