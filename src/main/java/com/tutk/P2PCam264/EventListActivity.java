package com.tutk.P2PCam264;

import android.app.Activity;

/**
 * The cloud events of one device, started by AccountInfoActivity.
 */
public class EventListActivity extends Activity {
}
