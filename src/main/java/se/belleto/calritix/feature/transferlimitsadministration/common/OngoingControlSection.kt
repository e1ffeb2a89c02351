package se.belleto.calritix.feature.transferlimitsadministration.common

import com.xwray.groupie.Section
import se.belleto.calritix.feature.transferlimitsadministration.model.api.OngoingSecurityControls

/** The rows of the pending changes' page; [onItemClick] opens a change's own dialog. */
class OngoingControlSection(val onItemClick: (OngoingSecurityControls) -> Unit) : Section()
