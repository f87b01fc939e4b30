/*
 * Applies view changes for the inbox on behalf of the logic. It attaches the shared
 * BandejaDeEntradaListener to views, flips grid cells and shows a horizontal progress dialog. It
 * also sets the text, color and visibility of each row's buttons from the inspection's state. Row
 * widgets are reached through the adapters' Envoltorio and EnvoltorioInspecciones holders, so
 * those holders must already hold their buttons. The Activity is kept to resolve strings, colors
 * and views, and destroy releases it along with the listener.
 */
package gob.agc.bandejaDeEntrada;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import gob.agc.abstractas.PantallaManager;
import gob.agc.bandejaDeEntrada.GridInspeccionAdapter.Envoltorio;
import gob.agc.bandejaDeEntrada.ListviewInspeccionesAdapter.EnvoltorioInspecciones;
import gob.agc.clases.CustomProgressDialog;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.ViewFlipperGrilla;
import gob.agc.pantallaCheckList.R;

public class BandejaDeEntradaManager extends PantallaManager
{
	/**
	 * The same instance is passed to the superclass, and every set*Listener method here attaches
	 * it.
	 */
	private BandejaDeEntradaListener listener;
	private TextView version;
	private ViewFlipper flipper;
	private Activity activity;
	
	public BandejaDeEntradaListener getListener() 
	{
		return listener;
	}

	public void setListener(BandejaDeEntradaListener listener) 
	{
		this.listener = listener;
	}
	
	public BandejaDeEntradaManager(Activity activity, BandejaDeEntradaListener listener) 
	{
		super(activity, listener);
		this.listener = listener;
		this.activity = activity;
		
	}

	/**
	 * Shows the next child of v's direct parent, so v must sit directly inside a
	 * ViewFlipperGrilla. With any other parent, the cast failure is printed and ignored and the
	 * cell stays as it is.
	 */
	public void avanzarFlipper(View v)
	{
		try 
		{		
				ViewFlipperGrilla flipper = (ViewFlipperGrilla)v.getParent();
				flipper.showNext();
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Locks orientation through the inherited lockScreenOrientation before showing the dialog. The
	 * dialog starts at progreso out of maxVaribable and can be cancelled only when movimiento is
	 * true. Pass the returned dialog to setProgreso to advance it; for example, max 10 and
	 * progreso 3 shows 3/10.
	 */
	public CustomProgressDialog iniciarProgressBar(Activity activity, int maxVaribable, int progreso, String mensaje, boolean movimiento)
	{
		lockScreenOrientation(activity);
		ProgressDialog progress = new CustomProgressDialog(activity);
		progress.setMax(maxVaribable);
		progress.setProgress(progreso);
		progress.setMessage(mensaje);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setCancelable(movimiento);
		progress.show();
		// The cast holds because the object was created as a CustomProgressDialog.
		return (CustomProgressDialog) progress;
	}
	
	public void setProgreso(ProgressDialog progress, int progreso) 
	{
		progress.setProgress(progreso);
	}

	public void setOnTouchListener(View v) 
	{
		v.setOnTouchListener(listener);
	}
	
	/**
	 * The pressed state paints naranja_gcba. accionSoltar restores amarillo_gcba, the color this
	 * class gives unpressed inspeccionar and crearZonal buttons.
	 */
	public void accionApretar(View v)
	{
		v.setBackgroundColor(activity.getResources().getColor(R.color.naranja_gcba));
	}
	
	public void accionSoltar(View v)
	{
		v.setBackgroundColor(activity.getResources().getColor(R.color.amarillo_gcba));
	}

	/**
	 * A devuelta row shows the devuelta label on botonCeleste and hides devolver with GONE, so it
	 * takes no space. Otherwise the row returns to inspeccionar on amarillo_gcba with devolver
	 * visible.
	 */
	public void setDevuelta(Envoltorio envoltorio, boolean devuelta) 
	{
		if(devuelta)
		{
			envoltorio.getBotonEntrarInspeccion().setText(activity.getText(R.string.devuelta));
			envoltorio.getBotonEntrarInspeccion().setBackgroundColor(activity.getResources().getColor(R.color.botonCeleste));
			envoltorio.getBotonDevolver().setVisibility(View.GONE);
		}
		else
		{
			envoltorio.getBotonEntrarInspeccion().setText(activity.getText(R.string.inspeccionar));
			envoltorio.getBotonEntrarInspeccion().setBackgroundColor(activity.getResources().getColor(R.color.amarillo_gcba));
			envoltorio.getBotonDevolver().setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Unlike setDevuelta, this hides devolver with INVISIBLE, so the button still keeps its layout
	 * space.
	 */
	public void setBotonDevuelto(ImageButton botonDevolver, Button botonEntrarInspeccion) 
	{
		botonEntrarInspeccion.setText(activity.getText(R.string.devuelta));
		botonEntrarInspeccion.setBackgroundColor(activity.getResources().getColor(R.color.botonCeleste));
		botonDevolver.setVisibility(View.INVISIBLE);
	}
	
	public void ocultarGuardarborrador(Envoltorio envoltorio, boolean ocultar )
	{	
		// INVISIBLE keeps the button's space, so the rest of the row does not shift.
		int visibilidad = ocultar ? View.INVISIBLE : View.VISIBLE;
		envoltorio.getBotonGuardarBorrador().setVisibility(visibilidad);
	}
	
	public void ocultarAdjuntar(Envoltorio envoltorio, boolean ocultar )
	{
		int visibilidad = ocultar ? View.INVISIBLE : View.VISIBLE;
		envoltorio.getBotonAddFile().setVisibility(visibilidad);
	}

	
	public void setVersion(String text) 
	{
		// The view is looked up on every call, so the current layout must contain
		// versionBandejaDeEntrada.
		version = (TextView) activity.findViewById(R.id.versionBandejaDeEntrada);
		version.setText(text);
	}

	public void setTitulo(String titulo) 
	{	
		activity.setTitle(titulo);
	}
	
	/**
	 * Shared by both setTerminada overloads. A finished item shows terminada on botonVerde;
	 * otherwise it shows inspeccionar on amarillo_gcba.
	 */
	public void setBotonFinalizado(Button boton, boolean terminado)
	{
		if(terminado)
		{
			boton.setText(activity.getText(R.string.terminada));
			boton.setBackgroundColor(activity.getResources().getColor(R.color.botonVerde));
		}
		else
		{
			boton.setText(activity.getText(R.string.inspeccionar));
			boton.setBackgroundColor(activity.getResources().getColor(R.color.amarillo_gcba));
		}
	}

	@Override
	public void setOnClickListener(View v) 
	{
		v.setOnClickListener(listener);		
	}

	public void setOnItemClickListener(AutoCompleteTextView editCalle) 
	{
		editCalle.setOnItemClickListener(listener);
	}
	
	/**
	 * Releases the activity, views and listener; the listener's destroy also drops its logic
	 * reference. No other method of this class may be called afterwards, since they use the nulled
	 * fields.
	 */
	@Override
	public void destroy()
	{
		activity = null;
		super.destroy();
		
		flipper = null;
		version = null;
		listener.destroy();
		listener = null;
	}

	public void setAdapter(ListView listView, ArrayAdapter adapter) 
	{
		listView.setAdapter(adapter);
	}

	/**
	 * Hiding uses GONE, so the zonal buttons take no space. Showing also resets crearZonal's
	 * background to amarillo_gcba.
	 */
	public void ocultarZonal(Envoltorio envoltorio, boolean ocultar) 
	{
		if(ocultar)
		{
			envoltorio.getBotonCrearZonal().setVisibility(View.GONE);
			envoltorio.getBotonFinalizar().setVisibility(View.GONE);
		}
		else
		{
			envoltorio.getBotonCrearZonal().setVisibility(View.VISIBLE);
			envoltorio.getBotonFinalizar().setVisibility(View.VISIBLE);
			envoltorio.getBotonCrearZonal().setBackgroundColor(activity.getResources().getColor(R.color.amarillo_gcba));
		}
	}

	/**
	 * A sent inspection hides inspeccionar, borrar and borrador and shows the enviada mark. An
	 * unsent one shows inspeccionar and borrar, hides enviada, and leaves borrador's visibility as
	 * it was.
	 */
	public void setearEnviada(Inspeccion inspeccion, EnvoltorioInspecciones envoltorio) 
	{
		if(inspeccion.esEnviada())
		{
			envoltorio.getBotonInspeccionar().setVisibility(View.GONE);
			envoltorio.getEnviada().setVisibility(View.VISIBLE);
			envoltorio.getBotonBorrar().setVisibility(View.GONE);
			envoltorio.getBotonBorrador().setVisibility(View.GONE);
		}
		else
		{
			envoltorio.getBotonInspeccionar().setVisibility(View.VISIBLE);
			envoltorio.getBotonBorrar().setVisibility(View.VISIBLE);
			envoltorio.getEnviada().setVisibility(View.GONE);
		}
		
		// A nonzero server id hides borrar whatever the sent state. For example, an unsent item
		// with server id 57 still shows inspeccionar but not borrar.
		if(inspeccion.getIdInspeccionServer() != 0)
			envoltorio.getBotonBorrar().setVisibility(View.GONE);
	}

	/**
	 * Removes devolver and guardar borrador, and their space, from a zonal row.
	 */
	public void ocultarBotonesZonal(Envoltorio envoltorio) 
	{
		envoltorio.getBotonDevolver().setVisibility(View.GONE);
		envoltorio.getBotonGuardarBorrador().setVisibility(View.GONE);
		
	}

	public void setTerminada(EnvoltorioInspecciones envoltorio, boolean terminado) 
	{
		setBotonFinalizado(envoltorio.getBotonInspeccionar(), terminado);
	}
	
	/**
	 * A finished row hides devolver, and also crearZonal if the row is zonal. An unfinished zonal
	 * row shows crearZonal on amarillo_gcba and leaves devolver untouched. An unfinished non-zonal
	 * row shows devolver.
	 */
	public void setTerminada(Envoltorio envoltorio, boolean terminado, boolean esZonal)
	{
		setBotonFinalizado(envoltorio.getBotonEntrarInspeccion(), terminado);
		
		if(terminado)
		{
			envoltorio.getBotonDevolver().setVisibility(View.GONE);
			
			if(esZonal)
				envoltorio.getBotonCrearZonal().setVisibility(View.GONE);
		}
		else
		{
			if(esZonal)
			{
				envoltorio.getBotonCrearZonal().setVisibility(View.VISIBLE);
				envoltorio.getBotonCrearZonal().setBackgroundColor(activity.getResources().getColor(R.color.amarillo_gcba));
			}
			else
			{
				envoltorio.getBotonDevolver().setVisibility(View.VISIBLE);
			}
		}
	}
	
}
