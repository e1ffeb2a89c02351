package se.belleto.calritix.feature.salesandservices.model

/** A bookable time of a day, e.g. "09:00". */
data class NewTimeSlot(val text: String)

/** The free times of one [date] (yyyy-MM-dd); none when the bank books nothing that day. */
data class TimeSlotItem(val date: String, val timeslots: List<NewTimeSlot> = emptyList())

/** The bank's free times of a service between two dates. */
data class TimeSlotsResponse(val timeSlots: List<TimeSlotItem>? = null)
