/*
 * LinearLayout subclass whose two constructors and setSelected only delegate to LinearLayout, so
 * it behaves exactly like one.
 */
package gob.agc.pantallaCheckList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TokenLayout extends LinearLayout {

	public TokenLayout(Context context) {
		super(context);
	}

	public TokenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSelected(boolean selected) {

		super.setSelected(selected);
	}
}
