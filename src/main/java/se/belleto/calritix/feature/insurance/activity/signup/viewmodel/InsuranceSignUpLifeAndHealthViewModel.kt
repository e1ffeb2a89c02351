package se.belleto.calritix.feature.insurance.activity.signup.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** State shared by the steps of a life or health insurance sign-up. */
open class InsuranceSignUpLifeAndHealthViewModel : ViewModel() {

    protected val priceUpdatedEvents = MutableSharedFlow<String?>(extraBufferCapacity = 1)

    /** The new price, each time a saved change gave the insurance another one. */
    val savedPriceUpdatedEvent: SharedFlow<String?> get() = priceUpdatedEvents
}
