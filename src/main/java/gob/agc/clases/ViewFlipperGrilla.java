package gob.agc.clases;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * Photo carousel of an inbox card, inflated from the card layout.
 */
public class ViewFlipperGrilla extends ViewFlipper
{
	public ViewFlipperGrilla(Context context)
	{
		super(context);
	}

	public ViewFlipperGrilla(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
