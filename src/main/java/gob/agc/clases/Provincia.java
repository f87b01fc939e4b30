/*
 * Holds a fixed table of provinces, each an id and a display name, built once in a static list
 * with a "Provincia" entry of id -1 at the head. getIndexProvinciaLista finds a name's position in
 * that list, and toString returns the name so each entry shows as its name wherever it is turned
 * into text.
 */
package gob.agc.clases;

import java.util.ArrayList;
import java.util.List;

public class Provincia {
	
	private int id;
	private String nombre;

	public  int getId() {
		return id;
	}

	public  String getNombre() {
		return nombre;
	}
	
	public Provincia(int idProvincia, String nombreProvincia) {
		id = idProvincia;
		nombre = nombreProvincia;
	}
	
	/**
	 * Built with double-brace initialisation, an anonymous ArrayList subclass; it is mutable and
	 * the getter hands out this same instance. Ids skip 6, so after Corrientes a province's list
	 * position no longer follows its id order.
	 */
	private static List<Provincia> listaProvincias = new ArrayList<Provincia>(){{
		add(new Provincia(-1, "Provincia"));
		add(new Provincia(0, "Buenos Aires"));
		add(new Provincia(1, "Catamarca"));
		add(new Provincia(2, "Chaco"));
		add(new Provincia(3, "Chubut"));
		add(new Provincia(4, "C\u00f3rdoba"));
		add(new Provincia(5, "Corrientes"));
		add(new Provincia(7, "Entre R\u00edos"));
		add(new Provincia(8, "Formosa"));
		add(new Provincia(9, "Jujuy"));
		add(new Provincia(10, "La Pampa"));
		add(new Provincia(11, "La Rioja"));
		add(new Provincia(12, "Mendoza"));
		add(new Provincia(13, "Misiones"));
		add(new Provincia(14, "Neuqu\u00e9n"));
		add(new Provincia(15, "R\u00edo Negro"));
		add(new Provincia(16, "Salta"));
		add(new Provincia(17, "San Juan"));
		add(new Provincia(18, "San Luis"));
		add(new Provincia(19, "Santa Cruz"));
		add(new Provincia(20, "Santa Fe"));
		add(new Provincia(21, "Santiago del Estero"));
		add(new Provincia(22, "Tierra del Fuego"));
		add(new Provincia(23, "Tucum\u00e1n"));
	}};

	public static List<Provincia> getListaProvincias(){
		return  listaProvincias;
	}

	/**
	 * Returns the position in the list, not the province id: "Córdoba" gives position 5 while its
	 * id is 4. Matching ignores case; a name that is not found, or null, yields 0, the position of
	 * the "Provincia" entry.
	 */
	public static int getIndexProvinciaLista(String nombre) {
		int index = 0;
		for (int i = 0; i < Provincia.getListaProvincias().size(); i++) {
			// The first match wins, so if two entries shared a name the later one would never be
			// returned.
			if(Provincia.getListaProvincias().get(i).getNombre().equalsIgnoreCase(nombre)){
				index = i;
				break;
			}
		}
		return index;

	}

	@Override
	public String toString() {
		return nombre;
	}

}
