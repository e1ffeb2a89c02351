/*
 * Helpers for RecyclerViews. observeWithView does nothing when no LiveData is given.
 * applyItemDecoration starts from a builder with dividers on and defaults applied. It then adds
 * the divider positions, excludes the withDivider positions and marks the full-width positions.
 * Finally it attaches one decoration.
 */
package se.belleto.calritix.feature.savingsinvestments.common.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import se.belleto.calritix.cards.accessibility.RecyclerViewScrollLambda
import se.belleto.calritix.uicomponent.BelletoItemDecoration

fun RecyclerView.observeWithView(owner: LifecycleOwner, scrollPosition: MutableLiveData<Any>?) {
 scrollPosition?.observe(owner, Observer<Any>(RecyclerViewScrollLambda(1, this)::invoke))
}

fun RecyclerView.applyItemDecoration(
    withDivider: List<Int>?,
    fullWidthPositions: List<Int>?,
    divider: ArrayList<Int>?
) {
 val builder = BelletoItemDecoration.Builder(context).apply {
  decoration.dividersEnabled = true
  withDefaults()
 }

 if (!divider.isNullOrEmpty()) {
  // Positions are sorted ascending first; for example, [5, 1, 3] becomes [1, 3, 5].
  builder.dividers(divider.toIntArray().sorted().toIntArray())
 }

 withDivider?.forEach { position ->
  builder.exclude(position)
 }
 fullWidthPositions?.forEach { position ->
  builder.fullWidthPositions(position)
 }

 addItemDecoration(builder.build())
}
