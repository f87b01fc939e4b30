/*
 * Holds one fixed-installation record as a flat set of fields, grouped by name prefix. The fields
 * are filled either by the long constructor or by one setter at a time, and read back through
 * getters. Most getters return their field unchanged. The three phone getters turn a null or the
 * text "null" into "-", and getInformeDesde turns the mobile flag into a "Mobile" or "Web" label.
 * No value is checked on the way in, and dates stay plain strings with no parsing.
 */
package gob.agc.clases;

/**
 * Mutable bean with a no-argument constructor and a get/set pair per field, so callers can fill it
 * field by field in any order.
 */
public class InstalacionFija {
	
	/**
	 * Not an argument of the long constructor, so it stays 0 unless setId is called after
	 * construction.
	 */
	private int id;
    /**
     * Every int field defaults to 0 when never set, so a stored 0 cannot be told apart from a
     * value that was never supplied.
     */
    private int id_ifci;
    private int id_ubicacion;
    private int id_dgubicacion;
    private int nro_instalacion;
    private int patente;
    private int seccion;
    /**
     * manzana and parcela are Strings while seccion is an int, so any leading zeros or letters in
     * these two are kept exactly as given.
     */
    private String manzana;
    private String parcela;
    private String direccion_oficial;
    private String direccion_declarada;
    /**
     * The type is held twice, as an id here and as a label in tipo_instalacion; nothing here keeps
     * the pair consistent, so setting one leaves the other as it was.
     */
    private int id_tipo_instalacion;
    private String tipo_instalacion;
    private int anio_declaracion;
    private String emp_razon_social;
    private int emp_nro_registro;
    private String emp_domicilio;
    private String emp_cuit;
    /**
     * Stored as supplied; the "-" substitution happens only in getEmp_telefono, not here.
     */
    private String emp_telefono;
    private String emp_email;
    private int emp_id_estado;
    private String emp_estado;
    /**
     * Kept as a String with no format check, so comparing or sorting these values compares text,
     * not dates.
     */
    private String emp_fecha_estado;
    private String inf_prof_apellido;
    private String inf_prof_nombre;
    private String inf_prof_matricula;
    private String inf_prof_consejo;
    private String inf_prof_telefono;
    private String inf_prof_email;
    private String inf_fecha_visita;
    private String inf_fecha_creacion;
    private int inf_id_tipo_informe;
    private String inf_tipo_informe;
    /**
     * Same id-plus-label pairing as the installation type, for both the report type and the
     * result, with no link kept between each id and its label.
     */
    private int inf_id_resultado;
    private String inf_resutlado;
    private String inf_observaciones;
    private String ua_username;
    private String ua_telefono;
    private String ua_email;
    private String tit_nombre;
    private String tit_email;
    private String tit_cuit;
    private String bui_nro_bui;
    /**
     * Pairs with bui_estado the same way, as an id and a label set independently.
     */
    private int bui_id_esado;
    private String bui_estado;
    private String bui_fecha_estado;
    /**
     * One String rather than a collection, so how several entries are separated is entirely up to
     * whoever sets it.
     */
    private String rubros;
    /**
     * Defaults to false, so a record built with the no-argument constructor reports "Web" from
     * getInformeDesde until this is set.
     */
    private boolean inf_ismobile;
    
    public int getId_ifci() {
		return id_ifci;
	}
	public void setId_ifci(int id_ifci) {
		this.id_ifci = id_ifci;
	}
	public int getId_ubicacion() {
		return id_ubicacion;
	}
	public void setId_ubicacion(int id_ubicacion) {
		this.id_ubicacion = id_ubicacion;
	}
	public int getId_dgubicacion() {
		return id_dgubicacion;
	}
	public void setId_dgubicacion(int id_dgubicacion) {
		this.id_dgubicacion = id_dgubicacion;
	}
	public int getNro_instalacion() {
		return nro_instalacion;
	}
	public void setNro_instalacion(int nro_instalacion) {
		this.nro_instalacion = nro_instalacion;
	}
	public int getPatente() {
		return patente;
	}
	public void setPatente(int patente) {
		this.patente = patente;
	}
	public int getSeccion() {
		return seccion;
	}
	public void setSeccion(int seccion) {
		this.seccion = seccion;
	}
	public String getManzana() {
		return manzana;
	}
	public void setManzana(String manzana) {
		this.manzana = manzana;
	}
	public String getParcela() {
		return parcela;
	}
	public void setParcela(String parcela) {
		this.parcela = parcela;
	}
	public String getDireccion_oficial() {
		return direccion_oficial;
	}
	public void setDireccion_oficial(String direccion_oficial) {
		this.direccion_oficial = direccion_oficial;
	}
	public String getDireccion_declarada() {
		return direccion_declarada;
	}
	public void setDireccion_declarada(String direccion_declarada) {
		this.direccion_declarada = direccion_declarada;
	}
	public int getId_tipo_instalacion() {
		return id_tipo_instalacion;
	}
	public void setId_tipo_instalacion(int id_tipo_instalacion) {
		this.id_tipo_instalacion = id_tipo_instalacion;
	}
	public String getTipo_instalacion() {
		return tipo_instalacion;
	}
	public void setTipo_instalacion(String tipo_instalacion) {
		this.tipo_instalacion = tipo_instalacion;
	}
	public int getAnio_declaracion() {
		return anio_declaracion;
	}
	public void setAnio_declaracion(int anio_declaracion) {
		this.anio_declaracion = anio_declaracion;
	}
	public String getEmp_razon_social() {
		return emp_razon_social;
	}
	public void setEmp_razon_social(String emp_razon_social) {
		this.emp_razon_social = emp_razon_social;
	}
	public int getEmp_nro_registro() {
		return emp_nro_registro;
	}
	public void setEmp_nro_registro(int emp_nro_registro) {
		this.emp_nro_registro = emp_nro_registro;
	}
	public String getEmp_domicilio() {
		return emp_domicilio;
	}
	public void setEmp_domicilio(String emp_domicilio) {
		this.emp_domicilio = emp_domicilio;
	}
	public String getEmp_cuit() {
		return emp_cuit;
	}
	public void setEmp_cuit(String emp_cuit) {
		this.emp_cuit = emp_cuit;
	}
	/**
	 * Returns "-" when the phone is null or the literal text "null" in any letter case; for
	 * example "NULL" gives "-", while "12345" is returned unchanged.
	 */
	public String getEmp_telefono() {
		String respuesta="-";
		// The null test must come first: with the order reversed, a null field would make
		// equalsIgnoreCase throw NullPointerException.
		if(this.emp_telefono!=null && !this.emp_telefono.equalsIgnoreCase("null"))
			respuesta=this.emp_telefono;

			return respuesta;
	}
	/**
	 * Stores the raw value, so reading it straight back can return "-" instead of the null or
	 * "null" that was set.
	 */
	public void setEmp_telefono(String emp_telefono) {
		this.emp_telefono = emp_telefono;
	}
	public String getEmp_email() {
		return emp_email;
	}
	public void setEmp_email(String emp_email) {
		this.emp_email = emp_email;
	}
	public int getEmp_id_estado() {
		return emp_id_estado;
	}
	public void setEmp_id_estado(int emp_id_estado) {
		this.emp_id_estado = emp_id_estado;
	}
	public String getEmp_estado() {
		return emp_estado;
	}
	public void setEmp_estado(String emp_estado) {
		this.emp_estado = emp_estado;
	}
	public String getEmp_fecha_estado() {
		return emp_fecha_estado;
	}
	public void setEmp_fecha_estado(String emp_fecha_estado) {
		this.emp_fecha_estado = emp_fecha_estado;
	}
	public String getInf_prof_apellido() {
		return inf_prof_apellido;
	}
	public void setInf_prof_apellido(String inf_prof_apellido) {
		this.inf_prof_apellido = inf_prof_apellido;
	}
	public String getInf_prof_nombre() {
		return inf_prof_nombre;
	}
	public void setInf_prof_nombre(String inf_prof_nombre) {
		this.inf_prof_nombre = inf_prof_nombre;
	}
	public String getInf_prof_matricula() {
		return inf_prof_matricula;
	}
	public void setInf_prof_matricula(String inf_prof_matricula) {
		this.inf_prof_matricula = inf_prof_matricula;
	}
	public String getInf_prof_consejo() {
		return inf_prof_consejo;
	}
	public void setInf_prof_consejo(String inf_prof_consejo) {
		this.inf_prof_consejo = inf_prof_consejo;
	}
	/**
	 * Same substitution as getEmp_telefono: null or any-case "null" becomes "-", anything else is
	 * returned as is.
	 */
	public String getInf_prof_telefono() {
		String respuesta="-";
		if(this.inf_prof_telefono!=null && !this.inf_prof_telefono.equalsIgnoreCase("null"))
			respuesta=this.inf_prof_telefono;

			return respuesta;
	}
	public void setInf_prof_telefono(String inf_prof_telefono) {
		this.inf_prof_telefono = inf_prof_telefono;
	}
	public String getInf_prof_email() {
		return inf_prof_email;
	}
	public void setInf_prof_email(String inf_prof_email) {
		this.inf_prof_email = inf_prof_email;
	}
	public String getInf_fecha_visita() {
		return inf_fecha_visita;
	}
	public void setInf_fecha_visita(String inf_fecha_visita) {
		this.inf_fecha_visita = inf_fecha_visita;
	}
	public String getInf_fecha_creacion() {
		return inf_fecha_creacion;
	}
	public void setInf_fecha_creacion(String inf_fecha_creacion) {
		this.inf_fecha_creacion = inf_fecha_creacion;
	}
	public int getInf_id_tipo_informe() {
		return inf_id_tipo_informe;
	}
	public void setInf_id_tipo_informe(int inf_id_tipo_informe) {
		this.inf_id_tipo_informe = inf_id_tipo_informe;
	}
	public String getInf_tipo_informe() {
		return inf_tipo_informe;
	}
	public void setInf_tipo_informe(String inf_tipo_informe) {
		this.inf_tipo_informe = inf_tipo_informe;
	}
	public int getInf_id_resultado() {
		return inf_id_resultado;
	}
	public void setInf_id_resultado(int inf_id_resultado) {
		this.inf_id_resultado = inf_id_resultado;
	}
	public String getInf_resutlado() {
		return inf_resutlado;
	}
	public void setInf_resutlado(String inf_resutlado) {
		this.inf_resutlado = inf_resutlado;
	}
	public String getInf_observaciones() {
		return inf_observaciones;
	}
	public void setInf_observaciones(String inf_observaciones) {
		this.inf_observaciones = inf_observaciones;
	}
	public String getUa_username() {
		return ua_username;
	}
	public void setUa_username(String ua_username) {
		this.ua_username = ua_username;
	}
	/**
	 * Same "-" substitution as the other two phone getters, applied to ua_telefono.
	 */
	public String getUa_telefono() {
		String respuesta="-";
		if(this.ua_telefono!=null && !this.ua_telefono.equalsIgnoreCase("null"))
			respuesta=this.ua_telefono;

			return respuesta;
	}
	public void setUa_telefono(String ua_telefono) {
		this.ua_telefono = ua_telefono;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUa_email() {
		return ua_email;
	}
	public void setUa_email(String ua_email) {
		this.ua_email = ua_email;
	}
	public String getTit_nombre() {
		return tit_nombre;
	}
	public void setTit_nombre(String tit_nombre) {
		this.tit_nombre = tit_nombre;
	}
	public String getTit_email() {
		return tit_email;
	}
	public void setTit_email(String tit_email) {
		this.tit_email = tit_email;
	}
	public String getTit_cuit() {
		return tit_cuit;
	}
	public void setTit_cuit(String tit_cuit) {
		this.tit_cuit = tit_cuit;
	}
	public String getBui_nro_bui() {
		return bui_nro_bui;
	}
	public void setBui_nro_bui(String bui_nro_bui) {
		this.bui_nro_bui = bui_nro_bui;
	}
	public int getBui_id_esado() {
		return bui_id_esado;
	}
	public void setBui_id_esado(int bui_id_esado) {
		this.bui_id_esado = bui_id_esado;
	}
	public String getBui_estado() {
		return bui_estado;
	}
	public void setBui_estado(String bui_estado) {
		this.bui_estado = bui_estado;
	}
	public String getBui_fecha_estado() {
		return bui_fecha_estado;
	}
	public void setBui_fecha_estado(String bui_fecha_estado) {
		this.bui_fecha_estado = bui_fecha_estado;
	}
	public String getRubros() {
		return rubros;
	}
	public void setRubros(String rubros) {
		this.rubros = rubros;
	}
	
	/**
	 * Uses the is prefix, as bean conventions expect for a boolean property.
	 */
	public boolean isInf_ismobile() {
		return inf_ismobile;
	}
	public void setInf_ismobile(boolean inf_ismobile) {
		this.inf_ismobile = inf_ismobile;
	}
	/**
	 * Leaves every int at 0, the boolean at false and every String at null; the phone getters
	 * still give "-" for those nulls, while the other String getters return null.
	 */
	public InstalacionFija() {
		super();
	}
	
	/**
	 * Assigns each argument to the field of the same name; id is not among them. The parameters
	 * are positional and many share a type, so swapping two neighbouring String or int arguments
	 * still compiles and stores the values in the wrong fields.
	 */
	public InstalacionFija(int id_ifci, int id_ubicacion, int id_dgubicacion, int nro_instalacion, int patente,
			int seccion, String manzana, String parcela, String direccion_oficial, String direccion_declarada,
			int id_tipo_instalacion, String tipo_instalacion, int anio_declaracion, String emp_razon_social,
			int emp_nro_registro, String emp_domicilio, String emp_cuit, String emp_telefono, String emp_email,
			int emp_id_estado, String emp_estado, String emp_fecha_estado, String inf_prof_apellido,
			String inf_prof_nombre, String inf_prof_matricula, String inf_prof_consejo, String inf_prof_telefono,
			String inf_prof_email, String inf_fecha_visita, String inf_fecha_creacion, int inf_id_tipo_informe,
			String inf_tipo_informe, int inf_id_resultado, String inf_resutlado, String inf_observaciones,
			String ua_username, String ua_telefono, String ua_email, String tit_nombre, String tit_email,
			String tit_cuit, String bui_nro_bui, int bui_id_esado, String bui_estado, String bui_fecha_estado,
			String rubros, boolean inf_ismobile) {
		super();
		this.id_ifci = id_ifci;
		this.id_ubicacion = id_ubicacion;
		this.id_dgubicacion = id_dgubicacion;
		this.nro_instalacion = nro_instalacion;
		this.patente = patente;
		this.seccion = seccion;
		this.manzana = manzana;
		this.parcela = parcela;
		this.direccion_oficial = direccion_oficial;
		this.direccion_declarada = direccion_declarada;
		this.id_tipo_instalacion = id_tipo_instalacion;
		this.tipo_instalacion = tipo_instalacion;
		this.anio_declaracion = anio_declaracion;
		this.emp_razon_social = emp_razon_social;
		this.emp_nro_registro = emp_nro_registro;
		this.emp_domicilio = emp_domicilio;
		this.emp_cuit = emp_cuit;
		this.emp_telefono = emp_telefono;
		this.emp_email = emp_email;
		this.emp_id_estado = emp_id_estado;
		this.emp_estado = emp_estado;
		this.emp_fecha_estado = emp_fecha_estado;
		this.inf_prof_apellido = inf_prof_apellido;
		this.inf_prof_nombre = inf_prof_nombre;
		this.inf_prof_matricula = inf_prof_matricula;
		this.inf_prof_consejo = inf_prof_consejo;
		this.inf_prof_telefono = inf_prof_telefono;
		this.inf_prof_email = inf_prof_email;
		this.inf_fecha_visita = inf_fecha_visita;
		this.inf_fecha_creacion = inf_fecha_creacion;
		this.inf_id_tipo_informe = inf_id_tipo_informe;
		this.inf_tipo_informe = inf_tipo_informe;
		this.inf_id_resultado = inf_id_resultado;
		this.inf_resutlado = inf_resutlado;
		this.inf_observaciones = inf_observaciones;
		this.ua_username = ua_username;
		this.ua_telefono = ua_telefono;
		this.ua_email = ua_email;
		this.tit_nombre = tit_nombre;
		this.tit_email = tit_email;
		this.tit_cuit = tit_cuit;
		this.bui_nro_bui = bui_nro_bui;
		this.bui_id_esado = bui_id_esado;
		this.bui_estado = bui_estado;
		this.bui_fecha_estado = bui_fecha_estado;
		this.rubros = rubros;
		this.inf_ismobile = inf_ismobile;
	}

	/**
	 * true gives "Mobile" and false gives "Web"; there is no third outcome, so an unset flag reads
	 * as "Web".
	 */
	public String getInformeDesde(){
	    if(this.inf_ismobile)
            return "Mobile";
        else
            return "Web";

    }
}
