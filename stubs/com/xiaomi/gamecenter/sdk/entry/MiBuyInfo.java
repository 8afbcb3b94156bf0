/*
 * Stand-in for the Xiaomi game service SDK: an order, either a pay point (product code and count)
 * or a free amount with the game's user info.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {

    private String cpOrderId;
    private String productCode;
    private int count;
    private String cpUserInfo;
    private int amount;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "order " + cpOrderId + (productCode != null
                ? " productCode=" + productCode + " count=" + count
                : " cpUserInfo=" + cpUserInfo + " amount=" + amount);
    }
}
