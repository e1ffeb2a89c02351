package se.belleto.calritix.feature.advisory.advicewheel

/** The extra of a feedback survey's result naming the topic the customer gave feedback on. */
const val FEEDBACK_TOPIC_EXTRA = "feedback_topic"
