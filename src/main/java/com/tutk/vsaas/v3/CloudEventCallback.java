/*
 * Callback contract through which an event-list request delivers its status, raw response body, id
 * and parsed events.
 */
package com.tutk.vsaas.v3;

import java.util.ArrayList;

public interface CloudEventCallback {

	public void getEventList(int status, String result_body, String id, ArrayList<CloudEventInfo> dataList);
	
}
