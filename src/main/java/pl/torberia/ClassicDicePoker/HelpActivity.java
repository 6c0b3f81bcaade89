/*
 * Shows the help page in a fullscreen, titleless WebView loaded from the asset help-<lang>.html,
 * with lang taken from a string resource so each translation selects its own file; scrollbars
 * overlay the content.
 */
package pl.torberia.ClassicDicePoker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public class HelpActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WebView wv = new WebView(this);
		wv.loadUrl("file:///android_asset/help-"+ getString(R.string.lang) +".html");
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.setBackgroundColor(0xff2f0000);
		setContentView(wv);
	}

}
