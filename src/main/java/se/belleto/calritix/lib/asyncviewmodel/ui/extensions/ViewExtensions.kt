/*
 * Registers one shared handler, built from all the given observables and a target wrapping this
 * view, as a forever observer on each observable, so the subscriptions are not bound to any
 * lifecycle.
 */
package se.belleto.calritix.lib.asyncviewmodel.ui.extensions

import android.view.View
import androidx.lifecycle.LiveData
import se.belleto.calritix.feature.youthtoadult.AccountClickHandler
import se.belleto.calritix.lending.overview.presentation.fragment.section.AccommodationsSectionHandler
import viewcallbacks.ViewTarget

public fun View.observeAll(
  vararg observables: LiveData<*>
) {
  val viewTarget = ViewTarget(this, 1)
  val handler = AccountClickHandler(18, observables, viewTarget)
  observables.forEach {
    val observer: (Any?) -> Unit = AccommodationsSectionHandler(handler, 16)
    it.observeForever(observer)
  }
}
