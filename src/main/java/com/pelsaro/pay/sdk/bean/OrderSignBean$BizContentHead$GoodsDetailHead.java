package com.pelsaro.pay.sdk.bean;

import java.io.Serializable;

public class OrderSignBean$BizContentHead$GoodsDetailHead implements Serializable {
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
	final OrderSignBean$BizContentHead this$1;
	
	public OrderSignBean$BizContentHead$GoodsDetailHead(OrderSignBean$BizContentHead head){
		this$1 = head;
	}

}
