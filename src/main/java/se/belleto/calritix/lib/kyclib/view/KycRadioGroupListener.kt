package se.belleto.calritix.lib.kyclib.view

/** Told which answer of a [KycRadioGroupItem] was picked: its place ([id], from 1) and its [optionKey]. */
interface KycRadioGroupListener {
    fun onKycRadioGroupButtonListener(id: String, optionKey: String)
}
