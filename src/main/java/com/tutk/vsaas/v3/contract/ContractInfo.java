package com.tutk.vsaas.v3.contract;

/**
 * Data holder for one order; State stays -1 when the server omits it.
 */
public class ContractInfo {
    public int ProductID = 0;
    public int PaymentID = 0;
    public int State = -1;
    public String ShortInfo = "";
    public String Description = "";
    public String ID = "";
    public String Expires = "";
    public int ContractID = 0;
    /**
     * PlanID is never filled by Contract's parsers and stays 0.
     */
    public int PlanID = 0;
    public String Nickname = "";
}
