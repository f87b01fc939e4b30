/*
 * Routes touch, click and list-item events from the inbox's views to BandejaDeEntradaLogica.
 * Touches act only on ACTION_UP and branch on the view id; most buttons carry their Inspeccion in
 * the view tag, and it is passed on to open the matching dialog. Views with the code-assigned ids
 * 10 and 11 trigger photo deletion or file selection. List clicks go either to a log entry or to
 * street or plate handling, depending on which field the logic currently holds.
 */
package gob.agc.bandejaDeEntrada;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import gob.agc.clases.Inspeccion;
import gob.agc.clases.TicketLog;
import gob.agc.interfaces.PantallaListenerInterface;
import gob.agc.pantallaCheckList.R;

public class BandejaDeEntradaListener implements PantallaListenerInterface
{
	BandejaDeEntradaLogica logica;
	
	
	public BandejaDeEntradaListener(BandejaDeEntradaLogica logica) 
	{
		this.logica = logica;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		int action = event.getAction();
		
		// This value is never changed, so every touch is reported as consumed, whatever its action
		// or view.
		boolean continuar_evento = true;
		
		// Acting only on ACTION_UP means one gesture triggers at most one action; DOWN and MOVE do
		// nothing.
		if(MotionEvent.ACTION_UP == action)
		{		
			switch (v.getId()) 
			{
								
				case R.id.botonGuardarBorradorZonal:
				{	
					// The button's tag must already hold its Inspeccion. The zonal and normal save
					// buttons are handled the same way.
					Inspeccion inspeccion = (Inspeccion)v.getTag();
					logica.crearDialogoGuargarBorrador(inspeccion.getId(), v);
				}
				break;
				
				case R.id.botonGuardarBorrador:
				{	
					Inspeccion inspeccion = (Inspeccion)v.getTag();
					logica.crearDialogoGuargarBorrador(inspeccion.getId(), v);
				}
				break;
				
				case R.id.addFile:
				{
					Inspeccion inspeccion = (Inspeccion)v.getTag();
					logica.crearDialogoAdjuntar(inspeccion);
				}
				break;
				
				case R.id.botonDevolver:
				{	
					Inspeccion inspeccion = (Inspeccion)v.getTag();
					logica.crearDialogoJustificacion(inspeccion.getId(), v);
				}
				break;
				
				case R.id.botonBorrar:
				{	
					Inspeccion inspeccion = (Inspeccion)v.getTag();
					logica.crearDialogoBorradoTicket(inspeccion);
				}
				break;
								
				case R.id.botonCrearZonal:
				{	
					Inspeccion inspeccion = (Inspeccion)v.getTag();
					logica.crearDialogoCrearTicket(inspeccion.getId());
				}
				break;
				
				case R.id.botonFinalizarZonal:
				{	
					Inspeccion inspeccion = (Inspeccion)v.getTag();
					logica.crearDialogoFinalizarZonal(inspeccion);
				}
				break;
				
				case R.id.botonMasInfo:
				{	
					Inspeccion inspeccion = (Inspeccion)v.getTag();
					logica.crearDialogoMasInfo(inspeccion);
				}
				break;
				
				case R.id.botonEntrarInspeccion:
				{	
					Inspeccion inspeccion = (Inspeccion)v.getTag();
					logica.seleccionItemGrilla(inspeccion);
				}
				break;

				// id given in code to the grid item views
				case 123456:
				{	
					// Unlike the buttons, this case needs no tag; the flipper is found from the
					// view itself.
					logica.avanzarFlipper(v);
				}
				
				break;
					
			}
		}
		
		return continuar_evento;
	}

	@Override
	public void onClick(View v) 
	{
		// ids given in code to the photo and file views
		switch (v.getId()) 
		{
	      case 10:
	    	  logica.borrarFoto(v);
	      break;
	      
	      case 11:
	    	  // The cast requires the view with id 11 to be an ImageView.
	    	  logica.seleccionArchivo((ImageView)v);
	      break;
	      
	    }
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) 
	{
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// Clicks in the logs list go to logClicked; any other AdapterView is handled according to
		// which field the logic holds.
		if(parent.getId() == R.id.listviewLogs)
		{
			 ListViewLogsAdapter adapter = (ListViewLogsAdapter) parent.getAdapter();
			 TicketLog log = adapter.getItem(position);
			 logica.logClicked(log);
		}
		else
		{
			// The street field takes precedence. If it is set, the clicked row, which must be a
			// TextView, has its text passed to setearAlturaPermitida and the plate is not
			// validated.
			if(logica.getEditCalle() != null)
			{
				TextView textView = (TextView)view;
				logica.setearAlturaPermitida(textView.getText().toString());
			}
			else if(logica.getPatente() != null)
			{
				logica.validarPatente();
			}
			
		}
	}

	public void destroy() 
	{
		logica = null;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) 
	{
	}

}
