/*
 * Follows one Glide image request for a carousel page and toggles the page's progress bar and
 * error text. Creating it shows the spinner and hides any earlier error, so each bind needs a
 * fresh instance. On failure the spinner gives way to the error text, and on success the spinner
 * is hidden.
 */
package se.belleto.calritix.cards.overview.view

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R

internal class ImageRequestListener(holder: RecyclerView.ViewHolder) : RequestListener<Drawable> {

    /**
     * Both views are looked up once from the holder passed in and are changed for as long as this
     * request reports back.
     */
    private val progressBar: ProgressBar = holder.itemView.findViewById<ProgressBar>(R.id.card_carousel_image_page_progress_bar)
    private val loadErrorView: MaterialTextView = holder.itemView.findViewById<MaterialTextView>(R.id.card_carousel_image_page_load_error)

    init {
        progressBar.visibility = View.VISIBLE
        loadErrorView.visibility = View.GONE
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        progressBar.visibility = View.GONE
        // The error text is shown here and hidden again when the next bind creates a new
        // listener.
        loadErrorView.visibility = View.VISIBLE

        // Returning false lets Glide go on and update the target as it normally does after a
        // failure.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        progressBar.visibility = View.GONE

        // Returning false lets Glide still set the drawable into the ImageView itself.
        return false
    }
}
