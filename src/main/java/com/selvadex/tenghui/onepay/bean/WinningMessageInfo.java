/*
 * Plain holder for one winning record: an item id, the winner's name, the item name and its
 * period, all kept as strings, with one getter and one setter per field. Because it is
 * Serializable, an instance can be put into an Intent extra or a Bundle.
 */
package com.selvadex.tenghui.onepay.bean;

import com.selvadex.tenghui.onepay.base.IKeep;

import java.io.Serializable;

public class WinningMessageInfo implements IKeep, Serializable {
    private String id; //商品ID
    private String username; //获奖人
    private String shopname; //商品名称
    private String shopqishu; //商品期数
    public String getId() {
        return id;
    }

    public String getShopname() {
        return shopname;
    }
    public String getShopqishu() {
        return shopqishu;
    }

    public String getUsername() {
        return username;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setShopqishu(String shopqishu) {
        this.shopqishu = shopqishu;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
