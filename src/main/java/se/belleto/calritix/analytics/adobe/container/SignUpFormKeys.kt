package se.belleto.calritix.analytics.adobe.container

/** The keys the unemployment sign-up tracks its steps with: the step's number, its purchase, and a flow's error. */
val stepNumberKey = AdobeKey("app.form.step.number")
val amountKey = AdobeKey("app.form.amount")
val unitsKey = AdobeKey("app.form.units")
val quantityKey = AdobeKey("app.form.quantity")
val errorTitleKey = AdobeKey("app.error.title")
val errorFlagKey = AdobeKey("app.error.flag")
