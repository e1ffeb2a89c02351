/*
 * A Groupie list row that draws a progress bar filled to a given percentage in a given colour and
 * passes taps on its root layout to a callback. Each bind loads a fresh copy of the progress
 * drawable, tints its progress layer, then sets the clamped primary and secondary progress.
 */
package se.belleto.calritix.feature.periodtransactions.ui.components

import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
public class ProgressBarGraph(
    public val progressPercent: Int,
    public val color: Int,
    public val onClick: () -> Unit,
) : Item<ViewHolder>(R.layout.progress_bar_chart_item.toLong()) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val root = viewHolder.itemView
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(root, R.id.progress_bar)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.progress_bar))
        val layout = root as LinearLayout
        (ContextCompat.getDrawable(progressBar.context, R.drawable.progress_drawable)?.mutate() as? LayerDrawable)?.let { layerDrawable ->
                   val progressLayer = layerDrawable.findDrawableByLayerId(android.R.id.progress)
                   // The mutate() call above keeps this tint from changing other users of the same
                   // drawable resource. If the layer is not a ClipDrawable wrapping a
                   // GradientDrawable, the colour stays as it is.
                   if (progressLayer is ClipDrawable) {
                       val transformedDrawable = progressLayer.drawable
                       if (transformedDrawable is GradientDrawable) {
                           transformedDrawable.setColor(color)
                       }
                   }
                   progressBar.progressDrawable = layerDrawable
               }
        
               // Clamps into 1..100, so 0 shows as 1 and 150 as 100. Secondary progress sits one
               // step ahead: 40 gives 41, while 100 stays 100.
               val progress = progressPercent.coerceIn(1, 100)
               val secondaryProgress = (progress + 1).coerceIn(1, 100)
        
               progressBar.progress = progress
               progressBar.secondaryProgress = secondaryProgress
        InstrumentationCallbacks.q(layout) { onClick() }
    }

    /**
     * A non-null payload lets the adapter rebind the existing row in place.
     */
    override fun getChangePayload(newItem: Item<*>): Any = this

    override fun getLayout(): Int = R.layout.progress_bar_chart_item

    public companion object
}
