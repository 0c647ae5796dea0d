package com.rensatec.component.ic.security.model

/**
 * The user cancelled the additional security (OTP) that a 401 response asked for; the request
 * that was waiting for it ends with this error.
 */
class SecurityRequestCancelException : RuntimeException("Additional security request cancelled")
