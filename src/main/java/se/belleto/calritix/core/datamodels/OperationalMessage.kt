package se.belleto.calritix.core.datamodels

import com.google.gson.annotations.SerializedName

/** A notice about limited service shown on top of a screen; the bank names its text `body`. */
data class OperationalMessage(val title: String?, @SerializedName("body") val message: String?)
