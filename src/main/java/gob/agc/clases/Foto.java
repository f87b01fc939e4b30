/*
 * Holds the data for one photo taken during an inspection. It links the photo to a local
 * inspection, a server inspection, a question and a file, and stores its place in a sequence, its
 * file path, and an optional fault and fault-rule list. Almost every member is a plain getter or
 * setter. The two constructors differ only in whether asociadaA is set. Both start
 * ordenMultiplicidad as an empty string, so reading it right after construction never yields null.
 */
package gob.agc.clases;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class Foto {

	
	private int idInspeccion;
 	private int idArchivo;
	private int idPregunta;
	private String idPreguntaSecuencial;
	/**
	 * Defaults to 0, but both constructors overwrite it with the caller's value.
	 */
	private int secuenciaFoto=0;
	/**
	 * Stays false unless setEsFachada is called; neither constructor sets it.
	 */
	private boolean esFachada=false;
	private String asociadaA; 
	/**
	 * Starts as an empty, non-null list. setListaFaltaRegla can replace it with any list,
	 * including null.
	 */
	private List<Falta_Regla> listaFaltaRegla=new ArrayList<Falta_Regla>();
	private Falta falta;
	private String path;
	/**
	 * The view container tied to this photo; only setLayoutContenedor assigns it, so it is null
	 * after construction.
	 */
	private LinearLayout layoutContenedor;
	private String ordenMultiplicidad;
	private String GUID;
	private int idInspeccionServer;
	
	
	
	
	public Foto (int idInspeccion,int idPregunta,String idPreguntaSecuencial, int secuenciaFoto,String path){
		this.idInspeccion=idInspeccion;
		this.idPregunta=idPregunta;
		this.idPreguntaSecuencial=idPreguntaSecuencial;
		this.secuenciaFoto=secuenciaFoto;
		this.path=path;
		// An empty string rather than null, so callers can compare or concatenate it at once.
		this.ordenMultiplicidad="";
		
	}
	
	/**
	 * Same as the first constructor, but also records asociadaA, which is otherwise left null.
	 */
	public Foto (int idInspeccion,int idPregunta,String idPreguntaSecuencial, int secuenciaFoto,String path,String asociadaA){
		this.idInspeccion=idInspeccion;
		this.idPregunta=idPregunta;
		this.idPreguntaSecuencial=idPreguntaSecuencial;
		this.secuenciaFoto=secuenciaFoto;
		this.path=path;
		this.asociadaA=asociadaA;
		this.ordenMultiplicidad="";
		
	}
	
	public String getOrdenMultiplicidad() {
		return ordenMultiplicidad;
	}
	public void setOrdenMultiplicidad(String ordenMultiplicidad) {
		this.ordenMultiplicidad = ordenMultiplicidad;
	}
	public int getIdInspeccion() {
		return idInspeccion;
	}
	public void setIdInspeccion(int idInspeccion) {
		this.idInspeccion = idInspeccion;
	}


	public int getIdArchivo() {
		return idArchivo;
	}


	public void setIdArchivo(int idArchivo) {
		this.idArchivo = idArchivo;
	}


	public int getIdPregunta() {
		return idPregunta;
	}


	public void setIdPregunta(int idPregunta) {
		this.idPregunta = idPregunta;
	}




	public int getSecuenciaFoto() {
		return secuenciaFoto;
	}


	/**
	 * Returns the stored list itself, not a copy, so a caller that adds entries changes this
	 * photo's list.
	 */
	public List<Falta_Regla> getListaFaltaRegla() {
		return listaFaltaRegla;
	}

	public void setListaFaltaRegla(List<Falta_Regla> listaFaltaRegla) {
		this.listaFaltaRegla = listaFaltaRegla;
	}

	public void setSecuenciaFoto(int secuenciaFoto) {
		this.secuenciaFoto = secuenciaFoto;
	}


	public String getPath() {
		return path;
	}


	public void setPath(String path) {
		this.path = path;
	}


	public LinearLayout getLayoutContenedor() {
		return layoutContenedor;
	}


	public void setLayoutContenedor(LinearLayout layoutContenedor) {
		this.layoutContenedor = layoutContenedor;
	}


	public String getAsociadaA() {
		return asociadaA;
	}


	public void setAsociadaA(String asociadaA) {
		this.asociadaA = asociadaA;
	}

	public Falta getFalta() {
		return falta;
	}

	public void setFalta(Falta falta) {
		this.falta = falta;
	}

	public String getIdPreguntaSecuencial() {
		return idPreguntaSecuencial;
	}


	/**
	 * Writes idPreguntaSecuencial even though the setter is named differently from its getter
	 * getIdPreguntaSecuencial.
	 */
	public void setIdSecuencial(String idSecuencial) {
		this.idPreguntaSecuencial = idSecuencial;
	}

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String gUID) {
		GUID = gUID;
	}

	public int getIdInspeccionServer() {
		return idInspeccionServer;
	}

	public void setIdInspeccionServer(int idInspeccionServer) {
		this.idInspeccionServer = idInspeccionServer;
	}

	public boolean esFachada() {
		
		return this.esFachada;
	}
	
	public void setEsFachada(boolean esFachada){
		
		this.esFachada=esFachada;
	}
}
