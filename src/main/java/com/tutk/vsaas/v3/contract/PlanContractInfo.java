/*
 * Flattened plan order; STATE, CONTRACT_ID and deviceBindingID stay -1 when unset, and strings
 * default to empty.
 */
package com.tutk.vsaas.v3.contract;

public class PlanContractInfo {
    public int ID = 0;
    public int STATE = -1;
    public int CONTRACT_ID = -1;
    public int deviceBindingID = -1;
    public String DAY = "";
    public String NICKNAME = "";
    public String RECORD_TYPE = "";
    public String deviceBindings = "";
    public String DEVICE = "";
}
