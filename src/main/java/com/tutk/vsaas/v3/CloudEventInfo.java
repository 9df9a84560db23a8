/*
 * Holds one event's type and its start and end times, which are set once in the constructor and
 * read through getters, since no setters exist.
 */
package com.tutk.vsaas.v3;

public class CloudEventInfo {

	/**	事件類型
     */
	private int eveType;
	private long eveStartTime;	/*Event Start Time*/
	private long eveEndTime;	/*Event End Time*/
	private String nextPage;	/*下一頁 id*/
	
	public CloudEventInfo(int eveType, long eveStartTime, long eveEndTime ) {
		this.eveType = eveType;
		this.eveStartTime = eveStartTime;
		this.eveEndTime = eveEndTime;
		
	}
		
	public int getEveType() { return this.eveType; }
	public long getEveStartTime(){ return this.eveStartTime; }
	public long getEveEndTime(){ return this.eveEndTime; }
	
	public String getNextPage() { return this.nextPage;	}
}
