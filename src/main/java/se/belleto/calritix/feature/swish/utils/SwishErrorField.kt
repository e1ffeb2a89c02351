package se.belleto.calritix.feature.swish.utils

/** The fields the bank names in its field errors on Swish registration. */
enum class SwishErrorField(val fieldName: String) {
    MOBILE_PHONE_NUMBER("mobileNumber"),
    SMS_VERIFICATION("verificationCode")
}
