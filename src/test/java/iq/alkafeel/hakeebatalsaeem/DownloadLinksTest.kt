/*
 * Checks that building the download table twice leaves one list per surah, 114 in all, sized like
 * suraLengths, holding six-digit names: a three-digit surah number followed by a three-digit aya
 * number.
 */
package iq.alkafeel.hakeebatalsaeem

import org.junit.Assert.assertEquals
import org.junit.Test

class DownloadLinksTest {
    @Test
    fun eachSurahGetsItsSixDigitAyaFileNames() {
        val downloader = Downloader()
        downloader.downloadLinksMaking()
        downloader.downloadLinksMaking()
        assertEquals(114, fullLinksTodownloadArr.size)
        assertEquals(downloader.suraLengths, fullLinksTodownloadArr.map { it.size })
        assertEquals(listOf("001001", "001007"), listOf(fullLinksTodownloadArr[0].first(), fullLinksTodownloadArr[0].last()))
        assertEquals("002286", fullLinksTodownloadArr[1].last())
        assertEquals("114006", fullLinksTodownloadArr[113].last())
    }
}
