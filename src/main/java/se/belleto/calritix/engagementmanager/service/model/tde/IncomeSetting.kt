package se.belleto.calritix.engagementmanager.service.model.tde

/** How the expense control cuts its periods: by calendar month, or from the day the income comes ([CUSTOM]). */
enum class IncomeSetting { MONTH, CUSTOM }
