/*
 * Shows a list of SurahItem rows in a RecyclerView and changes its behaviour by the shared value
 * indexOfLoaded (0, 1 or 2). When a row is tapped, the row's links are copied from
 * fullLinksTodownloadArr into the shared allDownloadLinks, and a display fragment replaces the
 * container. In mode 2 each row also shows its bookmark text. In that mode a long press asks for
 * confirmation, then deletes the bookmark from four parallel lists, puts a new adapter on
 * quranDisplayRV and saves the lists. The parent kept by onCreateViewHolder supplies the context
 * for that new adapter, so it must have run first.
 */
package iq.alkafeel.hakeebatalsaeem.quraan

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.SurahItem
import iq.alkafeel.hakeebatalsaeem.allDownloadLinks
import iq.alkafeel.hakeebatalsaeem.fontSize
import iq.alkafeel.hakeebatalsaeem.fragmetactivity
import iq.alkafeel.hakeebatalsaeem.fullLinksTodownloadArr
import iq.alkafeel.hakeebatalsaeem.saveArrayList
import java.io.File

class QuraanListAdapter(private val list: ArrayList<SurahItem>) :
    RecyclerView.Adapter<QuraanViewHolder>() {

    var audioStorage: File? = null
    /**
     * Holds the last parent given to onCreateViewHolder; marksRemoving reads its context, so it is
     * lateinit and depends on a holder having been created.
     */
    private lateinit var activity:ViewGroup

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuraanViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        activity=parent
        return QuraanViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: QuraanViewHolder, position: Int) {

        val indexbtn=holder.itemView.findViewById<Button>(R.id.surah_index_btn)
        val layout = holder.itemView.findViewById<FrameLayout>(R.id.aya_layout_btn)
        val textView = holder.itemView.findViewById<TextView>(R.id.aya_txt)
        val aya_content_txt2 = holder.itemView.findViewById<TextView>(R.id.aya_content_txt)
        // fontSize is read again on every bind, so rows that are bound later use its current
        // value.
        textView.textSize = fontSize
        // The button shows a 1-based number: position 0 shows "1".
        indexbtn.setText("${position+1}")

        if (indexOfLoaded==2)
        {
            // The bookmark text is looked up by adapter position, so markscontents must stay in
            // the same order as list.
            aya_content_txt2.text=markscontents[position]
        }
        else
        {
            aya_content_txt2.isVisible=false
            // With the second text hidden, the title gets at least two lines of height.
            textView.minLines=2
        }

        val m1 = list[position]
        textView.text = m1.surahName

        // Every branch refills allDownloadLinks before it creates the fragment, so the new
        // fragment sees only the tapped row's links.
        layout.setOnClickListener {
            if (indexOfLoaded==0)
            {
                allDownloadLinks.clear()
                for (item in fullLinksTodownloadArr[position])
                    allDownloadLinks.add(item)
                val transaction = fragmetactivity.supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                transaction.replace(R.id.container, QSorahDisplayFragment.newInstance(position,m1.surahName,true,list[position].surahIndex))
                transaction.addToBackStack(null)
                transaction.commit()
            }
            else if (indexOfLoaded==1)
            {
                allDownloadLinks.clear()
                for (item in fullLinksTodownloadArr[position])
                    allDownloadLinks.add(item)

                val transaction = fragmetactivity.supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                transaction.replace(R.id.container, QuranDisplayFragment.newInstance(position,m1.surahName,true))
                transaction.addToBackStack(null)
                transaction.commit()
            }
            else if (indexOfLoaded==2)
            {
                allDownloadLinks.clear()
                // Mode 2 picks links by the item's surahIndex, not by position: a bookmark at
                // position 0 with surahIndex 17 loads entry 17.
                for (item in fullLinksTodownloadArr[list[position].surahIndex])
                    allDownloadLinks.add(item)

                val transaction = fragmetactivity.supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                transaction.replace(R.id.container, QSorahDisplayFragment.newInstance(list[position].surahIndex,m1.surahName,true,list[position].numAyas))
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }
        layout.setOnLongClickListener {
            // Saves the position for marksRemoving in every mode, but alertShowing only goes on in
            // mode 2.
            currentLongPressedItem=position
            alertShowing()
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }


    private fun alertShowing()
    {
        // Only bookmark rows can be deleted; in the other modes a long press does nothing visible.
        if (indexOfLoaded!=2) return
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> marksRemoving()
                DialogInterface.BUTTON_NEGATIVE -> return@OnClickListener
            }
        }
        val builder = AlertDialog.Builder(fragmetactivity)
        builder.setMessage("هل تريد حذف الاية من العلامات المرجعية")
            .setPositiveButton("نعم", dialogClickListener)
            .setNegativeButton("لا", dialogClickListener).show()
    }

    // Removes the long-pressed bookmark, rebuilds the list and persists the remaining bookmarks
    private fun marksRemoving(){
        // The four bookmark lists are parallel, and removing the same index from each keeps them
        // aligned; listArr is then rebuilt from what remains.
        listArr.clear()
        marksTitles.removeAt(currentLongPressedItem)
        markscontents.removeAt(currentLongPressedItem)
        marksSurahIndex.removeAt(currentLongPressedItem)
        marksAyaIndex.removeAt(currentLongPressedItem)

        if (marksTitles.isNotEmpty())
        {
            for (i in 0 until marksTitles.size)
                // The stored indices are converted with toInt, which throws NumberFormatException
                // if an entry is not numeric.
                listArr.add(SurahItem(marksTitles[i],marksSurahIndex[i].toInt(),marksAyaIndex[i].toInt(),0))
        }
        else
        {
            Toast.makeText(fragmetactivity, "لم تقم بحفظ علامات مرجعية بعد", Toast.LENGTH_SHORT).show()
        }

        // The new adapter over listArr replaces this one, so the rows rebind with fresh positions.
        QuraanListAdapter(listArr).also {
            quranDisplayRV.layoutManager = LinearLayoutManager(activity.context)
            quranDisplayRV.adapter = it
        }


        // Each list is saved under its own key after removal, so a later load sees the shortened
        // lists.
        saveArrayList(marksTitles,"marksTitles",fragmetactivity)
        saveArrayList(markscontents,"markscontents",fragmetactivity)
        saveArrayList(marksSurahIndex,"marksSurahIndex",fragmetactivity)
        saveArrayList(marksAyaIndex,"marksAyaIndex",fragmetactivity)

        Toast.makeText(fragmetactivity, "تم الحذف", Toast.LENGTH_LONG).show()
    }
}
