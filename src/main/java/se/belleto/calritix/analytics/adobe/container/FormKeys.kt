package se.belleto.calritix.analytics.adobe.container

/** The keys of a tracked form: its name, and the events of its view, start and steps. */
val formNameKey = AdobeKey("app.form.name")
val formViewKey = AdobeKey("app.event.form.view")
val formStartKey = AdobeKey("app.event.form.start")
val formStepKey = AdobeKey("app.event.form.step")

/** The names of the keys of a step's event, the monthly price it shows and the kind of change it makes. */
fun stepEventKey() = "app.event.step.event"
fun monthlyPriceKey() = "app.insurance.monthly.price"
fun changeTypeKey() = "app.insurance.change.type"
