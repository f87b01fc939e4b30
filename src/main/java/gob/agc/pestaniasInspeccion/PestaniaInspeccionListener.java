/*
 * Connects the inspection TabHost to its logic: PestaniaInspeccionManager.setListener registers
 * this object on the TabHost, and each tab switch reaches the logic, which decides what that tab
 * does. The other screen callbacks are empty, and onTouch returns false, so touches go on to the
 * views.
 */
package gob.agc.pestaniasInspeccion;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;

import gob.agc.interfaces.PantallaListenerInterface;

/**
 * Sends every tab change of the inspection screen to PestaniaInspeccionLogica.tabChange, with the
 * tab id, which is the tab title.
 */
public class PestaniaInspeccionListener implements PantallaListenerInterface, TabHost.OnTabChangeListener {
    private PestaniaInspeccionLogica logica;

    public PestaniaInspeccionListener(PestaniaInspeccionLogica logica) {
        this.logica = logica;
    }

    @Override
    public void onTabChanged(String tabId) {
        // The logic is never cleared here, so this forwards every change for as long as the
        // TabHost keeps the listener.
        logica.tabChange(tabId);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }
}
