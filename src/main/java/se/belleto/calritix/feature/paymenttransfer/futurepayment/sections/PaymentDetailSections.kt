package se.belleto.calritix.feature.paymenttransfer.futurepayment.sections

import com.xwray.groupie.Section

/** The links to a paid e-invoice's invoice and its help, on a future payment's details. */
class PaymentEInvoiceSection : Section()

/** The account a future payment is paid from. */
class PaymentFromSection : Section()

/** Who a future payment goes to and how, how much and when. */
class PaymentDetailSection : Section()
