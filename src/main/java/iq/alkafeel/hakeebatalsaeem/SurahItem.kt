/*
 * Read-only holder of four constructor values; it is not a data class, so equality is by identity.
 */
package iq.alkafeel.hakeebatalsaeem

class SurahItem(val surahName: String, val surahIndex: Int, val numAyas: Int, val pageNum: Int) {
}
