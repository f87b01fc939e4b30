/*
 * Base helper for screens that sit inside a PestaniaInspeccionActivity tab host. It keeps the
 * screen's Activity and click listener and offers shared UI services: toasts, vibration, progress
 * dialogs and orientation locking. Subclasses pass their views to setOnClickListener, so every
 * click reaches the one listener given at construction. Progress dialogs follow a pair of calls:
 * iniciarProgressBar locks the current orientation and shows a dialog, and dismissProgressBar
 * closes it and, when given an Activity, releases the lock. destroy drops the Activity and
 * listener, and methods that use them must not be called after it.
 */
package gob.agc.abstractas;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import gob.agc.clases.CustomProgressDialog;
import gob.agc.clases.CustomToast;
import gob.agc.clases.Generales;
import gob.agc.interfaces.PantallaListenerInterface;
import gob.agc.pantallaCheckList.R;
import gob.agc.pestaniasInspeccion.PestaniaInspeccionActivity;

public abstract class PantallaManager {
	
	private Activity activity;
	private PantallaListenerInterface listener;
	protected PestaniaInspeccionActivity pestaniasInspeccionActivity;
	
	public PantallaManager(Activity activity, PantallaListenerInterface listener){
		this.activity = activity;
		this.listener = listener;
		// getParent() is cast without a check, so the Activity must be a child of a
		// PestaniaInspeccionActivity or this throws ClassCastException; a top-level Activity with
		// no parent leaves the field null.
		this.pestaniasInspeccionActivity = (PestaniaInspeccionActivity)this.activity.getParent();
	}
	
	public void crearToast(final String message, final CustomToast.TipoMensaje tipoMensaje){
		// The background thread only posts work back to the UI thread, where the toasts are
		// created and shown.
		new Thread(new Runnable() {          
		     public void run() {
		          activity.runOnUiThread(new Runnable() {
		               public void run() {
				            			// Two identical toasts are queued back to back, so the
				            			// message stays visible for two LENGTH_SHORT periods.
				            			for(int i = 0; i < 2; i++){ 
										CustomToast mensaje = new CustomToast(activity, message, Toast.LENGTH_SHORT, tipoMensaje);
										mensaje.setGravity(Gravity.BOTTOM, 0, 20);
										mensaje.show();
					 		 		}
		               	}
		         	});
			}
		}).start();
	}
	
	/**
	 * @return the pestaniasInspeccionActivity
	 */
	public PestaniaInspeccionActivity getPestaniasInspeccionActivity() {
		return pestaniasInspeccionActivity;
	}

	/**
	 * @param pestaniasInspeccionActivity the pestaniasInspeccionActivity to set
	 */
	public void setPestaniasInspeccionActivity(
			PestaniaInspeccionActivity pestaniasInspeccionActivity) {
		this.pestaniasInspeccionActivity = pestaniasInspeccionActivity;
	}

	/**
	 * Shared dialog used by iniciarProgress and dismissProgress; the iniciarProgressBar and
	 * dismissProgressBar overloads work on a dialog passed in instead.
	 */
	public CustomProgressDialog progress;
	public void dismissProgress(){
		// Passes a null Activity, so only the dialog is closed and any orientation lock stays in
		// place.
		dismissProgressBar(null, progress);
	}
	
	public void iniciarProgress(final int progressType){
		// A new dialog is built only when none exists yet or the current one is not showing.
		if(progress == null || !progress.isShowing()){
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
			progress = CustomProgressDialog.crearProgressDialog(activity,activity.getString(R.string.espere),activity.getString(R.string.cargandoDatos),false, progressType);
		}});
	  		
		}
	}
	
	/**
	 * Pins the requested orientation to what the screen shows now, including the reversed
	 * variants; a null Activity is ignored.
	 */
	public static void lockScreenOrientation(Activity activity) {
	    if(activity != null)
	    {
		    WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			Configuration configuration = activity.getResources().getConfiguration();
			// Rotation is measured from the device's natural orientation, so landscape at 0 or 180
			// degrees, or portrait at 90 or 270, means the natural orientation is landscape.
			// Example: a landscape-native tablet held upright reports portrait with ROTATION_90
			// and gets SCREEN_ORIENTATION_REVERSE_PORTRAIT.
			int rotation = windowManager.getDefaultDisplay().getRotation();
	
			// Search for the natural position of the device
			if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && (
			   rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) ||
			   configuration.orientation == Configuration.ORIENTATION_PORTRAIT && (
			   rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) 
			{
			// Natural position is Landscape
				switch (rotation) 
				{
					case Surface.ROTATION_0:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
					case Surface.ROTATION_90:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					break;
					case Surface.ROTATION_180:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);            
					break;
					case Surface.ROTATION_270:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);        
					break;
				}
			}
			else 
			{
			// Natural position is Portrait
				switch (rotation) 
				{
					case Surface.ROTATION_0:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
					case Surface.ROTATION_90:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
					case Surface.ROTATION_180:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);        
					break;
					case Surface.ROTATION_270:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);        
					break;
				}
			}
	    }
	}
  
	public void vibrarPantalla(){
		int vibrationMilliseconds = 70;
		Generales.vibrarPantalla(activity, vibrationMilliseconds);
	}
	
	public CustomProgressDialog iniciarProgressBar(Activity activity, String message, String title, boolean cancelable, boolean indeterminate, final int progressType){
		// Orientation is locked before the dialog appears so the screen cannot rotate while work
		// is in progress; a matching dismissProgressBar call with a non-null Activity undoes it.
		PantallaManager.lockScreenOrientation(activity);
		CustomProgressDialog progress;
		progress = CustomProgressDialog.crearProgressDialog(activity, title, message, indeterminate, progressType);
		  // A null or empty title leaves whatever title crearProgressDialog set.
		  if (title != null && !title.isEmpty() ){
		    progress.setTitle(title);
		  }
		  progress.setMessage(message);
		  progress.setCancelable(cancelable);
		  progress.show();
		  return progress;
	}
	
	public CustomProgressDialog iniciarProgressBar(Activity activity, String message, String title, boolean cancelable, boolean indeterminate){
		PantallaManager.lockScreenOrientation(activity);
		CustomProgressDialog progress;
		// Same as the overload above, with progress type 0.
		progress = CustomProgressDialog.crearProgressDialog(activity, title, message, indeterminate, 0);
		  if (title != null && !title.isEmpty() ){
		    progress.setTitle(title);
		  }
		  progress.setMessage(message);
		  progress.setCancelable(cancelable);
		  progress.show();
		  return progress;
	}
	
	public void setOnClickListener(View view){
		view.setOnClickListener(listener);
	}
	
	/**
	 * The dialog is closed only if it is showing and its type equals progressType. The orientation
	 * is still released whenever an Activity is given, even when the types differ. Any exception
	 * is printed and swallowed.
	 */
	public void dismissProgressBar(Activity activity, CustomProgressDialog progress, int progressType){
		try {
			if((progress!=null) && progress.isShowing() && progress.getProgressType() == progressType){
				progress.dismiss();
			}
			if(activity != null)
				activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}catch (Exception e) {        
			e.printStackTrace();
		}
	}
	
	/**
	 * Dismisses whatever the dialog's type; a null progress skips the dismiss and a null activity
	 * skips the unlock.
	 */
	public void dismissProgressBar(Activity activity, CustomProgressDialog progress){
		try {
			if((progress!=null) && progress.isShowing()){
				progress.dismiss();
			}
			if(activity != null)
				activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}catch (Exception e) {        
			e.printStackTrace();
		}
	}
	
	public void modificarMensajeProgress(CustomProgressDialog progress, String mensaje){
		// progress must be non-null; nothing is checked here.
		progress.setMessage(mensaje);
	}
	
	public void destroy(){
		// After this, crearToast, iniciarProgress and setearMenuUnidadesFuncionales would
		// dereference a null Activity.
		activity = null;
		listener = null;
	}

	public void setearMenuUnidadesFuncionales(LinearLayout layoutMenu){
		// The container is looked up in the Activity's current content view; if the layout lacks
		// it, the menu is not added and nothing signals it.
		LinearLayout layoutBotones = (LinearLayout)activity.findViewById(R.id.layoutMenuUnidadesFuncionales);
		if(layoutBotones != null){
			layoutBotones.addView(layoutMenu);
		}
	}
			
}
