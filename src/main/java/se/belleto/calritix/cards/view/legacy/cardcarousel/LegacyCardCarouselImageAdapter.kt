/*
 * Binds the image pages of the card carousel. Each page loads its card's product image with Glide,
 * shows an indicator for blocked cards, and is scaled or shifted by its distance from the selected
 * page. The fields scaled, selectedPosition and imageHeight are read on every bind, so they must
 * be set before the affected pages are rebound. A full bind applies the final scale and offset at
 * once, while a bind whose payloads contain 0 animates the selected page and its neighbours
 * towards them.
 */
package se.belleto.calritix.cards.view.legacy.cardcarousel

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.debitcard.model.DebitCard
import se.belleto.calritix.general.model.CardAccount

class LegacyCardCarouselImageAdapter(
    val callback: CardCarouselCallback
) : LegacyCardCarouselAdapter() {

    /**
     * Read by both bind methods to decide whether the selected page shrinks and its neighbours
     * shift.
     */
    var scaled = false
    /**
     * Adapter position of the selected page, compared against each bound position.
     */
    var selectedPosition = -1
    /**
     * Applied as the image view's minimum height on each bind; 0 sets no minimum.
     */
    var imageHeight = 0

    class CardCarouselImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        CardCarouselImageViewHolder(
            parent.inflate(R.layout.card_carousel_image_page, parent, false)
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder.itemView) {
            holder.itemView.findViewById<ImageView>(R.id.card_carousel_image_page_image_view).run {
                minimumHeight = imageHeight

                // Only CardAccount and DebitCard carry a product image URL; any other account
                // type, or null, loads a null model.
                val resourceUrl = when (val cardAccount = getCardAccount(position)) {
                    is CardAccount -> cardAccount.productImageUrl
                    is DebitCard -> cardAccount.productImageUrl
                    else -> null
                }

                Glide.with(this)
                    .load(resourceUrl)
                    .B(ImageRequestListener(holder))
                    .into(this)
            }

            holder.itemView.findViewById<ImageView>(R.id.card_carousel_image_page_card_indicator).run {
                // The indicator shows for permanent or temporary blocks on a CardAccount and for
                // temporary or AML blocks on a DebitCard; otherwise it is gone.
                visibility = when (val cardAccount = getCardAccount(position)) {
                    is CardAccount -> {
                        when {
                            cardAccount.isBlocked() -> View.VISIBLE
                            cardAccount.isTemporarilyBlocked() -> View.VISIBLE
                            else -> View.GONE
                        }
                    }
                    is DebitCard -> {
                        when {
                            cardAccount.isTempBlocked() -> View.VISIBLE
                            cardAccount.isAmlBlocked() -> View.VISIBLE
                            else -> View.GONE
                        }
                    }
                    else -> View.GONE
                }
            }

            isEnabled = isCardVisible(position)
            InstrumentationCallbacks.q(this) { callback.onCarouselCardClicked(holder.bindingAdapterPosition) }

            // Inside this block scaled is always true. The selected page is set to 0.9, and each
            // direct neighbour moves half its width away from it, so distance +1 gives +width/2.
            // Every page is first reset to full scale and no shift.
            scaleX = 1f
            scaleY = 1f
            translationX = 0f
            if (scaled) {
                // Pages more than one away from the selection keep the reset values, as do all
                // pages when scaled is false.
                if (position == selectedPosition) {
                    scaleX = if (scaled) 0.9f else 1f
                    scaleY = if (scaled) 0.9f else 1f
                } else if (position == selectedPosition - 1 || position == selectedPosition + 1) {
                    // Example with selectedPosition 3 and width 400: position 2 gives distance -1
                    // and translationX -200. Before layout, width is 0, which gives no shift.
                    val distance = (position - selectedPosition).toFloat()
                    translationX = if (scaled) {
                        (Math.signum(distance) * width / 2)
                    } else {
                        getPageTranslation(this, distance)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        // Payloads without 0 change nothing.
        if (payloads.contains(0)) {
            with(holder.itemView) {
                val duration = resources.getInteger(R.integer.animation_duration_short).toLong()
                val interpolator = AccelerateInterpolator()

                // Nothing is reset first, so only the selected page and its neighbours animate,
                // and other pages keep their current scale and offset.
                if (position == selectedPosition) {
                    animate()
                        .scaleX(if (scaled) 0.9f else 1f)
                        .scaleY(if (scaled) 0.9f else 1f)
                        .setDuration(duration)
                        .setInterpolator(interpolator)
                } else if (position == selectedPosition - 1 || position == selectedPosition + 1) {
                    val distance: Float = (position - selectedPosition).toFloat()
                    // When scaled is false, the neighbour's target comes from getPageTranslation
                    // rather than 0.
                    val horizontalTranslation = if (scaled) {
                        (Math.signum(distance) * width / 2)
                    } else {
                        getPageTranslation(this, distance)
                    }

                    animate()
                        .translationX(horizontalTranslation)
                        .setDuration(duration)
                        .setInterpolator(interpolator)
                }
            }
        }
    }

    // Moves a neighbouring page towards the centre by half the width it loses at its reduced scale
    fun getPageTranslation(page: View, distance: Float): Float {
        // Example with width 400 and distance 1: direction is -400 and the scale term clamps to
        // 0.78. The result is 0.22 * -400 / 2 = -44, a 44 px shift left. Distance -1 gives +44 and
        // distance 0 gives 0.
        val direction = -Math.signum(distance) * page.width
        val fullScale = 1f
        // Because of the 0.78 floor, every distance of 1 or more gives the same shift.
        return (fullScale - Math.max(0.78f, fullScale - Math.abs(distance) * 0.22000003f)) * direction / 2
    }

    class ImageRequestListener(holder: RecyclerView.ViewHolder) : RequestListener<Drawable> {
        /**
         * Both views are looked up in the page the listener was built for, so each callback
         * updates that page only.
         */
        val progressBar: ProgressBar = holder.itemView.findViewById(R.id.card_carousel_image_page_progress_bar)
        val loadError: MaterialTextView = holder.itemView.findViewById(R.id.card_carousel_image_page_load_error)

        /**
         * Runs when the listener is built during bind, so the spinner shows and any earlier load
         * error is hidden before the request starts; both callbacks hide the spinner.
         */
        init {
            progressBar.visibility = View.VISIBLE
            loadError.visibility = View.GONE
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            progressBar.visibility = View.GONE
            loadError.visibility = View.VISIBLE
            // Returning false lets Glide go on with its normal failure handling on the target.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // The load error text stays hidden from init; returning false lets Glide set the
            // drawable on the target.
            progressBar.visibility = View.GONE
            return false
        }
    }
}
