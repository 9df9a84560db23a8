/*
 * Plain data holder for one product; each field starts at zero or an empty string.
 */
package com.tutk.vsaas.v3.product;

public class ProductInfo {
    public int ID = 0;
    public int ProductType = 0;
    public String RecordType = "";
    public String PaymentFrequencyInterval = "";
    public String FrequencyInterval = "";
    public String Nickname = "";
    public int Category = 0;
}
