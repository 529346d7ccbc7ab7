package com.tordetix.nsdk.bean;

/**
 * 游戏后台引入的适配类
 */
public class NSPayInfo {

    /** 订单价格 **/
    public int price;

    /** 游戏传递的roleId **/
    public String roleId;
    /** 角色名称 **/
    public String roleName;
    /** 角色等级 **/
    public int roleLevel;
    /** 区服Id **/
    public String serverId;
    /** 区服名称 **/
    public String serverName;
    /** 游戏名称 **/
    public String gameName;
    /** 商品Id **/
    public String productId;
    /** 商品名称 **/
    public String productName;
    /** 商品描述 **/
    public String productDesc;
    /** 币种 **/
    public String currency;
    /** 扩展字段 **/
    public String extend;
    /** 游戏留存字段 **/
    public String privateField;

    /** 用户的唯一ID **/
    public String uid;

    /** 充值元/虚拟币比率 **/
    public int ratio;

    /** 虚拟币名称 **/
    public String coinName;

    /** 购买数量 **/
    public int buyNum;

    /** 虚拟币数量 **/
    public int coinNum;

    /** 赠品id **/
    public String giftId;

    public NSPayInfo(){

    }

}
