package gob.agc.pestaniasInspeccion;

import android.app.ActionBar;
import android.app.TabActivity;
import android.os.Bundle;
import android.view.MenuItem;

import gob.agc.pantallaCheckList.R;

/**
 * Hosts the screens of one inspection as tabs. The other screens reach this activity through
 * getParent() to register their logic and to switch tabs.
 */
public class PestaniaInspeccionActivity extends TabActivity
{
	private PestaniaInspeccionLogica logica;
	
	public PestaniaInspeccionLogica getLogica()
	{
		return logica;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		overridePendingTransition( R.anim.activity_transition_fade_in , R.anim.activity_transition_fade_out );
		setContentView(R.layout.activity_pestanias_inspeccion);
		
		logica = new PestaniaInspeccionLogica(this);
		PestaniaInspeccionListener listener = new PestaniaInspeccionListener(logica);
		PestaniaInspeccionManager manager = new PestaniaInspeccionManager(this, listener);
		// The manager must be set before iniciarPantalla, because the tabs are added to the
		// TabHost that setPantallaManager takes.
		logica.setPantallaManager(manager);
		logica.iniciarPantalla();
		
		// The home button toggles the side menu of the screen in the current tab.
		ActionBar actionBar = getActionBar();
		if (actionBar != null)
			actionBar.setHomeButtonEnabled(true);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				logica.accionMenu();
				return true;
		}
		
		return super.onMenuItemSelected(featureId, item);
	}
}
