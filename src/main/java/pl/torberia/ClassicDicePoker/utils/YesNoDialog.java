/*
 * Builds a dialog with no title bar that shows one string resource as its message, with yes and no
 * buttons; callers attach their own yes handling after construction.
 */
package pl.torberia.ClassicDicePoker.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import pl.torberia.ClassicDicePoker.R;

public class YesNoDialog extends Dialog {

	public YesNoDialog(Context context, int messageID) {
		super(context, R.style.myBackgroundStyle);
		// Android requires window features to be requested before setContentView adds content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yesnodialog);
		// By default, no simply closes the dialog; yes has no handler until setYesListener is
		// called.
		findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		((TextView)findViewById(R.id.MessageText)).setText(messageID);
	}
	public void setYesListener(View.OnClickListener onClickListener){
		findViewById(R.id.yesButton).setOnClickListener(onClickListener);
	}
	/**
	 * Replaces the default dismiss handler, so the dialog stays open unless the new listener
	 * dismisses it.
	 */
	public void setNoListener(View.OnClickListener onClickListener){
		findViewById(R.id.noButton).setOnClickListener(onClickListener);
	}
}
