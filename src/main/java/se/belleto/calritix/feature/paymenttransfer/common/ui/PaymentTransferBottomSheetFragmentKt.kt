/*
 * Argument key and transaction type values for the date help sheet; these three types select the
 * payment texts, and any other value the transfer texts.
 */
@file:JvmName("PaymentTransferBottomSheetFragmentKt")

package se.belleto.calritix.feature.paymenttransfer.common.ui

// Arguments
const val FRAGMENT_ARG_TRANSACTION_TYPE = "FRAGMENT_ARG_TRANSACTION_TYPE"

// Transaction types
const val FRAGMENT_TRANSACTION_TYPE_EINVOICE = "EINVOICE"
const val FRAGMENT_TRANSACTION_TYPE_MANAGE_EINVOICE = "MANAGE_EINVOICE"
const val FRAGMENT_TRANSACTION_TYPE_PAYMENT = "PAYMENT"
