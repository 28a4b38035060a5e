/*
 * Keeps cart lines in the cart_food SQLite table, where a line is identified by food_id plus an
 * optional food_new_id. open must run before any other method, because every query uses the
 * database field it sets; close releases that database. saveCartFood updates rows that match the
 * key or inserts a new one. removeCartFood deletes by the same key. The merchant methods clear or
 * list all rows for one merchant_id.
 */
package com.solsavel.ifooddelivery.logic.biz.merchant;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solsavel.ifooddelivery.application.core.database.DeliverySQLiteHelper;
import com.solsavel.ifooddelivery.logic.data.store.CartDao;
import com.solsavel.ifooddelivery.logic.ui.store.image.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cart DB数据管理器
 */
public class CartDbManager {

    private SQLiteDatabase database;
    private DeliverySQLiteHelper dbHelper;

    public CartDbManager(Context context) {
        dbHelper = new DeliverySQLiteHelper(context);
    }

    public void open() {
        // The database is opened once, and later calls reuse the same writable handle.
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
    }

    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * 保存购物车中的商品
     *
     * @param dao cart dao
     */
    public void saveCartFood(CartDao dao) {

        String newID = dao.getCartFoodNewID();
        // An empty or missing new id matches rows whose food_new_id is NULL or blank, and only
        // food_id is bound. Otherwise both values are bound, in the order of their placeholders.
        String newIDWhereString = StringUtils.isEmpty((CharSequence) newID) ? "(food_new_id IS NULL OR TRIM(food_new_id)='')" : "food_new_id=?";
        String[] whereArgs = StringUtils.isEmpty((CharSequence) newID)
                ? new String[]{String.valueOf(dao.getCartFoodID())}
                : new String[]{String.valueOf(dao.getCartFoodID()), newID};

        // 检查该菜品是否在数据库中存在
        String checkSql = "SELECT * FROM cart_food WHERE food_id=? AND " + newIDWhereString;
        Cursor cursor = database.rawQuery(checkSql, whereArgs);

        // 如果之前有相同菜品在购物车中，则直接更新开始
        if (cursor.getCount() > 0) {
            // 检查cursor的所有查询结果(即，所有相同菜品)
            while (cursor.moveToNext()) {
                // 解析DAO
                CartDao selectedItem = CartDao.parseDao(cursor);
                // Each matching row, found by its cart_id, gets the new count, price and total as
                // absolute values rather than added to the old ones; its merchant_id is left
                // unchanged.
                String updateSql = "UPDATE cart_food SET food_count=?,food_price=?,food_money=? WHERE cart_id=?";
                database.execSQL(updateSql, new Object[]{dao.getCartFoodCount(), String.valueOf(dao.getCartFoodPrice()), String.valueOf(dao.getCartFoodMoney()), selectedItem.getCartID()});
            }
        }
        // 如果菜品之前不在购物车中，则保存插入新数据
        else {
            // The food_new_id column and its placeholder are added only when the id is present, so
            // the placeholders match the args: 6 with an id, 5 without.
            String insertSql = "INSERT INTO cart_food (merchant_id,food_id,"+(StringUtils.isEmpty((CharSequence) newID)?"":"food_new_id,")+"food_count"+","+"food_price"+","+"food_money"+") VALUES (?,?,"+(StringUtils.isEmpty((CharSequence) newID)?"":"?,")+"?,?,?)";
            Object[] insertArgs = StringUtils.isEmpty((CharSequence) newID)
                    ? new Object[]{String.valueOf(dao.getCartMerchantID()), String.valueOf(dao.getCartFoodID()), dao.getCartFoodCount(), String.valueOf(dao.getCartFoodPrice()), String.valueOf(dao.getCartFoodMoney())}
                    : new Object[]{String.valueOf(dao.getCartMerchantID()), String.valueOf(dao.getCartFoodID()), newID, dao.getCartFoodCount(), String.valueOf(dao.getCartFoodPrice()), String.valueOf(dao.getCartFoodMoney())};
            database.execSQL(insertSql, insertArgs);
        }
        // The cursor is closed on both the update and the insert path.
        cursor.close();
    }

    /**
     * 从购物车中删除菜品
     *
     * @param dao cart dao
     */
    public void removeCartFood(CartDao dao) {
        String newID = dao.getCartFoodNewID();
        String newIDWhereString = StringUtils.isEmpty((CharSequence) newID) ? "(food_new_id IS NULL OR TRIM(food_new_id)='')" : "food_new_id=?";
        Object[] whereArgs = StringUtils.isEmpty((CharSequence) newID)
                ? new Object[]{String.valueOf(dao.getCartFoodID())}
                : new Object[]{String.valueOf(dao.getCartFoodID()), newID};

        String sql = "DELETE FROM cart_food WHERE food_id=? AND " + newIDWhereString;
        // Deletes every row for this food and variant, whatever merchant it belongs to.
        database.execSQL(sql, whereArgs);
    }

    /**
     * 清除商家购物车
     *
     * @param merchantID 商家ID
     */
    public void clearMerchantCart(String merchantID) {
        String sql = "DELETE FROM cart_food WHERE merchant_id=?";
        // String.valueOf turns a null merchantID into the text "null" rather than binding SQL
        // NULL.
        database.execSQL(sql, new Object[]{String.valueOf(merchantID)});
    }

    /**
     * 获取商户购物车的所有菜品列表
     *
     * @param merchantID 商家ID
     * @return  购物车DAO列表
     */
    public List<CartDao> getMerchantCart(String merchantID) {
        List<CartDao> daoList = new ArrayList<>();

        String sql = "SELECT * FROM cart_food WHERE merchant_id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(merchantID)});

        // Returns an empty list when no row matches; the rows come back in query order.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                CartDao dao = CartDao.parseDao(cursor);
                daoList.add(dao);
            }
        }
        cursor.close();

        return daoList;
    }
}
