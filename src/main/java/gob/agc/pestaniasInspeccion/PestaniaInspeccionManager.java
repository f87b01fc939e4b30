package gob.agc.pestaniasInspeccion;

import android.app.TabActivity;
import android.widget.TabHost;

import gob.agc.abstractas.PantallaManager;

/**
 * Manager of the inspection tab screen. It registers the listener that reports every tab change
 * to the logic.
 */
public class PestaniaInspeccionManager extends PantallaManager {
	private PestaniaInspeccionListener listener;

	public PestaniaInspeccionManager(TabActivity activity, PestaniaInspeccionListener listener) {
		super(activity, listener);
		this.listener = listener;
	}

	public void setListener(TabHost tabHost) {
		tabHost.setOnTabChangedListener(listener);
	}
}
