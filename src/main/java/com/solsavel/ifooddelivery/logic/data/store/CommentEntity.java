package com.solsavel.ifooddelivery.logic.data.store;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a merchant's comments; count is the total over all pages.
 */
public class CommentEntity {
    private String count;
    private String page;
    private String page_size;
    private List<CommentDetail> list = new ArrayList<>();

    public String getCount() { return count; }
    public String getPage() { return page; }
    public String getPage_size() { return page_size; }
    public List<CommentDetail> getList() { return list; }

    /**
     * createtime is in unix seconds; is_reply "1" means reply_content holds the merchant's reply.
     */
    public static class CommentDetail {
        private String cust_name;
        private String cust_avatar;
        private String content;
        private String createtime;
        private String star;
        private String is_reply;
        private String reply_content;
        private String[] images = new String[0];
        private List<Food> foods = new ArrayList<>();

        public String getCust_name() { return cust_name; }
        public String getCust_avatar() { return cust_avatar; }
        public String getContent() { return content; }
        public String getCreatetime() { return createtime; }
        public String getStar() { return star; }
        public String getIs_reply() { return is_reply; }
        public String getReply_content() { return reply_content; }
        public String[] getImages() { return images; }
        public List<Food> getFoods() { return foods; }

        /**
         * A food of the rated order; up "1" and down "0" mark it as recommended.
         */
        public static class Food {
            private String food_name;
            private String up;
            private String down;

            public String getFood_name() { return food_name; }
            public String getUp() { return up; }
            public String getDown() { return down; }
        }
    }
}
