/*
 * Keeps a local history of shipping addresses in SQLite, along with a cached list of them. Reads
 * run on the caller's thread through SearchSQLThread, while inserts and deletes run on new threads
 * through InsertThread and DeleteThread. All three share the one database handle. The search and
 * delete paths also post messages to a handler that replaces or clears the cached list on the
 * thread that built this object. Call close when done; open reopens the handle if close has shut
 * it.
 */
package com.solsavel.ifooddelivery.application.core.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Handler
import android.os.Message
import com.solsavel.ifooddelivery.logic.data.me.AddressItemEntity
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * 和数据库关联的源
 *
 */
class DataBaseSource(context: Context) {
    private var sqliteHelper:SQLiteOpenHelper = DeliverySQLiteHelper(context)
    /**
     * The handle is opened once in the constructor; open replaces it only after it has been
     * closed.
     */
    private var database: SQLiteDatabase = sqliteHelper.writableDatabase
    private var addList:MutableList<AddressItemEntity> = ArrayList()
    /**
     * The handler is bound to the looper of the thread that creates this object, so the list
     * changes in handleMessage run there, after the worker thread that posted them.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // What 1 carries a freshly read list to adopt; what 2 means every row was deleted, so
            // the cache is emptied.
            if (msg.what == 1) {
                addList = msg.obj as MutableList<AddressItemEntity>
            } else if (msg.what == 2) {
                addList.clear()
            }
        }
    }

    fun open() {
        if(!database.isOpen){
            database = sqliteHelper.writableDatabase
        }
    }

    /**
     * 关闭数据库
     */
    fun close() {
        // Dropping pending messages first keeps a queued replace or clear from running after the
        // database is closed.
        handler.removeCallbacksAndMessages(null)
        database.close()
    }

    /**
     * 查询历史地址
     */
    fun searchHistoryAddress(): MutableList<AddressItemEntity>{
        // The query runs on the caller's thread, so the list returned holds the current rows.
        SearchSQLThread().run()
        return addList
    }

    fun addAddress(address: AddressItemEntity) {
        // The call returns without waiting, so a search made right after may not yet see the new
        // or updated row.
        Thread(InsertThread(address)).start()
    }

    fun deleteAddress(){
        Thread(DeleteThread()).start()
    }

    /**
     * 添加历史地址
     */
    inner class InsertThread(val address: AddressItemEntity) : Runnable {
        override fun run() {
            var cursor: Cursor? = null
            try {
                // Reads every stored row to look for the same poi_id; on a match the early return
                // still passes through finally, which closes the cursor.
                cursor = database.rawQuery(DbConst.SEARCH_SQL, null)
                var string: String
                // If the address already exists, only its time is updated
                while (cursor.moveToNext()) {
                    string = cursor.getString(cursor.getColumnIndex(DbConst.SHIPPING_ADDRESS_POI_ID))
                    if (string == address.poi_id) {
                        updateAddressMessage(string)
                        return
                    }
                }
                // No address_id is put here, so that column's value for the new row comes from the
                // table itself.
                val values = ContentValues()
                values.put(DbConst.SHIPPING_ADDRESS_CONTACT, address.contact)
                values.put(DbConst.SHIPPING_ADDRESS_TITLE, address.building)
                values.put(DbConst.SHIPPING_ADDRESS_NAME, address.note)
                values.put(DbConst.SHIPPING_ADDRESS_TEL, address.tel)
                values.put(DbConst.SHIPPING_ADDRESS_LAT, address.lat)
                values.put(DbConst.SHIPPING_ADDRESS_LNG, address.lng)
                values.put(DbConst.SHIPPING_ADDRESS_DATE_TIME, getSystemTime())
                values.put(DbConst.SHIPPING_ADDRESS_POI_ID, address.poi_id)
                database.insert(DbConst.TABLE_NAME_SHIPPING_ADDRESS, null, values)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
        }

    }

    /**
     * 查询历史地址
     */
    inner class SearchSQLThread : Runnable {
        override fun run() {
            var cursor: Cursor? = null
            try {
                // A local list is filled first, so an exception partway, such as a lat or lng that
                // does not parse as a number, leaves the cached list unchanged.
                val addList = ArrayList<AddressItemEntity>()
                cursor = database.rawQuery(DbConst.SEARCH_SQL, null)
                while (cursor.moveToNext()) {
                    val address = AddressItemEntity()
                    address.address_id = cursor.getInt(cursor.getColumnIndex(DbConst.SHIPPING_ADDRESS_ID)).toString()
                    address.building = cursor.getString(cursor.getColumnIndex(DbConst.SHIPPING_ADDRESS_TITLE))
                    address.note = cursor.getString(cursor.getColumnIndex(DbConst.SHIPPING_ADDRESS_NAME))
                    address.contact = cursor.getString(cursor.getColumnIndex(DbConst.SHIPPING_ADDRESS_CONTACT))
                    address.tel = cursor.getString(cursor.getColumnIndex(DbConst.SHIPPING_ADDRESS_TEL))
                    address.lat = cursor.getString(cursor.getColumnIndex(DbConst.SHIPPING_ADDRESS_LAT)).toDouble()
                    address.lng = cursor.getString(cursor.getColumnIndex(DbConst.SHIPPING_ADDRESS_LNG)).toDouble()
                    address.createtime = cursor.getString(cursor.getColumnIndex(DbConst.SHIPPING_ADDRESS_DATE_TIME))
                    address.poi_id = cursor.getString(cursor.getColumnIndex(DbConst.SHIPPING_ADDRESS_POI_ID))
                    addList.add(address)
                }
                // The field is set directly as well as by message, so searchHistoryAddress can
                // return the new rows right away.
                this@DataBaseSource.addList = addList

                val msg = handler.obtainMessage()
                msg.what = 1
                msg.obj = addList
                handler.sendMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
        }
    }

    /**
     * 删除历史地址
     */
    inner class DeleteThread : Runnable {
        override fun run() {
            try {
                // A null where clause and null arguments delete every row of the table.
                database.delete(DbConst.TABLE_NAME_SHIPPING_ADDRESS, null, null)
                val msg = handler.obtainMessage()
                msg.what = 2
                handler.sendMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * 更新 address 表
     */
    private fun updateAddressMessage(poi_id: String) {
        val values = ContentValues()
        values.put(DbConst.SHIPPING_ADDRESS_DATE_TIME, getSystemTime())
        val ss = arrayOf(poi_id)
        // Only the time changes, which moves matching rows to the top of the newest-first order of
        // SEARCH_SQL.
        database.update(DbConst.TABLE_NAME_SHIPPING_ADDRESS, values, DbConst.SHIPPING_ADDRESS_POI_ID + "=?", ss)

    }

    /**
     * Get system time
     */
    private fun getSystemTime(): String {
        // Zero-padded fields from year down to second make text order match time order, which the
        // descending sort on this column relies on.
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())//设置时间格式
        return df.format(Date(System.currentTimeMillis()))
    }
}
