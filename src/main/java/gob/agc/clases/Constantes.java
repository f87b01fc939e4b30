/*
 * Holds the app's shared values: environment codes and API hosts, preference keys, API method
 * paths, and numeric codes for actions, view ids, question types and validations, plus three
 * helpers. armarUrl turns a host into a base URL, and a METODO_ path is appended to that URL.
 * validarTipoDeDato checks a file type name against TiposDeDatos, and esDgHysa checks an area id
 * against listaAreasDgHysa. Several fields are not final (ambiente, TWO_PANE, idTicketTerminado,
 * TAMANIO_TABLET, the two character strings, the two arrays and the two tipoPantalla ints), so
 * they are process-wide state that any caller can change.
 */
package gob.agc.clases;

/**
 * Initializing this class runs the MAIN_DIR initializer, which calls ApplicationContext.get() and
 * getExternalFilesDir(null). The compiler inlines reads of the String and int constants here, so
 * those reads do not trigger initialization, but calling a method or reading a non-constant field
 * does. If that initializer throws, the class fails to initialize and every later use throws
 * NoClassDefFoundError.
 */
public class Constantes {
    
    /**
     * Both folder names end in a slash, as MAIN_DIR does, so they join by plain concatenation:
     * MAIN_DIR + THUMBNAIL ends in /agc-liza/thumbnail/.
     */
    public static final String ACTAS_DIGITALES_CARPETA = "actas-digitales/";
    public static final String THUMBNAIL = "thumbnail/";
    
    //Seteo el DIR que uso para guardar las imagenes
    public static final String MAIN_DIR = ApplicationContext.get().getExternalFilesDir(null).getPath() + "/agc-liza/";
    
    /**
     * Short environment codes, distinct from the DOMINIO_ hosts below; armarUrl matches none of
     * them, so armarUrl(TEST) returns TEST + SUFIJO_HTTP_GOB with no scheme.
     */
    public static final String AGC = "agc";
    public static final String LIZA_INT = "lizaint";
    public static final String TFW = "tfw";
    public static final String DONWEB_DESA = "dondesa";
    public static final String DONWEB_TEST = "dontest";
    public static final String PRODUCCION = "produccion";
    public static final String PREPRO = "prepro";
    public static final String PREPRO2 = "prepro2";
    public static final String LOTERIA = "loteria";
    public static final String TEST = "test";
    public static final String DEMO = "demo";
    public static final String DESA = "desa";
    public static final String USA = "usa";
    public static final String DGROC = "dgroc";
    public static final String FLEXO = "flexo";
    public static final String FLEXO_DEMO = "fdemo";
    public static final String FLEXO_TEST = "ftest";
    /**
     * The only upper-case code in this list, so a case-sensitive comparison against a lower-cased
     * input never matches it.
     */
    public static final String DEMO2 = "DEMO2";

    /**
     * Not final and starts as null; armarUrl never reads it, because its parameter of the same
     * name shadows it.
     */
    public static String ambiente;

    public static final String SITE = "site:";

    //Se utiliza para armar el link hacia el API
    public static final String DOMINIO_PRODUCCION_AGC = "ws.example";
    /**
     * The AGC hosts are stored without a scheme or a top-level suffix; armarUrl adds both and
     * chooses each one per host.
     */
    public static final String DOMINIO_PREPRO_AGC = "prepro.ws.example";
    public static final String DOMINIO_PREPO2_AGC = "prepro2.ws.example";
    public static final String DOMINIO_LIZA_INT_AGC = "wslizaint.agcontrol";
    /**
     * The only host that armarUrl ends with SUFIJO_HTTP_COM; it still gets https.
     */
    public static final String DOMINIO_DGROC_AGC = "agc.ws.liza.softingsites";
    public static final String DOMINIO_TEST_AGC = "test.ws.example";
    public static final String DOMINIO_DESA_AGC = "wsliza-desa.agcontrol";
    public static final String DOMINIO_DEMO_AGC = "demo.ws.example";
    /**
     * armarUrl gives this host plain http, but it ends in SUFIJO_HTTP_GOB like the other AGC
     * hosts.
     */
    public static final String DOMINIO_DEMO2_AGC = "demo2.ws.example";

    // Dominios Donweb
    public static final String DOMINIO_DONWEB_TEST = "test-a.ws.example";
    /**
     * Both Donweb hosts end in SUFIJO_HTTP_COM_AR; the test one gets https and the desa one gets
     * plain http.
     */
    public static final String DOMINIO_DONWEB_DESA = "desa-a.ws.example";

    //Prefijos y sufijos para armar las URLs
    public static final String PREFIJO_HTTPS = "https://";
    /**
     * Each suffix begins with a dot and is appended right after the host with no separator.
     */
    public static final String SUFIJO_HTTP_GOB = ".gob.ar";
    public static final String SUFIJO_HTTP_COM = ".com";
    public static final String SUFIJO_HTTP_COM_AR = ".com.ar";

    // Para binit
    public static final String DOMINIO_DESA_BINIT = "https://dev-wsliza.binit";
    /**
     * DOMINIO_DESA_BINIT already carries its scheme and is in neither of armarUrl's scheme lists,
     * so armarUrl keeps that scheme and appends only this suffix.
     */
    public static final String SUFIJO_DEV_BINIT = ".dev";

    //KEYS PREFS
    public static final String USUARIO = "nombreUsuario";
    /**
     * Keys are case-sensitive; ACTIVIDADES_COMERCIALES_IDS and FACULTADES_IDS start with an
     * upper-case letter unlike the rest, so a retyped lower-case spelling would be a different
     * key.
     */
    public static final String CLAVE = "clave";
    public static final String ID_USUARIO = "idUsuario";
    public static final String ID_TOKEN = "idToken";
    public static final String PRIMER_INGRESO = "primerIngreso";
    public static final String AMBIENTE = "ambiente";
    public static final String AMBIENTE_ONLINE = "ambienteOnline";
    public static final String AMBIENTE_CONSULTA = "ambienteConsulta";
    public static final String LOGUEADO = "logueado";
    public static final String REINTENTOS_DISPONIBLES = "reintentosDisponibles";
    public static final String TIEMPO_BLOQUEO = "tiempoBloqueo";
    public static final String PRIMER_INGRESO_CHECKLIST = "primerIngresoChecklist";
    public static final String PRIMER_INGRESO_DATASET = "primerIngresoDataset";
    public static final String PUEDE_BUSCAR_AMBIENTES = "puedeBuscarAmbientes";
    public static final String LISTA_BYTES_LINKS = "listaBytesLinks";
    public static final String LISTA_BYTES_INSPECCIONES = "listaBytesInspecciones";
    public static final String ACTIVIDADES_COMERCIALES_IDS = "ActividadesComercialesIds";
    public static final String RESULTADO_LOGIN = "resultadoLogin";
    public static final String FACULTADES_IDS = "FacultadesIds";
    public static final String RESULTADO = "resultado";
    public static final String CLIENTE = "cliente";
    public static final String STATUS_CODE = "statusCode";
    public static final String TOTAL = "total";

    public static final String INSPECCION = "inspeccion";
    public static final String TICKET = "Ticket";
    public static final String ES_FACHADA = "esFachada";
    
    public static final String A220 = "a220";
    
    public static final int TIEMPO_PASO_IMAGENES = 6000;

    //Metodos y URLs
    public static final String METODO_LOGOUT = "/api/account/logout";
    /**
     * Most paths start with a slash and armarUrl's result has none at its end, so base + path
     * joins with one slash: armarUrl(DOMINIO_DGROC_AGC) + METODO_LOGIN equals PREFIJO_HTTPS +
     * DOMINIO_DGROC_AGC + SUFIJO_HTTP_COM + METODO_LOGIN.
     */
    public static final String METODO_LOGIN = "/api/account/loginMobile";
    public static final String METODO_AUTH = "/api/ticket/auth";
    public static final String METODO_DESOCUPAR = "/api/ticket/desocupar";
    public static final String METODO_SET = "/api/ticket/files/set";
    public static final String METODO_SET_COMPLETE = "/api/ticket/files/setComplete";
    /**
     * Paths that end in a slash, like this one, take a further segment by plain concatenation.
     */
    public static final String METODO_DATASET = "/api/checklist/datasets/";
    public static final String METODO_ANTECEDENTES = "/api/antecedentes/";
    public static final String METODO_ANTECEDENTES_TOTAL = "/api/antecedentesTotal/";
    public static final String METODO_ANTECEDENTES_PAGINADO = "/api/antecedentesPaginado/";
    public static final String METODO_PULL = "/api/ticket/pull/";
    public static final String METODO_POST = "/api/ticket/post";
    public static final String METODO_POST_ZONAL = "/api/ticket/postZonal";
    public static final String METODO_OMITIR_ARCHIVOS = "/api/ticket/finalizarTicket/";
    public static final String METODO_FINALIZAR_ZONAL = "/api/ticket/finalizarZonal/";
    public static final String METODO_GET_ZONALES = "/api/ticket/getZonales/";
    public static final String METODO_SUBIR_ARCHIVO = "/api/ticket/crearArchivos/";
    public static final String METODO_VALIDAR_FOTO = "/api/ticket/validarArchivo/";
    public static final String METODO_GET_NOTIFICACIONES = "/api/ticket/traerAsignadosActualmente/";
    public static final String METODO_REGISTRAR_LOG = "/api/reporteErrores/registrar/";
    public static final String METODO_SUBIR_ARCHIVO_ENCRIPTADO = "api/reporteErrores/crearArchivosEncriptado/";

    public static final String ALTA = "ALTA";
    public static final String BAJA = "BAJA";
    public static final String MODIFICACION = "MODIFICACION";
    /**
     * Allowed attempts and block length; the block length is a long literal, so arithmetic that
     * uses it is done in long.
     */
    public static final int REINTENTOS_PERMITIDOS = 5;
    public static final long TIEMPO_BLOQUEO_MINUTOS = 5L;

    public static final int flipperLayout = 123456;

    //Codigos de accion
    public static final String TERMINO = "termino";
    public static final int ACCION_CLICK_SIGUIENTE = 0;
    public static final int ACCION_CLICK_ANTERIOR = 1;
    public static final int ACCION_SELECCION_CATEGORIA = 2;
    public static final int ACCION_SELECCION_PREGUNTA = 3;
    public static final int ACCION_CALCULO_INTEGRAL = 4;
    public static final int ACCION_SELECCION_CATEGORIA_BY_ID = 5;
    public static final int ACCION_GUARDAR_BORRADOR = 7;
    public static final int ACCION_GUARDAR_BORRADOR_ZONAL = 10;
    public static final int ACCION_OMITIR_IMAGENES = 12;
    public static final int ACCION_VER_IMAGENES_INTEGRAL = 6;
    public static final int ACCION_CERRAR_SESION = 18;
    public static final int ACCION_DEVOLVER_TICKET = 6;
    public static final int ACCION_ENVIO_IMAGENES = 9;
    public static final int ACCION_RECIBIR_NOTIFICACIONES = 13;
    public static final int ACCION_CHECKEO_IMAGEN = 14;
    public static final int ACCION_GENERACION_ACTAS = 15;
    /**
     * Values 1 to 5 here are also taken by ACCION_CLICK_ANTERIOR through
     * ACCION_SELECCION_CATEGORIA_BY_ID above, so a value alone does not identify one ACCION_
     * constant.
     */
    public static final int ACCION_DESCARGAJSON = 1;
    public static final int ACCION_DESCARGA_ANTECEDENTES = 2;
    public static final int ACCION_DESCARGA_DATASET = 3;
    public static final int ACCION_ENVIO_TICKETS = 4;
    public static final int ACCION_SOLICITAR_TICKETS = 5;
    public static final int ACCION_DESCARGA_ANTECEDENTES_JSON = 8;
    public static final int ACCION_GUARDADO_TICKET_BDD = 11;
    public static final int ACCION_DESCARGA_DIRECTOROBRA_JSON = 16;
    public static final int ACCION_DESCARGA_INSTALACIONES_JSON = 17;
    public static final int ACCION_ENVIAR_LOG = 19;

    public static final int ACTA_SIN_NUMERO_Y_SERIE = 1;
    public static final int ACTA_SIN_JUSTIFICACION = 2;


    public static final String DELIMITADOR_CALLE = ", ";
    public static final String DEVOLVER = "DEVOLVER";
    public static final String ERROR = "Error";
    public static final String SINCRONIZAR = "Sincronizar";

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SEPARATOR = 1;

    /**
     * FOTO and SCROLL reuse 1 and 2 from SECUESTRO and DECOMISO, and SI, NO and TERCERO take 3, 4
     * and 5 out of declaration order, so these ints group only by name.
     */
    public static final int CLAUSURA = 0;
    public static final int SECUESTRO = 1;
    public static final int DECOMISO = 2;
    public static final int FOTO = 1;
    public static final int SCROLL = 2;
    public static final int TERCERO = 5;
    public static final int SI = 3;
    public static final int NO = 4;

    public static final int ERROR_VALIDACION_PREGUNTAS = 1;
    public static final int ERROR_VALIDACION_FOTOS = 2;

    public static final int CANTIDAD_GRILLA_DEFAULT = 6;

    public static double TAMANIO_TABLET = 10.0;

    //Tipos de archivo permitidos
    public enum TiposDeDatos {
        /**
         * validarTipoDeDato accepts a string exactly when it equals one of these names ignoring
         * case, so adding a constant widens what it accepts; JPG and JPEG are separate entries.
         */
        PNG, JPG, GIF,
        DOC, XLS, PPT,
        AVI, MP4, MPG,
        WAV, MP3,
        PDF, TXT, EML, DAT, MSG, HTM, RTF,
        ZIP, RAR,
        BMP, TIF, VCF, MDI, WPL, JPEG, DOCX,
        XLSX, DWF;
    }

    /**
     * Scans TiposDeDatos.values() in order and stops at the first name that matches ignoring case.
     * For example, "pdf" and "Docx" return true, and ".pdf" returns false because nothing strips
     * the dot. null returns false, since equalsIgnoreCase(null) is false.
     */
    public static boolean validarTipoDeDato(String tipoDato) {
        TiposDeDatos[] tiposDatosEnum = TiposDeDatos.values();
        boolean result = false;

        for (TiposDeDatos tipoDatoBuscado : tiposDatosEnum) {
            if (tipoDatoBuscado.name().equalsIgnoreCase(tipoDato)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Builds the base API URL as scheme + host + suffix. The https list and the http list are
     * checked separately, and a host in neither gets no scheme.
     * Suffixes: DGROC gets ".com", the two Donweb hosts ".com.ar" and DOMINIO_DESA_BINIT ".dev".
     * Every other value, unknown ones included, gets ".gob.ar". Example: DOMINIO_TEST_AGC becomes
     * PREFIJO_HTTPS + host + SUFIJO_HTTP_GOB. A null ambiente throws NullPointerException.
     */
    public static String armarUrl(String ambiente) {
        // The parameter ambiente shadows the static field of that name, so every check below reads
        // the argument.
        StringBuilder builder = new StringBuilder();
        // These nine hosts get https; matching ignores case, and none of them is in the http list
        // below, so at most one scheme is added.
        if (ambiente.equalsIgnoreCase(DOMINIO_PRODUCCION_AGC) ||
                ambiente.equalsIgnoreCase(DOMINIO_PREPO2_AGC) ||
                ambiente.equalsIgnoreCase(DOMINIO_LIZA_INT_AGC) ||
                ambiente.equalsIgnoreCase(DOMINIO_DONWEB_TEST) ||
                ambiente.equalsIgnoreCase(DOMINIO_TEST_AGC) ||
                ambiente.equalsIgnoreCase(DOMINIO_PREPRO_AGC) ||
                ambiente.equalsIgnoreCase(DOMINIO_DESA_AGC) ||
                ambiente.equalsIgnoreCase(DOMINIO_DGROC_AGC) ||
                ambiente.equalsIgnoreCase(DOMINIO_DEMO_AGC)) {
            builder.append(PREFIJO_HTTPS);
        }

        if (ambiente.equalsIgnoreCase(DOMINIO_DONWEB_DESA) ||
                ambiente.equalsIgnoreCase(DOMINIO_DEMO2_AGC)) {
            builder.append("http://");
        }

        // The host is appended as passed, so its original case survives even though every match
        // above ignores case.
        builder.append(ambiente);

        // The suffix is chosen apart from the scheme: DOMINIO_DEMO2_AGC gets http with
        // SUFIJO_HTTP_GOB, and DOMINIO_DONWEB_TEST gets https with SUFIJO_HTTP_COM_AR.
        if (ambiente.equalsIgnoreCase(DOMINIO_DGROC_AGC)) {
            builder.append(SUFIJO_HTTP_COM);
        } else {
            if (ambiente.equalsIgnoreCase(DOMINIO_DONWEB_DESA) ||
                    ambiente.equalsIgnoreCase(DOMINIO_DONWEB_TEST)) {
                builder.append(SUFIJO_HTTP_COM_AR);
            } else if (ambiente.equalsIgnoreCase(DOMINIO_DESA_BINIT)) {
                builder.append(SUFIJO_DEV_BINIT);
            } else {
                builder.append(SUFIJO_HTTP_GOB);
            }
        }

        return builder.toString();
    }

    public static final String ORDEN_MULTIPLICIDAD_DEFAULT = "1.1";

    public static final String PREGUNTA = "Pregunta";
    public static final String FALTA = "Falta";
    /**
     * SI_NO below holds this same string, so both names denote one question type value.
     */
    public static final String BOOLEANO = "Booleano";
    public static final String ACTA = "Acta";
    public static final String TIPO_ACTA = "TipoActa";
    public static final String MOTIVO_ID = "MotivoId";
    public static final String AREA_ID = "AreaId";
    public static final String AREA_HABILITADA_DIGITAL = "AreaHabilitadaDigital";
    public static final String TIPO_ENTIDAD_VEHICULO = "vehiculo";

    //Tipos de pregunta
    public static final String TEXTBOX = "Texto";
    public static final String RADIOBUTTON = "Radio";
    public static final String SPINNER = "Selector";
    public static final String TEXTAREA = "Parrafo";
    public static final String CHECKBOX = "Multiple";
    public static final String DATASET = "Dataset";
    public static final String DATASET_MULTIPLE = "DatasetMultiple";
    public static final String DECIMAL = "Decimal";
    public static final String FECHA = "Fecha";
    public static final String HORA = "Hora";
    public static final String SI_NO = "Booleano";
    public static final String UBICACION_GEOGRAFICA = "UbicacionGeografica";
    public static final String FOTOGRAFIA = "Fotografia";
    public static final String NUMBER = "Numero";
    public static final String PATENTE = "Patente";
    public static final String CALLE = "Calle";
    public static final String CODIGO_QR = "QR";

    public static final String FECHA_DEFAULT = "2000-01-01";
    public static final String ACTA_DIGITAL_VARIABLE = "ActaDigitalVariable";
    public static final String ACTA_DIGITAL_HTML = "ActaDigitalHtml";

    public static final int TIPO_ITEM_PREGUNTA = 1;


    //Codigos de request
    public static final int FOTO_REQUEST = 1;
    public static final int ATTACH_REQUEST = 2;
    public static final int INTERNET_REQUEST = 3;
    public static final int GPS_REQUEST = 4;
    public static final int SCAN_REQUEST = 5;

    public static final String NOTIFICATION = "com.agc.liza.mobile";
    
    public static final int TIPO_PREVISUALIZACION_CHECKLIST = 1;
    public static final int TIPO_PREVISUALIZACION_ACTAS = 2;
    public static final String JSON = "json";
    public static final String TAG = "tag";

    public static final String MENSAJE = "mensaje";
    public static final String LOGIN = "login";
    public static final String PROGRESO = "progreso";
    public static final String VERSION = "version";
    public static final String LOGIN_OK = "ok";
    public static final String TOKEN = "token";
    /**
     * Takes the value 3, which the view id block below leaves open between RADIOBUTTON_ID and
     * TEXTBOX_ID.
     */
    public static final int CHECKBOX_ID = 3;
    public static final String JSON_SALIDA = "jsonSalida.json";
    public static final String ACCION = "accion";
    //Ids de vistas
    public static final int SI_NO_ID = 1;
    public static final int RADIOBUTTON_ID = 2;
    public static final int TEXTBOX_ID = 4;
    public static final int DATASET_ID = 7;
    public static final int SPINNER_ID = 5;
    public static final int FECHA_ID = 8;
    public static final int HORA_ID = 9;
    public static final int TEXTAREA_ID = 6;
    public static final int CARRUSEL_ID = 9999;
    public static final int UBICACION_GEOGRAFICA_ID = 20;
    public static final int CARRUSEL_VERTICAL = 19;
    public static final int BOTON_SIGUIENTE_ID = 13;
    public static final int BOTON_ANTERIOR_ID = 14;
    public static final int BOTON_FINALIZAR = 18;
    public static final int BOTON_FOTO_ID = 15;
    public static final int BOTON_GALERIA_ID = 16;
    public static final int BOTON_AGREGAR_ACTA = 17;
    public static final int DELETE_FOTO_ID = 10;
    public static final int CLICK_FOTO_ID = 11;
    public static final int DEGRADE_CARRUSEL_ID = 22;
    public static final int BOTON_COPIAR_ACTA_ID = 21;
    public static final int BOTON_BORRAR_ACTA_ID = 23;
    public static final int ID_OPCION_TRUE = 1111;
    public static final int ID_OPCION_FALSE = 2222;
    public static final int BOTON_FALTA_SIGUIENTE_ID = 24;
    public static final int BOTON_FALTA_ANTERIOR_ID = 25;
    public static final int FOTOGRAFIA_ID = 26;
    public static final int CODIGO_QR_ID = 27;
    public static final int CODIGO_QR_RESPUESTA_ID = 28;
    public static final int BOTON_BORRAR_FALTA = 29;
    public static final int BOTON_AGREGAR_FALTA_PREGUNTA_ID = 30;
    public static final int BOTON_PREVIEW_ACTA_DIGITAL = 31;
    public static final int BOTON_OCULTAR_BOTONES = 32;
    public static final int LISTVIEW_COPIAR_FALTA_ID = 1234;
    public static final int LISTVIEW_BORRAR_FALTA_ID = 1235;
    public static final int LISTVIEW_COPIAR_DESCRIPCION_FALTA_ID = 1236;
    //Validación de tipos de datos
    public static final int VALIDACION_CUIT = 1;
    public static final int VALIDACION_ENTERO = 2;
    public static final int VALIDACION_DECIMAL = 3;
    public static final int VALIDACION_MAIL = 4;
    public static final int VALIDACION_FECHA = 5;
    public static final int VALIDACION_FECHA_HORA = 6;
    public static final int VALIDACION_MAX30 = 7;
    public static final int VALIDACION_MAX2000 = 8;
    public static final int VALIDACION_DIA = 9;
    public static final int VALIDACION_MES = 10;
    public static final int VALIDACION_HORA = 11;
    public static final int VALIDACION_MINUTO = 12;
    public static final int VALIDACION_ANIO = 13;
    public static final int VALIDACION_DOCUMENTO = 14;
    public static final int VALIDACION_MAX11 = 15;
    public static final int VALIDACION_MAX8 = 16;
    public static final int VALIDACION_MAX5 = 17;
    public static final int VALIDACION_MAX100 = 18;
    public static final int VALIDACION_MAX200 = 19;
    public static final int VALIDACION_MAX50 = 20;
    /**
     * Not final, and false until some code sets it.
     */
    public static boolean TWO_PANE;
    /**
     * Letters appear here only in lower case, along with accented vowels and ñ, so an upper-case
     * letter is found in this string only after lower-casing; neither string is final.
     */
    public static String caracteresPermitidos = "áéíóú qwertyuiopasdfghjklzxcvbnmñ0123456789?¿!¡.,\"'@#%-+();:*=_[]{}";
    public static String caracteresInvalidos = "<>";
    /**
     * Shared mutable int that starts at 0.
     */
    public static int idTicketTerminado = 0;
    public static final int ACCION_REPINTADO_INTEGRAL = 7;

    public static String[] listaFormatosPatentesValidas = {"aa000aa","aaa000","000aaa","a0000000","a000000"};
    /**
     * Nine area ids scanned by esDgHysa; the array is public and mutable, so changing an element
     * changes esDgHysa's answer.
     */
    public static Integer[] listaAreasDgHysa = {242,340,245,246,248,243,249,277,244};

    public static int tipoPantallaPestania = 0;
    public static int tipoPantallaBandejaDeEntrada = 1;

    /**
     * Scans listaAreasDgHysa and returns true at the first equal id: esDgHysa(245) is true,
     * esDgHysa(241) is false, and an empty array gives false.
     */
    public static boolean esDgHysa(int area) {
        boolean result = false;
        for (Integer areaHysa : listaAreasDgHysa) {
            // Comparing an Integer with an int unboxes the Integer, so this compares values for
            // any id and is not a reference check limited to cached small Integers; a null element
            // would throw NullPointerException.
            if (areaHysa == area) {
                result = true;
                break;
            }
        }

        return result;
    }

}
