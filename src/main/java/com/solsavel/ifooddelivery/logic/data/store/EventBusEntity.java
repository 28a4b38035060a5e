/*
 * Groups small event classes that carry values from a sender to its receivers, presumably over an
 * event bus. Each class stores its constructor arguments in private fields, and only getters
 * expose them, so a value cannot be changed after construction. Receivers tell events apart by
 * class alone: ClearAllFoodEvent carries no data, and its type is the whole message.
 */
package com.solsavel.ifooddelivery.logic.data.store;

import java.util.List;
import java.util.Set;

/**
 * EventBus实体
 */
public class EventBusEntity {

    /**
     * 初始化商家数据
     */
    public static class InitMerchantDataEvent {
        private MerchantEntity merchantEntity;
        /**
         * Stored as given and returned unchanged by isFromOneMoreOrder(); nothing in this class
         * reads it.
         */
        private boolean isFromOneMoreOrder;

        public InitMerchantDataEvent(MerchantEntity merchantEntity, boolean isFromOneMoreOrder) {
            this.merchantEntity = merchantEntity;
            this.isFromOneMoreOrder = isFromOneMoreOrder;
        }

        public MerchantEntity getMerchantEntity() {
            return merchantEntity;
        }

        public boolean isFromOneMoreOrder() {
            return isFromOneMoreOrder;
        }
    }

    /**
     * 根据ID滚动商品列表
     */
    public static class ScrollToRequiredSectionEvent {
        /**
         * The category ID is kept as a string, matching the string IDs used for cart rows.
         */
        private String categoryID;

        public ScrollToRequiredSectionEvent(String categoryID) {
            this.categoryID = categoryID;
        }

        public String getCategoryID() {
            return categoryID;
        }
    }

    /**
     * 食物更新事件
     */
    public static class FoodUpdateEvent {
        private MerchantEntity.Category.Food food;
        /**
         * Free-form string that is never checked here, so senders and receivers must agree on its
         * values themselves.
         */
        private String type;

        public FoodUpdateEvent(MerchantEntity.Category.Food food, String type) {
            this.food = food;
            this.type = type;
        }

        public MerchantEntity.Category.Food getFood() {
            return food;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 清空食物事件
     */
    public static class ClearAllFoodEvent {
        /**
         * Takes no arguments and stores nothing.
         */
        public ClearAllFoodEvent() {
        }
    }

    /**
     * CartList更新事件
     */
    public static class CartListEvent {
        /**
         * Only the list reference is stored, so later changes the sender makes to the list are
         * visible to every receiver.
         */
        private List<MerchantEntity.Category.Food> foodList;
        private boolean isFromOnMoreOrder;

        public CartListEvent(List<MerchantEntity.Category.Food> foodList, boolean isFromOnMoreOrder) {
            this.foodList = foodList;
            this.isFromOnMoreOrder = isFromOnMoreOrder;
        }

        public List<MerchantEntity.Category.Food> getFoodList() {
            return foodList;
        }

        /**
         * The getter is isFromOnMoreOrder(), spelled differently from InitMerchantDataEvent's
         * isFromOneMoreOrder(), so callers must use the name that matches this class.
         */
        public boolean isFromOnMoreOrder() {
            return isFromOnMoreOrder;
        }
    }

    /**
     * 属性更新事件
     */
    public static class FoodSpecificationUpdateEvent {
        private MerchantEntity.Category.Food.FoodAttrs attrs;
        /**
         * Stored by reference like foodList, so the sender and receivers share the same set
         * object.
         */
        private Set<Integer> selectedSet;

        public FoodSpecificationUpdateEvent(MerchantEntity.Category.Food.FoodAttrs attrs, Set<Integer> selectedSet) {
            this.attrs = attrs;
            this.selectedSet = selectedSet;
        }

        public MerchantEntity.Category.Food.FoodAttrs getAttrs() {
            return attrs;
        }

        public Set<Integer> getSelectedSet() {
            return selectedSet;
        }
    }

}
