/*
 * Holds one plan as plain fields with getters and setters and does no checks. The strings read as
 * null until they are set. The two int fields read as 0 until they are set, so an unset amount
 * cannot be told apart from a real 0.
 */
package com.briridex.InterBrowsePlan.Bundle;

/**
 * One browse plan (top-up, data or bundle) as fetch_inter_browse_plans lists it.
 */
public class BundleModel {
    /**
     * The rates are kept as text, so callers must parse them before doing any arithmetic.
     */
    private String plan, validity, discription, skuCode, minRate, maxRate, label;
    /**
     * Ints, not Strings, so these two can be compared or summed without parsing.
     */
    private int amount, acceptValue;

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getMinRate() {
        return minRate;
    }

    public void setMinRate(String minRate) {
        this.minRate = minRate;
    }

    public String getMaxRate() {
        return maxRate;
    }

    public void setMaxRate(String maxRate) {
        this.maxRate = maxRate;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getAcceptValue() {
        return acceptValue;
    }

    public void setAcceptValue(int acceptValue) {
        this.acceptValue = acceptValue;
    }
}
