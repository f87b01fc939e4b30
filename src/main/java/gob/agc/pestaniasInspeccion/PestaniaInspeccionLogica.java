/*
 * Builds and drives the tabbed screen for one inspection: data, attachments, antecedents,
 * checklist, checklist preview, faltas, actas preview and finish. iniciarPantalla loads the
 * inspection, counts attachments and antecedents, and adds each tab with an Intent carrying the
 * "inspeccion" id. tabChange reacts to every tab switch by matching the tab title. It can block
 * empty tabs, validate the checklist and actas, or start a preview thread. It then recolours the
 * two preview tabs. The static tab index fields are shared state read by tabChange and the
 * validators. setPantallaManager must run before iniciarPantalla because it obtains the TabHost.
 */
package gob.agc.pestaniasInspeccion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.adjuntosTicket.AdjuntoTicketActivity;
import gob.agc.antecedentes.AntecedentesActivity;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.clases.Categoria;
import gob.agc.clases.Constantes;
import gob.agc.clases.CustomToast;
import gob.agc.clases.Dataset;
import gob.agc.clases.Falta;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Opcion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.Respuesta;
import gob.agc.clases.ResultadoInspeccion;
import gob.agc.clases.StringManager;
import gob.agc.clases.TipoActa;
import gob.agc.datosEI.DatosEI;
import gob.agc.faltas.FaltaLogica;
import gob.agc.faltas.FaltasActivity;
import gob.agc.finChecklist.FinChecklistActivity;
import gob.agc.pantallaCheckList.CheckListLogica;
import gob.agc.pantallaCheckList.ChecklistActivity;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.AdjuntoTicketDAO;
import gob.agc.sql.AntecedenteDAO;
import gob.agc.sql.ArchivosSinDescargarDAO;
import gob.agc.sql.CategoriaDAO;
import gob.agc.sql.DatasetDAO;
import gob.agc.sql.FaltaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.sql.PreguntaDAO;
import gob.agc.sql.RespuestaDAO;
import gob.agc.threads.VistaPreviaThread;

import java.util.ArrayList;
import java.util.List;

public class PestaniaInspeccionLogica extends PantallaLogica
{
	/**
	 * Static so that setPantallaManager's value outlives this instance. It is the same manager
	 * handed to the superclass's static setter.
	 */
	private static PestaniaInspeccionManager pantallaManager;
	
	private TabHost tabHost;
	private TabActivity context;
	private CheckListLogica checklistLogica;
	private FaltaLogica faltaLogica;
	/**
	 * Index of the tab that was selected before the current change. tabChange uses it to send the
	 * user back when a tab is refused or only opens a dialog, and refreshes it at its end.
	 */
	private int currentTab;
	private Inspeccion inspeccion;
	
	private InspeccionDAO inspeccionDAO;
	private AdjuntoTicketDAO adjuntoTicketDAO;
	private AntecedenteDAO antecedenteDAO;
	private RespuestaDAO respuestaDAO;
	private CategoriaDAO categoriaDAO;
	private PreguntaDAO preguntaDAO;
	private DatasetDAO datasetDAO;
	private FaltaDAO faltaDAO;
	private ArchivosSinDescargarDAO archivosSinDescargarDao;
	private FotoDAO fotoDAO;
	
	/**
	 * Tab positions in the order iniciarPantalla adds them when the antecedents tab is present.
	 */
	public final static int pestaniaDatosEIOriginal = 0;
	public final static int pestaniaAdjuntosOriginal = 1;
	public final static int pestaniaAntecedentesOriginal = 2;
	public final static int pestaniaChecklistOriginal = 3;
	public final static int pestaniaPrevisualizarChecklistOriginal = 4;
	public final static int pestaniaFaltasOriginal = 5;
	public final static int pestaniaPrevisualizarFaltasOriginal = 6;
	public final static int pestaniaFinalizarOriginal = 7;
	
	/**
	 * Actual positions of the tabs for the current screen. They differ from the Original values
	 * only after adaptarTabIndex. For example, a duplicated inspection puts checklist at 2 and
	 * finalizar at 6.
	 */
	public static int pestaniaDatosEI = PestaniaInspeccionLogica.pestaniaDatosEIOriginal;
	public static int pestaniaAdjuntos = PestaniaInspeccionLogica.pestaniaAdjuntosOriginal;
	public static int pestaniaAntecedentes = PestaniaInspeccionLogica.pestaniaAntecedentesOriginal;
	public static int pestaniaChecklist = PestaniaInspeccionLogica.pestaniaChecklistOriginal;
	public static int pestaniaPrevisualizarChecklist = PestaniaInspeccionLogica.pestaniaPrevisualizarChecklistOriginal;
	public static int pestaniaFaltas = PestaniaInspeccionLogica.pestaniaFaltasOriginal;
	public static int pestaniaPrevisualizarFaltas= PestaniaInspeccionLogica.pestaniaPrevisualizarFaltasOriginal;
	public static int pestaniaFinalizar = PestaniaInspeccionLogica.pestaniaFinalizarOriginal;
	
	/**
	 * Filled by iniciarDatosTabs before the tabs are built. They supply the badge numbers and let
	 * tabChange refuse an empty attachments or antecedents tab.
	 */
	private int cantidadAntecedentes;
	private int cantidadAdjuntos;
	
	/**
	 * Indicator views of the two preview tabs, captured by newTab so setBackgroundTabPrevisualizar
	 * can recolour them later.
	 */
	private View viewPrevisualizarChecklist;
	private View viewPrevusualizarActas;
	
	public PestaniaInspeccionLogica(TabActivity context) {
		super(pantallaManager, context, Constantes.tipoPantallaPestania);
		
		this.context = context;
		
		inspeccionDAO = new InspeccionDAO(context);
		adjuntoTicketDAO = new AdjuntoTicketDAO(context);
		antecedenteDAO = new AntecedenteDAO(context);
		respuestaDAO = new RespuestaDAO(context);
		categoriaDAO = new CategoriaDAO(context);
		preguntaDAO = new PreguntaDAO(context);
		// These three DAOs reuse preguntaDAO's database handle instead of opening their own, and
		// fotoDAO also receives the faltaDAO instance.
		datasetDAO = new DatasetDAO(preguntaDAO.getDb());
		faltaDAO = new FaltaDAO(context);
		archivosSinDescargarDao = new ArchivosSinDescargarDAO(preguntaDAO.getDb());
		fotoDAO = new FotoDAO(preguntaDAO.getDb(), faltaDAO);
	}
	
	public void setPantallaManager(PestaniaInspeccionManager pantalla)
	{
		// Stores the manager both in the base class and in this class's static field, then takes
		// the host's TabHost and registers the manager as its listener.
		PantallaLogica.setPantallaManager(pantalla);
		pantallaManager = pantalla;
		tabHost = context.getTabHost();
		tabHost.getTabWidget().setDividerDrawable(null);
		
		pantallaManager.setListener(tabHost);
	}
	
	private int getIdInspeccion()
	{
		// Every tab Intent built in iniciarPantalla carries the id under this same "inspeccion"
		// key.
		return context.getIntent().getExtras().getInt("inspeccion");
	}
	
	/**
	 * The tab title doubles as the TabSpec tag, and tabChange identifies tabs by comparing that
	 * tag with the same string resources. The tabs_fragment view is inflated only to supply a
	 * parent for layout params, since attachToRoot is false.
	 */
	private TabHost.TabSpec newTab(Intent tabContentIntent, String titulo, int res, int numero, int imagen)
	{        
        View tabIndicator = LayoutInflater.from(context).inflate(R.layout.tabs_fragment, null);
        View tabopciones = LayoutInflater.from(context).inflate(res, (ViewGroup) tabIndicator.findViewById(android.R.id.tabs), false);
        
        // The preview indicators are recognised by title, so both preview titles must stay
        // distinct from every other tab title.
        if(titulo.equalsIgnoreCase(context.getString(R.string.previsualizarChecklistMayuscula)))
        	viewPrevisualizarChecklist = tabopciones.findViewById(R.id.tabhost);
        else if(titulo.equalsIgnoreCase(context.getString(R.string.previsualizarActasMayuscula)))
        	viewPrevusualizarActas = tabopciones.findViewById(R.id.tabhost);
        
        TextView titulotexto = (TextView) tabopciones.findViewById(android.support.v4.R.id.text);
		titulotexto.setText(titulo);
		
		// An image of 0 means no icon is set.
		if(imagen != 0)
		{
			ImageView icono = (ImageView) tabopciones.findViewById(R.id.pestania_icon);
			icono.setBackgroundResource(imagen);
		}
		
		// Only the two numbered layouts show the count. For others the numero argument is ignored,
		// so callers pass 0.
		if(res == R.layout.tab_numero || res == R.layout.tabchecknumero)
 		{
 			TextView numerotexto = (TextView) tabopciones.findViewById(R.id.numero);
 			
 			if(numerotexto != null)
 				numerotexto.setText(String.valueOf(numero));
 		}
        
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(titulo);
		tabSpec.setIndicator(tabopciones);
		tabSpec.setContent(tabContentIntent);
		return tabSpec;
	}
	
	/**
	 * The order matters. The counts must be loaded before the attachment and antecedent tabs read
	 * them, and the indices must be reset before adaptarTabIndex may lower them.
	 */
	public void iniciarPantalla()
	{
		inspeccion = inspeccionDAO.getInspeccionSinListas(new Inspeccion(getIdInspeccion()));
		iniciarDatosMenu();
		iniciarDatosTabs();
		evaluarDialogoArchivosSinDescargar();
		
		// The index fields are static and keep their values between screens. Resetting them first
		// stops a second duplicated inspection from decrementing them twice.
		setTabIndexOriginal();

		Intent datosEI = new Intent();
		datosEI.setClass(context, DatosEI.class);
		datosEI.putExtra("inspeccion", inspeccion.getId());
		tabHost.addTab(newTab(datosEI, context.getString(R.string.datosEImayuscula), R.layout.tabsolo, 0, R.drawable.icono_datos_ei));
		
		Intent adjuntos = new Intent();
		adjuntos.setClass(context, AdjuntoTicketActivity.class);
		adjuntos.putExtra("inspeccion", inspeccion.getId());
		tabHost.addTab(newTab(adjuntos, context.getString(R.string.adjuntosMayuscula), R.layout.tab_numero, cantidadAdjuntos, 0));
				
		if(!inspeccion.esDuplicada())
		{
			Intent antecedentes = new Intent();
			antecedentes.setClass(context, AntecedentesActivity.class);
			antecedentes.putExtra("inspeccion", inspeccion.getId());
			tabHost.addTab(newTab(antecedentes, context.getString(R.string.antecedentesMayuscula), R.layout.tab_numero, cantidadAntecedentes, 0));
		}
		else adaptarTabIndex();
		
		Intent checklist = new Intent();
		checklist.setClass(context, ChecklistActivity.class);
		checklist.putExtra("inspeccion", inspeccion.getId());
		tabHost.addTab(newTab(checklist, context.getString(R.string.checklistMayuscula), R.layout.tabsoloizquierda, 0, R.drawable.icono_checklist));
		
		// Both preview tabs launch DatosEI as content. Selecting them is intercepted by tabChange,
		// which returns to the previous tab and shows a dialog instead.
		Intent vistaPreviaChecklist= new Intent();
		vistaPreviaChecklist.setClass(context, DatosEI.class);
		vistaPreviaChecklist.putExtra("inspeccion", inspeccion.getId());
		tabHost.addTab(newTab(vistaPreviaChecklist, context.getString(R.string.previsualizarChecklistMayuscula), R.layout.tab_previsualizar, 0, R.drawable.ojo_vp));
		
		Intent faltas = new Intent();
		faltas.setClass(context, FaltasActivity.class);
		faltas.putExtra("inspeccion", inspeccion.getId());
		tabHost.addTab(newTab(faltas, context.getString(R.string.faltasMayuscula), R.layout.tabsoloizquierda, 0, R.drawable.icono_faltas));
		
		Intent vistaPreviaActas= new Intent();
		vistaPreviaActas.setClass(context, DatosEI.class);
		vistaPreviaActas.putExtra("inspeccion", inspeccion.getId());
		tabHost.addTab(newTab(vistaPreviaActas, context.getString(R.string.previsualizarActasMayuscula), R.layout.tab_previsualizar, 0, R.drawable.ojo_vp));
		
		Intent finalizar = new Intent();
		finalizar.setClass(context, FinChecklistActivity.class);
		finalizar.putExtra("inspeccion", inspeccion.getId());
		tabHost.addTab(newTab(finalizar, context.getString(R.string.finalizarMayuscula), R.layout.tab_finalizar, 0, R.drawable.check));
	}
	
	/**
	 * Changes only the in-memory inspection, then rebuilds the header text and the
	 * functional-units menu with the new address.
	 */
	public void actualizarDireccion(String direccion)
	{
		inspeccion.setDireccion(direccion);
		iniciarDatosMenu();
	}
	
	private void setTabIndexOriginal()
	{
		pestaniaChecklist = PestaniaInspeccionLogica.pestaniaChecklistOriginal;
		pestaniaPrevisualizarChecklist = PestaniaInspeccionLogica.pestaniaPrevisualizarChecklistOriginal;
		pestaniaFaltas = PestaniaInspeccionLogica.pestaniaFaltasOriginal;
		pestaniaPrevisualizarFaltas = PestaniaInspeccionLogica.pestaniaPrevisualizarFaltasOriginal;
		pestaniaFinalizar = PestaniaInspeccionLogica.pestaniaFinalizarOriginal;
	}
	
	/**
	 * Lowers by one only the indices of tabs after antecedents. Data and attachments keep their
	 * places.
	 */
	private void adaptarTabIndex()
	{
		pestaniaChecklist--;
		pestaniaPrevisualizarChecklist--;
		pestaniaFaltas--;
		pestaniaPrevisualizarFaltas--;
		pestaniaFinalizar--;
	}
	
	private synchronized void iniciarDatosTabs() 
	{
		// Records whichever tab is selected at load time as the starting "previous" tab for
		// tabChange.
		currentTab = tabHost.getCurrentTab();
			
		cantidadAntecedentes = inspeccionDAO.getCantidadAntecedentes(inspeccion.getId());
		// Only attachments that the inspection's attachment data counts as having a weight go into
		// the badge and the empty check.
		cantidadAdjuntos = inspeccionDAO.getInspeccionAdjuntos(inspeccion).getCantidadAdjuntosConPeso();	
	}
	
	private void iniciarDatosMenu() 
	{		
		TextView texto = (TextView) context.findViewById(R.id.version);
		// For area "A", alias "X", address "D", date "F" and date type "T", the header reads "A
		// [X] - D, (F T)".
		texto.setText(inspeccion.getArea() + " [" + inspeccion.getAlias() + "] - " + inspeccion.getDireccion() + ", (" + inspeccion.getFecha() + " " + inspeccion.getTipoFecha() + ")");

		setUnidadesFuncionales();
	}
	
	private void setUnidadesFuncionales()
	{
		// Any failure while building the functional-units menu is printed and swallowed, so the
		// header text is still set.
		try
		{			
	        LinearLayout listado = getLayoutUnidadesFuncionales(inspeccion, false, false);
	        manager.setearMenuUnidadesFuncionales(listado);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * A true flag gives the normal preview selector, and false gives the yellow one. The first
	 * flag controls the checklist preview tab and the second the actas preview tab.
	 */
	private void setBackgroundTabPrevisualizar(boolean esChecklistValido, boolean esFaltaValido)
	{
		if(esChecklistValido)
		{
			if(viewPrevisualizarChecklist != null)
				viewPrevisualizarChecklist.setBackgroundResource(R.drawable.tab_selector_previsualizar);
		}
		else viewPrevisualizarChecklist.setBackgroundResource(R.drawable.tab_selector_previsualizar_amarillo);
		
		if(esFaltaValido)
		{
			if(viewPrevusualizarActas != null)
				viewPrevusualizarActas.setBackgroundResource(R.drawable.tab_selector_previsualizar);
		}
		else viewPrevusualizarActas.setBackgroundResource(R.drawable.tab_selector_previsualizar_amarillo);
	}
	
	/**
	 * Appends the given layout as a child of the layoutUnidadesFuncionales container.
	 */
	public void setearUnidadesFuncionales(LinearLayout layout)
	{
		LinearLayout listado = (LinearLayout) context.findViewById(R.id.layoutUnidadesFuncionales);
		listado.addView(layout);
	}
	
	 /**
	  * tabId is the tag set in newTab, that is, the tab title. The two flags start so the
	  * checklist preview is normal and the actas preview is yellow, and each branch adjusts them
	  * before the recolouring at the end.
	  */
	 public void tabChange(String tabId) 
	{
		 pantallaManager.vibrarPantalla();
		 boolean esChecklistValido = true;
		 boolean esFaltaValido = false;
		 
		if (tabId.equalsIgnoreCase(context.getString(R.string.adjuntosMayuscula))) {
			// With no attachments the user gets a notice and is moved back to the previous tab.
			if(cantidadAdjuntos == 0)
			{
				pantallaManager.crearToast(context.getString(R.string.sinAdjuntos), CustomToast.TipoMensaje.INFO);
				tabHost.setCurrentTab(currentTab);
			} 
			esFaltaValido = true;
		} else if (tabId.equalsIgnoreCase(context.getString(R.string.antecedentesMayuscula))) {
			if(cantidadAntecedentes == 0)
			{
				pantallaManager.crearToast(context.getString(R.string.sinAntecedentes), CustomToast.TipoMensaje.INFO);
				tabHost.setCurrentTab(currentTab);
			}
			esFaltaValido = true;
		} else if (tabId.equalsIgnoreCase(context.getString(R.string.checklistMayuscula))) {
			// When a checklist exists, the checklist preview tab is marked yellow while the
			// checklist tab is open. Otherwise sinChecklist sends the user to the data tab.
			if(categoriaDAO.esChecklistValido(inspeccion.getId()))
				esChecklistValido = false;
			else
				sinChecklist();
			esFaltaValido = true;
		} else if (tabId.equalsIgnoreCase(context.getString(R.string.faltasMayuscula))) {
					
			 if(categoriaDAO.esChecklistValido(inspeccion.getId()))
			 {
				 // The checklist result is also stored in FaltaLogica's static flag. If the
				 // checklist fails, the actas preview is drawn normally, and a switch straight
				 // from the checklist tab marks the checklist preview yellow.
				 if(!(FaltaLogica.checklistValido = validarChecklist()))
				 {
					 esFaltaValido = true;
					 if(currentTab == pestaniaChecklist)
						 esChecklistValido = false;
				 }
			 } else {
				sinChecklist();
				esFaltaValido = true;
			}	
			
		} else if (tabId.equalsIgnoreCase(context.getString(R.string.finalizarMayuscula))) {
			
			// The faltas tab's view-init flag is cleared before the next line reselects that tab.
			if(currentTab == pestaniaFaltas)
				FaltasActivity.setCallIniciarView(false);
			
			// The finish tab never stays selected: the previous tab is restored before validating.
			tabHost.setCurrentTab(currentTab);
			// Short-circuit means actas are validated only after the checklist passes, so
			// checklist warnings appear alone first. With no inspection results the inherited
			// finalizarPantalla runs directly, otherwise a results dialog comes first.
			if(validarChecklist() && validarFaltas())
			{
				List<ResultadoInspeccion> listaResultadoInspeccion = inspeccion.getListaResultadoInspeccion();
				
				if(listaResultadoInspeccion == null || listaResultadoInspeccion.size() == 0)
					finalizarPantalla(inspeccion, inspeccionDAO, faltaDAO, fotoDAO, context, datasetDAO);
				else crearDialogoResultadoInspeccion(inspeccion, inspeccionDAO, faltaDAO, fotoDAO, context, datasetDAO);
			}		
			esFaltaValido = true;
			
		} else if (tabId.equalsIgnoreCase(context.getString(R.string.previsualizarActasMayuscula))) {
			
			tabHost.setCurrentTab(currentTab);
			// The actas preview turns yellow only while the user sits on the faltas tab. The
			// argument 2 selects the actas content in getPrevisualizacion.
			esFaltaValido = currentTab != pestaniaFaltas;
			new VistaPreviaThread(this, context, 2).execute();
			
		} else {
			if (tabId.equalsIgnoreCase(context.getString(R.string.previsualizarChecklistMayuscula))) {
				
				tabHost.setCurrentTab(currentTab);
				// Mirrors the actas case. Argument 1 selects the checklist content, and any other
				// tab sets no special state.
				esChecklistValido = currentTab != pestaniaChecklist;
				new VistaPreviaThread(this, context, 1).execute();
			}
			esFaltaValido = true;
		}
		
		// Whatever tab remains selected after the branches becomes the "previous" tab for the next
		// change.
		currentTab = tabHost.getCurrentTab();
		setBackgroundTabPrevisualizar(esChecklistValido, esFaltaValido);
	 }
	 
	 private boolean validarFachada()
	 {
		 boolean esValido = false;
		 
		 if(!fotoDAO.tieneFotoFachada(inspeccion))
		 {
			inspeccionDAO.setTerminada(inspeccion, false);
			inspeccion.setTerminada(false);
			pantallaManager.crearToast(context.getString(R.string.debeCargarFachada), CustomToast.TipoMensaje.WARN);
		 }
		 else esValido = true;
		 
		 return esValido;
	 }
	 
	 /**
	  * Warns that there is no checklist and moves to the data tab.
	  */
	 public void sinChecklist()
	 {
		pantallaManager.crearToast(context.getString(R.string.sinChecklist), CustomToast.TipoMensaje.WARN);
		tabHost.setCurrentTab(pestaniaDatosEI);
	 }
	 	 
	 /**
	  * The local FaltaDAO hides the field of the same name. If any DAO call throws, the list holds
	  * the validation error, so the inspection is not finalized.
	  */
	 private List<String> validarActas(Inspeccion inspeccion)
	 {
		 // All four DAO checks run before any message is added, so a failure in any of them leaves
		 // only the generic error message.
		 List<String> errores = new ArrayList<String>();
		 FaltaDAO faltaDAO = new FaltaDAO(context);
		 
		 try
		 {
			boolean esValidoNumeroActa= faltaDAO.validarNumeroActa(inspeccion);
		 	boolean esValidoJustificaciones = faltaDAO.validarJustificaciones(inspeccion);
		 	boolean esValidoNumeroFaja = faltaDAO.validarNumeroFaja(inspeccion);
		 	// An empty or null string means the digital actas passed.
		 	String mensajesActasDigitales = faltaDAO.validarActasDigitales(inspeccion, datasetDAO, context);
			 
			if(!esValidoNumeroActa)
				errores.add(context.getString(R.string.errorCompletarActas));
			
			if(!esValidoJustificaciones)
				errores.add(context.getString(R.string.debeCompletarDesestimadas));
			
			if(!esValidoNumeroFaja)
				errores.add(context.getString(R.string.debeCrearUnaComprobacion));
			
			if(mensajesActasDigitales != null && !mensajesActasDigitales.isEmpty())
				errores.add(mensajesActasDigitales);
		 }
		 catch(Exception e)
		 {
			 errores.add(context.getString(R.string.errorValidandoActas));
		 }

		 return errores;
	 }
	 
	 /**
	  * On any actas error, the inspection is marked unfinished both in storage and in memory. Each
	  * message is shown as its own warning.
	  */
	 private boolean validarFaltas() 
	 {	 
		boolean esValido = false;
		List<String> listaMensajes = validarActas(inspeccion);
		
		if(!listaMensajes.isEmpty()) 
		{
			inspeccionDAO.setTerminada(inspeccion, false);
			inspeccion.setTerminada(false);
			
			for(String mensaje :listaMensajes)
				pantallaManager.crearToast(mensaje, CustomToast.TipoMensaje.WARN);
			
			// Jumping to the failing falta only happens while the faltas tab is open and its logic
			// has been registered through setFaltaLogica.
			if(currentTab == pestaniaFaltas && faltaLogica != null)
				faltaLogica.buscarFaltaValidacion();
		} 
		else esValido = true;
		
		return esValido;
	}
	
	/**
	 * Two checks in order: all mandatory answers, then photos. Photos are checked only after the
	 * answers are complete. Either failure keeps the previous tab selected and, on the checklist
	 * tab with a registered CheckListLogica, moves to the offending question.
	 */
	private boolean validarChecklist()
	{
		boolean validar = false;
		
		if(!inspeccionDAO.esChecklistCompleto(inspeccion))
		{
			pantallaManager.crearToast(context.getString(R.string.errorObligatorias), CustomToast.TipoMensaje.WARN);
			
			if(currentTab == pestaniaChecklist && checklistLogica != null)
				checklistLogica.buscarPreguntaValidacion();
			
			tabHost.setCurrentTab(currentTab);
		}else if(!inspeccionDAO.validarFotos(inspeccion)){
			tabHost.setCurrentTab(currentTab);
			pantallaManager.crearToast(context.getString(R.string.errorFotos), CustomToast.TipoMensaje.WARN);
			
			if(currentTab == pestaniaChecklist && checklistLogica != null)
				checklistLogica.buscarPreguntaValidacionFoto();
		}
		else validar = true;
				
		return validar;
	}
	 
	/**
	 * Toggles the side menu of the activity currently shown inside the tab host. Only antecedents,
	 * checklist and faltas have one. Other activities are ignored, and any exception, such as no
	 * current activity, is printed and swallowed.
	 */
	public void accionMenu()
	{
		try
		{
			Activity actividad = context.getLocalActivityManager().getCurrentActivity();
		
			if(actividad.getClass().getName().equalsIgnoreCase(AntecedentesActivity.class.getName()))
			{
					AntecedentesActivity antecedente = (AntecedentesActivity) actividad;
					antecedente.getMenu().toggle();
			}
			else if(actividad.getClass().getName().equalsIgnoreCase(ChecklistActivity.class.getName()))
			{
					ChecklistActivity checklist = (ChecklistActivity) actividad;
					checklist.getMenu().toggle();
			}
			else if(actividad.getClass().getName().equalsIgnoreCase(FaltasActivity.class.getName()))
			{
					FaltasActivity faltas = (FaltasActivity) actividad;
					faltas.getMenu().toggle();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Opens the inbox with the "Sincronizar" flag and closes this tabbed screen so it is not left
	 * on the back stack.
	 */
	public void iniciarBandejaDeEntrada(boolean actualizar)
	{
		Intent bandeja = new Intent(context, BandejaDeEntradaActivity.class);
		bandeja.putExtra("Sincronizar", actualizar);
		context.startActivity(bandeja);
		context.finish();
	}
	 
	public void setChecklistLogica(CheckListLogica checklistLogica)
	{
		this.checklistLogica = checklistLogica;
	}
	 
	public CheckListLogica getChecklistLogica()
	{
		return this.checklistLogica;
	}
	
	public void setFaltaLogica(FaltaLogica faltaLogica)
	{
		this.faltaLogica = faltaLogica;
	}
	 
	public FaltaLogica getFaltalistLogica()
	{
		return this.faltaLogica;
	}
	
	/**
	 * tipoPrevisualizacion 1 fills the scroll with the checklist and 2 with the actas. Any other
	 * value returns an empty ScrollView. The scrollbar is kept permanently visible.
	 */
	public ScrollView getPrevisualizacion(int tipoPrevisualizacion)
	{
		ScrollView scroll = new ScrollView(context);
        scroll.setScrollbarFadingEnabled(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scroll.setLayoutParams(params);
	           
        if(tipoPrevisualizacion == 1)
        	getContenidoChecklist(scroll);
        else if(tipoPrevisualizacion == 2)
        	getContenidoActas(scroll);
                
        return scroll;
	}
	
	private void getContenidoActas(ScrollView scroll)
	{
		LinearLayout layout = getContenidoActasLayout();
		scroll.addView(layout);
	}
	
	private LinearLayout getContenidoActasLayout()
	{	
		List<TipoActa> tipoActas = datasetDAO.getListaTipoActas();			
		LinearLayout layoutActas = new LinearLayout(context);
		layoutActas.setOrientation(LinearLayout.VERTICAL);
		
		List<Falta> listaFaltasDigitales = faltaDAO.getFaltasDigitales(inspeccion.getId());
		
		// The digital acta number header appears only when that number is non-zero and at least
		// one digital falta exists.
		if(inspeccion.getNumActaDGAI() != 0 && listaFaltasDigitales.size() > 0){
			LinearLayout layoutNumeroDigitales = new LinearLayout(context);
			layoutNumeroDigitales.setOrientation(LinearLayout.HORIZONTAL);
			TextView textViewTitulo = new TextView(context);
			TextView textViewNumero = new TextView(context);
			textViewTitulo.setPadding(20, 5, 10, 5);
			textViewTitulo.setText(context.getString(R.string.tituloNumeroActaDigital));	
			textViewNumero.setText(String.valueOf(inspeccion.getNumActaDGAI()));
			textViewTitulo.setTextSize(18);
			textViewTitulo.setTypeface(null, Typeface.BOLD);
			textViewNumero.setTextSize(18);		
			layoutNumeroDigitales.addView(textViewTitulo);
			layoutNumeroDigitales.addView(textViewNumero);
			layoutActas.addView(layoutNumeroDigitales);
		}
		
		// Each acta type gets a bold header row even when it has no faltas, followed by one row
		// per falta. A falta with numero 15 and serie 3 shows "N°15/3".
		for(TipoActa tipoActa : tipoActas)
		{
			View layouInformeTipo = LayoutInflater.from(context).inflate(R.layout.layout_informe, null);
			TextView titulo = (TextView) layouInformeTipo.findViewById(R.id.textViewDescripcion);
			titulo.setTypeface(null, Typeface.BOLD);
			titulo.setText(tipoActa.getDescripcion());
			layoutActas.addView(layouInformeTipo);
			
			List<Falta> listaFaltas = faltaDAO.getListaFaltas(tipoActa, inspeccion);
			List<Falta> listaDescripcionFaltas = datasetDAO.getDespcripcionListaFaltas(listaFaltas);
			
			for(Falta falta : listaDescripcionFaltas)
			{
				View layoutInformeFalta = LayoutInflater.from(context).inflate(R.layout.layout_informe, null);
				TextView textoFalta = (TextView) layoutInformeFalta.findViewById(R.id.textViewDescripcion);
				TextView textoNumero = (TextView) layoutInformeFalta.findViewById(R.id.textViewRespuesta);
				textoFalta.setText("\t" + falta.getDescripcion());
				textoNumero.setText("N\u00B0" + falta.getNumero() + "/" + falta.getSerie());
				layoutActas.addView(layoutInformeFalta);
			}		
		}
		
		return 	layoutActas;
	}
	
	private void getContenidoChecklist(ScrollView scroll)
	{
		// Reloads the inspection with its full checklist. The local variable hides the field, and
		// the recursion starts at depth 0.
		Inspeccion inspeccion = inspeccionDAO.getInspeccionChecklist(this.inspeccion);
		List<Categoria> listaCategoria = inspeccion.getCheckList().getListaCategorias();
		LinearLayout layoutContainer = getContenidoCategoria(listaCategoria, 0);		
		scroll.addView(layoutContainer);
	}
	
	/**
	 * Recursively lays out categories, their answered questions and their child categories. The
	 * indent is computed from the incoming depth before it is incremented. At depth 0 a category
	 * has no tab and its questions one, while its children get one tab and their questions two.
	 * Recursion ends at a category whose child list is empty.
	 */
	private LinearLayout getContenidoCategoria(List<Categoria> listaCategorias, int tabulado)
	{
		LinearLayout layoutCategoria = new LinearLayout(context);
		layoutCategoria.setOrientation(LinearLayout.VERTICAL);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_informe, null);
		
		String tab = getTabulacion(tabulado);
		
		tabulado++;
		for(Categoria categoria : listaCategorias)
		{
			View categoriaItem = inflater.inflate(R.layout.layout_informe, null);
			TextView textViewDescripcion = (TextView) categoriaItem.findViewById(R.id.textViewDescripcion);
			textViewDescripcion.setText(tab + categoria.getDescripcion());
			textViewDescripcion.setTypeface(null, Typeface.BOLD);
			layoutCategoria.addView(categoriaItem);
			
			List<Pregunta> listaPreguntas = categoria.getListaPreguntas();
			
			for(Pregunta pregunta : listaPreguntas)
			{
				View preguntaItem = inflater.inflate(R.layout.layout_informe, null);
				Respuesta respuesta = respuestaDAO.getRespuesta(pregunta, categoria, inspeccion);
				
				String textoRespuesta = getRespuestaString(respuesta, pregunta.getIdPregunta(), inspeccion);
				
				// Questions whose answer text is null or empty get no row.
				if(textoRespuesta != null && !textoRespuesta.isEmpty())
				{				
					TextView descripcion = (TextView) preguntaItem.findViewById(R.id.textViewDescripcion);
					TextView respuestaTexto = (TextView) preguntaItem.findViewById(R.id.textViewRespuesta);
					descripcion.setText(tab + "\t" + pregunta.getDescripcion());
					respuestaTexto.setText(textoRespuesta);
					layoutCategoria.addView(preguntaItem);
				}
			}
			
			List<Categoria> listaCategoriasHijos = categoria.getListaCategorias();
			// A nested layout is added for the children even when the list is empty, in which case
			// it has no rows.
			layoutCategoria.addView(getContenidoCategoria(listaCategoriasHijos, tabulado));
		}
		
		return layoutCategoria;
	}
	
	/**
	 * Returns one tab character per level, so 0 or a negative count gives an empty string.
	 */
	private String getTabulacion(int tabulado)
	{
		StringBuilder builder = new StringBuilder();
		
		for(int i =0; i < tabulado; i++)
			builder.append("\t");
		
		return builder.toString();
	}
	
	/**
	 * A null response yields an empty string. Each option's description is reloaded and
	 * overwritten in place. A described option is appended, padded with spaces, only if it was
	 * chosen. An option without a description is resolved as a dataset value and appended
	 * regardless of selection.
	 */
	private String getRespuestaString(Respuesta respuesta, int idPregunta, Inspeccion informeChecklist)
	{
		String repuestaTexto = "";
		
		if(respuesta != null)
		{			
			if(respuesta.getDescripcion() != null)		
				repuestaTexto = StringManager.convertirBooleanAespaniol(respuesta.getDescripcion());

			List<Opcion> listaOpciones = respuesta.getOpcionesRespuestas();
			
			for(Opcion opcion : listaOpciones)
			{
				opcion.setDescripcion(preguntaDAO.getDescripcionOpcion(opcion.getId()));
			
				if(opcion.getDescripcion() != null && !opcion.getDescripcion().isEmpty())
				{
					if(opcion.isRespuesta())
						repuestaTexto += " " + StringManager.convertirBooleanAespaniol(opcion.getDescripcion()) + " ";
				}		
				else repuestaTexto += " " + getTextoDataset(opcion.getId(), idPregunta, informeChecklist);
			}
		}
		
		return repuestaTexto;
	}	
	
	/**
	 * Building and showing the dialog is posted with runOnUiThread, so callers on other threads
	 * can use it. The OK button has no listener and simply closes the dialog.
	 */
	public void crearDialogoPrevisualizar(final ScrollView scroll)
	{
		context.runOnUiThread(new Runnable() 
		{

			 @Override
			 public void run()
			 {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setView(scroll);
	            builder.setPositiveButton(context.getString(R.string.aceptar), null);
	            AlertDialog dialog = builder.create();
	            dialog.show();
			 }
		});
	}
	
	/**
	 * Loads the question, its dataset entries, and picks the one whose id matches the option
	 * through the inherited getDataset. It returns an empty string when there is no match.
	 */
	private String getTextoDataset(int idDatasetOpcion, int idPregunta, Inspeccion informeChecklist)
	{
		Pregunta pregunta = preguntaDAO.getPregunta(idPregunta, informeChecklist);
		List<Dataset> listaDataset = datasetDAO.getDataSet(pregunta);
		Dataset filtro = new Dataset(idDatasetOpcion);
		Dataset datasetOpcion = getDataset(listaDataset, filtro);
		
		if(datasetOpcion != null)
			return datasetOpcion.getValor();
		else return "";
	}
	
	private void evaluarDialogoArchivosSinDescargar()
	{
	
	}
}
