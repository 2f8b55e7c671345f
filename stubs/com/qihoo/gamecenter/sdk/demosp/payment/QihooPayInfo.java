/* Stand-in for the 360 SDK demo's pay info: the order's fields that the pay screen is given. */
package com.qihoo.gamecenter.sdk.demosp.payment;

public class QihooPayInfo {
    private String qihooUserId, moneyAmount, exchangeRate, accessToken, productName, productId, notifyUri;
    private String appName, appUserName, appUserId, appExt1, appExt2, appOrderId;

    public String getQihooUserId() { return qihooUserId; }
    public void setQihooUserId(String qihooUserId) { this.qihooUserId = qihooUserId; }
    /**
     * No getter returns the amount, the user id or the order id here, while the 360 SDK demo's
     * QihooPayInfo has a getter for each.
     */
    public void setMoneyAmount(String moneyAmount) { this.moneyAmount = moneyAmount; }
    public String getExchangeRate() { return exchangeRate; }
    public void setExchangeRate(String exchangeRate) { this.exchangeRate = exchangeRate; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getNotifyUri() { return notifyUri; }
    public void setNotifyUri(String notifyUri) { this.notifyUri = notifyUri; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getAppUserName() { return appUserName; }
    public void setAppUserName(String appUserName) { this.appUserName = appUserName; }
    public void setAppUserId(String appUserId) { this.appUserId = appUserId; }
    public String getAppExt1() { return appExt1; }
    public void setAppExt1(String appExt1) { this.appExt1 = appExt1; }
    public String getAppExt2() { return appExt2; }
    public void setAppExt2(String appExt2) { this.appExt2 = appExt2; }
    public void setAppOrderId(String appOrderId) { this.appOrderId = appOrderId; }
}
