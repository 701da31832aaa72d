/*
 * Stand-in for the recommendation page of the app-recommendation SDK, which is not rebuilt here:
 * it shows the "type" extra that it was started with.
 */
package jp.co.cayto.appc.sdk.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class WebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("type"));
		setContentView(text);
	}
}
