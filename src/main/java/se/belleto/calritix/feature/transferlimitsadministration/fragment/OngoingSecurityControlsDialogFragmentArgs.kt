package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.feature.transferlimitsadministration.model.api.OngoingSecurityControls

/** The limit changes still waiting for a security control, as the overview has them. */
@Parcelize
data class OngoingSecurityControlsDialogFragmentArgs(val controls: List<OngoingSecurityControls>) : Parcelable
