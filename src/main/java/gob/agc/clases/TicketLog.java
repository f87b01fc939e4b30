/*
 * Plain holder pairing a ticket id with a GregorianCalendar date, an alias, a direccion and an
 * idArchivo, with a getter and setter for each.
 */
package gob.agc.clases;

import java.util.GregorianCalendar;

public class TicketLog 
{
	private int idArchivo;
	private GregorianCalendar fechaSincronizacion;
	private int idTicket;
	private String alias;
	private String direccion;
	
	/**
	 * Sets everything except idArchivo, which stays 0 until setIdArchivo is called.
	 */
	public TicketLog(GregorianCalendar fechaSincronizacion, int idTicket,String alias,String direccion) 
	{
		super();
		this.fechaSincronizacion = fechaSincronizacion;
		this.idTicket = idTicket;
		this.alias=alias;
		this.direccion=direccion;
	}

	public TicketLog() 
	{
		
	}

	/**
	 * Returns the stored calendar object itself, so a caller that changes it also changes this
	 * entry.
	 */
	public GregorianCalendar getFechaSincronizacion() {
		return fechaSincronizacion;
	}

	public void setFechaSincronizacion(GregorianCalendar fechaSincronizacion) {
		this.fechaSincronizacion = fechaSincronizacion;
	}

	public int getIdTicket() {
		return idTicket;
	}

	public void setIdTicket(int idTicket) {
		this.idTicket = idTicket;
	}

	public int getIdArchivo() {
		return idArchivo;
	}

	public void setIdArchivo(int idArchivo) {
		this.idArchivo = idArchivo;
	}

	public String getAlias()
	{
		return alias;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public String getDireccion()
	{
		return direccion;
	}

	public void setDireccion(String direccion)
	{
		this.direccion = direccion;
	}
	
	
}
