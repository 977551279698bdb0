/*
 * Payment outcome handed to ICKSDKListener.onPayResult: product id, name, price and a pay SDK
 * type, each filled through its setter.
 */
package com.ck.sdk;

/**
 * 支付结果
 */
public class PayResult {
    private String productID;
    private String productName;
    private int price;
    /**
     * An int code, unlike the text paySdk of PayParams. The codes are not defined in this class.
     */
    private int paySdkType;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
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

    public int getPaySdkType() {
        return paySdkType;
    }

    public void setPaySdkType(int paySdkType) {
        this.paySdkType = paySdkType;
    }
}
