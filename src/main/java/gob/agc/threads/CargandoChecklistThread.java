/*
 * Runs one checklist navigation or loading action on a background thread, chosen by the accion
 * code, while onPreExecute shows a progress indicator and onPostExecute dismisses it. Each
 * constructor fills the fields one group of codes needs, and doInBackground forwards them to the
 * matching CheckListLogica method. Fields the chosen constructor does not set keep Java defaults
 * (0, false, null) unless a setter fills them before execute().
 */
package gob.agc.threads;

import android.os.AsyncTask;
import android.view.View;

import gob.agc.clases.Categoria;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Pregunta;
import gob.agc.pantallaCheckList.CheckListLogica;

public class CargandoChecklistThread extends AsyncTask<Void, Void, Boolean> {

	
	/**
	 * Index of the selected question. Code 2 passes it to seleccionCategoria and code 3 passes it
	 * to seleccionPregunta.
	 */
	private int preguntaSeleccionada=0;
	private Pregunta pregunta;
	private Categoria categoria;
	private Inspeccion inspeccion;
	private CheckListLogica logica=null;
	private View element;
	private String idPreguntaSeleccionadaSecuencial;
	private boolean avanzarPregunta=false;
	private Pregunta horaMinPregunta;
	private int accion;
	private String idSecuencial;
	private int idCategoria;
	private boolean mostrarPrimera;
	private boolean avanzar;
	private boolean retroceder;
	private boolean esClick;
	private int idPreguntaSeleccionada;
	private int tipoSeleccion;
	
	
	public int getTipoSeleccion() {
		return tipoSeleccion;
	}


	public void setTipoSeleccion(int tipoSeleccion) {
		this.tipoSeleccion = tipoSeleccion;
	}


	public boolean isAvanzarPregunta() {
		return avanzarPregunta;
	}


	public void setAvanzarPregunta(boolean avanzarPregunta) {
		this.avanzarPregunta = avanzarPregunta;
	}


	/**
	 * Enough on its own for codes 0 and 1. Code 4 also needs setElement, and code 7 needs
	 * setPregunta, setCategoria and setInspeccion before execute().
	 */
	public CargandoChecklistThread(CheckListLogica logica,int accion) {
		super();
		this.logica = logica;
		this.accion=accion;
		
	}
	
	

	/**
	 * Fills the fields that only code 5 reads, for the seleccionCategoria overload that takes a
	 * category id and a sequential id.
	 */
	public CargandoChecklistThread(CheckListLogica logica, int accion, int idCategoria, String idSecuencial, boolean mostrarPrimera, boolean avanzar, boolean retroceder, boolean esClick, int idPreguntaSeleccionada) {
		super();
		this.logica = logica;
		this.accion = accion;
		this.idCategoria = idCategoria;
		this.idSecuencial = idSecuencial;
		this.mostrarPrimera = mostrarPrimera;
		this.avanzar = avanzar;
		this.retroceder = retroceder;
		this.esClick = esClick;
		this.idPreguntaSeleccionada = idPreguntaSeleccionada;
	}
	
	


	public Categoria getCategoria() {
		return categoria;
	}


	public void setCategoria(Categoria categoria) {
		this.categoria = categoria;
	}


	public Pregunta getPregunta() {
		return pregunta;
	}


	public void setPregunta(Pregunta pregunta) {
		this.pregunta = pregunta;
	}


	public Inspeccion getInspeccion() {
		return inspeccion;
	}


	public void setInspeccion(Inspeccion inspeccion) {
		this.inspeccion = inspeccion;
	}





	/**
	 * Used for code 2. This constructor does not set tipoSeleccion, so it reaches
	 * seleccionCategoria as 0 unless setTipoSeleccion is called.
	 */
	public CargandoChecklistThread(CheckListLogica logica, int accion, Categoria categoria,int preguntaSeleccionada, String idPreguntaSeleccionadaSecuencial, boolean avanzarPregunta) {
		super();
		this.logica = logica;
		this.accion = accion;
		this.categoria = categoria;
		this.preguntaSeleccionada = preguntaSeleccionada;
		this.avanzarPregunta = avanzarPregunta;
		this.idPreguntaSeleccionadaSecuencial=idPreguntaSeleccionadaSecuencial;
	}
	
	
	/**
	 * Used for code 3, which reads only preguntaSeleccionada and pregunta from the values stored
	 * here.
	 */
	public CargandoChecklistThread(CheckListLogica logica, int accion, int preguntaSeleccionada, String idPreguntaSeleccionadaSecuencial, Pregunta pregunta, int tipoSeleccion) {
		super();
		this.logica = logica;
		this.accion = accion;
		this.preguntaSeleccionada = preguntaSeleccionada;
		this.pregunta = pregunta;
		this.idPreguntaSeleccionadaSecuencial = idPreguntaSeleccionadaSecuencial;
		this.tipoSeleccion = tipoSeleccion;
	}


	@Override
	protected Boolean doInBackground(Void... params) {
//		0=ClickSIGUIENTE
//		1=ClickANTERIOR
//		2=ClickIrCategoriaFacil
//		3=ClickIrPreguntaFacil
		switch (accion) {
		case 0:
			logica.clickSiguiente(true);
			break;
		case 1:
			logica.clickAnterior(true);
			break;
		case 2:
			logica.seleccionCategoria(this.categoria,this.preguntaSeleccionada,this.idPreguntaSeleccionadaSecuencial,this.avanzarPregunta,false,true,tipoSeleccion);
			break;
		case 3:
			logica.seleccionPregunta(this.preguntaSeleccionada,this.pregunta);
			break;
		// Passes the view given to setElement; if setElement was never called, elementChanged
		// receives null.
		case 4:
			logica.elementChanged(element);
			break;
		case 5:
			logica.seleccionCategoria(idCategoria, idSecuencial, this.mostrarPrimera, avanzar, retroceder, esClick, this.idPreguntaSeleccionada);
			break;
		// Needs pregunta, categoria and inspeccion. Of these, inspeccion can be filled only by its
		// setter.
		case 7:
			logica.cargarCategoriaIntegralEnFlipper(this.pregunta, this.categoria, this.inspeccion);
			break;
		// Code 6 and any unlisted code do nothing, but the progress indicator is still shown and
		// dismissed and the result is still true.
		default:
			break;
		}
		
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		logica.dismissProgress();

		super.onPostExecute(result);
	}


	@Override
	protected void onPreExecute() {
		logica.iniciarProgress(false);
	
		
		super.onPreExecute();
	}



	

	public int getPreguntaSeleccionada() {
		return preguntaSeleccionada;
	}


	public void setPreguntaSeleccionada(int preguntaSeleccionada) {
		this.preguntaSeleccionada = preguntaSeleccionada;
	}
	
	
	public View getElement() {
		return element;
	}



	public void setElement(View element) {
		this.element = element;
	}


	

	
}
