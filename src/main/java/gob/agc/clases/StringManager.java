/*
 * Static text helpers for form templates, dates, file names, addresses and plate validation.
 * Template helpers find or replace placeholder tokens such as ##Pregunta[n].Respuesta## with the
 * precompiled patterns below. Date helpers convert between DatePicker, GregorianCalendar and
 * unpadded day/month/year strings. File-name helpers edit the text around the last dot or the
 * first underscore. validarPatente turns each format in Constantes.listaFormatosPatentesValidas
 * into a regex through getExpresionRegular and contarCaracteresPorTipo. Every field is final and
 * immutable, so the class keeps no changing state between calls.
 */
package gob.agc.clases;

import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringManager {

	/**
	 * Matches either ##Pregunta[digits].Respuesta## or ##Variable[letters].Valor##; the digit and
	 * letter runs may be empty.
	 */
	private final static Pattern patronPreguntaConstante = Pattern.compile("(##Pregunta\\[)(\\d*)(\\])(\\.)(Respuesta##)|(##Variable\\[)([a-zA-Z]*)(\\])(\\.)(Valor##)");
	private final static Pattern patronLetras = Pattern.compile("\\[([a-zA-Z]*)\\]");
	/**
	 * Matches ##Dataset(Pregunta[n]).desde## or the same token ending in .hasta##.
	 */
	private final static Pattern patronDataset = Pattern.compile("##Dataset\\(Pregunta\\[([0-9]*)\\]\\)\\.desde##|##Dataset\\(Pregunta\\[([0-9]*)\\]\\)\\.hasta##");
	/**
	 * Matches an underscore, optional digits and a dot, such as "_3." in "foto_3.jpg".
	 */
	private final static Pattern patronNumeroSecuencia = Pattern.compile("_([0-9]*)(\\.)");
	private final static Pattern patronLetrasPunto = Pattern.compile("\\.([a-zA-Z]*)");
	/**
	 * The dot is unescaped here, so any single character between Pregunta and Value matches.
	 */
	private final static Pattern patronNumeral = Pattern.compile("##Pregunta.Value##");
	private final static Pattern patronRespuestaValor = Pattern.compile("##RespuestaValor##");
	
	public final static String DESDE = "Desde";
	public final static String HASTA = "Hasta";
	
	public static String getValorWildCard (String patenteGameTrac,String wildCard){
			 		
		String valor = "";
		// wildCard is inserted as regex text, so any metacharacters in it act as pattern syntax.
		// The lookbehind requires the key to start the string or follow ';' or whitespace, and the
		// group captures the digits before the next ';'.
		Matcher matcher = Pattern.compile("(?<![^;\\s])" + wildCard + "=([0-9]*);").matcher(patenteGameTrac);
		
		List<String> valores = new ArrayList<String>();

		while (matcher.find()) {
			valores.add(matcher.group(1));
		}

		// Each match overwrites valor, so the last one wins: "A=12;B=34;B=56;" with wildCard "B"
		// gives "56", and with no match the result is "".
		for (String patenteResult : valores) {
			valor = getNumerosString(patenteResult);
		}		
		
		return valor;
	}
	
	/**
	 * The comparison ignores case, so "TRUE" also becomes "Si"; any other text is returned
	 * unchanged.
	 */
	public static String convertirBooleanAespaniol(String caption){		
		
		if (caption.equalsIgnoreCase("False")){
			caption = "No";
		}else{
			if (caption.equalsIgnoreCase("True")){
				caption = "Si";
			}
		}
		
		return caption;
	}
	
	public static String getFecha(DatePicker datePicker){
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth() + 1; // Note: zero based!
        int year = datePicker.getYear();

        // DatePicker months are zero-based, hence the +1 above. The result is not zero-padded: day
        // 5 and month 3 give "5/3/" followed by the year.
        return getDateFormat(day, month, year);
	}
	
	public static boolean validarFechaHora(String fechaHora) {
		boolean correcto = false;
		String fecha;
		String hora;
		String horas, minutos;
		
		// The input must split on a single space into exactly two parts, the date first and the
		// time second.
		String[] fechaHoraArray = fechaHora.split(" ");
		if (fechaHoraArray.length != 2) return false;
		
		fecha = fechaHoraArray[0];
		if (!validarFecha(fecha)) return false;
		
		hora = fechaHoraArray[1];
		String[] horaArray = hora.split(":");
		if(horaArray.length!=2) return false;
		
		horas = horaArray[0];;
		minutos = horaArray[1];
		
		// Only the length of each time part is checked, so the hour and minute text is not parsed
		// as numbers.
		if (horas.length()!=2) return false;
		if (minutos.length()!=2) return false;
		
		correcto = true;
		
		return correcto;
	}

	public static boolean validarFecha(String fecha) {
		boolean correcto = true;
		
        if (fecha.trim().equals("")) return false;
		
        // Strict parsing rejects impossible days such as 31/02, but it still accepts unpadded
        // fields like "5/3/" plus a year, which is the form getDateFormat produces.
        SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");
        
        formatoFecha.setLenient(false);
        
        try {
            formatoFecha.parse(fecha);
        }
        catch (ParseException e) {
                correcto = false;
         }
         
        return correcto;
	}
	
	public static boolean validarMail(String email) {
	    boolean isValid = true;
	    String expression = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
	    Pattern pattern = Pattern.compile(expression);
	    Matcher matcher = pattern.matcher(email);
	    if (!matcher.matches()) {
	        isValid = false;
	    }
	    return isValid;
	}
	
	public static String getValorWildCardJSon (String json,String wildCard) throws JSONException{
 		
		String value = "";
			 
 		JSONObject jsonObject = new JSONObject(json);
 		
		// A missing key and a JSON null both leave the result as ""; text that is not valid JSON
		// throws JSONException from the constructor above.
		if (!jsonObject.isNull(wildCard)) {
			value = jsonObject.getString(wildCard);
		}
	
		return value;
	}
	
	public static boolean isNumber(String s) {
	    boolean isNumber = true;
	    int length = s.length();
	    // An empty string is not a number. Every other character must satisfy Character.isDigit,
	    // so "-1" and "1.5" are rejected.
	    if (length==0) {
	    	isNumber = false;
	    }else{
		    char cChar;
		    for (int i = 0; i < length; i++) {
		        cChar = s.charAt(i);
		        if (!Character.isDigit(cChar)) {
		        	isNumber = false;
		        }
		    }
	    }
	    return isNumber;
	}
	
	 /**
	  * Estimates display rows at 35 characters each, capped at 7: an 80-character message is under
	  * 105, so it gets 3 rows.
	  */
	 public static int getCantidadDeRenglones(String mensaje) {
		 int cantidaddeRenglones = 1;
		 int textLength = 0;

		 textLength = mensaje.length();
		 if (textLength < 35) {
			 cantidaddeRenglones = 1;
		} else {
			if (textLength < 70) {
				cantidaddeRenglones = 2;
			} else {
				if (textLength < 105) {
					cantidaddeRenglones = 3;
				} else {
					if (textLength < 140) {
						cantidaddeRenglones = 4;
					} else {
						if (textLength < 175) {
							cantidaddeRenglones = 5;
						} else {
							if (textLength < 210) {
								cantidaddeRenglones = 6;
							} else {
								cantidaddeRenglones = 7;
							}
						}
				 	}
			 	}
		 	}
		}
		return cantidaddeRenglones;
	}
	 
	 /**
	  * Returns each full token in order of appearance and keeps duplicates.
	  */
	 public static List<String> buscarPatronPreguntaConstante(String frase){
			
	     Matcher m = patronPreguntaConstante.matcher(frase);
	     
	     List<String> listaEncontrados = new ArrayList<String>();
	     
	     while (m.find()) {
	     	listaEncontrados.add(m.group());
	     }
	     
	     return listaEncontrados;
	}
	
	public static int getNumerosInteger(String frase){
		String texto = getNumerosString(frase);
		// Non-digits are stripped first, so "a1b2" parses as 12; text with no digits leaves "",
		// and parseInt then throws NumberFormatException.
		return Integer.parseInt(texto);
	}
	 
	public static String getNumerosString(String frase){
		return frase.replaceAll("[^0-9]+", "");	 
	}

	public static String eliminarNumerales(String frase){
		return frase.replace("##","");
	}
	
	public static String getIdPreguntaDeCorchetes(String frase){
		
		//  \[([a-zA-Z]*)\]
		String idPregunta = "";
		
		// Only a letters-only bracket matches, and the last one wins: "##Variable[Total].Valor##"
		// gives "Total", while "[12]" gives "".
		Matcher m = patronLetras.matcher(frase);
		
     	while (m.find()) {
     		idPregunta = m.group(1);
     	}
     	
     	return idPregunta;
	}

	public static String getNumeros(String frase){
		
		return frase.replaceAll("[^0-9]+", "");
	}
	
	public static List<String> buscarPatronDataset(String frase){
	
		List<String> listaPreguntasDelDataset = new ArrayList<String>();
		
		 Matcher m = patronDataset.matcher(frase);  
	     
	     while (m.find()) {
	     	listaPreguntasDelDataset.add(m.group());
	     }
	     
	     return listaPreguntasDelDataset;
		
	}
	
	public static String replaceTextoEntreCorchetes(String campoConNombreSinRemplazar, String nombreReemplazo){
		// This is replaceAll, so '$' and '\' in nombreReemplazo are read as replacement syntax.
		// The '.' in the pattern matches any character.
		return campoConNombreSinRemplazar.replaceAll("##Pregunta\\[([0-9]*)\\].Respuesta##", nombreReemplazo);
	}
	
	public static String replaceNumeroSecuencia(String nombre, String numeroSecuencia){
		
		
		List<String> listaEncontrados = new ArrayList<String>();
	     
		Matcher m = patronNumeroSecuencia.matcher(nombre);
		
	     while (m.find()) {
	     	listaEncontrados.add(m.group());
	     }
	     
		// With no "_n." present, a "_" plus the number goes before the first dot: ("foto.jpg",
		// "5") gives "foto_5.jpg". The name must contain a dot, and only text up to a second dot
		// is kept.
		if (listaEncontrados.isEmpty()) {
			String resultado[];
			resultado = nombre.split("\\.");
			
			nombre = resultado[0] + "_" + numeroSecuencia +  "." + resultado[1];
		}else{
			// Every existing "_digits." is rewritten: ("foto_3.jpg", "7") gives "foto_7.jpg".
			for (String matcher : listaEncontrados) {
				nombre = nombre.replace(matcher, "_" +numeroSecuencia + "." );
			}
		}
		
		return nombre;
	}
	
	public static String cambiarFormato(String nombre, String formato){
		
		List<String> listaEncontrados = new ArrayList<String>();
	     
		Matcher m = patronLetrasPunto.matcher(nombre);
		
	     while (m.find()) {
	    	listaEncontrados.add(m.group());
	     }
	     
	     // Each ".letters" run is replaced wherever it occurs: ("foto.jpg", "png") gives
	     // "foto.png", and a name like "a.b.jpg" becomes "a.png.png".
	     for (String matcher : listaEncontrados) {
			 nombre = nombre.replace(matcher, "." + formato);
		 }
		
		return nombre;
	}
	
	public static String agregarTextoTitulo(String textoTitulo, String rutaFoto){
		
		// Inserts the text just before the last dot: ("_t", "img.jpg") gives "img_t.jpg". A path
		// without a dot makes substring throw.
		rutaFoto = rutaFoto.substring(0, rutaFoto.lastIndexOf(".")) + textoTitulo + rutaFoto.substring(rutaFoto.lastIndexOf("."));
		
		return rutaFoto;
		
	}

	
	public static List<String> buscarPatronNumeral(String texto){
		List<String> listaEncontrados = new ArrayList<String>();
	     
		Matcher m = patronNumeral.matcher(texto);
		
	    while (m.find()) {
	    	listaEncontrados.add(m.group());
	    }
	     
		return listaEncontrados;
	}
	
	public static List<String> buscarPatronNumeral2(String texto){
		List<String> listaEncontrados = new ArrayList<String>();
	     
		Matcher m = patronRespuestaValor.matcher(texto);
		
	    while (m.find()) {
	    	listaEncontrados.add(m.group());
	    }
	     
		return listaEncontrados;
	}
	
	public static String getExtension(String nombreConExtension){
		// Keeps the last dot: "a.b.jpg" gives ".jpg".
		return  nombreConExtension.substring(nombreConExtension.lastIndexOf("."));
	}
	
	
	public static String formatearFecha(String stringFecha){
	
		String fechaFormateada = "";
		
		
		fechaFormateada = stringFecha.replace("/", "-");
		
		
		return fechaFormateada;
	}
	
	public static String formatearFechaEntera(String stringFecha){
		
		String fechaFormateada = "";
		String fechaNoFormateada[];
		int day;
		int month;
		int year;
		
		try
		{
			// Expects year-month-day, and only the first two characters of the day part are used,
			// so "Y-03-05T10:00" gives "5/3/Y". Any parse or index failure returns the input
			// unchanged.
			fechaNoFormateada = stringFecha.split("-");
			day = Integer.parseInt(fechaNoFormateada[2].substring(0,2));
			month = Integer.parseInt(fechaNoFormateada[1]);
			year = Integer.parseInt(fechaNoFormateada[0]);
			
			fechaFormateada = getDateFormat(day, month, year);
		}
		catch (Exception e)
		{
			fechaFormateada = stringFecha;
		}
		
		return fechaFormateada;
	}

	public static String getTimeFormat(String newString, String newString1) {
		return newString + ":" + newString1;
		
	}

	public static String getDateFormat(int day, int month, int year) {
		return day + "/" + month + "/" + year;
	}

	public static GregorianCalendar getHoraFromString(String hora) {

		GregorianCalendar myCalendar = new GregorianCalendar();
		String[] elementos = hora.split(":");
		int hora1 = Integer.parseInt(elementos[0]);
		int minuto = Integer.parseInt(elementos[1]);
		// Year, month and day are placeholders; day 0 is rolled back by the lenient calendar.
		// Seconds and milliseconds keep their values from construction time, so only the hour and
		// minute are meaningful.
		myCalendar.set(0, 0, 0, hora1, minuto);
		return myCalendar;
	}

	public static GregorianCalendar getFechaFromString(String fecha){
		
		String[]fechas =fecha.split("/");
		int day=Integer.parseInt(fechas[0]);
		//El mes hay que restarle uno a convertir a enteros xq el calendario
		//los pone de 0 a 11, febrero=1;
		int month=Integer.parseInt(fechas[1])-1;
		int year=Integer.parseInt(fechas[2]);
	  
		// The time fields are set to midnight. The calendar is lenient, so an out-of-range day
		// such as 31/2 rolls into the next month.
		GregorianCalendar myCalendar = new GregorianCalendar(year,month, day);
	
		return myCalendar;
		
	}
	

	public static String getNombreFromUrl(String url){
		// Returns the text after the last '/': "a/b/c.jpg" gives "c.jpg", and a string with no
		// slash comes back whole.
		return url.substring(url.lastIndexOf("/")+1, url.length());	
	}
	
	public static String getStringFromFecha(GregorianCalendar myCalendar,char separador, boolean milToTiempo) {
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);
        int month = myCalendar.get(Calendar.MONTH);
        int year = myCalendar.get(Calendar.YEAR);
      //El mes hay que sumarle uno xq el calendario
		//los pone de 0 a 11, febrero=1;
        String strFecha;
        month=month+1;
        
        // The fields are not padded. With '-', true gives year first ("Y-3-5") and false gives day
        // first ("5-3-Y").
        if (milToTiempo){
        	strFecha = year +String.valueOf(separador) + month + String.valueOf(separador) + day ;
        }else{ 
        	strFecha = day +String.valueOf(separador) + month + String.valueOf(separador) + year;
        }
		return strFecha;
		
	}
	
	public static String replaceTextoEntreCorchetesSinComillas(String campoConNombreSinRemplazar, String nombreReemplazo){
		
		// Performs the same replacement as replaceTextoEntreCorchetes.
		return campoConNombreSinRemplazar.replaceAll("##Pregunta\\[([0-9]*)\\].Respuesta##", nombreReemplazo);
	}
	
	public static String[] splitNombreGUID(String nombreArchivo) throws Exception {
		
		String[] nombreArchivoSplitted = new String[2];
		String id;
		
		// The prefix before the first underscore becomes the id: "abc_foto.jpg" gives {"foto.jpg",
		// "abc"}. String.replace removes every "abc_", not just the first one.
		if (nombreArchivo.contains("_")) {
			id = nombreArchivo.substring(0, nombreArchivo.indexOf("_"));
			nombreArchivo = nombreArchivo.replace(id + "_", "");
		}
		else {
			id = "";
		}
		
		nombreArchivoSplitted[0] = nombreArchivo;
		nombreArchivoSplitted[1] = id;
		
		return nombreArchivoSplitted;
	}
	
	public static boolean isCaracterValido(char letra,char [] palabra){
		boolean resultado=false;
		
		// An empty array returns false.
		for (char c : palabra) {
			if (c==letra)
			{
				resultado=true;
				break;
			}
		}
		
		return resultado;
	}
	
	public static boolean isCaracterValido(char c) {
	    // Constantes.caracteresInvalidos lists the rejected characters; any character not in that
	    // list is accepted.
	    char[] invalidos = Constantes.caracteresInvalidos.toCharArray();
	    for (char cTmp : invalidos) {
	        	if (cTmp == c) { return false; }
	    }
	    return true;
	}
	
	public static String getStringFromHora(GregorianCalendar myCalendar){
	
	int hour=myCalendar.get(Calendar.HOUR_OF_DAY);;
	int minute=myCalendar.get(Calendar.MINUTE);
	
	String strHora="";
	String strMinuto="";

	
	strHora=String.valueOf(hour);
	strMinuto=String.valueOf(minute);
	
	// Pads to two digits in 24-hour form, so 9 and 5 give "09:05".
	if (hour<10){
		strHora="0"+strHora;
	}
	if (minute<10){
		strMinuto="0"+strMinuto;
	}

	
	return StringManager.getTimeFormat(strHora, strMinuto);
	
	}
	
	public static String getAltura(String direccion) {
		String [] direccionComoLista ;
		String resultado1="";
		// The separator is ", " plus any digits, and the digits are consumed by the split. For ",
		// 12" every piece is empty, so the array has length 0 and the result stays "". For
		// "Street, 123" the first piece is "Street", and removing it and the ", " leaves "123".
		direccionComoLista=direccion.split(", ([0-9]*)");
		if (direccionComoLista.length>0) {
			resultado1=direccion.replace(direccionComoLista[0],"").replace(", ", ""); 
		}
		
		
		return resultado1;
	}
	
	public static String getCalle(String direccion) {
		String [] direccionComoLista ;
		String resultado="";
		// Takes the text before the first comma-space separator: "Street, 123" gives "Street".
		direccionComoLista=direccion.split(", ([0-9]*)");
		if (direccionComoLista.length>0) {
			resultado=direccionComoLista[0];
		}
		
		return resultado;
	}
	
	public static boolean validarPatente(String patente){
		boolean patenteValida=false;
		boolean bandera=false;
		Matcher m;
		String PATENTEVALIDA;
		Pattern patronPatente;
		for (int i = 0; i < Constantes.listaFormatosPatentesValidas.length; i++) {
			// Cada formato admitido se convierte en su expresion regular
			PATENTEVALIDA = getExpresionRegular(Constantes.listaFormatosPatentesValidas[i]);
			patronPatente = Pattern.compile(PATENTEVALIDA);
			m = patronPatente.matcher(patente);
			// find() alone could hit a substring, so a match counts only when it equals the whole
			// plate, ignoring case. A format such as "AAA999" accepts "abc123" and rejects
			// "abc1234". An empty format list returns false.
			while(m.find()){
				if	(m.group().equalsIgnoreCase(patente)){
					patenteValida=true;
					bandera=true;
					break;
				}				
			}
			
			if (bandera) break;
		}
		
		return patenteValida;
	}

	public static String getExpresionRegular(String formatoPatente) {
		String patenteRegEx = "";
		boolean bandera;
		StringBuilder buildRegEx = new StringBuilder();
		int contadorCaracteres;
		// Each step moves past one run of same-type characters, and that run is at least 1 long,
		// so the loop always advances. Any non-digit, including a dash or a space, counts toward a
		// letter run: "AB123CD" becomes [a-zA-Z]{2}\d{3}[a-zA-Z]{2}.
		for (int i = 0; i < formatoPatente.length(); i+=contadorCaracteres-1+1 ) {
			 bandera = Character.isDigit(formatoPatente.charAt(i));
			 contadorCaracteres = contarCaracteresPorTipo(bandera,i,formatoPatente);
			 if (bandera) {
				 buildRegEx.append("\\d{"+contadorCaracteres+"}");
			} else {
				 buildRegEx.append("[a-zA-Z]{"+contadorCaracteres+"}");
			}
		}
		patenteRegEx = buildRegEx.toString();
		return patenteRegEx ;
	}

	public static int contarCaracteresPorTipo(boolean bandera,int i, String formatoPatente) {
		int cantidadCaracteres = 0;
		// Counts consecutive characters from i whose digit-ness equals bandera; it returns 0 if
		// the character at i is of the other type.
		for (int j = i; j < formatoPatente.length()&&Character.isDigit(formatoPatente.charAt(j))==bandera; j++) {
			cantidadCaracteres ++;
		}
		return cantidadCaracteres;
	}
}
