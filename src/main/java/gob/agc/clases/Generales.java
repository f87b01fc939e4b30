/*
 * Static helpers plus one instance method. tabletSize measures the screen and sets global flags in
 * Constantes. The others parse a bracketed id list, turn objects into strings, evaluate a
 * condition string with the Rhino JavaScript engine, create random UUIDs, vibrate the device, and
 * map a one-based index to a lowercased TiposDeDatos name.
 */
package gob.agc.clases;

import android.content.Context;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import java.util.UUID;

import org.mozilla.javascript.ScriptableObject;

public class Generales {
	/**
	 * Computes the diagonal in inches from pixels divided by dpi on each axis. For example,
	 * 1280/160 = 8 and 800/160 = 5 give about 9.43, which sets TWO_PANE. TWO_PANE is only ever set
	 * to true here, never reset. Any Throwable is swallowed, and 0 is then returned.
	 */
	public double tabletSize(Context contexto){
		
		double diagonalInches =0;
	
		try {
			  DisplayMetrics dm = contexto.getResources().getDisplayMetrics();
			  
			  float widthInches = dm.widthPixels / dm.xdpi;
			  float heightInches = dm.heightPixels / dm.ydpi; 
			  
			// calculate the size (in inches) of the diagonal
			  diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
			  
			  Constantes.TAMANIO_TABLET=diagonalInches;
			if (diagonalInches > 6){
				Constantes.TWO_PANE=true;
			}
		} catch (Throwable t) {
		}
		return diagonalInches;
	}
	
	
	public static int[] getArrayIdsFromRespuesta(String respuesta) {
		
		// "[3,5,8]" gives {3,5,8}, and "[]" or "" gives an empty array. Items with spaces, such as
		// "[3, 5]", make Integer.parseInt throw NumberFormatException.
		String strLimpia = respuesta.replace("[", "").replace("]", "");
		int[] idRespuestas = new int[0];
		
		if ( !strLimpia.isEmpty() ) {
			
			String[] idRespuestasString = strLimpia.split("\\,");

			idRespuestas = new int[idRespuestasString.length];
			
			for(int i = 0; i < idRespuestas.length; i++)
				idRespuestas[i] = Integer.parseInt(idRespuestasString[i]);
			
		}
				
		return idRespuestas;
		
	}
	
	public static String[] getStringArray(Object ...objects){
		
		String[] array = new String[objects.length];
		
		for(int i = 0; i < objects.length; i++ ) 
			array[i] = String.valueOf(objects[i]);
		
		return array;
		
	}
	
	public static String evaluarCondicion(String condicion) throws Exception{
		// Convertir a minuscula los booleanos
		condicion=condicion.replace("True", "true").replace("False", "false");
		
		 org.mozilla.javascript.Context rhino = org.mozilla.javascript.Context.enter();
		 ScriptableObject scope = rhino.initStandardObjects();
		 // Level -1 makes Rhino interpret the script instead of generating JVM bytecode, which it
		 // cannot load on Android.
		 rhino.setOptimizationLevel(-1);
		 Object result = rhino.evaluateString(scope, condicion, "<cmd>", 1, null);
		
		 org.mozilla.javascript.Context.exit();
		
		// The script's value as text; for example "1 > 0 && True" returns "true".
		return result.toString();
		
	}
	
	public static UUID generarGUID(){
		return UUID.randomUUID();
		
	}

	public static void vibrarPantalla(Context context, int tiempo) {
		Vibrator vibrator=(Vibrator)  context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(tiempo);		
	}	
	
	/**
	 * id is one-based: 1 gives the first constant, lowercased. An id of 0, a negative id or one
	 * past the end returns "".
	 */
	public static String getValorTipoDeDato(int id){
		String valor="";
		for (int i=0;i<Constantes.TiposDeDatos.values().length;i++){
			if(i==id-1){
				valor=Constantes.TiposDeDatos.values()[i].toString().toLowerCase();
				break;
			}
			
		}
	
		
		return valor;
	}
	
}
