/*
 * Represents one shopping-cart row: a merchant, a food item, its count, and its price and money
 * values. parseDao fills a new instance from the current row of a database Cursor, and the getters
 * and setters read and write the fields. Price and money stay as the strings read from the cursor,
 * so any sums or conversions are done by callers.
 */
package com.solsavel.ifooddelivery.logic.data.store;

import android.database.Cursor;

/**
 * Cart实体
 */
public class CartDao {

    private int cartID; // 购物车ID
    private String cartMerchantID; // 商家ID
    private String cartFoodID; // 商品ID
    private String cartFoodNewID; // 商品新ID
    private int cartFoodCount; // 商品数量
    /**
     * Kept as text, as read from the food_price column, not as a number.
     */
    private String cartFoodPrice; // 商品价格
    private String cartFoodMoney; // 商品钱数

    /** =========================================== 转换方法 =========================================== */

    // 根据Cursor生成CartDao
    public static CartDao parseDao(Cursor cursor) {
        // Reads only the row the cursor currently points at, so the caller must move the cursor
        // onto a valid row first; the cursor is neither moved nor closed here.
        CartDao cartDao = new CartDao();
        // Each column is found by name, so the query behind the cursor must select all seven names
        // read below, in any order.
        cartDao.setCartID(cursor.getInt(cursor.getColumnIndex("cart_id")));
        cartDao.setCartMerchantID(cursor.getString(cursor.getColumnIndex("merchant_id")));
        cartDao.setCartFoodID(cursor.getString(cursor.getColumnIndex("food_id")));
        cartDao.setCartFoodNewID(cursor.getString(cursor.getColumnIndex("food_new_id")));
        // food_count is the only value besides cart_id read as an int; the remaining columns are
        // read as strings and stored unchanged.
        cartDao.setCartFoodCount(cursor.getInt(cursor.getColumnIndex("food_count")));
        cartDao.setCartFoodPrice(cursor.getString(cursor.getColumnIndex("food_price")));
        cartDao.setCartFoodMoney(cursor.getString(cursor.getColumnIndex("food_money")));
        return cartDao;
    }

    /** =========================================== get/set =========================================== */

    public int getCartID() {
        return cartID;
    }

    public void setCartID(int cartID) {
        this.cartID = cartID;
    }

    public String getCartMerchantID() {
        return cartMerchantID;
    }

    public void setCartMerchantID(String cartMerchantID) {
        this.cartMerchantID = cartMerchantID;
    }

    public String getCartFoodID() {
        return cartFoodID;
    }

    public void setCartFoodID(String cartFoodID) {
        this.cartFoodID = cartFoodID;
    }

    public String getCartFoodNewID() {
        return cartFoodNewID;
    }

    public void setCartFoodNewID(String cartFoodNewID) {
        this.cartFoodNewID = cartFoodNewID;
    }

    public int getCartFoodCount() {
        return cartFoodCount;
    }

    public void setCartFoodCount(int cartFoodCount) {
        this.cartFoodCount = cartFoodCount;
    }

    public String getCartFoodPrice() {
        return cartFoodPrice;
    }

    public void setCartFoodPrice(String cartFoodPrice) {
        this.cartFoodPrice = cartFoodPrice;
    }

    public String getCartFoodMoney() {
        return cartFoodMoney;
    }

    public void setCartFoodMoney(String cartFoodMoney) {
        this.cartFoodMoney = cartFoodMoney;
    }
}
