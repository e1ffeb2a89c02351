package se.belleto.calritix.feature.advisory.model

import se.belleto.calritix.feature.advisory.advicewheel.InfoCardType

/** What the start page's info cards call with the card tapped (the start page's [se.belleto.calritix.feature.advisory.AdvisoryStartCallback] kind 0). */
typealias AdvisoryTileClickListener = (InfoCardType) -> Unit
