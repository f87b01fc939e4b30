/*
 * Describes one acta type by an int id and a description, and carries two counters that are only
 * stored here, never computed. The static helpers treat a list as an ordered cycle: they step back
 * or forward from a match with wrap-around, test for the last position, or find an entry by id.
 * Matching goes through equals, which compares only the id.
 */
package gob.agc.clases;

import java.util.List;

/**
 * Two entries are equal when their tipoActa value is, so the list helpers below find an entry in
 * a list loaded again from the database.
 */
public class TipoActa
{
	private String descripcion;
	private int tipoActa;
	public static final int ID_COMPROBACION = 1;
	public static final int ID_INTIMACION = 2;
	public static final int ID_NUMERO_FAJA = 3;
	public static final int DIGITAL_NUMBER=1;
	public static final int DIGITAL_TEXTO=2;
	public static final int DIGITAL_PARRAFO=3;
	public static final int DIGITAL_BOOLEAN=4;
	public static final int DIGITAL_DNI=5;
	
	
	
	private int cantidadFaltas;
	private int cantidadFaltasCompletadas;
	
	public int getTipoActa()
	{
		return tipoActa;
	}

	/**
	 * Changes the value that equals and hashCode use, so an entry changed after going into a
	 * HashSet or HashMap can no longer be found there.
	 */
	public void setId(int tipoActa)
	{
		this.tipoActa = tipoActa;
	}
	
	public TipoActa(int id_tipo_acta, String descripcion)
	{
		this.tipoActa = id_tipo_acta;
		this.setDescripcion(descripcion);
	}
	
	public TipoActa(int id_tipo_acta)
	{
		this.tipoActa = id_tipo_acta;
	}
	
	public String getDescripcion()
	{
		return descripcion;
	}

	public void setDescripcion(String descripcion)
	{
		this.descripcion = descripcion;
	}

	/**
	 * Returns the element before the first match, or the last element when tipo is first or
	 * absent. With ids [1,2,3], 2 gives 1, 1 gives 3 and 7 gives 3. The list must not be empty, or
	 * get(-1) throws.
	 */
	public static TipoActa getAnteriorTipoActa(TipoActa tipo, List<TipoActa> lista)
    { 
           TipoActa aux= null;
           for(int i=0;i<lista.size();i++)
           {
                  if(tipo.equals(lista.get(i)))
                  {
                        if(i!=0)
                        {
                               aux=lista.get(i-1);
                        }
                        break;
                  }
           }
           if(aux==null)
           {
                  aux=lista.get(lista.size()-1);
           }
           return aux;
    }
	
	/**
	 * Returns the entry just before the first element equal to ultima, or null when ultima is not
	 * in historial or is its first element.
	 */
	public Falta getAnteriorFalta(List<Falta> historial, Falta ultima) 
	{
		Falta retorno=null;
		for(int i=0;i<historial.size();i++)
		{
			if(historial.get(i).equals(ultima))
			{
				if(i>0)
				{
					retorno=historial.get(i-1);
				}
				break;
			}
		}			
		// Unlike getAnteriorTipoActa there is no wrap-around, so callers must handle null.
		return retorno;
	}
	
	/**
	 * True only when actual equals the last element. With [1,2,3], 3 gives true and 2 gives false;
	 * an empty list gives false.
	 */
	public static boolean esUltimoTipoActa(List<TipoActa> camposUsados, TipoActa actual)
	{
		boolean retorno=false;
		for(int i=0;i<camposUsados.size();i++)
	    {
		    if(actual.equals(camposUsados.get(i)))
		    {
			   if(i==camposUsados.size()-1)
			   {
				   retorno=true;
				   break;
			   }
		    }
	    }
		return retorno;
	}
	
	/**
	 * After the first match, returns the next element, wrapping to the first element when the
	 * match is last or absent. With [1,2,3], 2 gives 3, 3 gives 1 and 7 gives 1. The list must be
	 * non-empty.
	 */
	public static TipoActa getSiguienteTipoActa(TipoActa id_tipo_acta, List<TipoActa> acta)
	{
		TipoActa aux= null;
		for(int i=0;i<acta.size();i++)
		{
			if(id_tipo_acta.equals(acta.get(i)))
			{
				// The index is advanced by hand here; the break below ends the loop, so this
				// increment never skips an element.
				i++;
				if(i!=acta.size())
				{
					aux=acta.get(i);
				}
				break;
			}
		}
		if(aux==null)
		{
			aux=acta.get(0);
		}
		
		return aux;
	}
	
	@Override
	public String toString() 
	{
		// Returns null for an entry built with the id-only constructor, which leaves descripcion
		// unset.
		return this.getDescripcion();
	}

	@Override
	public boolean equals(Object otro)
	{
		return otro instanceof TipoActa && ((TipoActa) otro).tipoActa == tipoActa;
	}

	@Override
	public int hashCode()
	{
		return tipoActa;
	}

	public int getCantidadFaltas() 
	{
		return cantidadFaltas;
	}

	public void setCantidadFaltas(int cantidadFaltas) 
	{
		this.cantidadFaltas = cantidadFaltas;
	}

	/**
	 * Returns the first entry with that id, or null when none has it.
	 */
	public static TipoActa getActa(List<TipoActa> actas, int id_tipo_actaBis) 
	{
		TipoActa aux=null;
		for(TipoActa t : actas)
		{
			if(t.getTipoActa()==id_tipo_actaBis)
			{
				aux=t;
				break;
			}
		}
		return aux;
	}

	public int getCantidadFaltasCompletadas() {
		return cantidadFaltasCompletadas;
	}

	public void setCantidadFaltasCompletadas(int cantidadFaltasCompletadas) {
		this.cantidadFaltasCompletadas = cantidadFaltasCompletadas;
	}
}
