/*
 * Hosts the records screen. onCreate inflates the layout, then builds the AntecedenteLogica, both
 * click listeners and the AntecedenteManager that wires them, and hands control to the logic to
 * fill the list. Action bar items either toggle the sliding menu or ask the logic to open another
 * section. The activity implements ListViewArchivoFragment.OnItemSelectedListener because that
 * fragment throws when attached to any activity that does not.
 */
package gob.agc.antecedentes;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import gob.agc.pantallaCheckList.R;

public class AntecedentesActivity extends FragmentActivity implements ListViewArchivoFragment.OnItemSelectedListener
{

	private SlidingMenu menu;
	private AntecedenteLogica logica;
	
	/**
	 * @return the menu
	 */
	public SlidingMenu getMenu() 
	{
		return menu;
	}

	/**
	 * @param menu the menu to set
	 */
	public void setMenu(SlidingMenu menu) 
	{
		this.menu = menu;
	}

	/**
	 * @return the logica
	 */
	public AntecedenteLogica getLogica() 
	{
		return logica;
	}

	/**
	 * @param logica the logica to set
	 */
	public void setLogica(AntecedenteLogica logica)
	{
		this.logica = logica;
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_fade_out);
		super.onCreate(savedInstanceState);
		
		// The content view must be set first: AntecedenteManager looks up the file list, the
		// detail fragment and the flipper by id in this layout, and treats the screen as a tablet
		// only if the detail fragment is found.
		setContentView(R.layout.activity_antecedentes);
			
		// The logic is created before the listeners and the manager because both listeners keep a
		// reference to it. The manager is attached to it before iniciarListView and verMas run.
		logica = new AntecedenteLogica(this);
		
		 AntecedenteListener listener = new AntecedenteListener(logica);
		 AntecedenteListenerListView listListener = new AntecedenteListenerListView(logica, this);
		 AntecedenteManager manager = new AntecedenteManager(this, listener, listListener);
		 
		 logica.setPantallaManager(manager);
		 
		 logica.iniciarListView();
		 
		 logica.verMas();
		
	}
	
	private void habilitarIconoButton()
	{
		ActionBar actionBar = getActionBar();	    
		if (Build.VERSION.SDK_INT >= 14) {
		    actionBar.setHomeButtonEnabled(true);
		}
	}
	
	private void setMenuCategorias()
	{
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(0);
		
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		int behindOffsetId = getResources().getInteger(R.integer.behindOffsetMenu);
		menu.setBehindOffset(behindOffsetId);

		// fade que le queda despue del parallax
		menu.setFadeDegree(0.35f);

		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_antecedentes);

		logica.setListViewAntecedentes(logica.cargarListViewAntecedente());

		menu.toggle();
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
	}

	/**
	 * Empty; it exists only to meet the fragment's interface.
	 */
	@Override
	public void onRssItemSelected(String link) {
		
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
	    switch (item.getItemId()) 
	    {
	        case android.R.id.home:
	            menu.toggle();
	            break;
	        case R.id.action_ver_checklist:
	           logica.iniciarCheckList();
	            break;
	        case R.id.action_ver_adjuntos:
	        	logica.iniciarAdjuntos();
	        	break;
	        case R.id.action_ver_datosEI:
	        	logica.iniciarDatosEI();
	        	break;
	        case R.id.action_ver_faltas:
	        	logica.iniciarFaltas();
	        	break;
	    }

	    // Returning true for every item, including ids not listed, marks the selection as handled.
	    return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.antecedentes, menu);
		return true;
	}
	
	
}
