package com.tutk.P2PCam264;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvolin.znmy.R;

/**
 * Shows a web page: extras "url" and "title".
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The title's TextView is in this custom bar view, so the view must be set before bar_text
		// is looked up.
		actionBar.setCustomView(R.layout.titlebar);
		((TextView) findViewById(R.id.bar_text)).setText(extras.getString("title"));
		setContentView(R.layout.web_view);

		WebView webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps link taps loading in this WebView instead of passing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(extras.getString("url"));
	}
}
