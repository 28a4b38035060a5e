/*
 * Holds a MacauPay order's biz_content as public string fields with a nested list of goods lines;
 * a new BizContentHead starts with defaults and no goods.
 */
package com.pelsaro.pay.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The MacauPay order's biz_content and its goods lines.
 */
public class OrderSignBean {
	public static class BizContentHead implements Serializable {
		private static final long serialVersionUID = 1L;
		//商户号
		public String merchant_id;
	//	操作员工号
		public String operator_id;
		public String subject;
		public String body;
		//商户订单号
		public String out_trade_no;
	//	支付超时时长
		public String timeout_express;
		//Web 端需要跳转的页面地址
		public String returnUrl;
		public String trade_mode;
		public String currency;
	//	订单总金额
		public String total_amount;
	//	后台异步通知地址
		public String notify_url;
		//商品列表详情
		public List<GoodsDetailHead> goods_detail;

		/**
		 * Defaults are a 90-minute timeout, currency MOP and trade mode "0002"; goods_detail
		 * starts empty so lines can be added without a null check.
		 */
		public BizContentHead() {
			timeout_express = "90m";
			currency = "MOP";
			trade_mode = "0002";
			goods_detail = new ArrayList<GoodsDetailHead>();
		}

		public static class GoodsDetailHead implements Serializable {
			private static final long serialVersionUID = 1L;
			public String order_no;
		//	商品编号
			public String goods_id;
		//	商品名称
			public String goods_name;
			public String body;
			public String quantity;
			public String price;
			//商品 WAP 链接地址
			public String show_url;
		}
	}
}
