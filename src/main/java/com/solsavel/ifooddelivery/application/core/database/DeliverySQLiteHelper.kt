/*
 * Creates the three local tables on first open: shipping addresses, cart lines and search history.
 * Each table has an autoincrement integer key and mostly text columns, and the names and version
 * come from DbConst.
 */
package com.solsavel.ifooddelivery.application.core.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's local database: shipping address history, the cart and the search history.
 */
class DeliverySQLiteHelper(context: Context) : SQLiteOpenHelper(context, DbConst.DB_NAME, null, DbConst.DB_VERSION) {

    /**
     * with(DbConst) lets the SQL templates use DbConst's table and column names unqualified.
     */
    override fun onCreate(db: SQLiteDatabase) = with(DbConst) {
        db.execSQL("CREATE TABLE $TABLE_NAME_SHIPPING_ADDRESS ($SHIPPING_ADDRESS_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$SHIPPING_ADDRESS_TITLE TEXT, $SHIPPING_ADDRESS_NAME TEXT, $SHIPPING_ADDRESS_CONTACT TEXT, " +
                "$SHIPPING_ADDRESS_TEL TEXT, $SHIPPING_ADDRESS_LAT TEXT, $SHIPPING_ADDRESS_LNG TEXT, " +
                "$SHIPPING_ADDRESS_POI_ID TEXT, $SHIPPING_ADDRESS_DATE_TIME TEXT)")
        db.execSQL("CREATE TABLE $TABLE_NAME_CART_FOOD ($CART_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$CART_MERCHANT_ID TEXT, $CART_FOOD_ID TEXT, $CART_FOOD_NEW_ID TEXT, $CART_FOOD_COUNT INTEGER, " +
                "$CART_FOOD_PRICE TEXT, $CART_FOOD_MONEY TEXT)")
        db.execSQL("CREATE TABLE $TABLE_NAME_SEARCH_HISTORY ($SEARCH_HISTORY_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$HISTORY_ID TEXT, $KEY_NAME TEXT, $CREATE_TIME TEXT, $TYPE TEXT, $TID TEXT)")
    }

    /**
     * The upgrade does nothing, so raising DB_VERSION leaves installed tables as they are; a
     * changed schema would not reach existing databases.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
