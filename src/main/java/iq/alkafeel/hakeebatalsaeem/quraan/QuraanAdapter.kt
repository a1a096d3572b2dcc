/*
 * Shows each title of a list as a button. A click replaces the fragment in R.id.container with the
 * screen matching that button's position. Position 0 opens QuranDisplayFragment only when
 * isStoragePermitted() returns true and shows a Toast otherwise. Positions 1 and 2 open a
 * GeneralMMediaDetailsFrag and add it to fragmentsLevelsArr, and any other position does nothing.
 */
package iq.alkafeel.hakeebatalsaeem.quraan

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import iq.alkafeel.hakeebatalsaeem.R
import iq.alkafeel.hakeebatalsaeem.fragmentsLevelsArr
import iq.alkafeel.hakeebatalsaeem.fragmetactivity
import iq.alkafeel.hakeebatalsaeem.isStoragePermitted
import iq.alkafeel.hakeebatalsaeem.sctionsgeneral.GeneralMMediaDetailsFrag
import android.widget.Button

class QuraanAdapter(private val list: List<String>) :
    RecyclerView.Adapter<QuranViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuranViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return QuranViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: QuranViewHolder, position: Int) {
        holder.itemView.findViewById<Button>(R.id.fatwa_item_btn).apply {
            text = list[position]
            setOnClickListener {
                when(position) {
                    0 -> {
                        if (isStoragePermitted()) {
                            val transaction = fragmetactivity.supportFragmentManager.beginTransaction()
                            transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left)
                            // The title passed on is quraanItemsNames[0], whatever text this
                            // adapter's own list holds.
                            transaction.replace(R.id.container,
                                QuranDisplayFragment.newInstance(
                                    position, quraanItemsNames[position]
                                , true )
                            )

                            // Only this branch animates and goes on the back stack. Branches 1 and
                            // 2 replace with commitNow and add no back stack entry.
                            transaction.addToBackStack(null)
                            transaction.commit()
                        } else
                            Toast.makeText(fragmetactivity, "حصل خطأ يرجى التأكد من اعطاء السماحية لقراءة الذاكرة", Toast.LENGTH_LONG).show()
                    }
                    1->  {
                        val frag= GeneralMMediaDetailsFrag.newInstance("2/2-0-1.txt","","","القرآن الكريم و العترة","")
                        fragmentsLevelsArr.add(frag)
                        fragmetactivity.supportFragmentManager.beginTransaction().replace(R.id.container,frag).commitNow()

                    }
                    2->  {
                        var str = ""
                        // Because "until 30" stops at 29, the loop builds "tadaburat_1," through
                        // "tadaburat_29,". The next line adds "tadaburat_30" with no trailing
                        // comma, giving 30 names in one comma-separated string.
                        for (i in 1 until 30) {
                            str += "tadaburat_$i,"
                        }
                        str += "tadaburat_30"
                        val frag= GeneralMMediaDetailsFrag.newInstance("",str,"","تدبرات قرآنية","")
                        fragmentsLevelsArr.add(frag)
                        fragmetactivity.supportFragmentManager.beginTransaction().replace(R.id.container,frag).commitNow()

                    }
                }

            }
        }
    }




    override fun getItemCount(): Int = list.size


}
