/*
 * Plain holder for one account's fields, defaulting to 0 and empty strings.
 */
package com.tutk.vsaas.v3.account;

public class AccountInfo {
    public int UID = 0;
    public String Email = "";
    public String Nickname = "";
    public int Vendor = 0;
}
