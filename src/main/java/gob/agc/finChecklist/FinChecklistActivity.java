package gob.agc.finChecklist;

import android.app.Activity;

/**
 * Content of the Finalizar tab. Selecting that tab switches back to the previous one and runs the
 * finish validation instead (PestaniaInspeccionLogica.tabChange), so this screen shows nothing.
 */
public class FinChecklistActivity extends Activity
{
}
