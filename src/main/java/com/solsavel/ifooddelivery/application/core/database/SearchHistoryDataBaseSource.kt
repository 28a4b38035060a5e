/*
 * Keeps a search history table in SQLite through one writable connection, and runs every query,
 * insert, update and delete on a new background thread. Query results go back through a message
 * with what = 1, and that message replaces addList. Callers get no return value, so they must read
 * addList only after that message has been handled. Adding first scans the existing rows by key
 * name before it inserts anything. close() drops any pending messages and then closes the
 * connection, so open() must be called before further use.
 */
package com.solsavel.ifooddelivery.application.core.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Handler
import android.os.Message
import com.solsavel.ifooddelivery.logic.data.home.HistoryEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SearchHistoryDataBaseSource(context: Context) {

    private val mDeliverySQLiteHelper: SQLiteOpenHelper = DeliverySQLiteHelper(context)
    /**
     * The connection opens as soon as this class is built, and open() reopens it only if close()
     * has shut it.
     */
    private var mDataBase: SQLiteDatabase = mDeliverySQLiteHelper.writableDatabase

    /**
     * The no-argument Handler binds to the looper of the thread that builds this class, so
     * handleMessage runs there rather than on the worker threads.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> addList = msg.obj as MutableList<HistoryEntity>
            }
        }
    }
    /**
     * Starts empty, and each result message replaces the whole list instead of merging into it.
     */
    var addList: MutableList<HistoryEntity> = mutableListOf()

    fun open() {
        if (!mDataBase.isOpen) {
            mDataBase = mDeliverySQLiteHelper.writableDatabase
        }
    }

    fun close() {
        // Removing pending messages first stops a late query result from overwriting addList after
        // close.
        mHandler.removeCallbacksAndMessages(null)
        mDataBase.close()
    }

    fun deleteAllSearchHistory() {
        val thread = Thread(DeleteThread())
        thread.start()
    }

    fun addSearchHistory(history: HistoryEntity?, keyName: String?) {
        // A null history is ignored without any notice, and no thread is started.
        if (history == null) {
            return
        }

        val thread = Thread(AddThread(history, keyName))
        thread.start()
    }

    fun getSearchHistory() {
        val thread = Thread(SearchSQLThread())
        thread.start()
    }

    inner class SearchSQLThread : Runnable {
        override fun run() {
            val cursor = mDataBase.rawQuery(DbConst.SEARCH_HISTORY_SQL, null)
            try {
                val list = mutableListOf<HistoryEntity>()
                while (cursor.moveToNext()) {
                    list.add(
                        HistoryEntity(
                            cursor.getString(cursor.getColumnIndex("history_id")),
                            cursor.getString(cursor.getColumnIndex("key_name"))
                        )
                    )
                }
                // The list is sent even when it is empty, so an empty table leaves addList empty.
                val message = mHandler.obtainMessage()
                message.what = 1
                message.obj = list
                mHandler.sendMessage(message)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor.close()
            }
        }
    }

    inner class DeleteThread : Runnable {
        override fun run() {
            try {
                // A null where clause deletes every row in the table.
                mDataBase.delete("search_history", null, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun updateHistory(historyId: String?, keyName: String?) {
        val values = ContentValues()
        values.put("history_id", historyId)
        values.put("createtime", getSystemTime())
        // Only rows whose key_name equals keyName get the new history_id and a fresh createtime.
        mDataBase.update(
            "search_history",
            values,
            "key_name=?",
            arrayOf(keyName)
        )
    }

    /**
     * 獲取系統當前時間
     */
    private fun getSystemTime(): String {
        // Gives local time as text with second resolution, in the pattern shown, using the default
        // locale.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val curDate = Date(System.currentTimeMillis())
        return formatter.format(curDate)
    }

    inner class AddThread(private val history: HistoryEntity, private val keyName: String?) :
        Runnable {

        override fun run() {
            val cursor = mDataBase.rawQuery(DbConst.SEARCH_HISTORY_SQL, null)
            try {
                while (cursor.moveToNext()) {
                    val keyCursor = cursor.getString(cursor.getColumnIndex("key_name"))
                    // When a row with the same key name exists, nothing is inserted. For example,
                    // if history.keyname is "pizza", a keyName of "pizza" refreshes that row, but
                    // a keyName of "burger" returns with no change.
                    if (keyCursor == history.keyname) {
                        if (keyCursor == keyName) {
                            updateHistory(history.search_history_id, history.keyname)
                        }
                        return
                    }
                }
                // This is reached only when no row matched, so this path stores each key name at
                // most once, with type and tid always set to "0".
                val values = ContentValues()
                values.put("history_id", history.search_history_id)
                values.put("key_name", history.keyname)
                values.put("type", "0")
                values.put("tid", "0")
                values.put("createtime", getSystemTime())
                mDataBase.insert("search_history", null, values)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor.close()
            }
        }
    }
}
