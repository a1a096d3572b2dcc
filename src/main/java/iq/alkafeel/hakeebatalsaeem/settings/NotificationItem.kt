/*
 * Holds one notification: its id, title, content and time, all as strings.
 */
package iq.alkafeel.hakeebatalsaeem.settings

class NotificationItem(val id: String, val title: String, val content: String, val time: String)
