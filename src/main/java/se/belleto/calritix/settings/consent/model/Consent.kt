package se.belleto.calritix.settings.consent.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A consent the customer (or a youth customer's guardian) has given in the settings, handed on to the screen it opens. */
@Parcelize
class Consent : Parcelable
