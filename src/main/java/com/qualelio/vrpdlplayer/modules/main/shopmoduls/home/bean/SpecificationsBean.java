/*
 * Serializable record of one product line, holding cart, user, product, stock, price, quantity and
 * selection fields plus a list of GuigeBean entries, all read and written through plain getters
 * and setters. Three constructors fill different subsets of the fields. Any field a constructor
 * skips keeps its initial value, so cartId stays "0", num stays 1 and isSelect stays false unless
 * they are set later.
 */
package com.qualelio.vrpdlplayer.modules.main.shopmoduls.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 规格
 */
public class SpecificationsBean implements Serializable {
	/**
	 * 购物车id
	 */
	private String cartId = "0";

	/**
	 * 会员id
	 */
	private String user_id;

	/**
	 * 商品id
	 */
	private String id;

	/**
	 * 商品名称
	 */
	private String name;

	private String logo;

	/**
	 * 库存
	 */
	private String stock;

	/**
	 * 价格
	 */
	private String price;

	/**
	 * 数量
	 */
	private int num = 1;

	/**
	 * 商品编号
	 */
	private String goods_num;

	/**
	 * 支付描述
	 */
	private String paydesc;
	/**
	 * 添加时间
	 */
	private String add_time;

	/**
	 * 是否选中
	 */
	private boolean isSelect;
	
	/**
	 * 规格列表
	 */
	private List<GuigeBean> guigeList;

	/**
	 * Leaves every field at its initializer: cartId "0", num 1, isSelect false, and every other
	 * field null.
	 */
	public SpecificationsBean() {

	}

	/**
	 * Product-only form: cartId keeps "0" and stock, user_id, add_time and guigeList stay null,
	 * while num comes from the argument and replaces the default of 1.
	 */
	public SpecificationsBean(String id, String name, String logo, String price, int num, String goods_num,
			String paydesc) {
		super();
		this.id = id;
		this.name = name;
		this.logo = logo;
		this.price = price;
		this.num = num;
		this.goods_num = goods_num;
		this.paydesc = paydesc;
	}

	/**
	 * Sets every field except guigeList, including cartId, so a null passed here replaces the "0"
	 * default.
	 */
	public SpecificationsBean(String cartId, String user_id, String id, String name, String logo, String stock,
			String price, int num, String goods_num, String paydesc, String add_time, boolean isSelect) {
		super();
		this.cartId = cartId;
		this.user_id = user_id;
		this.id = id;
		this.name = name;
		this.logo = logo;
		this.stock = stock;
		this.price = price;
		this.num = num;
		this.goods_num = goods_num;
		this.paydesc = paydesc;
		this.add_time = add_time;
		this.isSelect = isSelect;
	}

	
	/**
	 * The argument order differs from the field order, with name last. num stays 1, cartId stays
	 * "0", and goods_num and paydesc stay null; the guigeList reference is stored as given.
	 */
	public SpecificationsBean(String id, String logo, String stock, String price, List<GuigeBean> guigeList, String name) {
		this.id=id;
		this.logo=logo;
		this.stock=stock;
		this.price=price;
		this.guigeList=guigeList;
		this.name=name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getCartId() {
		return cartId;
	}

	public String getGoods_num() {
		return goods_num;
	}
	
	public List<GuigeBean> getGuigeList() {
		return guigeList;
	}
	
	public String getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}

	public String getPaydesc() {
		return paydesc;
	}

	public String getPrice() {
		return price;
	}

	public String getStock() {
		return stock;
	}

	public String getUser_id() {
		return user_id;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public void setGuigeList(List<GuigeBean> guigeList) {
		this.guigeList = guigeList;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setPaydesc(String paydesc) {
		this.paydesc = paydesc;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
