/*
 * Holds one merchant as a tree: the merchant's own fields and lists, each Category holding its
 * Food entries, each Food its FoodAttrs, and each FoodAttrs its FoodModel entries. Every type
 * implements Serializable, so the whole tree can be serialized together. Lists start as empty
 * ArrayLists, and Food's discount, purchase and packag fields start at fixed strings. Gson builds
 * these classes through their no-arg constructors, so a key missing from the JSON keeps that
 * starting value. Setters exist only on Category, Food, FoodAttrs and FoodModel, so the merchant
 * header, Offer, Delivery and BusinessTime cannot change after parsing.
 */
package com.solsavel.ifooddelivery.logic.data.store;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One merchant's details from merchant/index: header, offers, delivery fee tiers, opening hours and
 * the menu. Gson fills the fields by their JSON names; num, money, new_id, first_price, attrPrice
 * and chose are kept by the client only.
 */
public class MerchantEntity implements Serializable {
    private String merchants_id;
    private String mname;
    private String thumb;
    private String announce;
    private String introduce;
    private String is_ifood;
    private String is_collected;
    private String delivery;
    private String state;
    private String from_price;
    private String can_self_pickup;
    private String is_topay;
    private String is_new_user;
    private String star;
    private String address;
    private String tel;
    /**
     * The menu. Each Category carries its own foods list.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Gson fills this from its own key, so after parsing these Food objects are separate instances
     * from those under categories, even when a food appears in both.
     */
    private List<Category.Food> discount_foods = new ArrayList<>();
    private List<Offer> offers = new ArrayList<>();
    /**
     * The fee tiers in the order the server sends them; each tier follows the from_price rule on
     * Delivery.
     */
    private List<Delivery> deliveries = new ArrayList<>();
    /**
     * Start and end are kept as the server's strings; nothing in this class parses or compares
     * them.
     */
    private List<BusinessTime> business_times = new ArrayList<>();

    public String getMerchants_id() { return merchants_id; }
    public String getMname() { return mname; }
    public String getThumb() { return thumb; }
    public String getAnnounce() { return announce; }
    public String getIntroduce() { return introduce; }
    public String getIs_ifood() { return is_ifood; }
    public String getIs_collected() { return is_collected; }
    public String getDelivery() { return delivery; }
    public String getState() { return state; }
    public String getFrom_price() { return from_price; }
    public String getCan_self_pickup() { return can_self_pickup; }
    public String getIs_topay() { return is_topay; }
    public String getIs_new_user() { return is_new_user; }
    public String getStar() { return star; }
    public String getAddress() { return address; }
    public String getTel() { return tel; }
    public List<Category> getCategories() { return categories; }
    public List<Category.Food> getDiscount_foods() { return discount_foods; }
    public List<Offer> getOffers() { return offers; }
    public List<Delivery> getDeliveries() { return deliveries; }
    public List<BusinessTime> getBusiness_times() { return business_times; }

    /**
     * One opening period; an empty business_times list means no periods were sent.
     */
    public static class BusinessTime implements Serializable {
        private String start_time;
        private String end_time;

        public String getStart_time() { return start_time; }
        public String getEnd_time() { return end_time; }
    }

    /**
     * Delivery fee tier: delivery_fee applies once the order reaches from_price.
     */
    public static class Delivery implements Serializable {
        private String from_price;
        private String delivery_fee;

        public String getFrom_price() { return from_price; }
        public String getDelivery_fee() { return delivery_fee; }
    }

    /**
     * offer_type_id "1" full reduction, "2" new user, "3" gift, "4" discount.
     */
    public static class Offer implements Serializable {
        private String offer_type_id;
        private String offer_type_name;
        /**
         * The details of this offer type; a type sent without details keeps the empty list.
         */
        private List<OfferDetail> list = new ArrayList<>();

        public String getOffer_type_id() { return offer_type_id; }
        public String getOffer_type_name() { return offer_type_name; }
        public List<OfferDetail> getList() { return list; }

        public static class OfferDetail implements Serializable {
            private String price1;
            private String price2;
            private String discount;

            public String getPrice1() { return price1; }
            public String getPrice2() { return price2; }
            public String getDiscount() { return discount; }
        }
    }

    /**
     * One menu section. Its setters let client code build or rewrite a category, not only read a
     * parsed one.
     */
    public static class Category implements Serializable {
        private String cat_id;
        private String cat_name;
        private String is_required;
        private String foods_amount;
        /**
         * setFoods replaces this list object, so a list obtained earlier through getFoods no
         * longer reflects the category.
         */
        private List<Food> foods = new ArrayList<>();

        public String getCat_id() { return cat_id; }
        public void setCat_id(String cat_id) { this.cat_id = cat_id; }
        public String getCat_name() { return cat_name; }
        public void setCat_name(String cat_name) { this.cat_name = cat_name; }
        public String getIs_required() { return is_required; }
        public void setIs_required(String is_required) { this.is_required = is_required; }
        public void setFoods_amount(String foods_amount) { this.foods_amount = foods_amount; }
        public List<Food> getFoods() { return foods; }
        public void setFoods(List<Food> foods) { this.foods = foods; }

        /**
         * discount is a price multiplier ("0" none); purchase_num limits the discounted units and
         * purchase_stock the discounted stock ("-1" unlimited).
         */
        public static class Food implements Serializable {
            private String food_id;
            private String food_name;
            private String cat_id;
            private String thumb;
            private String price;
            private String first_price;
            /**
             * A food sent without a discount key reads as "0", meaning no discount.
             */
            private String discount = "0";
            private String purchase_num = "0";
            /**
             * A missing purchase_stock reads as "-1", which is unlimited discounted stock.
             */
            private String purchase_stock = "-1";
            /**
             * packag stays "0" when the key is absent.
             */
            private String packag = "0";
            private String is_min;
            private String sold_amount;
            private List<FoodAttrs> attrs = new ArrayList<>();
            /**
             * The count chosen on the client. A freshly parsed food starts at 0, and Java
             * serialization carries the value along with the rest.
             */
            private int num;
            /**
             * A client-side amount kept as a string, starting at "0" like the other money fields
             * here.
             */
            private String money = "0";
            private String new_id = "";

            public String getFood_id() { return food_id; }
            public void setFood_id(String food_id) { this.food_id = food_id; }
            public String getFood_name() { return food_name; }
            public void setFood_name(String food_name) { this.food_name = food_name; }
            public String getCat_id() { return cat_id; }
            public String getThumb() { return thumb; }
            public String getPrice() { return price; }
            public void setPrice(String price) { this.price = price; }
            public String getFirst_price() { return first_price; }
            public void setFirst_price(String first_price) { this.first_price = first_price; }
            public String getDiscount() { return discount; }
            public String getPurchase_num() { return purchase_num; }
            public String getPurchase_stock() { return purchase_stock; }
            public String getPackag() { return packag; }
            public String getIs_min() { return is_min; }
            public void setIs_min(String is_min) { this.is_min = is_min; }
            public String getSold_amount() { return sold_amount; }
            public List<FoodAttrs> getAttrs() { return attrs; }
            public int getNum() { return num; }
            public void setNum(int num) { this.num = num; }
            public String getMoney() { return money; }
            public void setMoney(String money) { this.money = money; }
            public String getNew_id() { return new_id; }
            public void setNew_id(String new_id) { this.new_id = new_id; }

            /**
             * An attribute such as size; is_multiple "1" lets several models be chosen.
             */
            public static class FoodAttrs implements Serializable {
                private String attr_id;
                private String name;
                private String is_multiple;
                /**
                 * A client-side price for this attribute, "0" until set.
                 */
                private String attrPrice = "0";
                private List<FoodModel> models = new ArrayList<>();

                public String getAttr_id() { return attr_id; }
                public String getName() { return name; }
                public String getIs_multiple() { return is_multiple; }
                public String getAttrPrice() { return attrPrice; }
                public void setAttrPrice(String attrPrice) { this.attrPrice = attrPrice; }
                public List<FoodModel> getModels() { return models; }

                public static class FoodModel implements Serializable {
                    private String model_id;
                    private String model_name;
                    private String price;
                    /**
                     * Starts false. These classes do not enforce the is_multiple rule; the code
                     * that calls setChose has to keep a single-choice attribute to one chosen
                     * model.
                     */
                    private boolean chose;

                    public String getModel_id() { return model_id; }
                    public String getModel_name() { return model_name; }
                    public String getPrice() { return price; }
                    public boolean isChose() { return chose; }
                    public void setChose(boolean chose) { this.chose = chose; }
                }
            }
        }
    }
}
