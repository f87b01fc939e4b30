/*
 * Hosts the checklist: onCreate builds CheckListLogica and the listeners and manager that share
 * it, and attaches the sliding category menu. When iniciarCheckList returns false, onCreate also
 * wires the fragments and loads the questions, last position, category name and category list. The
 * lifecycle callbacks pass location updates, the edit-saving thread and on-pause saving to the
 * logic.
 */
package gob.agc.pantallaCheckList;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class ChecklistActivity extends FragmentActivity implements
		ListViewPreguntasFragment.OnItemSelectedListener {
	
	private CheckListLogica logica;
	private SlidingMenu menu;
	private ListViewPreguntasFragment listViewPreguntas;
	
	public SlidingMenu getMenu() {
		return menu;
	}

	public void setMenu(SlidingMenu menu) {
		this.menu = menu;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition (R.anim.activity_transition_fade_in,R.anim.activity_transition_fade_out);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checklist);
		
		// These static indices would otherwise keep values from an earlier instance, so they are
		// reset before the logic is built.
		CheckListLogica.preguntaSeleccionada = -1;
		CheckListLogica.preguntaAnterior = -1;
		
		logica = new CheckListLogica(this);
		CheckListListener listener = new CheckListListener(logica, this);
		CheckListListenerListView listenerListView = new CheckListListenerListView(logica);
		// The manager is created after setContentView because its constructor looks up views, and
		// it is handed to the logic before any loading call.
		CheckListManager manager = new CheckListManager(this, listener, listenerListView);
		
		logica.setPantallaManager(manager);
		logica.setLogicaEnPestanias();
		
		setMenuCategorias();
		
		boolean yaEstaIniciado = logica.iniciarCheckList();
		if (!yaEstaIniciado){
			// Cargo el fragment de la pregunta

			CheckListDetallePreguntaFragment frag = (CheckListDetallePreguntaFragment) getSupportFragmentManager()
					.findFragmentById(R.id.detailFragment);
	
			// Agarro el fragment de la lista de preguntas
			listViewPreguntas = (ListViewPreguntasFragment) getSupportFragmentManager()
					.findFragmentById(R.id.listFragment);
	
			// Si el fragmento cargado es el del detalle de la pregunta, seteo los
			// listeners
			if (frag != null && frag.isInLayout() && (listViewPreguntas!=null) && listViewPreguntas.isInLayout()) {
				// Logic is wired into the fragments only when both are found and declared in this
				// layout.
				frag.setLogica(logica);
				listViewPreguntas.setLogica(logica);
			}
	
			logica.cargarPreguntas();
			logica.colocarUltimaPregunta();
			logica.setNombreCategoriaEnMenu();
			// The adapter is refreshed after the questions and last position are loaded.
			logica.getPreguntaAdapter().notifyDataSetChanged();
			logica.cargarListViewCategoria(true);
		}
	}

	public void ocultarListView(boolean ocultar) {
		try{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Looked up here as well because onCreate sets this field only on the not-yet-started
			// path.
			if(listViewPreguntas==null){
				listViewPreguntas = (ListViewPreguntasFragment) getSupportFragmentManager()
						.findFragmentById(R.id.listFragment);
			}
			// Only a fragment declared in the layout is shown or hidden, and any failure is caught
			// and logged.
			if(listViewPreguntas.isInLayout()){
				if (!ocultar)
					transaction.show(listViewPreguntas);
				else
					transaction.hide(listViewPreguntas);
				transaction.commit();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code and result goes to the logic, which decides what the result belongs
		// to.
		logica.procesarRequest(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		logica.setManager();
		logica.iniciarUbicacionListener();
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		logica.continuarThreadGuardadoEdit();
	}

	@Override
	protected void onStop() {
		// The edit-saving thread and location updates stop here, and onRestart and onResume start
		// them again on return.
		logica.matarThreadGuardadoEdit();
		logica.detenerUbicacionListener();
		super.onStop();
	}

	private void setMenuCategorias() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		getResources();
		// Leaves 50 pixels of content visible while the menu is open.
		menu.setBehindOffset(50);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_categorias);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.checklist, menu);
		return true;
	}

	@Override
	public void onRssItemSelected(String texto) {
		CheckListDetallePreguntaFragment detailFragment = (CheckListDetallePreguntaFragment) getSupportFragmentManager()
				.findFragmentById(R.id.detailFragment);

		 if (detailFragment!=null && detailFragment.isInLayout()) {
			 detailFragment.setText(texto);
		}
	}


	@SuppressLint("NewApi")
	private void habilitarIconoButton() {
		ActionBar actionBar = getActionBar();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)  {
			actionBar.setHomeButtonEnabled(true);
		}
	}
	
	@Override
	public boolean onMenuItemSelected(int featurID, MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	// The home item toggles the sliding category menu, and every item returns true,
	    	// including unhandled ones.
	    	menu.toggle();
	    	break;
	    case R.id.menuFotoChekclist:
	    	logica.sacarfoto(false);
	      break;
	    case R.id.action_ver_faltas:
	    	logica.iniciarFaltas();
	      break;	 
	    }
	    return true;
	  }

	@Override
	protected void onPause() {
		// The on-screen question is saved before validarInspeccionTerminada runs.
		logica.guardarPreguntaEnPantalla();
		logica.validarInspeccionTerminada();
		super.onPause();
	}
}
