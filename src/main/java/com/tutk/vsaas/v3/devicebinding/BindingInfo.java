/*
 * Holds one device binding's fields as parsed from JSON; absent fields keep zero or empty
 * defaults.
 */
package com.tutk.vsaas.v3.devicebinding;

public class BindingInfo
{
    public int ID = 0;
    public String Device = "";
    public int Contract = 0;
    public int ProductID = 0;
    public String Nickname = "";
    public int Status = 0;
    public long StartTime = 0;
    public int KeepRecDay = 0;
    public long EndTime = 0;
}
