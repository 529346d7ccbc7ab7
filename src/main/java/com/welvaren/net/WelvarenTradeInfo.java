package com.welvaren.net;

/** One purchase as the pay screens get it from the game. */
public class WelvarenTradeInfo {
    public String serverId;
    public String money;
    public String callbackInfo;
    public String roleId;
    public String sku;
    public String productName;
    /** Set when the game fixes the currency; empty lets the player pick one. */
    public String currencyCode;
}
