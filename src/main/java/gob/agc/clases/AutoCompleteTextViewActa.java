/*
 * Extends AutoCompleteTextView and can hold a FaltaLogica set through setLogica. The three
 * constructors pass their arguments to the matching superclass constructors; the two-argument one
 * is the form Android uses when it inflates the view from XML.
 */
package gob.agc.clases;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import gob.agc.faltas.FaltaLogica;

public class AutoCompleteTextViewActa extends AutoCompleteTextView {

    FaltaLogica logica;

    public AutoCompleteTextViewActa(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AutoCompleteTextViewActa(Context context) {
        super(context);
    }

    public AutoCompleteTextViewActa(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLogica(FaltaLogica logica)
    {
        this.logica = logica;
    }

    /**
     * Only calls the superclass, so completion behaves as in AutoCompleteTextView, and logica is
     * not read anywhere in this class.
     */
    @Override
    public void performCompletion()
    {
        super.performCompletion();
    }

}
