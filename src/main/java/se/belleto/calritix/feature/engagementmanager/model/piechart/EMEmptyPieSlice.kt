/*
 * Defines an open pie slice with fixed values and the track colour; constructing it throws if
 * ApplicationContext.context is null.
 */
package se.belleto.calritix.feature.engagementmanager.model.piechart

import androidx.core.content.ContextCompat
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext

open class EMEmptyPieSlice : EMPieSlice(
    Int.MAX_VALUE,
    Int.MAX_VALUE,
    1f,
    ContextCompat.getColor(ApplicationContext.context!!, R.color.oak_alias_datavisualisation_track),
    null
)
