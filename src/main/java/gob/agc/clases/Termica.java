/*
 * Holds one flat record of forty-nine fields: unprefixed location and installation values, then
 * groups prefixed prof_, inf_prof_, inf_, ua_, tit_ and bui_, plus the inf_ismobil flag. A caller
 * fills it either in one call through the long constructor or field by field after the no-argument
 * one. Nearly every accessor stores or returns its field unchanged, with no checks. Only three
 * getters derive a value: the two telephone getters replace a missing value with "-", and
 * getInformeDesde turns the flag into a label, so callers can print them directly. The id field
 * sits outside the long constructor and is only assigned through setId.
 */
package gob.agc.clases;

public class Termica 
{
	/**
	 * Stays 0 after either constructor, because the long constructor skips it; setId is the only
	 * writer.
	 */
	private int id;
	/**
	 * The int ids and numbers here cannot be null, so an unset value reads as 0 and looks the same
	 * as a real 0.
	 */
	private int id_rat;	
	private int id_ubicacion;	
	private int id_dgubicacion; 
	private int nro_instalacion; 
	private int patente; 
	private int seccion; 
	/**
	 * Unlike the int seccion and patente above, manzana and parcela are Strings, so whatever text
	 * the caller gives, such as leading zeros or letters, is kept as is.
	 */
	private String manzana; 
	private String parcela; 
	private String direccion_oficial; 
	private String direccion_declarada; 
	/**
	 * Kept as raw text; nothing here parses or checks it.
	 */
	private String georeferencia; 
	/**
	 * Each numeric id and its text twin is stored independently: this pair, prof_id_estado with
	 * prof_estado, inf_id_tipo_informe with inf_tipo_informe, inf_id_resultado with inf_resutlado,
	 * and bui_id_esado with bui_estado. Nothing keeps a pair in step, so whoever sets one must set
	 * the other.
	 */
	private int id_tipo_instalacion; 
	private String tipo_instalacion;
	private int anio_declaracion;
	private String prof_apellido; 
	private String prof_nombre; 
	private String prof_matricula; 
	private String prof_domicilio; 
	private String prof_cuit; 
	private String prof_telefono; 
	private String prof_email; 
	private int prof_id_estado; 
	private String prof_estado; 
	/**
	 * The date fields are Strings: this one, inf_fecha_visita, inf_fecha_creacion and
	 * bui_fecha_estado. Their format is whatever the source supplied, and no date logic applies to
	 * them.
	 */
	private String prof_fecha_estado; 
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
	private int bui_id_esado; 
	private String bui_estado; 
	private String bui_fecha_estado; 
	/**
	 * Defaults to false, so a record from the no-argument constructor reports "Web" from
	 * getInformeDesde until this is set.
	 */
	private boolean inf_ismobil; 
	
	public int getId_rat() 
	{
		return id_rat;
	}
	
	public void setId_rat(int id_rat) 
	{
		this.id_rat = id_rat;
	}
	
	
	
	
	
	
	
	public int getId_dgubicacion()
{
	return id_dgubicacion;
}

public void setId_dgubicacion(int id_dgubicacion)
{
	this.id_dgubicacion = id_dgubicacion;
}

public int getNro_instalacion()
{
	return nro_instalacion;
}

public void setNro_instalacion(int nro_instalacion)
{
	this.nro_instalacion = nro_instalacion;
}

public int getPatente()
{
	return patente;
}

public void setPatente(int patente)
{
	this.patente = patente;
}

public int getSeccion()
{
	return seccion;
}

public void setSeccion(int seccion)
{
	this.seccion = seccion;
}

public String getManzana()
{
	return manzana;
}

public void setManzana(String manzana)
{
	this.manzana = manzana;
}

public String getParcela()
{
	return parcela;
}

public void setParcela(String parcela)
{
	this.parcela = parcela;
}

public String getDireccion_oficial()
{
	return direccion_oficial;
}

public void setDireccion_oficial(String direccion_oficial)
{
	this.direccion_oficial = direccion_oficial;
}

public String getDireccion_declarada()
{
	return direccion_declarada;
}

public void setDireccion_declarada(String direccion_declarada)
{
	this.direccion_declarada = direccion_declarada;
}

public String getGeoreferencia()
{
	return georeferencia;
}

public void setGeoreferencia(String georeferencia)
{
	this.georeferencia = georeferencia;
}

public int getId_tipo_instalacion()
{
	return id_tipo_instalacion;
}

public void setId_tipo_instalacion(int id_tipo_instalacion)
{
	this.id_tipo_instalacion = id_tipo_instalacion;
}

public String getTipo_instalacion()
{
	return tipo_instalacion;
}

public void setTipo_instalacion(String tipo_instalacion)
{
	this.tipo_instalacion = tipo_instalacion;
}

public int getAnio_declaracion()
{
	return anio_declaracion;
}

public void setAnio_declaracion(int anio_declaracion)
{
	this.anio_declaracion = anio_declaracion;
}

public String getProf_apellido()
{
	return prof_apellido;
}

public void setProf_apellido(String prof_apellido)
{
	this.prof_apellido = prof_apellido;
}

public String getProf_nombre()
{
	return prof_nombre;
}

public void setProf_nombre(String prof_nombre)
{
	this.prof_nombre = prof_nombre;
}

public String getProf_matricula()
{
	return prof_matricula;
}

public void setProf_matricula(String prof_matricula)
{
	this.prof_matricula = prof_matricula;
}

public String getProf_domicilio()
{
	return prof_domicilio;
}

public void setProf_domicilio(String prof_domicilio)
{
	this.prof_domicilio = prof_domicilio;
}

public String getProf_cuit()
{
	return prof_cuit;
}

public void setProf_cuit(String prof_cuit)
{
	this.prof_cuit = prof_cuit;
}

public String getProf_telefono()
{
	return prof_telefono;
}

public void setProf_telefono(String prof_telefono)
{
	this.prof_telefono = prof_telefono;
}

public String getProf_email()
{
	return prof_email;
}

public void setProf_email(String prof_email)
{
	this.prof_email = prof_email;
}

public int getProf_id_estado()
{
	return prof_id_estado;
}

public void setProf_id_estado(int prof_id_estado)
{
	this.prof_id_estado = prof_id_estado;
}

public String getProf_estado()
{
	return prof_estado;
}

public void setProf_estado(String prof_estado)
{
	this.prof_estado = prof_estado;
}

public String getProf_fecha_estado()
{
	return prof_fecha_estado;
}

public void setProf_fecha_estado(String prof_fecha_estado)
{
	this.prof_fecha_estado = prof_fecha_estado;
}

public String getInf_prof_apellido()
{
	return inf_prof_apellido;
}

public void setInf_prof_apellido(String inf_prof_apellido)
{
	this.inf_prof_apellido = inf_prof_apellido;
}

public String getInf_prof_nombre()
{
	return inf_prof_nombre;
}

public void setInf_prof_nombre(String inf_prof_nombre)
{
	this.inf_prof_nombre = inf_prof_nombre;
}

public String getInf_prof_matricula()
{
	return inf_prof_matricula;
}

public void setInf_prof_matricula(String inf_prof_matricula)
{
	this.inf_prof_matricula = inf_prof_matricula;
}

public String getInf_prof_consejo()
{
	return inf_prof_consejo;
}

public void setInf_prof_consejo(String inf_prof_consejo)
{
	this.inf_prof_consejo = inf_prof_consejo;
}

public String getInf_prof_telefono()
{
	// The null check runs first, so equalsIgnoreCase is never called on null. A value of null, or
	// the text "null" in any case such as "NULL", comes back as "-", while "4444-5555" is returned
	// unchanged. The setter keeps the raw value, so the field itself can still hold null.
	return inf_prof_telefono != null &&  !inf_prof_telefono.equalsIgnoreCase("null") ? inf_prof_telefono : "-";
}

public void setInf_prof_telefono(String inf_prof_telefono)
{
	this.inf_prof_telefono = inf_prof_telefono;
}

public String getInf_prof_email()
{
	return inf_prof_email;
}

public void setInf_prof_email(String inf_prof_email)
{
	this.inf_prof_email = inf_prof_email;
}

public String getInf_fecha_visita()
{
	return inf_fecha_visita;
}

public void setInf_fecha_visita(String inf_fecha_visita)
{
	this.inf_fecha_visita = inf_fecha_visita;
}

public String getInf_fecha_creacion()
{
	return inf_fecha_creacion;
}

public void setInf_fecha_creacion(String inf_fecha_creacion)
{
	this.inf_fecha_creacion = inf_fecha_creacion;
}

public int getInf_id_tipo_informe()
{
	return inf_id_tipo_informe;
}

public void setInf_id_tipo_informe(int inf_id_tipo_informe)
{
	this.inf_id_tipo_informe = inf_id_tipo_informe;
}

public String getInf_tipo_informe()
{
	return inf_tipo_informe;
}

public void setInf_tipo_informe(String inf_tipo_informe)
{
	this.inf_tipo_informe = inf_tipo_informe;
}

public int getInf_id_resultado()
{
	return inf_id_resultado;
}

public void setInf_id_resultado(int inf_id_resultado)
{
	this.inf_id_resultado = inf_id_resultado;
}

public String getInf_resutlado()
{
	return inf_resutlado;
}

public void setInf_resutlado(String inf_resutlado)
{
	this.inf_resutlado = inf_resutlado;
}

public String getInf_observaciones()
{
	return inf_observaciones;
}

public void setInf_observaciones(String inf_observaciones)
{
	this.inf_observaciones = inf_observaciones;
}

public String getUa_username()
{
	return ua_username;
}

public void setUa_username(String ua_username)
{
	this.ua_username = ua_username;
}

public String getUa_telefono()
{
	// Same rule as getInf_prof_telefono: null or "null" gives "-". The other phone and email
	// getters, such as getProf_telefono and getUa_email, return the raw field, null included.
	return ua_telefono != null && !ua_telefono.equalsIgnoreCase("null") ? ua_telefono : "-";
}

public void setUa_telefono(String ua_telefono)
{
	this.ua_telefono = ua_telefono;
}

public String getUa_email()
{
	return ua_email;
}

public void setUa_email(String ua_email)
{
	this.ua_email = ua_email;
}

public String getTit_nombre()
{
	return tit_nombre;
}

public void setTit_nombre(String tit_nombre)
{
	this.tit_nombre = tit_nombre;
}

public String getTit_email()
{
	return tit_email;
}

public void setTit_email(String tit_email)
{
	this.tit_email = tit_email;
}

public String getTit_cuit()
{
	return tit_cuit;
}

public void setTit_cuit(String tit_cuit)
{
	this.tit_cuit = tit_cuit;
}

public String getBui_nro_bui()
{
	return bui_nro_bui;
}

public int getId_ubicacion()
{
	return id_ubicacion;
}

public void setId_ubicacion(int id_ubicacion)
{
	this.id_ubicacion = id_ubicacion;
}

public void setBui_nro_bui(String bui_nro_bui)
{
	this.bui_nro_bui = bui_nro_bui;
}

public int getBui_id_esado()
{
	return bui_id_esado;
}

public void setBui_id_esado(int bui_id_esado)
{
	this.bui_id_esado = bui_id_esado;
}

public String getBui_estado()
{
	return bui_estado;
}

public void setBui_estado(String bui_estado)
{
	this.bui_estado = bui_estado;
}

public String getBui_fecha_estado()
{
	return bui_fecha_estado;
}

public void setBui_fecha_estado(String bui_fecha_estado)
{
	this.bui_fecha_estado = bui_fecha_estado;
}

public boolean isInf_ismobil()
{
	return inf_ismobil;
}

public void setInf_ismobil(boolean inf_ismobil)
{
	this.inf_ismobil = inf_ismobil;
}

	/**
	 * Copies each argument into the field of the same name and leaves id at 0. Many neighbouring
	 * parameters share a type, so callers must keep the exact order. Swapping prof_apellido and
	 * prof_nombre, or two of the int ids, still compiles and silently stores values in the wrong
	 * fields.
	 */
	public Termica(int id_rat,int id_ubicacion,int id_dgubicacion, int nro_instalacion, int patente, int seccion,
			String manzana, String parcela, String direccion_oficial, String direccion_declarada, String georeferencia,
			int id_tipo_instalacion, String tipo_instalacion, int anio_declaracion, String prof_apellido,
			String prof_nombre, String prof_matricula, String prof_domicilio, String prof_cuit, String prof_telefono,
			String prof_email, int prof_id_estado, String prof_estado, String prof_fecha_estado,
			String inf_prof_apellido, String inf_prof_nombre, String inf_prof_matricula, String inf_prof_consejo,
			String inf_prof_telefono, String inf_prof_email, String inf_fecha_visita, String inf_fecha_creacion,
			int inf_id_tipo_informe, String inf_tipo_informe, int inf_id_resultado, String inf_resutlado,
			String inf_observaciones, String ua_username, String ua_telefono, String ua_email, String tit_nombre,
			String tit_email, String tit_cuit, 
			String bui_nro_bui, int bui_id_esado,
			String bui_estado, String bui_fecha_estado,boolean inf_ismobil) {
		super();
		this.id_rat = id_rat;
		this.id_ubicacion=id_ubicacion;
		this.id_dgubicacion = id_dgubicacion;
		this.nro_instalacion = nro_instalacion;
		this.patente = patente;
		this.seccion = seccion;
		this.manzana = manzana;
		this.parcela = parcela;
		this.direccion_oficial = direccion_oficial;
		this.direccion_declarada = direccion_declarada;
		this.georeferencia = georeferencia;
		this.id_tipo_instalacion = id_tipo_instalacion;
		this.tipo_instalacion = tipo_instalacion;
		this.anio_declaracion = anio_declaracion;
		this.prof_apellido = prof_apellido;
		this.prof_nombre = prof_nombre;
		this.prof_matricula = prof_matricula;
		this.prof_domicilio = prof_domicilio;
		this.prof_cuit = prof_cuit;
		this.prof_telefono = prof_telefono;
		this.prof_email = prof_email;
		this.prof_id_estado = prof_id_estado;
		this.prof_estado = prof_estado;
		this.prof_fecha_estado = prof_fecha_estado;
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
		this.inf_ismobil=inf_ismobil;
	}

	/**
	 * Leaves every int at 0, every String null and inf_ismobil false, ready for filling through
	 * the setters.
	 */
	public Termica() 
	{
		
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}
	
	/**
	 * Derived, not stored: true gives "Mobile", while false, including the unset default, gives
	 * "Web".
	 */
	public String getInformeDesde()
	{
		return inf_ismobil ? "Mobile" : "Web";
	}
	

}
