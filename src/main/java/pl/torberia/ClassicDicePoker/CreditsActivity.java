/*
 * Shows the credits page in a fullscreen, titleless WebView that loads the asset
 * credits-<lang>.html, with lang taken from a string resource so each translation picks its own
 * file. Scrollbars are hidden and the background is a fixed opaque color.
 */
package pl.torberia.ClassicDicePoker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public class CreditsActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The title feature is requested before setContentView, which runs last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WebView wv = new WebView(this);
		wv.loadUrl("file:///android_asset/credits-" + getString(R.string.lang) + ".html");
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.setBackgroundColor(0xffe8c06e);
		wv.setHorizontalScrollBarEnabled(false);
		wv.setVerticalScrollBarEnabled(false);
		
		setContentView(wv);
	}

}
