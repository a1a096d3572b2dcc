@file:JvmName("DBHelperKt")

package iq.alkafeel.hakeebatalsaeem

/**
 * This is the name of both the asset under dbs/ and the on-device database file.
 */
const val dbName ="quran_ausama_m.db"
const val dbVersionNumber = 1
