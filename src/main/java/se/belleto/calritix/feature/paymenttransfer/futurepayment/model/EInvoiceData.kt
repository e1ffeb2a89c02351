package se.belleto.calritix.feature.paymenttransfer.futurepayment.model

import se.belleto.calritix.feature.paymenttransfer.util.EInvoiceOpenType
import se.belleto.calritix.lib.esigninglib.GetEDocumentViewResponse

/** An e-invoice's invoice to open ([response] says where), in the app or in another one ([openType]). */
data class EInvoiceData(val response: GetEDocumentViewResponse, val openType: EInvoiceOpenType)
