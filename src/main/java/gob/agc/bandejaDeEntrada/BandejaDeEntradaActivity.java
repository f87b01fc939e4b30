/*
 * Runs the inbox screen. onCreate builds one BandejaDeEntradaLogica, connects it to a listener and
 * a manager, then has it fill the grid, show the version and user, and start a sync thread if
 * needed. Later lifecycle, result and menu callbacks all forward to that same logic object, which
 * onCreate creates before any of them can run. In debuggable builds, each onCreate also copies the
 * app database to a file under Constantes.MAIN_DIR.
 */
package gob.agc.bandejaDeEntrada;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;

import gob.agc.clases.Constantes;
import gob.agc.pantallaCheckList.R;
import gob.agc.pantallaLogin.FilePickerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class BandejaDeEntradaActivity extends Activity
{	
	/**
	 * Logic object shared by the listener, the manager and every callback in this class. It is
	 * assigned once in onCreate.
	 */
	private BandejaDeEntradaLogica logica;
	private Menu menu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		overridePendingTransition( R.anim.activity_transition_fade_in , R.anim.activity_transition_fade_out );
		setContentView(R.layout.activity_bandeja_de_entrada);
		
        logica = new BandejaDeEntradaLogica(this);
	
		// Runs on every onCreate, including when the activity is recreated.
		saveDatabase();

		BandejaDeEntradaListener listener = new BandejaDeEntradaListener(logica);
		BandejaDeEntradaManager manager = new BandejaDeEntradaManager(this, listener);
		// The logic receives its manager before the grid, version and user are set up below.
		logica.setPantallaManager(manager);
		
		logica.iniciarGrilla(false);
		logica.cargarVersion();
		logica.setUsuario();	
		if(logica.getSincronizar())
			logica.iniciarThreadSincronizacion(true);
	}
	
	/**
	 * Copies LizaMobile.db byte for byte to databasePruebas.db under Constantes.MAIN_DIR,
	 * replacing any earlier copy. It does this only when the app is debuggable and external
	 * storage is writable. Any exception is printed and swallowed, so screen setup goes on either
	 * way.
	 */
	private void saveDatabase()
	{
		// A clear FLAG_DEBUGGABLE bit means a non-debuggable build, so nothing is copied.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0)
		{
			return;
		}

		try
		{
			File sd = Environment.getExternalStorageDirectory();

		    if (sd.canWrite()) 
		    {
	            String currentDBPath = getDatabasePath("LizaMobile.db").getAbsolutePath();
		        String  backupDBPath= Constantes.MAIN_DIR + "databasePruebas.db";
		        
		        File currentDB = new File(currentDBPath);
		        File backupDB = new File(backupDBPath);
	
		        FileChannel src = new FileInputStream(currentDB).getChannel();
		        FileChannel dst = new FileOutputStream(backupDB).getChannel();
		        // Writes src.size() bytes from the source channel starting at position 0 of the
		        // destination.
		        dst.transferFrom(src, 0, src.size());
		        src.close();
		        dst.close();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Every result goes to the logic, including request code 42 from the file picker launched
		// from the menu.
		logica.procesarRequest(requestCode, resultCode, data);
	};
	
	@Override
	protected void onResume() 
	{
		// Runs each time the screen returns to the foreground, including after an activity started
		// from here finishes.
		logica.actualizarTerminado();
		logica.cancelarCargaChecklist();
		logica.ajustarMenuItemDescarga();
		super.onResume();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu)
	 {
		 // esSmallScreen is an integer resource, so its value can change with screen-size
		 // qualifiers. 0 selects the full menu and any other value selects the small one.
		 int esPequena = getResources().getInteger(R.integer.esSmallScreen);
		 
		 if(esPequena == 0)
		 {
			 getMenuInflater().inflate(R.menu.bandeja_de_entrada, menu);  
		 }
		 else
		 {
			 getMenuInflater().inflate(R.menu.bandeja_de_entrada_small, menu);
		 }
		 
		 // The logic keeps the inflated menu so it can adjust its items later.
		 logica.setMenu(menu);
		 logica.ajustarMenuItemDescarga();
		 logica.ajustarMenuCrearItem();
		 
		 return true;
	 }
	 
	 @Override
	 public boolean onMenuItemSelected(int featureId, MenuItem item)
	 {
		 // Every branch delegates. Returning true reports the selection as handled, even for ids
		 // not listed.
		 switch (item.getItemId()) 
		 {
		 	case R.id.action_cerrarSesion:
		 		logica.cerrarSesionService();
		 	break;
		 
		 	case R.id.action_sincronizar_inspecciones:
		 		logica.crearDialogoSincronizacion();
		 			 	
		 	break;
		 	
		 	case R.id.action_solicitarTicketsManiana:
		 		logica.iniciarSolicitarTickets(1);    	
		 	break;
		 	
		 	case R.id.action_solicitarTicketsHoy:
		 		logica.iniciarSolicitarTickets(0); 		 			 	
		 	break;
		 
		 	case R.id.action_recibir_notificaciones:
		 			logica.iniciarRecibirNotificaciones();
		 	break;
		 	
		 	case R.id.archivoKsgcba:
		 		// Request code 42 comes back through onActivityResult to procesarRequest.
		 		startActivityForResult(new Intent(this, FilePickerActivity.class), 42);
		 	break;
		 	
		 	case R.id.action_reintentar_descarga:
		 		logica.reintentarDescarga();
		 	break;
		 }
	 
		 return true;
	 }
}
