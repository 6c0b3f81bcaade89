/*
 * An image button that sets its own height before each draw so that its drawable keeps its aspect
 * ratio.
 */
package pl.torberia.ClassicDicePoker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Responsible for buttons ( correct them size)
 */
public class ScalledImageButton extends ImageButton {

	public ScalledImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		Drawable d = getDrawable();
		int width = d.getIntrinsicWidth();
		int height = d.getIntrinsicHeight();
		// Height is the current width times the drawable's height, divided by its width. For
		// example, a 200×100 drawable on a button 300 wide gives a height of 150.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, getWidth() * height
						/ width, 2f);
		this.setLayoutParams(params);
		super.draw(canvas);
	}
}
