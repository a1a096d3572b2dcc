package iq.alkafeel.hakeebatalsaeem.settings

/**
 * Top-level, so one list shared across the process, not per fragment.
 */
val notificationListArr = ArrayList<NotificationItem>()

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
