package se.belleto.calritix.feature.paymenttransfer.accessibility

/** A screen of the payment flow that moves its own focus on D-pad up and down. */
interface DPadEventListener {
    fun onDPadKeyEvent(keyCode: Int)
}
