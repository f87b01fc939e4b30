/*
 * Holds the data of one inspection in memory: its identity, dates, address and reason, plus lists
 * of antecedentes, faltas, acciones, facultades, commercial activities and attachments. Most
 * String getters return an empty string when the field is null, while the setters store null as
 * given. A few methods compute from the lists: poseeActaDigital scans the faltas, three methods
 * move forward and back through antecedentes found by equals, and getCantidadAdjuntosConPeso looks
 * at each attachment's file on disk. Loading from storage goes only through InspeccionDAO via
 * cargarDatosInspeccion, and clone gives a shallow copy.
 */
package gob.agc.clases;

import gob.agc.sql.InspeccionDAO;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable lets the whole object graph be written out, so every referenced type must also be
 * serializable at run time. Cloneable is what lets super.clone() in clone succeed.
 */
public class Inspeccion implements Serializable, Cloneable {
	
	private int id;
	private String direccion;
	private String alias;
	
	private String fecha;
	private String tipoFecha;
	
	private String fechaDocumentoOrigen;
	private int idOrigen;
	
	private String motivo;
	private String identificador;
	
	private CheckList checkList;
	private Encabezado encabezado;
	
	/**
	 * Starts empty so agregarAntecedente and the navigation methods work on a new object. The long
	 * constructor replaces it with whatever list it is given, including null.
	 */
	private List<Antecedente> listaAntecedentes = new ArrayList<Antecedente>();
	
	private Domicilio domicilio;
	
	//si la inspeccion ha sido descargada completa
	private boolean descargaCompleta = false;
	private String origen;
	private boolean terminada;
	/**
	 * Starts empty, so poseeActaDigital returns false until faltas are added. setListaFaltas can
	 * replace it, and a null list there makes both poseeActaDigital and agregarFalta throw
	 * NullPointerException.
	 */
	private List<Falta> listaFaltas = new ArrayList<Falta>();
	private String area;
	private String actividad;
	private String observaciones;

	private String observacionesSIP;
	/**
	 * Unlike the other lists this one is not initialised, so getListaAcciones returns null until
	 * the long constructor or the setter assigns it.
	 */
	private List<Accion> listaAcciones;
	private Instalacion instalacion;
	private String descripcion;
	private boolean esZonal;
	private String tipoTemplate;
	private List<Facultad> listaFacultades = new ArrayList<Facultad>();
	private boolean esDuplicada;
	private List<ActividadComercial> listaActividadesComerciales = new ArrayList<ActividadComercial>();
	/**
	 * Zero means no parent inspection has been set. The same default of 0 applies to
	 * idInspeccionServer below.
	 */
	private int idInspeccionPadre = 0;
	private boolean esEnviada = false;
	private int idInspeccionServer = 0;
	private boolean esBorrador = false;
	private int cantidadMaximaInspecciones;
	private boolean esDireccionModificada;
	private boolean zonalPadre;
	private String tipoEntidad;
	private List<ResultadoInspeccion> listaResultadoInspeccion;
	private int idResultadoInspeccion;
	private int NumActaDGAI = 0;
	/**
	 * A stored count, separate from listaAntecedentes.size(). It is only filled by the constructor
	 * that takes cantidadAntecedentes or by setCantidadAntecedentes.
	 */
	private int CantidadAntecedentes = 0;
	/**
	 * Read by getCantidadAdjuntosConPeso. Each Archivo in the list must have a usable path or
	 * pathOriginal.
	 */
	private List<Archivo> listaAdjuntos = new ArrayList<Archivo>();
	private int numActaBase = 0;
	private DirectorObra directorObra;
	private Habilitacion habilitacion;

	private String urlDirectorObra;
    private String urlInstalaciones;
    private String patente;
    private boolean devuelta;
	
	/**
	 * Every constructor except Inspeccion(int, boolean) sets patente to an empty string.
	 * getPatente has no null check, so this default is what keeps it from returning null.
	 */
	public Inspeccion(){
		this.patente = "";
	}
	
	
	public Inspeccion(int id){
		this.id = id;
		this.patente = "";
	}
	
	public Inspeccion(int id, String direccion, String alias, String fecha, String tipoFecha, String fechaDocumentoOrigen, int idOrigen, String motivo, String identificador, CheckList checkList, Encabezado encabezado, List<Antecedente> listaAntecedentes, Domicilio domicilio, boolean descargaCompleta, String origen, List<Accion> listaAcciones, boolean esZonal){
		this.id = id;
		this.direccion = direccion;
		this.alias = alias;
		this.fecha = fecha;
		this.tipoFecha = tipoFecha;
		this.fechaDocumentoOrigen = fechaDocumentoOrigen;
		this.idOrigen = idOrigen;
		this.motivo = motivo;
		this.identificador = identificador;
		this.checkList = checkList;
		this.encabezado = encabezado;
		this.listaAntecedentes = listaAntecedentes;
		this.domicilio = domicilio;
		this.descargaCompleta = descargaCompleta;
		this.origen = origen;
		this.esZonal = esZonal;
		this.setListaAcciones(listaAcciones);
		this.patente = "";

	}
	
	public Inspeccion(int id, String direccion, String alias, String fecha, String tipoFecha, String fechaDocumentoOrigen, int idOrigen, String origen, String motivo, String identificador, boolean descargaCompleta, int numActaDGAI, int cantidadAntecedentes){
		this.id = id;
		this.direccion = direccion;
		this.alias = alias;
		this.fecha = fecha;
		this.tipoFecha = tipoFecha;
		this.fechaDocumentoOrigen = fechaDocumentoOrigen;
		this.idOrigen = idOrigen;
		this.origen = origen;
		this.motivo = motivo;
		this.identificador = identificador;
		this.descargaCompleta = descargaCompleta;
		this.patente = "";
		this.NumActaDGAI = numActaDGAI;
		this.CantidadAntecedentes = cantidadAntecedentes;

	}
	
	public Inspeccion(int id, String direccion, String alias, String fecha, String tipoFecha, String fechaDocumentoOrigen, int idOrigen, String origen, String motivo, String identificador, boolean descargaCompleta, boolean terminada, boolean devuelta, int numActaDGAI){
		this.id = id;
		this.direccion = direccion;
		this.alias = alias;
		this.fecha = fecha;
		this.tipoFecha = tipoFecha;
		this.fechaDocumentoOrigen = fechaDocumentoOrigen;
		this.idOrigen = idOrigen;
		this.origen = origen;
		this.motivo = motivo;
		this.identificador = identificador;
		this.descargaCompleta = descargaCompleta;
		this.devuelta = devuelta;
		this.setTerminada(terminada);
		this.patente = "";
		this.NumActaDGAI = numActaDGAI;

	}
	
	public Inspeccion(int id, String direccion, String alias, boolean descargaCompleta){
		this.id = id;
		this.direccion = direccion;
		this.alias = alias;
		this.descargaCompleta = descargaCompleta;
		this.patente = "";
		
	}
	
	/**
	 * This is the only constructor that leaves patente unset. getPatente returns null for objects
	 * built here until setPatente is called.
	 */
	public Inspeccion(int id, boolean descargaCompleta){
		this.id = id;
		this.descargaCompleta = descargaCompleta;
	}

	public List<Archivo> getListaAdjuntos() {
		return listaAdjuntos;
	}


	public void setListaAdjuntos(List<Archivo> listaAdjuntos) {
		this.listaAdjuntos = listaAdjuntos;
	}


	public Instalacion getInstalacion() {
		return instalacion;
	}
	public void setInstalacion(Instalacion instalacion) {
		this.instalacion = instalacion;
	}


	public String getObservaciones() {
		return observaciones;
	}
	public void setObservaciones(String observaciones) {
		this.observaciones = observaciones;
	}
	public String getAlias() {
		// Returns "" for a null alias, so callers can concatenate or compare without a null check.
		// The same pattern is used by most String getters in this class, but not by getArea,
		// getTipoTemplate, getTipoEntidad or getPatente.
		return this.alias == null ? "" : this.alias;
	}	
	
	public Domicilio getDomicilio() {
		return domicilio;
	}
	public void setDomicilio(Domicilio domicilio) {
		this.domicilio = domicilio;
	}
	
	public void setUrlDirectorObra(String url) {
        urlDirectorObra = url;
    }

    public void setUrlInstalaciones(String url) {
        urlInstalaciones = url;
    }

    public String getUrlDirectorObra() {
        return urlDirectorObra;
    }

    public String getUrlInstalaciones() {
        return urlInstalaciones;
    }

    public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getFecha() {
		return this.fecha == null ? "" : this.fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getTipoFecha() {
		return this.tipoFecha == null ? "" : this.tipoFecha;
	}
	public void setTipoFecha(String tipoFecha) {
		this.tipoFecha = tipoFecha;
	}
	public boolean isDescargaCompleta() {
		return descargaCompleta;
	}
	public String getDireccion() {
		return this.direccion == null ? "" : this.direccion;
	}
	
	public void setDescargaCompleta(boolean descargaCompleta) {
		this.descargaCompleta = descargaCompleta;
	}
	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public boolean isDevuelta() {
		return devuelta;
	}
	public void setDevuelta(boolean devuelta) {
		this.devuelta = devuelta;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public Encabezado getEncabezado() {
		return encabezado;
	}
	public void setEncabezado(Encabezado encabezado) {
		this.encabezado = encabezado;
	}
	
	public CheckList getCheckList() {
		return checkList;
	}
	public void setCheckList(CheckList checkList) {
		this.checkList = checkList;
	}
	public List<Antecedente> getListaAntecedentes() {
		return listaAntecedentes;
	}
	public void setListaAntecedentes(List<Antecedente> listaAntecedentes) {
		this.listaAntecedentes = listaAntecedentes;
	}

	public void agregarAntecedente(Antecedente antecedente){
		listaAntecedentes.add(antecedente);
	}

	public String getFechaDocumentoOrigen() {
		return this.fechaDocumentoOrigen == null ? "" : this.fechaDocumentoOrigen;
	}
	public void setFechaDocumentoOrigen(String fechaDocumentoOrigen) {
		this.fechaDocumentoOrigen = fechaDocumentoOrigen;
	}
	
	
	/**
	 * Walks listaFaltas in order and stops at the first falta whose isDigital() is true. Faltas
	 * [no, yes, no] give true after two checks. An empty list gives false.
	 */
	public boolean poseeActaDigital(){
        boolean poseeActaDigital = false;

        for (Falta falta : getListaFaltas()){
			
			if (falta.isDigital()){
				poseeActaDigital = true;
				break;
			}
			
		}
		return poseeActaDigital;
    }
	
	public int getIdOrigen() {
		return idOrigen;
	}
	public void setIdOrigen(int idOrigen) {
		this.idOrigen = idOrigen;
	}
	public String getMotivo() {
		return this.motivo == null ? "" : this.motivo;
	}
	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}
	public String getIdentificador() {
		return this.identificador == null ? "" : this.identificador;
	}
	public void setIdentificador(String identificador) {
		this.identificador = identificador;
	}

	/**
	 * Static and does no work of its own. The result is whatever dao.getInspeccion returns for the
	 * given object.
	 */
	public static Inspeccion cargarDatosInspeccion(Inspeccion inspeccion, InspeccionDAO dao){
		return dao.getInspeccion(inspeccion);
	}

	/**
	 * Matches with Antecedente.equals and returns true only when a matching element sits at the
	 * last index. The loop keeps going past earlier matches, so for [A, B, A] and A the match at
	 * index 2 makes it true. A missing element or an empty list gives false.
	 */
	public boolean esUltimoAntecedente(Antecedente antecedente){
		boolean esUltimoAntecedente = false;
		for (int i=0; i<listaAntecedentes.size(); i++) {
			Antecedente item = listaAntecedentes.get(i);
			if (antecedente.equals(item)){
				if (i == listaAntecedentes.size() - 1){
					 esUltimoAntecedente = true;
					 break;
				}

				
			}
		}
		
		return esUltimoAntecedente;
	}
	
	/**
	 * Returns the element after the first one equal to the argument, and null when there is no
	 * match. The matched element must not be last, because get(i + 1) then throws
	 * IndexOutOfBoundsException. esUltimoAntecedente detects that case.
	 */
	public Antecedente getSiguienteAntecedente(Antecedente antecedente){
		Antecedente siguienteAntecedente = null;
		for (int i=0; i<listaAntecedentes.size(); i++) {
			Antecedente item = listaAntecedentes.get(i);
			if (antecedente.equals(item)){
				siguienteAntecedente = this.listaAntecedentes.get(i + 1);
				break;
			}
		}
		
		return siguienteAntecedente;

	}


	/**
	 * Uses only the first element equal to the argument. The result is null both when that element
	 * is at index 0 and when nothing matches. For [A, B, C] and B it returns A.
	 */
	public Antecedente getAnteriorAntecedente(Antecedente antecedente){
		Antecedente anteriorAntecedente = null;
		for (int i=0; i<listaAntecedentes.size(); i++) {
			Antecedente item = listaAntecedentes.get(i);
			if (antecedente.equals(item)){
				if (i != 0) anteriorAntecedente = this.listaAntecedentes.get(i - 1);
				break;
			}
		}
		
		return anteriorAntecedente;

	}

	public String getOrigen() {
		return this.origen == null ? "" : this.origen;
	}
	public void setOrigen(String origen) {
		this.origen = origen;
	}
	public boolean isTerminada() {
		return terminada;
	}
	public void setTerminada(boolean terminada) {
		this.terminada = terminada;
	}

	public List<Falta> getListaFaltas() {
		return listaFaltas;
	}

	public void setListaFaltas(List<Falta> listaFaltas) {
		this.listaFaltas = listaFaltas;
	}
	
	public void agregarFalta(Falta falta){
		listaFaltas.add(falta);
	}
		
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}

	public String getActividad() {
		return this.actividad == null ? "" : this.actividad;
	}
	public void setActividad(String actividad) {
		this.actividad = actividad;
	}


	public String getObservacionesSIP() {
		return this.observacionesSIP == null ? "" : this.observacionesSIP;
	}
	public void setObservacionesSIP(String observacionesSIP) {
		this.observacionesSIP = observacionesSIP;
	}	
	
	public List<Accion> getListaAcciones() {
		return listaAcciones;
	}
	


	public void setListaAcciones(List<Accion> listaAcciones) {
		this.listaAcciones = listaAcciones;
	}

	public String getDescripcion() {
		return this.descripcion == null ? "" : this.descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
	public boolean esZonal() {
		return esZonal;
	}
	public void setZonal(boolean esZonal) {
		this.esZonal = esZonal;
	}
	public String getTipoTemplate() {
		return tipoTemplate;
	}
	public void setTipoTemplate(String tipoTemplate) {
		this.tipoTemplate = tipoTemplate;
	}
	
	
	public List<Facultad> getListaFacultades() {
		return listaFacultades;
	}
	public void setListaFacultades(List<Facultad> listaFacultades) {
		this.listaFacultades = listaFacultades;
	}
	
	/**
	 * Object.clone copies fields one by one, so the copy shares all lists and nested objects with
	 * the original. Adding a falta to the clone also changes the original's list. Because the
	 * class implements Cloneable, the catch branch does not run in practice, although it would
	 * return null if it did.
	 */
	@Override
	public Inspeccion clone() {
		Inspeccion inspeccion = null;
		try {
			inspeccion = (Inspeccion) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return inspeccion;
	}


	public boolean esDuplicada() {
		return esDuplicada;
	}


	public void setDuplicada(boolean esDuplicada) {
		this.esDuplicada = esDuplicada;
	}


	public List<ActividadComercial> getListaActividadesComerciales() {
		return listaActividadesComerciales;
	}


	public void setListaActividadesComerciales(List<ActividadComercial> listaActividadesComerciales) {
		this.listaActividadesComerciales = listaActividadesComerciales;
	}


	public int getIdInspeccionPadre() {
		return idInspeccionPadre;
	}


	public void setIdInspeccionPadre(int idInspeccionPadre) {
		this.idInspeccionPadre = idInspeccionPadre;
	}


	public boolean esEnviada() {
		return esEnviada;
	}


	public void setEnviada(boolean esEnviada) {
		this.esEnviada = esEnviada;
	}


	public int getIdInspeccionServer() {
		return idInspeccionServer;
	}


	public void setIdInspeccionServer(int idInspeccionServer) {
		this.idInspeccionServer = idInspeccionServer;
	}


	public boolean esBorrador() {
		return esBorrador;
	}


	public void setEsBorrador(boolean esBorrador) {
		this.esBorrador = esBorrador;
	}
	
	public int getCantidadMaximaInspecciones() {
		return cantidadMaximaInspecciones;
	}

	public void setCantidadMaximaInspecciones(int cantidadMaximaInspecciones) {
		this.cantidadMaximaInspecciones = cantidadMaximaInspecciones;
	}

	public boolean esDireccionModificada() {
		return esDireccionModificada;
	}

	public void setEsDireccionModificada(boolean esDireccionModificada) {
		this.esDireccionModificada = esDireccionModificada;
	}

	public boolean isZonalPadre() {
		return zonalPadre;
	}

	public void setZonalPadre(boolean zonalPadre) {
		this.zonalPadre = zonalPadre;
	}

	public String getTipoEntidad() {
		return tipoEntidad;
	}


	
	public String getPatente() {
		return this.patente;
	}
	

	public void setPatente(String patente) {
		this.patente = patente;
	}


	public void setTipoEntidad(String tipoEntidad) {
		this.tipoEntidad = tipoEntidad;
	}


	public List<ResultadoInspeccion> getListaResultadoInspeccion() {
		return listaResultadoInspeccion;
	}


	public void setListaResultadoInspeccion(List<ResultadoInspeccion> listaResultadoInspeccion) {
		this.listaResultadoInspeccion = listaResultadoInspeccion;
	}
	
	public  int getIdResultadoInspeccion() {
		return idResultadoInspeccion;
	}

	public void setIdResultadoInspeccion(int idResultadoInspeccion) {
		this.idResultadoInspeccion = idResultadoInspeccion;
	}

	public int getNumActaDGAI() {
		return NumActaDGAI;
	}


	public void setNumActaDGAI(int numActaDGAI) {
		this.NumActaDGAI = numActaDGAI;
	}


	/**
	 * Returns the stored CantidadAntecedentes field, not the size of listaAntecedentes. The two
	 * can differ, for example when only some antecedentes have been loaded into the list.
	 */
	public int getCantidadTotalAntecedentes() {
		return CantidadAntecedentes;
	}


	public void setCantidadAntecedentes(int cantidadAntecedentes) {
		this.CantidadAntecedentes = cantidadAntecedentes;
	}

	public int getNumActaBase() {
		return numActaBase;
	}


	public void setNumActaBase(int numActaBase) {
		this.numActaBase = numActaBase;
	}

	public DirectorObra getDirectorObra() {
		return directorObra;
	}

	public void setDirectorObra(DirectorObra directorObra) {
		this.directorObra = directorObra;
	}

	public Habilitacion getHabilitacion() {
		return habilitacion;
	}

	public void setHabilitacion(Habilitacion habilitacion) {
		this.habilitacion = habilitacion;
	}

	/**
	 * For each attachment, uses pathOriginal if it is non-empty and otherwise falls back to path.
	 * The attachment is counted when FileManager.tienePeso accepts the resulting File. With
	 * pathOriginal "" and path "a.jpg", the file "a.jpg" is checked. If both paths are null, new
	 * File(null) throws NullPointerException.
	 */
	public int getCantidadAdjuntosConPeso() {
        int numAdjuntosConPeso = 0;
        for (Archivo archivo : getListaAdjuntos()) {
            String path = archivo.getPathOriginal();
            if (path == null || path.isEmpty()) path = archivo.getPath();

            File file = new File(path);

            if (FileManager.tienePeso(file)) numAdjuntosConPeso++;
        }
        return numAdjuntosConPeso;
    }
	

}
