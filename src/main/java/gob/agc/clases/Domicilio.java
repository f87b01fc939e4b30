/*
 * Holds one street address: street name and door number, free text, floor and unit, the
 * seccion/manzana/parcela triple, X/Y coordinates, alternative doors as nested Domicilio objects,
 * image and functional-unit lists, and one UnidadFuncionalSGI. Each constructor fills a different
 * subset of fields, and all of them leave any unset fields at Java defaults. Most String getters
 * turn a null field into an empty string, so callers who read through those getters see "" rather
 * than null.
 */
package gob.agc.clases;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Domicilio
 *
 * Direccion de la calle
 *
 */
public class Domicilio {

	/**
	 * Both lists start empty under every constructor because they are set at declaration. Their
	 * setters replace the list object itself rather than copying its contents.
	 */
	private List<ImagenDireccion> listaImagenesDireccion = new ArrayList<ImagenDireccion>();
	private List<UnidadFuncional> listaUnidadesFuncionales = new ArrayList<UnidadFuncional>();

    /**
     * No constructor sets this, so it stays null until setUnidadFuncionalSGI is called.
     */
    private UnidadFuncionalSGI unidadFuncionalSGI = null;

	private String nombreCalle;
	private int numeroPuerta;
	private String texto;
	private String pisoDepartamento;
	private int seccion;
	private String manzana;
	private String parcela;

	private double coordenadaX;
	private double coordenadaY;

	/**
	 * Only the no-argument constructor and the street-plus-door constructor create an empty list
	 * here. The one-, five-, seven- and nine-argument constructors leave it null. The ten-argument
	 * constructor stores the caller's list, so changes made through either reference are shared.
	 */
	private List<Domicilio> puertasAlternativas;

	//Datos extras
	private String descripcion;
	/**
	 * Only the street-plus-door constructor sets datosUSIG and datosEI to empty strings. Elsewhere
	 * they start null, which their getters mask by returning "".
	 */
	private String datosUSIG;
	private String datosEI;

    /**
     * Sets every scalar field to empty or zero, but descripcion, datosUSIG and datosEI stay null.
     */
    public Domicilio() {
		nombreCalle="";
		numeroPuerta=0;
		texto="";
		pisoDepartamento="";
		seccion=0;
		manzana="";
		parcela="";
		coordenadaX=0.0;
		coordenadaY=0.0;
		puertasAlternativas= new ArrayList<Domicilio>();
	}

	/**
	 * Unlike the no-argument constructor, this sets descripcion to "" but leaves
	 * puertasAlternativas null.
	 */
	public Domicilio(String nombreCalle) {
		this.nombreCalle=nombreCalle;
		this.numeroPuerta=0;
		this.texto="";
		this.pisoDepartamento="";
		this.seccion=0;
		this.manzana="";
		this.parcela="";
		this.descripcion="";
		this.coordenadaX=0.0;
		this.coordenadaY=0.0;
    }

    public Domicilio(String nombreCalle, int numeroPuerta) {
		this.nombreCalle=nombreCalle;
		this.numeroPuerta=numeroPuerta;
		this.texto="";
		this.pisoDepartamento="";
		this.seccion=0;
		this.manzana="";
		this.parcela="";
		puertasAlternativas=new ArrayList<Domicilio>();
		coordenadaX=0.0;
		coordenadaY=0.0;
		datosUSIG="";
		datosEI="";
		descripcion="";
    }

	/**
	 * Fields not passed here stay null (texto, pisoDepartamento, descripcion and the two extra
	 * data strings), and the coordinates stay 0.0. The String getters return "" for those nulls,
	 * except getDescripcion.
	 */
	public Domicilio(String nombreCalle, int numeroPuerta, int seccion, String manzana, String parcela) {
		this.nombreCalle=nombreCalle;
		this.numeroPuerta=numeroPuerta;
		this.seccion=seccion;
		this.manzana=manzana;
		this.parcela=parcela;
	}

	public Domicilio(String nombreCalle, int numeroPuerta, String texto, String pisoDepartamento, int seccion, String manzana, String parcela) {
		this.nombreCalle=nombreCalle;
		this.numeroPuerta=numeroPuerta;
		this.texto=texto;
		this.pisoDepartamento=pisoDepartamento;
		this.seccion=seccion;
		this.manzana=manzana;
		this.parcela=parcela;
	}	

	public Domicilio(String nombreCalle, int numeroPuerta, String texto, String pisoDepartamento, int seccion, String manzana, String parcela,
	double coordenadaX, double coordenadaY) {
		this.nombreCalle=nombreCalle;
		this.numeroPuerta=numeroPuerta;
		this.texto=texto;
		this.pisoDepartamento=pisoDepartamento;
		this.seccion=seccion;
		this.manzana=manzana;
		this.parcela=parcela;
		this.coordenadaX=coordenadaX;
		this.coordenadaY=coordenadaY;
	}

	public Domicilio(String nombreCalle, int numeroPuerta, String texto, String pisoDepartamento, int seccion, String manzana, String parcela, 
	List<Domicilio> puertasAlternativas, double coordenadaX, double coordenadaY) {
		super();
		this.nombreCalle=nombreCalle;
		this.numeroPuerta=numeroPuerta;
		this.texto=texto;
		this.pisoDepartamento=pisoDepartamento;
		this.seccion=seccion;
		this.manzana=manzana;
		this.parcela=parcela;
		this.puertasAlternativas=puertasAlternativas;
		this.coordenadaX=coordenadaX;
		this.coordenadaY=coordenadaY;
	}

	public String getNombreCalle() {
		// Because null maps to empty, storing null reads back as "". For example,
		// setNombreCalle(null) followed by getNombreCalle() returns "".
		return nombreCalle==null?"":nombreCalle;
	}

	public void setNombreCalle(String nombreCalle) {
		this.nombreCalle = nombreCalle;
	}

	public int getNumeroPuerta() {
		return numeroPuerta;
	}

	public void setNumeroPuerta(int numeroPuerta) {
		this.numeroPuerta = numeroPuerta;
	}

	public String getTexto() {
		return texto==null?"":texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getPisoDepartamento() {
		return pisoDepartamento==null?"":pisoDepartamento;
	}

	public void setPisoDepartamento(String pisoDepartamento) {
		this.pisoDepartamento = pisoDepartamento;
	}

	public int getSeccion() {
		return seccion;
	}

	public void setSeccion(int seccion) {
		this.seccion = seccion;
	}

	public String getManzana() {
		return manzana==null?"":manzana;
	}

	public void setManzana(String manzana) {
		this.manzana = manzana;
	}

	public String getParcela() {
		return parcela==null?"":parcela;
	}

	public void setParcela(String parcela) {
		this.parcela = parcela;
	}

	public List<Domicilio> getPuertasAlternativas() {
		return puertasAlternativas;
	}

	public void setPuertasAlternativas(List<Domicilio> puertasAlternativas) {
		this.puertasAlternativas = puertasAlternativas;
	}

	public double getCoordenadaX() {
		return coordenadaX;
	}

	public void setCoordenadaX(double coordenadaX) {
		this.coordenadaX = coordenadaX;
	}

	public double getCoordenadaY() {
		return coordenadaY;
	}

	public void setCoordenadaY(double coordenadaY) {
		this.coordenadaY = coordenadaY;
	}

	public List<ImagenDireccion> getListaImagenesDireccion() {
		return listaImagenesDireccion;
	}

	public void setListaImageneDireccion(List<ImagenDireccion> listaImagenesDireccion) {
		this.listaImagenesDireccion = listaImagenesDireccion;
	}

	public String getDatosUSIG() {
		return datosUSIG==null?"":datosUSIG;
	}

	public void setDatosUSIG(String datosUSIG) {
		this.datosUSIG = datosUSIG;
	}

	public String getDatosEI() {
		return datosEI==null?"":datosEI;
	}

	public void setDatosEI(String datosEI) {
		this.datosEI = datosEI;
	}

	/**
	 * Unlike the other String getters, this returns the stored value unchanged. It therefore
	 * yields null after any constructor that does not set descripcion.
	 */
	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public List<UnidadFuncional> getListaUnidadesFuncionales() {
		return listaUnidadesFuncionales;
	}

	public void setListaUnidadesFuncionales(List<UnidadFuncional> listaUnidadesFuncionales) {
		this.listaUnidadesFuncionales = listaUnidadesFuncionales;
	}

    public UnidadFuncionalSGI getUnidadFuncionalSGI() {
        return unidadFuncionalSGI;
    }

    public void setUnidadFuncionalSGI(UnidadFuncionalSGI unidadFuncionalSGI) {
        this.unidadFuncionalSGI = unidadFuncionalSGI;
    }
}
