package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An order instruction the bank allows on the security ([type]), as the order type sheet offers it. */
@Parcelize
data class OrderInstruction(val type: OrderInstructionType) : Parcelable
