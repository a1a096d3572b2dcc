package iq.alkafeel.hakeebatalsaeem.settings

/**
 * File-private, so the same names in NotificationFragment.kt don't clash.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
