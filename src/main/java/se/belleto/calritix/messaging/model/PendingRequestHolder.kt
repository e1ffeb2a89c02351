package se.belleto.calritix.messaging.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.core.datamodels.Link

/** A message waiting to be fetched: its [link] and where it goes ([position] -1: the thread's header). */
@Parcelize
class PendingRequestHolder(@JvmField val link: Link, @JvmField val position: Int) : Parcelable
