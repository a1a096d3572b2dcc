/*
 * Gives read-only access to a prebuilt SQLite database shipped in the assets folder. When the
 * helper is built, it copies that asset to the app's database path, but only if no file exists
 * there yet. Each query method opens the file read-only and reads columns by position into AyaItem
 * or SurahItem objects. It then closes the connection before returning, so calls share no open
 * handle.
 */
package iq.alkafeel.hakeebatalsaeem

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream

class DBHelper(private val context: Context) : SQLiteOpenHelper(context, dbName, null, dbVersionNumber) {
    private var dataBase: SQLiteDatabase? = null

    /**
     * Runs after the superclass constructor. Only the file's existence is checked, so a database
     * already installed is not replaced here by a newer asset.
     */
    init {
        if (checkDatabase()) {
            Log.e("rrrrrrrrr","Database exist")
        } else {
            Log.e("rrrrrrrrrr","Database doesn't exist")
            createDatabase()
        }
    }//constructor


    /**
     * The queries below open the file with SQLiteDatabase.openDatabase, not through the helper, so
     * they do not trigger these callbacks.
     */
    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {

    }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }


    private fun createDatabase() {
        copyDatabase()
    }

    private fun checkDatabase(): Boolean {
        val path = context.getDatabasePath(dbName).path
        val checkDB = File(path)
        return checkDB.exists()
    }//checkDatabase



    //Copies your database from your local assets-folder to the database path
    private fun copyDatabase() {
        try {
            val mInput  = context.assets.open("dbs/$dbName")
            // The database folder may not exist on a fresh install, and FileOutputStream cannot
            // create missing parent folders.
            context.getDatabasePath(dbName).parentFile?.mkdirs()
            //Open the empty db as the output stream
            //create new database
            val myOutput = FileOutputStream(context.getDatabasePath(dbName).path)
            //-- filling new database
            val bcopied = mInput.use { myOutput.use { mInput.copyTo(myOutput) } }
            // bcopied is the byte count from copyTo. The nested use blocks close both streams even
            // if copying throws.
            Log.e("rrrrrrrrbtsCopied",bcopied.toString())
        } catch (e: Exception) {
            // A part-copied file would be taken as the database on every later start.
            context.getDatabasePath(dbName).delete()
            // A Toast has to be shown from the UI thread, so it is posted through runOnUiThread on
            // fragmetactivity.
            fragmetactivity.runOnUiThread {
                Toast.makeText(fragmetactivity,"نعتذر حصل خطأ ما خلال تحميل قواعد البيانات",Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun openDatabase() {
        //Open the database
        val myPath = context.getDatabasePath(dbName).path
        // Every query ends with close(), so each one reopens the file here.
        dataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY)
    }


    /**
     * Closes the handle from openDatabase and then any handle the helper opened itself.
     */
    override fun close() {
        dataBase?.close()
        super.close()
    }

    fun getAya(index:Int) : AyaItem {
        openDatabase()
        // OFFSET counts from zero and there is no ORDER BY, so index 0 gives the first row SQLite
        // returns and index 5 gives the sixth.
        val c1 = dataBase?.rawQuery("select * from aayas limit 1 offset $index", null)

        c1?.moveToFirst()


        // Columns are read by position: 0 indx, 1 suraName, 2 ayaIndex, 3 ayaText, 4 part, 5
        // sajda, 6 meaning. Changing the table's column order would shift every field.
        val indx = c1?.getString(0) ?: ""

        val suraName = c1?.getString(1) ?: ""

        val ayaIndex = c1?.getString(2)?:""

        val ayaText = c1?.getString(3)?:""

        val part = c1?.getString(4)?:""

        val sajda = c1?.getString(5)?:""

        // Only this field falls back to "a"; the other fields use a different fallback.
        val meaning = c1?.getString(6) ?: "a"
        c1?.close()
        close()
        Log.i(TAG,"Meaning = $meaning")
        // indx and ayaIndex come back as text and are parsed to Int here. itemImageView keeps its
        // null default.
        return AyaItem(indx.toInt(),suraName, ayaIndex.toInt(),ayaText,part,sajda,meaning)
    }

    fun getAllAyas() : List<AyaItem>{
        openDatabase()

        //need to call this in order to scroll and get all data
        val c1 = dataBase?.rawQuery("select * from aayas", null)
        // moveToFirst puts the cursor on the first row so the do-while reads it before moveToNext
        // moves on. The loop ends when moveToNext returns false.
        c1?.moveToFirst()

        val ayaItems= mutableListOf<AyaItem>()

            do{
                val indx = c1?.getString(0) ?: ""

                val suraName = c1?.getString(1) ?: ""

                val ayaIndex = c1?.getString(2)?:""

                val ayaText = c1?.getString(3)?:""

                val part = c1?.getString(4)?:""

                val meaning = c1?.getString(6) ?:""

                val sajda = c1?.getString(5) ?:""

                //SORA NUMBER , SORA NAME, AYAT NUMBER
                val item = AyaItem(indx.toInt(),suraName, ayaIndex.toInt(),ayaText,part,sajda,meaning)
                ayaItems.add(item)
            }while( c1?.moveToNext() == true)

        c1?.close()
        close()

        return ayaItems
    }
    fun getFullSora(surahIndex: Int) : List<AyaItem>{
        openDatabase()

        //need to call this in order to scroll and get all data
        val c1 = dataBase?.rawQuery("select * from aayas where sura = $surahIndex", null)
        c1?.moveToFirst()

        val ayaItems= mutableListOf<AyaItem>()

        do{
            val indx = c1?.getString(0) ?: ""

            val suraName = c1?.getString(1) ?: ""

            val ayaIndex = c1?.getString(2)?:""

            val ayaText = c1?.getString(3)?:""

            val part = c1?.getString(4)?:""

            val meaning = c1?.getString(6) ?:""

            val sajda = c1?.getString(5) ?:""

            //SORA NUMBER , SORA NAME, AYAT NUMBER
            val item = AyaItem(indx.toInt(),suraName, ayaIndex.toInt(),ayaText,part,sajda,meaning)
            ayaItems.add(item)
        }while( c1?.moveToNext() == true)

        c1?.close()
        close()

        return ayaItems
    }

    fun getAllSuras() : List<SurahItem>  {

        openDatabase()
        val c1 = dataBase?.rawQuery("select * from suras", null)
        c1?.moveToFirst()

        val newlist = mutableListOf<SurahItem>()


            do {

                val indxText = c1?.getString(0) ?: ""

                val nameText = c1?.getString(1) ?: ""

                val ayaText = c1?.getString(2)?: ""
                val jozText = c1?.getString(3) ?: ""


                // Argument order differs from column order: SurahItem gets column 1, then 0, then
                // 3, then 2.
                newlist.add(SurahItem(nameText, indxText.toInt(),jozText.toInt(),ayaText.toInt()))
            } while (c1?.moveToNext() == true)


        c1?.close()
        close()
        return newlist
    }


}

/**
 * Used both as the file name under the database path and as the asset name under dbs/, so the two
 * must match.
 */
const val dbName ="quran_ausama_m.db"
/**
 * Passed to SQLiteOpenHelper. Because onUpgrade is empty and only existence is checked, raising
 * this alone does not refresh the copied file.
 */
const val dbVersionNumber = 1
