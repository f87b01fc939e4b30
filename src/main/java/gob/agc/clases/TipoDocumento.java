/*
 * Supplies a fixed, shared list of document types and a name-to-position lookup over it. It also
 * has a CUIT check that validates the 11th digit as a modulo-11 check digit of the first ten.
 */
package gob.agc.clases;

import java.util.ArrayList;
import java.util.List;

public class TipoDocumento 
{
	private int id;
    private String nombre;
    
    /**
     * Index and id differ by one: index 0 holds id -1 "Tipo", so index i holds id i-1.
     * getListaTipoDcumento hands out this same list, so a change made by any caller is seen by
     * all.
     */
    private static List<TipoDocumento> listaDocumentos = new ArrayList<TipoDocumento>(){{add(new TipoDocumento(-1,"Tipo"));add(new TipoDocumento(0,"LE"));add(new TipoDocumento(1,"LC"));add(new TipoDocumento(2,"DNI"));add(new TipoDocumento(3,"PAS"));add(new TipoDocumento(4,"CI"));add(new TipoDocumento(5,"EXT"));add(new TipoDocumento(6,"CUIT"));}};
    
	
	public int getId()
	{
		return id;
	}
	public String getNombre()
	{
		return nombre;
	}
	
	public TipoDocumento(int id, String nombre)
	{
		super();
		this.id = id;
		this.nombre = nombre;
	}

	public static List<TipoDocumento> getListaTipoDcumento()
	{
		return listaDocumentos;
	}
	
	/**
	 * Returns the list position, not the id, and ignores case. An unknown or null name gives 0,
	 * the same as "Tipo"; for example, "dni" gives 3.
	 */
	public static int getIndexTipoDocumentoLista(String nombre)
	{
		int retorno=0;
		for(int i=0;i<listaDocumentos.size();i++)
		{
			if(listaDocumentos.get(i).getNombre().equalsIgnoreCase(nombre))
			{
				retorno=i;
				break;
			}
		}
		return retorno;
	}
	
	public static boolean validarCuit(String strCuit) {
        // Every non-digit is removed first, so "20-12345678-6" is checked as eleven digits; null
        // input throws.
        String cuit = strCuit.replaceAll("[^\\d]", "");

        if (cuit.length() != 11) {
            return false;
        }

        // Digito verificador por modulo 11 sobre los primeros 10 digitos
        Integer factores[] = { 5, 4, 3, 2, 7, 6, 5, 4, 3, 2 };
        Integer X = 0;
        char[] CUIT = cuit.toCharArray();

        for (int i = 0; i < factores.length; i++)
        {
            // Only digits remain, so getNumericValue yields each digit's value. For 2012345678 the
            // weighted sum is 148.
            X += Character.getNumericValue(CUIT[i]) * factores[i];
        }

        Integer resto = X % 11;
        // A remainder of 0 expects check digit 0; otherwise the expected digit is 11 minus the
        // remainder. For a sum of 148 the remainder is 5, giving 6, so "20-12345678-6" passes.
        resto = 0==resto?0: 11-resto;
        Integer digitoVerificador = resto==11? 0: resto;

        return Character.getNumericValue(CUIT[10]) == digitoVerificador;
    }	
	
	@Override
	public String toString()
	{
		return nombre;
	}
	
}
