/*
 * Immutable holder for one section entry's id, title, file, media strings and subs flag.
 */
package iq.alkafeel.hakeebatalsaeem.sctionsgeneral

class SectionContentItem(
    val id: String,
    val title: String,
    val file: String,
    val images: String,
    val videos: String,
    val audios: String,
    val subs: Boolean
)
