/*
 * Mutable set of payment arguments that the game fills through setters and hands to a pay call
 * such as CKPay.pay. Fields stay null or 0 until they are set.
 */
package com.ck.sdk;

/**
 * 支付参数, price的单位为分
 */
public class PayParams {
    private String productId;
    private String productName;
    /**
     * An integer count of 分 with no range check in the setter, so 200 stands for 2 yuan.
     */
    private int price;
    private String orderID;
    private String extension;
    /**
     * Text here, whereas PayResult carries its pay SDK as an int.
     */
    private String paySdk;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPaySdk() {
        return paySdk;
    }

    public void setPaySdk(String paySdk) {
        this.paySdk = paySdk;
    }
}
