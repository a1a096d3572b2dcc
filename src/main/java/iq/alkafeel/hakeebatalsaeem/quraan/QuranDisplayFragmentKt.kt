@file:JvmName("QuranDisplayFragmentKt")

package iq.alkafeel.hakeebatalsaeem.quraan

import androidx.recyclerview.widget.RecyclerView

import iq.alkafeel.hakeebatalsaeem.SurahItem

/**
 * These are the same key strings the fragment's Bundle uses.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
private const val ARG_PARAM3 = "param3"
var currentLongPressedItem = 0
lateinit var fatwaSecondMainRV: RecyclerView
/**
 * 0 means surahs, 1 parts, 2 marks.
 */
var indexOfLoaded = 0
/**
 * The adapter holds this same list, so clearing it empties the shown rows.
 */
val listArr = ArrayList<SurahItem>()
var areAllAudiosDownloaded = true
