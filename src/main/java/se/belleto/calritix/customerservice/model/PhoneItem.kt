package se.belleto.calritix.customerservice.model

/** One number of the bank's phone list: what it is for ([key]) and the number as it is read out ([readnumber]). */
data class PhoneItem(val key: String? = null, val readnumber: String? = null)
