/*
 * Holds a String id, an option list and a claveDataset; getTipoRespuesta and setTipoRespuesta are
 * second names that read and write the same id field.
 */
package gob.agc.clases;

import java.util.List;

public class TipoRespuesta 
{
	private String id;
	private List<Opcion> opciones;
	
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	
	public String getTipoRespuesta()
	{
		return id;
	}
	public void setTipoRespuesta(String id)
	{
		this.id = id;
	}
	
	
	/**
	 * Returns the stored list itself, or null when the object was built with the one-argument
	 * constructor.
	 */
	public List<Opcion> getListaOpciones() 
	{
		return opciones;
	}
	
	public void setOpciones(List<Opcion> opciones) 
	{
		this.opciones = opciones;
	}
	
	public TipoRespuesta(String id) 
	{
		super();
		this.id = id;
	}

	public TipoRespuesta(String id, List<Opcion> opciones)
	{
		super();
		this.id = id;
		this.opciones = opciones;
	}
	
	public String getClaveDataset() 
	{
		return claveDataset;
	}
	public void setClaveDataset(String claveDataset) 
	{
		this.claveDataset = claveDataset;
	}
	private String claveDataset;
}
