package se.belleto.calritix.feature.salesandservices

/** A tap on a form field whose answer is picked in a picker (a date, an account, an option of a long list). */
fun interface DatePickerListener {
    fun onClick()
}
