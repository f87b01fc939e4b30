/*
 * Bundles five Android view and adapter listener interfaces into one type and adds a one-second
 * delay constant.
 */
package gob.agc.interfaces;

import android.view.View;
import android.widget.AdapterView;

public interface PantallaListenerInterface extends AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener, View.OnClickListener, View.OnLayoutChangeListener, View.OnTouchListener {

    // time in milliseconds.
    public final static long MIN_DELAY_MS = 1000;

}
