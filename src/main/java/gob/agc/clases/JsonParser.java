/*
 * Turns server JSON for inspections into the app's model objects and builds the JSON sent back
 * when an inspection is submitted. parsearCheckList is the main entry point: it reads scalar
 * fields with null-tolerant defaults, hands nested arrays and objects to private parsers, and
 * builds the checklist category tree recursively. The attachment, thumbnail, address-image and
 * report parsers also create empty local files through FileManager and queue Link entries on
 * static download lists in BandejaDeEntradaLogica and AntecedenteLogica, so parsing changes the
 * filesystem and those queues. The static inspeccion field is replaced when parsearCheckList
 * starts and is read while questions are parsed. The export side (exportarJson and the generar*
 * helpers) gathers answers, faltas, acts and photos into one object and assigns missing photo
 * GUIDs through FotoDAO.
 */
package gob.agc.clases;

import android.content.Context;

import gob.agc.antecedentes.AntecedenteLogica;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaLogica;
import gob.agc.pantallaCheckList.PreguntaRelacionada;
import gob.agc.sql.AntecedenteDAO;
import gob.agc.sql.FotoDAO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * JSON key names reused by several parsers. These fields are static but not final, so
     * reassigning one changes the key that every parser using it reads.
     */
    private static String nombreJson = "Nombre";
    private static String idJson = "Id";
    private static String preguntasJson = "Preguntas";
    private static String subCategoriasJson = "SubCategorias";
    private static String tipoJson = "Tipo";
    private static String condicionShowJson = "CondicionShow";
    private static String multiplejson = "Multiple";
    private static String ordenPosicionJson = "OrdenPosicion";
    private static String categoriaOriginalIdJson = "CategoriaOriginalId";
    private static String descripcionJson = "Descripcion";
    private static String pisoJson = "Piso";
    private static String deptoJson = "Depto";
    /**
     * The inspection being built by the latest parsearCheckList call. parsearPreguntas passes it
     * to setMostar for conditional questions. Because it is static, all callers share one value,
     * and it stays set after the parse returns.
     */
    private static Inspeccion inspeccion = null;

    /**
     * Builds an Inspeccion from one inspection object. Id, Alias, DireccionTexto, Fecha,
     * FechaDocumentoOrigen and TipoFecha are required, and a missing one throws JSONException.
     * Every other field is read only when present and non-null; otherwise it keeps the default
     * declared just before it. Nested parsers run in the order written, and parsearAdjuntos
     * creates files and queues downloads as it goes. A failure later in this method therefore
     * leaves those files and links in place. The BandejaDeEntradaLogica argument is used only for
     * category and question parsing.
     */
    public static Inspeccion parsearCheckList(JSONObject response,
                                              BandejaDeEntradaLogica b, Context context, AntecedenteDAO antecedenteDAO) throws Exception {

        CheckList c = new CheckList();
        // The static field is replaced before any nested parsing. That way parsearPreguntas,
        // reached through parsearCategoria below, hands this new object to setMostar rather than
        // the inspection from the previous call.
        inspeccion = new Inspeccion();
        Domicilio d = new Domicilio();

        JSONObject jsonInspeccion = null;

        jsonInspeccion = response;
        // Required keys: getInt and getString throw JSONException when the key is missing, which
        // aborts the whole parse before any model object is returned.
        int id = jsonInspeccion.getInt("Id");

        String alias = jsonInspeccion.getString("Alias");
        String direccion = jsonInspeccion.getString("DireccionTexto");
        String fecha = StringManager.formatearFechaEntera(jsonInspeccion.getString("Fecha"));
        String fechaOrigen = StringManager.formatearFechaEntera(jsonInspeccion.getString("FechaDocumentoOrigen"));
        String tipoFecha = jsonInspeccion.getString("TipoFecha");

        List<ResultadoInspeccion> resultados = new ArrayList<ResultadoInspeccion>();
        String area = "";
        String actividad = "";
        String observacionesSIP = "";
        String observaciones = "";
        String descripcion = "";
        String motivo = "";
        String origen = "";
        int cantMaximaIns = 0;
        boolean zonal = false;
        boolean zonalPadre = false;
        boolean esBorrador = false;
        String urlDirectorObra = null;
        String urlInstalaciones = null;
        Habilitacion h = null;

        // Every optional field follows one pattern. isNull is true both for a missing key and for
        // an explicit JSON null, so either case keeps the default assigned above: an empty string,
        // 0, false or null.
        area = !jsonInspeccion.isNull("Area") ? jsonInspeccion.getString("Area") : area;
        actividad = !jsonInspeccion.isNull("Actividad") ? jsonInspeccion.getString("Actividad") : actividad;
        observacionesSIP = !jsonInspeccion.isNull("ObservacionesSIP") ? jsonInspeccion.getString("ObservacionesSIP") : observacionesSIP;
        observaciones = !jsonInspeccion.isNull("Observaciones") ? jsonInspeccion.getString("Observaciones") : observaciones;
        descripcion = !jsonInspeccion.isNull("DescripcionSIP") ? jsonInspeccion.getString("DescripcionSIP") : descripcion;
        motivo = !jsonInspeccion.isNull("Motivo") ? jsonInspeccion.getString("Motivo") : motivo;
        origen = !jsonInspeccion.isNull("Origen") ? jsonInspeccion.getString("Origen") : origen;
        // Numeric and boolean optionals go through getInt and getBoolean. A present but
        // non-convertible value, such as the text "abc" for CantidadMaximaInspecciones, throws
        // instead of falling back to the default.
        cantMaximaIns = !jsonInspeccion.isNull("CantidadMaximaInspecciones") ? jsonInspeccion.getInt("CantidadMaximaInspecciones") : cantMaximaIns;
        zonal = !jsonInspeccion.isNull("EsZonal") ? jsonInspeccion.getBoolean("EsZonal") : zonal;
        zonalPadre = !jsonInspeccion.isNull("ZonalPadre") ? jsonInspeccion.getBoolean("ZonalPadre") : zonalPadre;
        esBorrador = !jsonInspeccion.isNull("EsBorrador") ? jsonInspeccion.getBoolean("EsBorrador") : esBorrador;
        // ResultadosInspeccion defaults to an empty list, while Acciones and Facultades below
        // default to null. Code that reads these lists from the Inspeccion sees different empty
        // states for them.
        resultados = !jsonInspeccion.isNull("ResultadosInspeccion") ? parsearResultadosInspeccion(jsonInspeccion.getJSONArray("ResultadosInspeccion")) : resultados;

        JSONArray check = null;
        List<Accion> acciones = null;
        Domicilio domicilio = d;
        List<Archivo> adjuntos = new ArrayList<Archivo>();
        String tipoEntidad = "";
        // These lists start empty, so the matching Inspeccion setters receive an empty list, never
        // null, when the key is absent.
        List<ActividadComercial> listActividades = new ArrayList<>();
        int numActaBase = 0;
        int numActaDgai = 0;
        int cantAntecedentes = 0;
        List<Facultad> listaFacultades = null;
        List<Antecedente> listaAntecedentes = new ArrayList<Antecedente>();

        // Checklist is kept as raw JSON here. Only its first element is used further down.
        check = !jsonInspeccion.isNull("Checklist") ? jsonInspeccion.getJSONArray("Checklist") : check;
        acciones = !jsonInspeccion.isNull("Acciones") ? parsearAcciones(jsonInspeccion.getJSONArray("Acciones")) : acciones;
        // The inspection id is passed down so that FileManager.generarNombre names the address
        // image files for this inspection. Without a Domicilio key, the blank Domicilio created at
        // the top is stored.
        domicilio = !jsonInspeccion.isNull("Domicilio") ? parsearDomicilio(jsonInspeccion.getJSONObject("Domicilio"), id) : domicilio;
        // Parsing attachments creates empty local files and queues mandatory downloads. These side
        // effects happen here, before the checklist is parsed.
        adjuntos = !jsonInspeccion.isNull("Archivos") ? parsearAdjuntos(jsonInspeccion.getJSONArray("Archivos"), id, context, antecedenteDAO) : adjuntos;
        tipoEntidad = !jsonInspeccion.isNull("TipoEISeleccionable") ? jsonInspeccion.getString("TipoEISeleccionable") : tipoEntidad;
        listActividades = !jsonInspeccion.isNull("ActividadesComerciales") ? parsearActividadesComerciales(jsonInspeccion.getJSONArray("ActividadesComerciales")) : listActividades;

        // Act numbers and the history count default to 0 when absent or null.
        numActaBase = !jsonInspeccion.isNull("NumActaBase") ? jsonInspeccion.getInt("NumActaBase") : numActaBase;
        numActaDgai = !jsonInspeccion.isNull("NumActaDGAI") ? jsonInspeccion.getInt("NumActaDGAI") : numActaDgai;
        cantAntecedentes = !jsonInspeccion.isNull("CantidadAntecedentes") ? jsonInspeccion.getInt("CantidadAntecedentes") : cantAntecedentes;

        // DatosDirectorObra and Instalaciones are stored as raw strings through the Url setters
        // below. The parsed DirectorObra and Instalacion objects are set to null here;
        // parsearDirectorObra and parsearInstalacion are separate public methods that take a
        // JSONObject.
        urlDirectorObra = !jsonInspeccion.isNull("DatosDirectorObra") ? jsonInspeccion.getString("DatosDirectorObra") : urlDirectorObra;
        urlInstalaciones = !jsonInspeccion.isNull("Instalaciones") ? jsonInspeccion.getString("Instalaciones") : urlInstalaciones;
        listaFacultades = !jsonInspeccion.isNull("Facultades") ? parsearFacultades(jsonInspeccion.getJSONArray("Facultades")) : listaFacultades;

        h = !jsonInspeccion.isNull("Habilitaciones") ? parsearHabilitacion(jsonInspeccion.getJSONObject("Habilitaciones")) : h;

        // Only the first checklist entry is read. Its optional Variables become the header, and
        // its required CategoriaInicial becomes the single root category added to c. An absent,
        // null or empty Checklist leaves c with no categories.
        if ((check != null) && (check.length() != 0)) {

            if (!check.getJSONObject(0).isNull("Variables")) {
                // The header is set on the static inspeccion before the categories are parsed, so
                // setMostar calls made during question parsing already see it.
                Encabezado encabezado = parsearEncabezado(check.getJSONObject(0).getJSONArray("Variables"));
                inspeccion.setEncabezado(encabezado);
            }
            if (check.length() != 0) {
                // parsearCategoria recurses through SubCategorias, so the whole category tree
                // hangs from this one root.
                Categoria categoria = parsearCategoria(check.getJSONObject(0)
                        .getJSONObject("CategoriaInicial"), b);

                c.agregarCategoria(categoria);
            }
        }

        // The setters run only after all nested parsing. While questions were being parsed, the
        // static inspeccion carried at most the header set above and none of these fields.
        inspeccion.setId(id);
        inspeccion.setCheckList(c);
        inspeccion.setDireccion(direccion);
        inspeccion.setFecha(fecha);
        inspeccion.setTipoFecha(tipoFecha);
        inspeccion.setAlias(alias);
        inspeccion.setDomicilio(domicilio);
        inspeccion.setMotivo(motivo);
        inspeccion.setOrigen(origen);
        inspeccion.setArea(area);
        inspeccion.setActividad(actividad);
        inspeccion.setObservacionesSIP(observacionesSIP);
        inspeccion.setObservaciones(observaciones);
        inspeccion.setDescripcion(descripcion);
        inspeccion.setListaAcciones(acciones);
        inspeccion.setListaAdjuntos(adjuntos);
        inspeccion.setFechaDocumentoOrigen(fechaOrigen);
        inspeccion.setZonal(zonal);
        inspeccion.setListaActividadesComerciales(listActividades);
        // A freshly parsed inspection always starts as not duplicated. listaAntecedentes is always
        // the empty list created above, and DescargaCompleta is set to false below.
        inspeccion.setDuplicada(false);
        inspeccion.setEsBorrador(esBorrador);
        inspeccion.setCantidadMaximaInspecciones(cantMaximaIns);
        inspeccion.setZonalPadre(zonalPadre);
        inspeccion.setTipoEntidad(tipoEntidad);
        inspeccion.setListaResultadoInspeccion(resultados);
        inspeccion.setNumActaBase(numActaBase);
        // The director and installation objects are explicitly null. Only their raw strings are
        // kept, through setUrlDirectorObra and setUrlInstalaciones.
        inspeccion.setDirectorObra(null);
        inspeccion.setInstalacion(null);
        inspeccion.setListaFacultades(listaFacultades);
        inspeccion.setNumActaDGAI(numActaDgai);
        inspeccion.setCantidadAntecedentes(cantAntecedentes);
        inspeccion.setUrlDirectorObra(urlDirectorObra);
        inspeccion.setUrlInstalaciones(urlInstalaciones);
        inspeccion.setHabilitacion(h);
        inspeccion.setListaAntecedentes(listaAntecedentes);
        inspeccion.setDescargaCompleta(false);

        return inspeccion;


    }

    /**
     * Maps each element to a Facultad from its required Id and Nombre. A missing key in any
     * element aborts the whole list with JSONException.
     */
    private static List<Facultad> parsearFacultades(JSONArray array) throws JSONException {
        List<Facultad> res = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {

            JSONObject obj = array.getJSONObject(i);
            res.add(new Facultad(obj.getInt("Id"), obj.getString("Nombre")));

        }

        return res;
    }

    /**
     * Builds a DirectorObra from a standalone JSON object. The seven text fields are required, and
     * any missing one throws JSONException.
     */
    public static DirectorObra parsearDirectorObra(JSONObject response) throws JSONException {

        DirectorObra d = new DirectorObra();

        List<DatosPorSector> datosPorSector = new ArrayList<>();

        d.setExpedienteDGROC(response.getString("ExpedienteDGROC"));
        d.setTrata(response.getString("Trata"));
        d.setTipoObra(response.getString("TipoObra"));
        d.setDestino(response.getString("Destino"));
        d.setMetros(response.getString("Metros"));
        d.setDoNombre(response.getString("DONombre"));
        d.setDoTelefono(response.getString("DOTelefono"));
        // The ternary is written the other way round here: when DatosPorSector is missing or null,
        // the empty list is kept; otherwise the array is parsed.
        datosPorSector = response.isNull("DatosPorSector") ? datosPorSector : parsearDatosPorSector(response.getJSONArray("DatosPorSector"));
        d.setDatosPorSector(datosPorSector);

        return d;

    }

    /**
     * All three arrays, Elevadores, ArtefactosTermicos and InstalacionesFijas, are required.
     * getJSONArray throws if any one is missing or is not an array, so a partly filled Instalacion
     * is never returned.
     */
    public static Instalacion parsearInstalacion(JSONObject response) throws JSONException {

        Instalacion i = new Instalacion();

        List<Elevador> elevadores = parsearElevadores(response.getJSONArray("Elevadores"));
        List<Termica> termicas = parsearTermicas(response.getJSONArray("ArtefactosTermicos"));
        List<InstalacionFija> fijas = paraserInstalacionesFijas(response.getJSONArray("InstalacionesFijas"));

        i.setListaElevadores(elevadores);
        i.setListaTermicas(termicas);
        i.setListaInstalacionesFijas(fijas);

        return i;

    }

    /**
     * Copies one InstalacionFija per element. Every listed key is required, and numeric keys go
     * through getInt, so a missing key or non-numeric text in any element aborts the whole list.
     */
    private static List<InstalacionFija> paraserInstalacionesFijas(JSONArray array) throws JSONException {

        List<InstalacionFija> res = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {

            JSONObject obj = array.getJSONObject(i);

            InstalacionFija t = new InstalacionFija();

            // inspeccion
            int id_ifci = obj.getInt("id_ifci");
            int id_ubicacion = obj.getInt("id_ubicacion");
            int id_dgubicacion = obj.getInt("id_dgubicacion");
            int nro_instalacion = obj.getInt("nro_instalacion");
            int patente = obj.getInt("patente");
            int seccion = obj.getInt("seccion");
            int id_tipo_instalacion = obj.getInt("id_tipo_instalacion");
            int anio_declaracion = obj.getInt("anio_declaracion");
            String manzana = obj.getString("manzana");
            String parcela = obj.getString("parcela");
            String direccion_oficial = obj.getString("direccion_oficial");
            String direccion_declarada = obj.getString("direccion_declarada");
            String tipo_instalacion = obj.getString("tipo_instalacion");

            // empresa
            String emp_razon_social = obj.getString("emp_razon_social");
            String emp_domicilio = obj.getString("emp_domicilio");
            String emp_cuit = obj.getString("emp_cuit");
            String emp_telefono = obj.getString("emp_telefono");
            String emp_email = obj.getString("emp_email");
            int emp_id_estado = obj.getInt("emp_id_estado");
            String emp_estado = obj.getString("emp_estado");
            String emp_fecha_estado = obj.getString("emp_fecha_estado");

            // informe
            String inf_prof_apellido = obj.getString("inf_prof_apellido");
            String inf_prof_nombre = obj.getString("inf_prof_nombre");
            String inf_prof_matricula = obj.getString("inf_prof_matricula");
            String inf_prof_consejo = obj.getString("inf_prof_consejo");
            String inf_prof_telefono = obj.getString("inf_prof_telefono");
            String inf_prof_email = obj.getString("inf_prof_email");
            String inf_fecha_visita = obj.getString("inf_fecha_visita");
            String inf_fecha_creacion = obj.getString("inf_fecha_creacion");
            int inf_id_tipo_informe = obj.getInt("inf_id_tipo_informe");
            String inf_tipo_informe = obj.getString("inf_tipo_informe");
            int inf_id_resultado = obj.getInt("inf_id_resultado");
            String inf_resutlado = obj.getString("inf_resutlado");
            String inf_observaciones = obj.getString("inf_observaciones");
            String ua_username = obj.getString("ua_username");
            String ua_telefono = obj.getString("ua_telefono");
            String ua_email = obj.getString("ua_email");
            String tit_nombre = obj.getString("tit_nombre");
            String tit_email = obj.getString("tit_email");
            String tit_cuit = obj.getString("tit_cuit");

            String bui_nro_bui = obj.getString("bui_nro_bui");
            int bui_id_esado = obj.getInt("bui_id_esado");
            String bui_estado = obj.getString("bui_estado");
            String bui_fecha_estado = obj.getString("bui_fecha_estado");
            // inf_ismobile is read as text and parsed with Boolean.parseBoolean, so only a
            // case-insensitive "true" gives true. A JSON boolean true also works, because
            // org.json's getString returns its text form.
            boolean inf_ismobile = Boolean.parseBoolean(obj.getString("inf_ismobile"));
            int emp_nro_registro = obj.getInt("emp_nro_registro");

            t.setAnio_declaracion(anio_declaracion);
            t.setBui_estado(bui_estado);
            t.setBui_fecha_estado(bui_fecha_estado);
            t.setBui_id_esado(bui_id_esado);
            t.setBui_nro_bui(bui_nro_bui);
            t.setDireccion_declarada(direccion_declarada);
            t.setDireccion_oficial(direccion_oficial);

            t.setEmp_cuit(emp_cuit);
            t.setEmp_domicilio(emp_domicilio);
            t.setEmp_email(emp_email);
            t.setEmp_estado(emp_estado);
            t.setEmp_fecha_estado(emp_fecha_estado);
            t.setEmp_id_estado(emp_id_estado);
            t.setEmp_nro_registro(emp_nro_registro);
            t.setEmp_razon_social(emp_razon_social);
            t.setEmp_telefono(emp_telefono);
            t.setId_dgubicacion(id_dgubicacion);
            t.setId_ifci(id_ifci);
            t.setId_tipo_instalacion(id_tipo_instalacion);
            t.setId_ubicacion(id_ubicacion);
            t.setInf_fecha_creacion(inf_fecha_creacion);
            t.setInf_fecha_visita(inf_fecha_visita);
            t.setInf_id_resultado(inf_id_resultado);
            t.setInf_id_tipo_informe(inf_id_tipo_informe);
            t.setInf_ismobile(inf_ismobile);
            t.setInf_observaciones(inf_observaciones);
            t.setInf_prof_apellido(inf_prof_apellido);
            t.setInf_prof_consejo(inf_prof_consejo);
            t.setInf_prof_email(inf_prof_email);
            t.setInf_prof_matricula(inf_prof_matricula);
            t.setInf_prof_nombre(inf_prof_nombre);
            t.setInf_prof_telefono(inf_prof_telefono);
            t.setInf_resutlado(inf_resutlado);
            t.setInf_tipo_informe(inf_tipo_informe);
            t.setManzana(manzana);
            t.setNro_instalacion(nro_instalacion);
            t.setParcela(parcela);
            t.setPatente(patente);
            t.setSeccion(seccion);
            t.setTipo_instalacion(tipo_instalacion);
            t.setTit_cuit(tit_cuit);
            t.setTit_email(tit_email);
            t.setTit_nombre(tit_nombre);

            t.setUa_email(ua_email);
            t.setUa_telefono(ua_telefono);
            t.setUa_username(ua_username);

            // Rubro descriptions are joined with a trailing separator. Descriptions "A" and "B"
            // give "A, B, ", while a missing, null or empty rubros array gives "".
            String rubros = "";

            if (!obj.isNull("rubros")) {

                JSONArray r = obj.getJSONArray("rubros");

                for (int x = 0; x < r.length(); x++) {

                    JSONObject o = r.getJSONObject(x);

                    String rubro = o.getString("descripcion_rubro");
                    rubros = rubros + rubro + ", ";

                }
            }

            t.setRubros(rubros);
            res.add(t);
        }

        return res;
    }

    /**
     * Flat copy of one Termica per element, like the fixed-installation parser but with the prof_*
     * professional fields and id_rat, and without company fields or rubros. Every key is required,
     * including inf_ismobile.
     */
    private static List<Termica> parsearTermicas(JSONArray array) throws JSONException {

        List<Termica> res = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {

            JSONObject obj = array.getJSONObject(i);

            Termica t = new Termica();

            // inspecion
            String manzana = obj.getString("manzana");
            String parcela = obj.getString("parcela");
            String direccion_oficial = obj.getString("direccion_oficial");
            String direccion_declarada = obj.getString("direccion_declarada");
            String georeferencia = obj.getString("georeferencia");
            String tipo_instalacion = obj.getString("tipo_instalacion");

            // profesional
            String prof_apellido = obj.getString("prof_apellido");
            String prof_nombre = obj.getString("prof_nombre");
            String prof_matricula = obj.getString("prof_matricula");
            String prof_domicilio = obj.getString("prof_domicilio");
            String prof_cuit = obj.getString("prof_cuit");
            String prof_telefono = obj.getString("prof_telefono");
            String prof_email = obj.getString("prof_email");
            String prof_estado = obj.getString("prof_estado");
            String prof_fecha_estado = obj.getString("prof_fecha_estado");


            String inf_prof_apellido = obj.getString("inf_prof_apellido");
            String inf_prof_nombre = obj.getString("inf_prof_nombre");
            String inf_prof_matricula = obj.getString("inf_prof_matricula");
            String inf_prof_consejo = obj.getString("inf_prof_consejo");
            String inf_prof_telefono = obj.getString("inf_prof_telefono");
            String inf_prof_email = obj.getString("inf_prof_email");
            String inf_fecha_visita = obj.getString("inf_fecha_visita");
            String inf_fecha_creacion = obj.getString("inf_fecha_creacion");
            String inf_resutlado = obj.getString("inf_resutlado");
            String inf_observaciones = obj.getString("inf_observaciones");

            String ua_username = obj.getString("ua_username");
            String ua_telefono = obj.getString("ua_telefono");
            String ua_email = obj.getString("ua_email");

            String tit_nombre = obj.getString("tit_nombre");
            String tit_email = obj.getString("tit_email");
            String tit_cuit = obj.getString("tit_cuit");

            String bui_nro_bui = obj.getString("bui_nro_bui");
            String bui_estado = obj.getString("bui_estado");
            String bui_fecha_estado = obj.getString("bui_fecha_estado");
            String inf_tipo_informe = obj.getString("inf_tipo_informe");

            // The text is parsed with Boolean.parseBoolean: "TRUE" or "true" give true, and any
            // other text gives false.
            String ismobile = obj.getString("inf_ismobile");
            boolean inf_ismobil = Boolean.parseBoolean(ismobile);

            int id_rat = obj.getInt("id_rat");
            int id_ubicacion = obj.getInt("id_ubicacion");
            int id_dgubicacion = obj.getInt("id_dgubicacion");
            int nro_instalacion = obj.getInt("nro_instalacion");
            int patente = obj.getInt("patente");
            int seccion = obj.getInt("seccion");
            int id_tipo_instalacion = obj.getInt("id_tipo_instalacion");
            int anio_declaracion = obj.getInt("anio_declaracion");
            int prof_id_estado = obj.getInt("prof_id_estado");
            int inf_tipo_informe_id = obj.getInt("inf_id_tipo_informe");
            int inf_id_resultado_id = obj.getInt("inf_id_resultado");
            int bui_id_esado = obj.getInt("bui_id_esado");


            t.setProf_id_estado(prof_id_estado);
            t.setInf_id_tipo_informe(inf_tipo_informe_id);

            t.setBui_fecha_estado(bui_fecha_estado);
            t.setBui_fecha_estado(bui_fecha_estado);
            t.setAnio_declaracion(anio_declaracion);
            t.setBui_estado(bui_estado);
            t.setBui_id_esado(bui_id_esado);
            t.setBui_nro_bui(bui_nro_bui);
            t.setDireccion_declarada(direccion_declarada);
            t.setDireccion_oficial(direccion_oficial);
            t.setGeoreferencia(georeferencia);
            t.setId_dgubicacion(id_dgubicacion);
            t.setId_rat(id_rat);
            t.setId_tipo_instalacion(id_tipo_instalacion);
            t.setId_ubicacion(id_ubicacion);
            t.setInf_fecha_creacion(inf_fecha_creacion);
            t.setInf_fecha_visita(inf_fecha_visita);
            t.setInf_id_resultado(inf_id_resultado_id);
            t.setInf_id_tipo_informe(inf_tipo_informe_id);
            t.setInf_ismobil(inf_ismobil);
            t.setInf_observaciones(inf_observaciones);
            t.setInf_prof_apellido(inf_prof_apellido);
            t.setInf_prof_consejo(inf_prof_consejo);
            t.setInf_prof_email(inf_prof_email);
            t.setInf_prof_matricula(inf_prof_matricula);
            t.setInf_prof_nombre(inf_prof_nombre);
            t.setInf_prof_telefono(inf_prof_telefono);
            t.setInf_resutlado(inf_resutlado);
            t.setInf_tipo_informe(inf_tipo_informe);
            t.setManzana(manzana);
            t.setNro_instalacion(nro_instalacion);
            t.setParcela(parcela);
            t.setPatente(patente);
            t.setProf_apellido(prof_apellido);
            t.setProf_cuit(prof_cuit);
            t.setProf_domicilio(prof_domicilio);
            t.setProf_email(prof_email);
            t.setProf_estado(prof_estado);
            t.setProf_fecha_estado(prof_fecha_estado);
            t.setProf_matricula(prof_matricula);
            t.setProf_nombre(prof_nombre);
            t.setProf_telefono(prof_telefono);
            t.setSeccion(seccion);
            t.setTipo_instalacion(tipo_instalacion);
            t.setTit_cuit(tit_cuit);
            t.setTit_email(tit_email);
            t.setTit_nombre(tit_nombre);

            t.setUa_email(ua_email);
            t.setUa_telefono(ua_telefono);
            t.setUa_username(ua_username);

            res.add(t);

        }

        return res;

    }

    /**
     * Flat copy of one Elevador per element, with company, report, owner and location fields.
     * Every key is required except inf_ismobile, which this parser treats as optional.
     */
    private static List<Elevador> parsearElevadores(JSONArray array) throws JSONException {

        List<Elevador> res = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {

            JSONObject obj = array.getJSONObject(i);

            Elevador e = new Elevador();

            // inspeccion
            String tipo_instalacion = obj.getString("tipo_instalacion");

            //empresa
            String emp_razon_social = obj.getString("emp_razon_social");
            String emp_domicilio = obj.getString("emp_domicilio");
            String emp_cuit = obj.getString("emp_cuit");
            String emp_telefono = obj.getString("emp_telefono");
            String emp_email = obj.getString("emp_email");
            String emp_estado = obj.getString("emp_estado");
            String emp_fecha_estado = obj.getString("emp_fecha_estado");

            //informe
            String inf_prof_apellido = obj.getString("inf_prof_apellido");
            String inf_prof_nombre = obj.getString("inf_prof_nombre");
            String inf_prof_matricula = obj.getString("inf_prof_matricula");
            String inf_prof_consejo = obj.getString("inf_prof_consejo");
            String inf_prof_telefono = obj.getString("inf_prof_telefono");
            String inf_prof_email = obj.getString("inf_prof_email");
            String inf_fecha_visita = obj.getString("inf_fecha_visita");
            String inf_fecha_creacion = obj.getString("inf_fecha_creacion");
            String inf_tipo_informe = obj.getString("inf_tipo_informe");
            String inf_resutlado = obj.getString("inf_resutlado");
            String inf_observaciones = obj.getString("inf_observaciones");

            String ua_username = obj.getString("ua_username");
            String ua_telefono = obj.getString("ua_telefono");
            String ua_email = obj.getString("ua_email");

            String tit_nombre = obj.getString("tit_nombre");
            String tit_email = obj.getString("tit_email");
            String tit_cuit = obj.getString("tit_cuit");

            String bui_nro_bui = obj.getString("bui_nro_bui");
            String bui_estado = obj.getString("bui_estado");
            String bui_fecha_estado = obj.getString("bui_fecha_estado");
            String manzana = obj.getString("manzana");
            String parcela = obj.getString("parcela");
            String direccion_oficial = obj.getString("direccion_oficial");
            String direccion_declarada = obj.getString("direccion_declarada");
            String georeferencia = obj.getString("georeferencia");

            int idele = obj.getInt("idele");
            int id_ubicacion = obj.getInt("id_ubicacion");
            int id_dgubicacion = obj.getInt("id_dgubicacion");
            int nro_instalacion = obj.getInt("nro_instalacion");
            int patente = obj.getInt("patente");
            int seccion = obj.getInt("seccion");
            int id_tipo_instalacion = obj.getInt("id_tipo_instalacion");
            int anio_declaracion = obj.getInt("anio_declaracion");
            int emp_nro_registro = obj.getInt("emp_nro_registro");

            int inf_id_tipo_informe = obj.getInt("inf_id_tipo_informe");
            int emp_id_estado = obj.getInt("emp_id_estado");
            int inf_id_resultado = obj.getInt("inf_id_resultado");
            int bui_id_esado = obj.getInt("bui_id_esado");

            // A missing or null inf_ismobile becomes a Java null, and Boolean.parseBoolean(null)
            // returns false. For example, "True" gives true, and an absent key gives false.
            String ismobile = !obj.isNull("inf_ismobile") ? obj.getString("inf_ismobile") : null;
            boolean inf_ismobil = Boolean.parseBoolean(ismobile) ;

            e.setInf_ismobile(inf_ismobil);
            e.setInf_prof_telefono(inf_prof_telefono);
            e.setTipo_instalacion(tipo_instalacion);
            e.setAnio_declaracion(anio_declaracion);
            e.setBui_estado(bui_estado);
            e.setBui_fecha_estado(bui_fecha_estado);
            e.setBui_nro_bui(bui_nro_bui);
            e.setDireccion_declarada(direccion_declarada);
            e.setDireccion_oficial(direccion_oficial);
            e.setEmp_cuit(emp_cuit);
            e.setEmp_domicilio(emp_domicilio);
            e.setEmp_email(emp_email);
            e.setEmp_estado(emp_estado);
            e.setEmp_fecha_estado(emp_fecha_estado);
            e.setEmp_id_estado(emp_id_estado);
            e.setEmp_nro_registro(emp_nro_registro);
            e.setEmp_razon_social(emp_razon_social);
            e.setEmp_telefono(emp_telefono);
            e.setGeoreferencia(georeferencia);
            e.setId_dgubicacion(id_dgubicacion);
            e.setId_tipo_instalacion(id_tipo_instalacion);
            e.setId_ubicacion(id_ubicacion);
            e.setIdele(idele);
            e.setInf_fecha_creacion(inf_fecha_creacion);
            e.setInf_prof_consejo(inf_prof_consejo);
            e.setInf_fecha_visita(inf_fecha_visita);
            e.setInf_id_resultado(inf_id_resultado);
            e.setInf_id_tipo_informe(inf_id_tipo_informe);
            e.setInf_observaciones(inf_observaciones);
            e.setInf_prof_apellido(inf_prof_apellido);
            e.setInf_prof_consejo(inf_prof_consejo);
            e.setInf_prof_email(inf_prof_email);
            e.setInf_prof_matricula(inf_prof_matricula);
            e.setInf_prof_nombre(inf_prof_nombre);
            e.setInf_resutlado(inf_resutlado);
            e.setManzana(manzana);
            e.setInf_tipo_informe(inf_tipo_informe);
            e.setParcela(parcela);
            e.setPatente(patente);

            e.setSeccion(seccion);
            e.setTipo_instalacion(tipo_instalacion);
            e.setTit_cuit(tit_cuit);
            e.setTit_email(tit_email);
            e.setTit_nombre(tit_nombre);

            e.setUa_email(ua_email);
            e.setUa_telefono(ua_telefono);
            e.setUa_username(ua_username);
            e.setBui_id_esado(bui_id_esado);
            e. setNro_instalacion(nro_instalacion);

            res.add(e);

        }

        return res;

    }

    /**
     * All seven keys are required for each element. They are passed by position to the
     * DatosPorSector constructor, so the argument order here must match that constructor.
     */
    private static List<DatosPorSector> parsearDatosPorSector(JSONArray array) throws JSONException {

        List<DatosPorSector> listaDatos = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {

            JSONObject a = array.getJSONObject(i);

            String fechaInicioObra = a.getString("FechaInicioObra");
            String fechaUltimoAvo = a.getString("FechaUltimoAVO");
            String ultimoAvo = a.getString("UltimoAVO");
            String estadoTramite = a.getString("EstadoTramite");
            String estadoObra = a.getString("EstadoObra");
            String avosRequeridos = a.getString("AVOsRequeridos");
            String avosSolicitados = a.getString("AVOsSolicitados");

            DatosPorSector d = new DatosPorSector(fechaInicioObra, fechaUltimoAvo, ultimoAvo, estadoTramite, estadoObra, avosRequeridos, avosSolicitados);

            listaDatos.add(d);

        }

        return listaDatos;
    }

    /**
     * Each element supplies a required Id and Nombre. The result keeps the order of the JSON
     * array.
     */
    private static List<ResultadoInspeccion> parsearResultadosInspeccion(JSONArray jsonArray) throws JSONException {

        List<ResultadoInspeccion> res = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject j = jsonArray.getJSONObject(i);

            int id = j.getInt("Id");
            String nombre = j.getString("Nombre");

            ResultadoInspeccion r = new ResultadoInspeccion(id, nombre);
            res.add(r);

        }

        return res;

    }

    /**
     * Descripcion, Id and Nombre are all required. On export,
     * generarJsonArrayActividadesComerciales sends only the id, as Codigo, and the name back to
     * the server.
     */
    private static List<ActividadComercial> parsearActividadesComerciales(JSONArray json) throws JSONException {

        List<ActividadComercial> listActividades = new ArrayList<>();

        for (int i = 0; i < json.length(); i++) {
            JSONObject j = json.getJSONObject(i);
            String descipcion = j.getString("Descripcion");
            int id = j.getInt(idJson);
            String nombre = j.getString(nombreJson);
            ActividadComercial act = new ActividadComercial(id, nombre, descipcion);


            listActividades.add(act);

        }

        return listActividades;

    }

    /**
     * Light parse for notification lists: only Id is required. Fecha is stored as received,
     * without the formatearFechaEntera step parsearCheckList applies, and DomicilioTexto fills the
     * address only when present.
     */
    public static List<Inspeccion> parsearInspeccionesNotificacion(
            JSONArray json) throws JSONException {
        List<Inspeccion> listInspeccion = new ArrayList<Inspeccion>();

        for (int i = 0; i < json.length(); i++) {
            JSONObject j = json.getJSONObject(i);

            Inspeccion insp = new Inspeccion(j.getInt("Id"));

            if (!j.isNull("Fecha")) {
                insp.setFecha(j.getString("Fecha"));
            }
            if (!j.isNull("DomicilioTexto")) {
                insp.setDireccion(j.getString("DomicilioTexto"));
            }

            listInspeccion.add(insp);
        }
        return listInspeccion;

    }


    /**
     * Elements whose Descripcion is missing or null are skipped, so the result can be shorter than
     * the array.
     */
    private static List<Accion> parsearAcciones(JSONArray json) throws JSONException {
        List<Accion> listaAcciones = new ArrayList<Accion>();

        for (int i = 0; i < json.length(); i++) {
            JSONObject j = json.getJSONObject(i);
            if (!j.isNull("Descripcion")) {
                listaAcciones.add(new Accion(j.getString("Descripcion")));
            }
        }
        return listaAcciones;
    }

    /**
     * For each attachment, this reads its metadata, turns its name into a local file name, decides
     * whether the file must be downloaded, and queues a mandatory download. Errors while reading
     * its JSON keys or thumbnails propagate and abort the whole list. Errors inside the inner try
     * block are printed and only drop that attachment.
     */
    private static List<Archivo> parsearAdjuntos(JSONArray json, int id, Context context, AntecedenteDAO antecedenteDAO) throws JSONException, Exception {
        List<Archivo> listaAdjuntos = new ArrayList<Archivo>();
        List<String> listPaths = new ArrayList<String>();

        for (int i = 0; i < json.length(); i++) {
            JSONObject jsonAdjunto = json.getJSONObject(i);
            // The list is reset for each attachment, so an attachment without Thumbnails gets an
            // empty list instead of the previous attachment's paths.
            listPaths = new ArrayList<>();

            String nombreAdjunto = !jsonAdjunto.isNull(nombreJson) ? jsonAdjunto.getString(nombreJson) : "";
            String tituloA = !jsonAdjunto.isNull("Titulo") ? jsonAdjunto.getString("Titulo") : "";
            String descripcionAdjunto = !jsonAdjunto.isNull("Descripcion") ? jsonAdjunto.getString("Descripcion") : "";
            String urlAdjunto = !jsonAdjunto.isNull("UrlAdjunto") ? jsonAdjunto.getString("UrlAdjunto") : "";
            boolean esPdf = !jsonAdjunto.isNull("EsPdf") ? jsonAdjunto.getBoolean("EsPdf") : false;
            // Thumbnails is read as a JSONObject and passed to parsearThumbnails, which then looks
            // for a Thumbnails array inside that object. Paths are therefore found only when the
            // payload nests the array one level down.
            listPaths = !jsonAdjunto.isNull("Thumbnails") ? parsearThumbnails(id, jsonAdjunto.getJSONObject("Thumbnails"), context) : listPaths;
            int tipo = -1;

            // Tipo defaults to -1. Generales.getValorTipoDeDato turns it into the extension
            // checked and appended below.
            tipo = !jsonAdjunto.isNull("Tipo") ? jsonAdjunto.getInt("Tipo") : tipo;

            String extension = Generales.getValorTipoDeDato(tipo);

            Archivo a = new Archivo(descripcionAdjunto, nombreAdjunto);

            try {


                // splitNombreGUID must return at least two parts, and index 1 is taken as the
                // GUID. A shorter array throws ArrayIndexOutOfBoundsException, which the catch
                // below turns into skipping this attachment.
                String[] nombreSplited = StringManager.splitNombreGUID(a.getTitulo());
                a.setTitulo(nombreSplited[0]);
                a.setGUID(nombreSplited[1]);

                a.setEsPdf(esPdf);
                a.setEsInforme(false);

                // The title is lowercased only for the comparison. With extension "jpg",
                // "FOTO.JPG" is left as it is, and "Foto" becomes "Foto.jpg".
                if (!a.getTitulo().toLowerCase().endsWith("." + extension)) {
                    a.setTitulo(a.getTitulo() + "." + extension);
                }

                // nombreArchivo keeps only the last path segment, so "a/b/c.jpg" becomes "c.jpg".
                // "." or ".." throws JSONException, which the catch below handles by dropping the
                // attachment.
                a.setTitulo(nombreArchivo(a.getTitulo()));

                /*Generamos un nuevo nombre para la imagen.*/
                File imgAdjunto = FileManager.generarNombre(id, a.getTitulo());

                a.setPath(imgAdjunto.getAbsolutePath());

                boolean descargar = true;

                // If the target file exists and FileManager.tienePeso reports content, no download
                // is queued. If it exists but is empty, the three-argument generarNombre returns
                // another File, and the path and title are updated to match it.
                if (imgAdjunto.exists()) {
                    if (!FileManager.tienePeso(imgAdjunto)) {
                        //Cambiamos el nombre.

                        imgAdjunto = FileManager.generarNombre(id,
                                a.getTitulo(), 0);
                        a.setPath(imgAdjunto.getAbsolutePath());
                        a.setTitulo(imgAdjunto.getName());
                    } else {
                        descargar = false;
                    }
                }

                // createNewFile reserves the file before the download runs. A later parse then
                // finds it existing and, while it is still empty, takes the rename branch above.
                if (descargar) {

                    imgAdjunto.createNewFile();
                    BandejaDeEntradaLogica.listaLinksDescargaObligatoria
                            .add(new Link(urlAdjunto, imgAdjunto, id, tituloA, true, false));
                }

                a.setListaThumbnails(listPaths);
                listaAdjuntos.add(a);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return listaAdjuntos;
    }

    /**
     * Three optional strings. Missing or null keys stay null rather than becoming empty strings,
     * unlike most other optional text in this class.
     */
    private static Habilitacion parsearHabilitacion(JSONObject json) throws JSONException {

        String razonsocial = null;
        String nroSolicitud = null;
        String estado = null;

        razonsocial = !json.isNull("Razonsocial") ? json.getString("Razonsocial") : razonsocial;
        nroSolicitud = !json.isNull("NroSolicitud") ? json.getString("NroSolicitud") : nroSolicitud;
        estado = !json.isNull("Estado") ? json.getString("Estado") : estado;

        Habilitacion r = new Habilitacion(razonsocial, nroSolicitud, estado);
        return r;

    }

    /**
     * Numeric fields default to 0 and text fields to null, except Descripcion, which defaults to
     * an empty string. Functional units default to an empty list and the SGI unit to null.
     */
    private static Domicilio parsearDomicilio(JSONObject json, int id) throws JSONException {
        List<ImagenDireccion> listaImagenes = new ArrayList<ImagenDireccion>();

        int seccion = 0;
        int numPuerta = 0;

        String manzana = null;
        String parcela = null;
        String nombreCalle = null;
        String datosUSIG = null;
        String datosEI = null;
        String descripcion = "";

        List<UnidadFuncional> listaUnidadesFuncionales = new ArrayList<UnidadFuncional>();
        UnidadFuncionalSGI unidadFuncionalSGI = null;

        manzana = !json.isNull("Manzana") ? json.getString("Manzana") : manzana;

        seccion = !json.isNull("Seccion") ? json.getInt("Seccion") : seccion;

        parcela = !json.isNull("Parcela") ? json.getString("Parcela") : parcela;
        numPuerta = !json.isNull("NumeroPuerta") ? json.getInt("NumeroPuerta") : numPuerta;
        nombreCalle = !json.isNull("NombreCalle") ? json.getString("NombreCalle") : nombreCalle;
        datosUSIG = !json.isNull("DatosUSIG") ? json.getString("DatosUSIG") : datosUSIG;
        datosEI = !json.isNull("DatosEI") ? json.getString("DatosEI") : datosEI;
        descripcion = !json.isNull("Descripcion") ? json.getString("Descripcion") : descripcion;
        listaUnidadesFuncionales = !json.isNull("UnidadesFuncionales") ? parsearUnidadesFuncionales(json.getJSONArray("UnidadesFuncionales")) : listaUnidadesFuncionales;
        unidadFuncionalSGI = !json.isNull("UnidadFuncionalSGI") ? parsearUnidadFuncionalSGI(json.getJSONObject("UnidadFuncionalSGI")) : unidadFuncionalSGI;

        Domicilio d = new Domicilio(nombreCalle, numPuerta, seccion, manzana,
                parcela);
        d.setDatosEI(datosEI);
        d.setDatosUSIG(datosUSIG);
        d.setDescripcion(descripcion);
        d.setListaUnidadesFuncionales(listaUnidadesFuncionales);
        d.setUnidadFuncionalSGI(unidadFuncionalSGI);

        // The image list is set only when ImagenesDomicilio is present; otherwise the Domicilio
        // keeps the list its constructor gives it. This call is not wrapped in a try block, so a
        // JSONException from it aborts parsearCheckList.
        if (!json.isNull("ImagenesDomicilio")) {
            listaImagenes = parsearImagenesDomicilio(
                    json.getJSONArray("ImagenesDomicilio"), id);
            d.setListaImageneDireccion(listaImagenes);

        }

        return d;
    }

    /**
     * Each of the four fields defaults to an empty string when missing or null. The keys come from
     * the shared static names for Descripcion, Tipo, Piso and Depto.
     */
    private static List<UnidadFuncional> parsearUnidadesFuncionales(JSONArray json) throws JSONException {

        List<UnidadFuncional> lista = new ArrayList<>();

        for (int i = 0; i < json.length(); i++) {

            JSONObject a = json.getJSONObject(i);


            String descripcion = !a.isNull(descripcionJson) ? a.getString(descripcionJson) : "";
            String tipo = !a.isNull(tipoJson) ? a.getString(tipoJson) : "";
            String piso = !a.isNull(pisoJson) ? a.getString(pisoJson) : "";
            String depto = !a.isNull(deptoJson) ? a.getString(deptoJson) : "";

            UnidadFuncional u = new UnidadFuncional(descripcion, tipo, piso, depto);

            lista.add(u);
        }

        return lista;

    }

    /**
     * String fields default to empty and EsEntidadGubernamental to false. Keys are matched
     * case-sensitively exactly as written, for example IdPropiedadhorizontal.
     */
    private static UnidadFuncionalSGI parsearUnidadFuncionalSGI(JSONObject json) throws JSONException {

        String idPropiedadHorizontal = "";
        String nroPartidaHorizontal = "";
        String datoUnidadFuncional = "";
        String observaciones = "";

        idPropiedadHorizontal = !json.isNull("IdPropiedadhorizontal") ? json.getString("IdPropiedadhorizontal") : idPropiedadHorizontal;
        nroPartidaHorizontal = !json.isNull("NroPartidaHorizontal") ? json.getString("NroPartidaHorizontal") : nroPartidaHorizontal;
        datoUnidadFuncional = !json.isNull("DatoUnidadFuncional") ? json.getString("DatoUnidadFuncional") : datoUnidadFuncional;
        observaciones = !json.isNull("Observaciones") ? json.getString("Observaciones") : observaciones;
        boolean esEntidadGubernamental = !json.isNull("EsEntidadGubernamental") ? json.getBoolean("EsEntidadGubernamental") : false;

        String nroPartida = nroPartidaHorizontal;

        nroPartida = !json.isNull("NroPartidaHorizontal") ? json.getString("NroPartidaHorizontal") : nroPartida;

        String piso = "";
        String depto = "";

        // Piso and Depto use the same shared key names as parsearUnidadesFuncionales and default
        // to empty strings.
        piso = !json.isNull(pisoJson) ? json.getString(pisoJson) : piso;
        depto = !json.isNull(deptoJson) ? json.getString(deptoJson) : depto;

        return new UnidadFuncionalSGI(idPropiedadHorizontal, nroPartida, datoUnidadFuncional, observaciones, esEntidadGubernamental, piso, depto);
    }


    /**
     * For each image, UrlAdjunto and Titulo are required. The title becomes a bare file name, and
     * the local path is added to the list before any download decision, so every image gets a path
     * even when its file already exists.
     */
    private static List<ImagenDireccion> parsearImagenesDomicilio(JSONArray json, int id) throws JSONException {
        List<ImagenDireccion> lista = new ArrayList<ImagenDireccion>();

        for (int i = 0; i < json.length(); i++) {
            JSONObject j = json.getJSONObject(i);
            String urlImagen = j.getString("UrlAdjunto");
            String titulo = nombreArchivo(j.getString("Titulo"));
            File nombreArchivo = FileManager.generarNombre(id, titulo);
            lista.add(new ImagenDireccion(nombreArchivo.getAbsolutePath(),
                    titulo));
            // A download is queued, with flags false and true, when the file is missing or
            // tienePeso reports it empty. An IOException from createNewFile is printed and only
            // skips queueing that image; the path stays in the list.
            if (!nombreArchivo.exists() || !FileManager.tienePeso(nombreArchivo)) {
                try {
                    nombreArchivo.createNewFile();
                    BandejaDeEntradaLogica.listaLinksDescargaObligatoria.add(
                            new Link(urlImagen, nombreArchivo, id, titulo, false, true));
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return lista;
    }

    /**
     * Returns null when Resultado or Mensaje is missing, because the JSONException is caught while
     * loginRespuesta is still null. If only the Token block is malformed, the response already
     * built is returned without a token, so callers must handle both cases.
     */
    public static LoginRespuesta parsearLoginRespuesta(JSONObject json,
                                                       int statusCode) {
        LoginRespuesta loginRespuesta = null;

        try {

            String resultado = json.getString("Resultado");
            String mensaje = json.getString("Mensaje");

            loginRespuesta = new LoginRespuesta(resultado);
            loginRespuesta.setStatusCode(statusCode);

            loginRespuesta.setMensaje(mensaje);

            if (!json.isNull("Token")) {
                JSONObject jsonToken = json.getJSONObject("Token");

                // Token needs both ID and UsuarioID; if either is missing, no token is set.
                String ID = jsonToken.getString("ID");
                String usuarioID = jsonToken.getString("UsuarioID");

                loginRespuesta.setToken(new Token(ID, usuarioID));
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return loginRespuesta;
    }


    /**
     * Builds one Antecedente per history entry: formatted date, type, result, motivo, thumbnails,
     * the local path of its report PDF and its attachments. JSONExceptions are printed and
     * rethrown, so one bad entry aborts the whole list; other exceptions propagate without
     * printing.
     */
    public static List<Antecedente> parsearAntecedentes(int id, JSONArray jsonArray, Context context, AntecedenteDAO antecedenteDAO, boolean esAntecedente) throws Exception {

        List<Antecedente> lista = new ArrayList<>();

        try {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject json = jsonArray.getJSONObject(i);

                String tipoInspeccion = json.getString("TipoInspeccion");
                String resultado = json.getString("ResultadoDeLaInspeccion");
                // TipoInspeccion, ResultadoDeLaInspeccion and FechaInspeccion are required. The
                // date is formatted here and formatted again with formatearFecha to build the
                // report file name.
                String fecha = StringManager.formatearFechaEntera(json.getString("FechaInspeccion"));

                Antecedente a = new Antecedente(fecha, tipoInspeccion);
                a.setResultadoInspeccion(resultado);
                a.setMotivo(getMotivo(json));

                // Thumbnails are read from the entry object itself and always queued on
                // BandejaDeEntradaLogica's mandatory list, whatever esAntecedente is.
                List<String> listPaths = parsearThumbnails(id, json, context);

                String urlInforme = json.getString("UrlInforme");
                // The report name joins the formatted date, an underscore and the type reduced by
                // nombreArchivo. A type of "Obra/Civil" contributes only "Civil", giving
                // "<date>_Civil.pdf", and the three-argument generarNombre overload is used.
                File informe = FileManager.generarNombre(id, StringManager.formatearFecha(fecha)+"_"+nombreArchivo(tipoInspeccion)+".pdf",0);
                String path = informe.getAbsolutePath();
                // pathSend stays the text "null" when the report neither exists nor has a usable
                // URL. setPathInforme receives that text, not a Java null.
                String pathSend = "null";

                // An existing file is reused without checking its size. A new empty file is
                // created and queued only when UrlInforme is not the text "null", compared
                // ignoring case. The queue is BandejaDeEntradaLogica's when esAntecedente is false
                // and AntecedenteLogica's otherwise.
                if (!informe.exists()) {
                    if (urlInforme != null && !urlInforme.equalsIgnoreCase("null")) {
                        informe.createNewFile();

                        if (!esAntecedente) {
                            BandejaDeEntradaLogica.listaLinksDescargaObligatoria.add(new Link(urlInforme, informe, id, informe.getName(), true, false));
                        } else {
                            AntecedenteLogica.listaLinksDescargaObligatoria.add(new Link(urlInforme, informe, id, informe.getName(), true, false));
                        }

                        pathSend = path;
                    }
                } else {
                    pathSend = path;
                }

                a.setPathInforme(pathSend);

                // Attachments are optional. When they are absent, the Antecedente keeps whatever
                // attachment list its constructor set.
                if (!json.isNull("Adjuntos")) {
                    a.setListaArchivoAntecedentes(parsearArchivosAdjuntos(id, json.getJSONArray("Adjuntos"), context, antecedenteDAO));
                }

                a.setListaPathsThumbnail(listPaths);
                lista.add(a);


            }

        } catch (
                JSONException e)

        {
            e.printStackTrace();
            throw e;
        }

        return lista;
    }

    /**
     * Scans OtrosDatos, a required array of m_Item1/m_Item2 pairs, and returns the m_Item2 of the
     * first pair whose m_Item1 equals "motivo" ignoring case, or "" if none does. For example,
     * [{Zona,...},{MOTIVO,"Denuncia"}] gives "Denuncia". Errors in a single element are swallowed
     * and the scan goes on; a missing OtrosDatos array throws.
     */
    private static String getMotivo(JSONObject json) throws Exception {

        JSONArray jsonArray = json.getJSONArray("OtrosDatos");
        JSONObject otroDato;
        String motivo = "";

        for (int i = 0; i < jsonArray.length(); i++) {

            try {
                otroDato = jsonArray.getJSONObject(i);

                if (otroDato != null) {

                    String m_item = otroDato.getString("m_Item1");

                    if (m_item.toLowerCase().equalsIgnoreCase("motivo")) {
                        motivo = otroDato.getString("m_Item2");
                        break;
                    }
                }
            } catch (Exception ex) {

            }
        }


        return motivo;
    }

    /**
     * Like parsearAdjuntos, but for history attachments. Nombre and UrlAdjunto are required,
     * thumbnails are read from the attachment object itself, and downloads go to the
     * listaLinksDescarga lists rather than the mandatory ones, with flags false and false.
     */
    private static List<Archivo> parsearArchivosAdjuntos(int id,
                                                         JSONArray json, Context context, AntecedenteDAO antecedenteDAO) throws Exception {
        List<Archivo> listaAdjuntos = new ArrayList<Archivo>();
        try {
            for (int i = 0; i < json.length(); i++) {

                JSONObject jsonAdjunto = json.getJSONObject(i);

                String nombreAdjunto = "", descripcionAdjunto = "";

                nombreAdjunto = jsonAdjunto.getString(nombreJson);
                String urlAdjunto = jsonAdjunto.getString("UrlAdjunto");

                if (!jsonAdjunto.isNull("Descripcion")) {
                    descripcionAdjunto = jsonAdjunto.getString("Descripcion");
                }

                Archivo a = new Archivo(descripcionAdjunto, nombreAdjunto);

                List<String> listPaths = parsearThumbnails(id, jsonAdjunto,
                        context);

                // EsPdf defaults to false and Tipo to -1 when missing or null, as in
                // parsearAdjuntos.
                boolean esPdf = !jsonAdjunto.isNull("EsPdf") ? jsonAdjunto.getBoolean("EsPdf") : false;
                int tipo = -1;

                tipo = !jsonAdjunto.isNull("Tipo") ? jsonAdjunto.getInt("Tipo") : tipo;

                a.setEsPdf(esPdf);
                a.setListaThumbnails(listPaths);

                String extension = Generales.getValorTipoDeDato(tipo);

                try {

                    // A split result with fewer than two parts throws inside the inner try block.
                    // The attachment is then skipped, and its thumbnails have already been queued.
                    String[] nombreSplited = StringManager.splitNombreGUID(a.getTitulo());
                    a.setTitulo(nombreSplited[0]);
                    a.setGUID(nombreSplited[1]);

                    /*Generamos un nuevo nombre para la imagen.*/
                    if (!a.getTitulo().toLowerCase().endsWith("." + extension)) {
                        a.setTitulo(a.getTitulo() + "." + extension);
                    }

                    a.setTitulo(nombreArchivo(a.getTitulo()));

                    File imgAdjunto = FileManager.generarNombre(id, a.getTitulo());

                    // The Archivo is added before its path and title are final. Later setters
                    // still show in the result because the list holds the same object, but an
                    // exception after this point leaves a partly filled entry in the list instead
                    // of dropping it.
                    listaAdjuntos.add(a);

                    a.setPath(imgAdjunto.getAbsolutePath());

                    /*Si el archivo existe verificamos que pese.*/

                    a.setGUID(nombreSplited[1]);

                    boolean descargar = true;

                    // Same reuse rule as parsearAdjuntos: an existing file with content is not
                    // downloaded again, and an existing empty one is swapped for the File from the
                    // three-argument generarNombre, with the title renamed to match.
                    if (imgAdjunto.exists()) {
                        if (!FileManager.tienePeso(imgAdjunto)) {
                            //Cambiamos el nombre.

                            imgAdjunto = FileManager.generarNombre(id,
                                    a.getTitulo(), 0);
                            a.setPath(imgAdjunto.getAbsolutePath());
                            a.setTitulo(imgAdjunto.getName());
                        } else {
                            descargar = false;
                        }
                    }

                    if (descargar) {

                        imgAdjunto.createNewFile();
                        // The same target file is queued on two lists, BandejaDeEntradaLogica's
                        // and AntecedenteLogica's, each with its own Link instance.
                        BandejaDeEntradaLogica.listaLinksDescarga
                                .add(new Link(urlAdjunto, imgAdjunto, id, a
                                        .getTitulo(), false, false));

                        AntecedenteLogica.listaLinksDescarga
                                .add(new Link(urlAdjunto, imgAdjunto, id, a
                                        .getTitulo(), false, false));

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }
        } catch (

                JSONException e)

        {
            e.printStackTrace();
            throw e;
        }

        return listaAdjuntos;
    }

    /**
     * Reduces a name taken from JSON to its last path component with File.getName, so "../x/y.pdf"
     * gives "y.pdf" and "" stays "". "." and ".." are rejected with a JSONException. It is used
     * for attachment, thumbnail and address-image names, and for the type part of report names.
     */
    private static String nombreArchivo(String nombre) throws JSONException {
        String soloNombre = new File(nombre).getName();
        if (".".equals(soloNombre) || "..".equals(soloNombre)) {
            throw new JSONException("Nombre de archivo invalido: " + nombre);
        }
        return soloNombre;
    }

    /**
     * Delegates to AntecedenteDAO.existeGUID for the given GUID and inspection id.
     */
    private static boolean existeGUID(String GUID, AntecedenteDAO antecedenteDAO, int idInspeccion) {

        return antecedenteDAO.existeGUID(GUID, idInspeccion);
    }

    /**
     * Reads an optional Thumbnails array from json, where each element needs Nombre and Url. The
     * local path is generarNombre(id, "thumbnail/" + name), and every thumbnail is queued as a
     * mandatory download without the existence check that attachments get. The result is empty
     * when there are no thumbnails.
     */
    private static List<String> parsearThumbnails(int id, JSONObject json,
                                                  Context context) throws Exception {

        List<String> listPaths = new ArrayList<String>();

        if (!json.isNull("Thumbnails")) {

            JSONArray array = json.getJSONArray("Thumbnails");

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonThumbnail = array.getJSONObject(i);
                // The name is reduced to a bare file name before the "thumbnail/" prefix is added,
                // so a name carrying its own directories cannot change the folder part.
                String nombre = nombreArchivo(jsonThumbnail.getString("Nombre"));
                String url = jsonThumbnail.getString("Url");

                File imgThumbnail = FileManager.generarNombre(id, "thumbnail/"
                        + nombre);

                listPaths.add(imgThumbnail.getAbsolutePath());

                BandejaDeEntradaLogica.listaLinksDescargaObligatoria
                        .add(new Link(url, imgThumbnail, id, nombre, true, false));
            }
        }

        return listPaths;
    }


    /**
     * Collects Nombre to Valor pairs into the header map. A repeated Nombre keeps the last Valor,
     * because HashMap.put overwrites. A missing key in any element is printed and rethrown.
     */
    public static Encabezado parsearEncabezado(JSONArray json)
            throws JSONException {

        HashMap<String, String> variables = new HashMap<String, String>();

        try {
            for (int i = 0; i < json.length(); i++) {

                JSONObject jsonVariable = json.getJSONObject(i);

                variables.put(jsonVariable.getString(nombreJson),
                        jsonVariable.getString("Valor"));

            }
        } catch (

                JSONException e)

        {
            e.printStackTrace();
            throw e;
        }

        return new Encabezado(variables);
    }

    /**
     * Builds one Categoria and recurses into SubCategorias, so its depth follows the JSON nesting.
     * Nombre, Id, CategoriaOriginalId, OrdenPosicion, VisualizacionIntegral and Preguntas are
     * required, and Multiple defaults to false when missing or null.
     */
    private static Categoria parsearCategoria(JSONObject json,
                                              BandejaDeEntradaLogica b) throws JSONException {

        Categoria c = new Categoria();
        String nombreCategoria = json.getString(nombreJson);
        int idCategoria = json.getInt(idJson);
        int idCategoriaOriginal = json.getInt(categoriaOriginalIdJson);
        int ordenPosion = json.getInt(ordenPosicionJson);

        boolean visualizacionIntegral = json.getBoolean("VisualizacionIntegral");
        boolean duplicable = false;

        List<PreguntaRelacionada> listaPreguntasRelacionas = new ArrayList<PreguntaRelacionada>();

        CondicionMostrado condicionMostrado = null;

        if (!json.isNull(multiplejson)) {
            duplicable = json.getBoolean(multiplejson);
        }

        // When CondicionShow is present, PreguntasRelacionadas becomes required, because
        // parsearPreguntasRelacionadas calls getJSONArray, and the category starts hidden. Without
        // a condition, the related list stays empty and mostrar keeps the Categoria default.
        if (!json.isNull(condicionShowJson)) {
            String condicion = json.getString(condicionShowJson);
            listaPreguntasRelacionas = parsearPreguntasRelacionadas(json, idCategoria, true, 0);
            condicionMostrado = new CondicionMostrado(condicion);
        }

        c.setDescripcion(nombreCategoria);
        c.setIdCategoria(idCategoria);
        c.setDuplicable(duplicable);
        c.setIdOriginal(idCategoriaOriginal);
        c.setCondicionMostrado(condicionMostrado);
        c.setListaPreguntasRelacionadas(listaPreguntasRelacionas);
        c.setOrdenPosicion(ordenPosion);
        c.setVisualizacionIntegral(visualizacionIntegral);

        if (c.getCondicionMostrado() != null) {
            c.setMostrar(false);
        }

        // Questions are parsed after the category fields are set and receive c itself, which
        // parsearPreguntas passes to setMostar for conditional questions.
        c.setListaPreguntas(parsearPreguntas(json.getJSONArray(preguntasJson), b, c));

        JSONArray jsonSubCategorias;

        if (!json.isNull(subCategoriasJson)) {
            jsonSubCategorias = json.getJSONArray(subCategoriasJson);

            // Each subcategory is parsed depth-first and added in array order; a failure in any of
            // them aborts the parent.
            for (int i = 0; i < jsonSubCategorias.length(); i++) {
                JSONObject jsonSub = jsonSubCategorias.getJSONObject(i);

                Categoria categoriaAgregar = parsearCategoria(jsonSub, b);
                c.agregarCategoria(categoriaAgregar);
            }
        }
        return c;
    }

    /**
     * Each option needs Texto and Id; the list keeps the JSON order.
     */
    private static List<Opcion> parsearOpciones(JSONArray json)
            throws JSONException {
        List<Opcion> lista = new ArrayList<Opcion>();

        for (int i = 0; i < json.length(); i++) {

            JSONObject jsonOpcion = json.getJSONObject(i);

            String texto = jsonOpcion.getString("Texto");
            int id = jsonOpcion.getInt(idJson);

            lista.add(new Opcion(id, texto));

        }

        return lista;

    }

    /**
     * Builds each question from its required Texto, Id, PreguntaOriginalId, OrdenPosicion,
     * RequiereFoto and TipoRespuesta, plus optional flags, options, validations, rules and default
     * value. Conditional questions are registered with logicaInspecciones as they are created.
     * JSONExceptions are printed and rethrown.
     */
    private static List<Pregunta> parsearPreguntas(JSONArray json,
                                                   BandejaDeEntradaLogica logicaInspecciones,
                                                   Categoria categoria) throws JSONException {

        List<Pregunta> lista = new ArrayList<Pregunta>();

        try {
            for (int i = 0; i < json.length(); i++) {

                JSONObject jsonPregunta = json.getJSONObject(i);

                String textoPregunta = jsonPregunta.getString("Texto");
                int idPregunta = jsonPregunta.getInt(idJson);
                int idPreguntaOriginal = jsonPregunta
                        .getInt("PreguntaOriginalId");
                int ordenPosicion = jsonPregunta.getInt(ordenPosicionJson);

                // A PreguntaOriginalId of 0 means the question is its own original. For example,
                // Id 57 with PreguntaOriginalId 0 gets idPreguntaOriginal 57, and that value is
                // also stamped on each related-question entry.
                if (idPreguntaOriginal == 0) {
                    idPreguntaOriginal = idPregunta;
                }

                boolean requiereFotoPregunta = jsonPregunta
                        .getBoolean("RequiereFoto");

                boolean obligatorio = false;

                if (!jsonPregunta.isNull("Requerida")) {
                    obligatorio = jsonPregunta.getBoolean("Requerida");
                }

                // PreguntasRelacionadas is required on every question. Categories read it only
                // when they have a CondicionShow.
                List<PreguntaRelacionada> listaPreguntasRelacionas = parsearPreguntasRelacionadas(
                        jsonPregunta, idPregunta, false, idPreguntaOriginal);

                CondicionMostrado condicionMostrado = null;

                if (!jsonPregunta.isNull(condicionShowJson)) {
                    String condicion = jsonPregunta
                            .getString(condicionShowJson);
                    condicionMostrado = new CondicionMostrado(condicion);
                }

                String tipoRespuesta = jsonPregunta.getString("TipoRespuesta");

                String datasetClave = "";

                // When Validaciones is absent, null is passed to parsearValidacion, which then
                // returns an empty Validacion.
                JSONArray jsonValidaciones = !jsonPregunta.isNull("Validaciones") ? jsonPregunta
                        .getJSONArray("Validaciones") : null;

                List<Opcion> opcionesRespuesta = new ArrayList<Opcion>();

                if (!jsonPregunta.isNull("OpcionesDeRespuesta")) {
                    opcionesRespuesta = parsearOpciones(jsonPregunta
                            .getJSONArray("OpcionesDeRespuesta"));
                }

                if (!jsonPregunta.isNull("ClaveDataset")) {
                    datasetClave = jsonPregunta.getString("ClaveDataset");
                }

                Validacion v = parsearValidacion(jsonValidaciones);

                List<Regla> reglas = new ArrayList<Regla>();

                if (!jsonPregunta.isNull("Reglas")) {
                    reglas = parsearReglas(jsonPregunta.getJSONArray("Reglas"));
                }

                TipoRespuesta tr = new TipoRespuesta(tipoRespuesta,
                        opcionesRespuesta);

                tr.setClaveDataset(datasetClave);

                String valorPorDefault = null;

                // The raw default is resolved through getValorPorDefault with tr. tr must already
                // carry its options and claveDataset, which is why it is built first.
                if (!jsonPregunta.isNull("ValorPorDefecto")) {
                    valorPorDefault = jsonPregunta.getString("ValorPorDefecto");
                    valorPorDefault = logicaInspecciones.getValorPorDefault(valorPorDefault, tr);
                }

                boolean permiteAdjuntar = false;
                permiteAdjuntar = !jsonPregunta.isNull("PermiteAdjuntar") ? jsonPregunta.getBoolean("PermiteAdjuntar") : permiteAdjuntar;


                Pregunta p = new Pregunta(idPregunta, textoPregunta, tr,
                        idPreguntaOriginal, ordenPosicion);

                p.setObligatoria(obligatorio);
                p.setValidacion(v);
                p.setCondicionMostrado(condicionMostrado);
                p.setListaPreguntasRelacionadas(listaPreguntasRelacionas);
                p.setListaReglas(reglas);
                p.setRequiereFoto(requiereFotoPregunta);
                p.setValorPorDefault(valorPorDefault);
                p.setPermiteAdjuntar(permiteAdjuntar);


                // Questions with a condition start hidden. setMostar receives the static
                // inspeccion, which at this point holds only the header, and a category that has
                // not yet received this question list.
                if (p.getCondicionMostrado() != null) {
                    p.setMostrar(false);
                    logicaInspecciones.setMostar(p, categoria, inspeccion, false);
                }

                lista.add(p);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }

        return lista;

    }

    /**
     * Each rule needs RespuestaValor, FaltaID, Accion and TipoActa, passed to Regla in that order.
     */
    private static List<Regla> parsearReglas(JSONArray jsonArray)
            throws JSONException {
        List<Regla> lista = new ArrayList<Regla>();

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonRegla = jsonArray.getJSONObject(i);

            String valorRespuesta = jsonRegla.getString("RespuestaValor");
            int faltaID = jsonRegla.getInt("FaltaID");
            int accion = jsonRegla.getInt("Accion");
            int tipoActa = jsonRegla.getInt("TipoActa");

            lista.add(new Regla(valorRespuesta, faltaID, accion, tipoActa));

        }

        return lista;

    }

    /**
     * Reads PreguntasRelacionadas as an array of integer ids. Each id becomes a
     * PreguntaRelacionada with fixed "0" strings. The owner id goes to setIdCategoria when
     * categoria is true and to setIdPregunta otherwise; for categories, the original-question id
     * passed in is 0.
     */
    private static List<PreguntaRelacionada> parsearPreguntasRelacionadas(
            JSONObject json, int id, boolean categoria, int idPreguntaOriginal) throws JSONException {

        JSONArray jsonPreguntasRelacionadas = json
                .getJSONArray("PreguntasRelacionadas");
        List<PreguntaRelacionada> lista = new ArrayList<PreguntaRelacionada>();

        for (int i = 0; i < jsonPreguntasRelacionadas.length(); i++) {
            int idPreguntaRelacionada = jsonPreguntasRelacionadas.getInt(i);

            PreguntaRelacionada j = new PreguntaRelacionada(
                    idPreguntaRelacionada, "0", "0", idPreguntaOriginal);

            if (categoria) {
                j.setIdCategoria(id);
            } else {
                j.setIdPregunta(id);
            }

            lista.add(j);
        }
        return lista;
    }

    /**
     * Always returns a Validacion. Null input or an empty array gives one with no criteria;
     * otherwise each element needs Criterio and MensajeError.
     */
    private static Validacion parsearValidacion(JSONArray json)
            throws JSONException {
        Validacion validacion = new Validacion();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonValidacion = json.getJSONObject(i);

                String criterio = jsonValidacion.getString("Criterio");
                String error = jsonValidacion.getString("MensajeError");

                validacion.addCriterio(new Criterio(criterio,
                        error));
            }
        }
        return validacion;
    }

    /**
     * Public entry point for building the submission JSON. It delegates all arguments unchanged to
     * generarjsonObject, where idZonal becomes ticketZonalId.
     */
    public static JSONObject exportarJson(List<CategoriaRespuesta> listaCategoria,
                                          int id,
                                          int idZonal,
                                          List<Falta> listaFaltas,
                                          List<Falta> listaFaltasDesestimadas,
                                          boolean esZonal,
                                          boolean esBorrador,
                                          boolean completo,
                                          List<Foto> listaFotos,
                                          FotoDAO fotoDAO,
                                          Dataset dataset,
                                          String numeroPuerta,
                                          List<ActividadComercial> listaActividades,
                                          boolean zonalPadre,
                                          String patente,
                                          int resultadoInspeccion,
                                          int numActaDgai,
                                          Context context)
            throws JSONException, IOException {

        JSONObject objetoJson = null;
        objetoJson = new JSONObject();

        objetoJson = generarjsonObject(listaCategoria, id, idZonal, listaFaltas,
                listaFaltasDesestimadas, esZonal, esBorrador, completo,
                listaFotos, fotoDAO, dataset, numeroPuerta, listaActividades, zonalPadre, patente, resultadoInspeccion, numActaDgai, context);

        return objetoJson;
    }

    /**
     * Produces the top-level submission object. It holds ticketID, the draft and completeness
     * flags, the answers, Actas, Archivos, FaltasDesestimadas, a constant TieneFoto of false,
     * ResultadoInspeccion and NumActaDGAI.
     */
    private static JSONObject generarjsonObject(List<CategoriaRespuesta> listaCategoria,
                                                int id,
                                                int ticketZonalId,
                                                List<Falta> listaFaltas,
                                                List<Falta> listaFaltasDesestimadas,
                                                boolean esZonal,
                                                boolean esBorrador,
                                                boolean completo,
                                                List<Foto> listaFotos,
                                                FotoDAO fotoDAO,
                                                Dataset dataset,
                                                String numeroPuerta,
                                                List<ActividadComercial> listaActividades,
                                                boolean zonalPadre,
                                                String patente,
                                                int resultadoInspeccion,
                                                int numActaDgai,
                                                Context context)
            throws JSONException {

        JSONObject jsonVariable = null;
        jsonVariable = new JSONObject();

        JSONObject objetoJson = new JSONObject();

        objetoJson.put("ticketID", id);
        objetoJson.put("EsBorrador", esBorrador);
        objetoJson.put("ChecklistCompleto", completo);


        objetoJson.put("RespuestasInspeccion",
                generarArrayDeRespuestas(listaCategoria));

        JSONArray arrayFaltas = generarArrayDeFaltas(listaFaltas, context);
        JSONArray arrayFaltasDesestimadas = generarArrayDeFaltasDesestimadas(listaFaltasDesestimadas, context);
        /**ENVIA LAS IMAGENES**/
        objetoJson.put("Actas", arrayFaltas);
        // generarArrayDeFotos may write new GUIDs through fotoDAO and attach Faltas to photos, so
        // building this JSON changes the database and the Foto objects.
        objetoJson.put("Archivos", generarArrayDeFotos(listaFotos, fotoDAO, context));

        objetoJson.put("FaltasDesestimadas", arrayFaltasDesestimadas);

        objetoJson.put("TieneFoto", false);

        objetoJson.put("ResultadoInspeccion", resultadoInspeccion);

        objetoJson.put("NumActaDGAI", numActaDgai);

        // ticketZonalID is sent only for a zonal parent; otherwise the key is left out entirely.
        if (zonalPadre) {
            objetoJson.put("ticketZonalID", ticketZonalId);
        }

        // When a dataset is given, both EntidadInspeccionable and ActividadesComerciales are
        // added. listaActividades must then be non-null, because its size is read.
        if (dataset != null) {
            objetoJson.put("EntidadInspeccionable", generarJsonObjectEntidadInspeccionable(dataset, numeroPuerta, patente));
            objetoJson.put("ActividadesComerciales", generarJsonArrayActividadesComerciales(listaActividades));

        }

        return objetoJson;


    }

    /**
     * Sends only each activity's id as Codigo and its name as Nombre, in list order.
     */
    private static JSONArray generarJsonArrayActividadesComerciales(List<ActividadComercial> listaActividades) throws JSONException {

        JSONArray array = new JSONArray();

        for (int i = 0; i < listaActividades.size(); i++) {

            JSONObject ob = new JSONObject();

            ActividadComercial a = listaActividades.get(i);

            ob.put("Codigo", a.getIdActividadComercial());
            ob.put("Nombre", a.getNombre());

            array.put(ob);

        }


        return array;

    }

    /**
     * A non-null patente sends Patente, with CodigoCalle, NumeroPuerta and NombreCalle as JSON
     * null. Otherwise the dataset id and value become CodigoCalle and NombreCalle alongside
     * numeroPuerta, and Patente is JSON null. Both shapes always carry all four keys.
     */
    private static JSONObject generarJsonObjectEntidadInspeccionable(Dataset dataset,
                                                                     String numeroPuerta,
                                                                     String patente) throws JSONException {
        JSONObject ob = new JSONObject();

        if (patente != null) {

            ob.put("Patente", patente);
            ob.put("CodigoCalle", JSONObject.NULL);
            ob.put("NumeroPuerta", JSONObject.NULL);
            ob.put("NombreCalle", JSONObject.NULL);

        } else {

            ob.put("CodigoCalle", dataset.getIdDataset());
            ob.put("NumeroPuerta", numeroPuerta);

            ob.put("NombreCalle", dataset.getValor());

            ob.put("Patente", JSONObject.NULL);
        }

        return ob;

    }

    /* Genera la lista de imagenes. */
    private static JSONArray generarArrayDeFotos(List<Foto> listaFotos,
                                                 FotoDAO fotoDAO, Context context) throws JSONException {

        // Builds one image object per photo and changes the photos along the way. A photo without
        // a Falta gets an empty Falta with TipoActa 0, so generarJsonImagen always takes its Falta
        // branch for these photos.
        JSONArray array = new JSONArray();
        Falta f = null;
        String GUID = "";
        for (Foto foto : listaFotos) {
            if (foto.getFalta() == null) {
                f = new Falta();
                f.setTipoActa(new TipoActa(0));
                foto.setFalta(f);
            }

            // A GUID stored through fotoDAO is reused; otherwise a new one is generated and saved
            // with fotoDAO.setGUID. The same photo therefore keeps its identifier across repeated
            // submissions.
            GUID = fotoDAO.getGUID(foto);

            if (GUID != null && !GUID.isEmpty()) {
                foto.setGUID(GUID);
            } else {
                GUID = Generales.generarGUID().toString();
                foto.setGUID(GUID);
                fotoDAO.setGUID(foto);
            }

            array.put(generarJsonImagen(foto, context));
        }
        return array;
    }

    /**
     * Each dismissed falta sends its question links, its act, its observation as Justificacion and
     * its act type id. getTipoActa must be non-null for every falta.
     */
    private static JSONArray generarArrayDeFaltasDesestimadas(List<Falta> listaFaltas, Context context) throws JSONException {

        JSONArray array = new JSONArray();
        JSONObject objetoJson = null;


        for (Falta falta : listaFaltas) {

            objetoJson = new JSONObject();
            objetoJson.put("FaltasPorPreguntas", generarJSONFaltasPorPreguntaArray(falta));
            objetoJson.put("Acta", generarJsonActa(falta, context));
            objetoJson.put("Justificacion", falta.getObservacion());
            objetoJson.put("TipoActaID", falta.getTipoActa().getTipoActa());

            array.put(objetoJson);
        }
        return array;

    }

    /* Genera la lista de faltas. */
    private static JSONArray generarArrayDeFaltas(List<Falta> listaFaltas, Context context)
            throws JSONException {
        // Each falta sends its question links, whether it was added manually, its observation, a
        // description and its act, in list order.
        JSONArray array = new JSONArray();
        JSONObject objetoJson = new JSONObject();
        for (Falta falta : listaFaltas) {

            objetoJson = new JSONObject();

            objetoJson.put("FaltasPorPreguntas", generarJSONFaltasPorPreguntaArray(falta));

            objetoJson.put("EsAgregadaManual", falta.isAgregadaManual());
            objetoJson.put("Observacion", falta.getObservacion());
            // For a digital act, the description is the value under the lowercase key
            // "descripcion" in the digital keys map, or "" if that key is missing; otherwise it is
            // the falta's own description. For example, a digital falta whose map holds
            // descripcion→"Ruido" sends "Ruido".
            objetoJson.put("Descripcion", falta.isDigital() ? falta.getListaClavesDigitales().containsKey("Descripcion".toLowerCase()) ? falta.getListaClavesDigitales().get("Descripcion".toLowerCase()) : "" : falta.getDescripcionDeLaFalta());

            objetoJson.put("Acta", generarJsonActa(falta, context));

            array.put(objetoJson);
        }

        return array;
    }

    /**
     * Turns each Falta_Regla into a {FaltaId, PreguntaId} pair. Photos sent without a GUID use
     * this overload; the Falta overload below reads the falta's own list.
     */
    private static JSONArray generarJSONFaltasPorPreguntaArray(List<Falta_Regla> listaFaltasPorPregunta) throws JSONException {

        JSONArray array = new JSONArray();

        for (Falta_Regla falta_regla : listaFaltasPorPregunta) {

            JSONObject ob = new JSONObject();

            ob.put("FaltaId", falta_regla.getIdFaltaLiza());

            ob.put("PreguntaId", falta_regla.getIdPregunta());

            array.put(ob);
        }

        return array;

    }

    /**
     * Same pairs as above, taken from falta.getListaFaltaRegla(), which must be non-null.
     */
    private static JSONArray generarJSONFaltasPorPreguntaArray(Falta falta) throws JSONException {

        JSONArray array = new JSONArray();

        for (Falta_Regla falta_regla : falta.getListaFaltaRegla()) {

            JSONObject ob = new JSONObject();

            ob.put("FaltaId", falta_regla.getIdFaltaLiza());

            ob.put("PreguntaId", falta_regla.getIdPregunta());

            array.put(ob);
        }

        return array;

    }


    /**
     * Copies the falta's related question ids into a JSON array in iteration order.
     */
    private static JSONArray generarJsonPreguntarRelacionadas(Falta falta) throws JSONException {

        JSONArray preguntasRelacionadas = new JSONArray();

        for (Integer idPregunta : falta.getListaPreguntasRelacionadas()) {
            if (falta != null) {
                preguntasRelacionadas.put(idPregunta);
            }
        }

        return preguntasRelacionadas;

    }

    /**
     * A null falta gives an empty object. Otherwise Numero, TipoActaID, EsDigital, Serie and
     * Variables are always sent, and Variables stays an empty array for non-digital acts.
     */
    private static JSONObject generarJsonActa(Falta falta, Context context) throws JSONException {

        JSONObject jsonActa = new JSONObject();
        JSONArray jsonVariables = null;
        JSONObject jsonVariable = null;

        if (falta != null) {
            jsonActa.put("Numero", falta.getNumero());
            jsonActa.put("TipoActaID", falta.getTipoActa().getTipoActa());
            jsonActa.put("EsDigital", falta.isDigital());
            jsonActa.put("Serie", falta.getSerie());

            jsonVariables = new JSONArray();

            if (falta.isDigital()) {

                try {

                    for (Map.Entry<String, String> clave : falta
                            .getListaClavesDigitales().entrySet()) {
                        String valor = clave.getValue();
                        // Null or empty values are left out, so the map {descripcion:"x",
                        // lugar:""} sends a single variable.
                        if (valor != null && !valor.isEmpty()) {

                            jsonVariable = new JSONObject();

                            jsonVariable.put("Nombre", clave.getKey());

                            jsonVariable.put("Valor", valor);

                            jsonVariables.put(jsonVariable);
                        }
                    }

                    // The two fixed equipo.* entries always come after the map entries. If
                    // building them fails, the handler appends only equipo.serieIMEI.
                    try {

                        jsonVariable = new JSONObject();
                        jsonVariable.put("Nombre", "equipo.serieIMEI");
                        jsonVariable.put("Valor", "111111111111111");
                        jsonVariables.put(jsonVariable);

                        jsonVariable = new JSONObject();
                        jsonVariable.put("Nombre", "equipo.numero");
                        jsonVariable.put("Valor", "111111111");
                        jsonVariables.put(jsonVariable);

                    } catch (Exception ex) {
                        // Si falla, se envia solo el IMEI
                        jsonVariable = new JSONObject();
                        jsonVariable.put("Nombre", "equipo.serieIMEI");
                        jsonVariable.put("Valor", "111111111111111");
                        jsonVariables.put(jsonVariable);
                    }
                } catch (SecurityException e) {

                    // Any exception while building digital variables is printed. Variables already
                    // added are still sent, so the act may carry a partial list.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            jsonActa.put("Variables", jsonVariables);

            jsonVariables = null;

        }


        return jsonActa;
    }


    /**
     * Describes one photo for the submission. foto.getGUID() must be non-null, which
     * generarArrayDeFotos guarantees before calling. With a falta, only the FaltaLiza ids and the
     * act are sent; without one, both are JSON null.
     */
    public static JSONObject generarJsonImagen(Foto foto, Context context) throws JSONException {

        JSONObject objetoJson = new JSONObject();

        objetoJson.put("PreguntaID", foto.getIdPregunta());
        objetoJson.put("Identificador", foto.getGUID().toString());
        objetoJson.put("Nombre", StringManager.getNombreFromUrl(foto.getPath()));
        objetoJson.put("MultiplicidadID", foto.getOrdenMultiplicidad());
        objetoJson.put("IdArchivo", foto.getIdArchivo());

        Falta f = foto.getFalta();

        if (f != null) {
            objetoJson.put("FaltasId", generarArrayFaltasPorFoto(foto.getListaFaltaRegla()));
            objetoJson.put("Acta", generarJsonActa(f, context));
        } else {
            objetoJson.put("FaltasID", JSONObject.NULL);
            objetoJson.put("Acta", JSONObject.NULL);

        }
        objetoJson.put("AsociadoA", foto.getAsociadaA());

        return objetoJson;
    }

    /**
     * Returns only the FaltaLiza ids, without question ids, as a flat array.
     */
    private static Object generarArrayFaltasPorFoto(List<Falta_Regla> listaFaltaRegla) {

        JSONArray array = new JSONArray();

        for (Falta_Regla f : listaFaltaRegla) {
            array.put(f.getIdFaltaLiza());
        }
        return array;
    }

    /**
     * Genera la lista de respuestas.
     */
    private static JSONArray generarArrayDeRespuestas(List<CategoriaRespuesta> listaCategoria) throws JSONException {
        // Flattens every category's answers into one array of {MultiplicidadID, Id, Respuestas}
        // objects. A text answer is sent as a single {Respuesta: text}. When the text is null,
        // empty or "null", the ids of the options marked as answered are sent instead; options 3
        // and 5 selected give [{Respuesta:3},{Respuesta:5}].
        JSONArray respuestas = new JSONArray();
        JSONArray listaRespuestas = null;
        JSONObject jsonVariable = new JSONObject();
        JSONObject jsonRespuesta = new JSONObject();
        JSONArray jsonRespuestasSeleccionadas;

        for (int i = 0; i < listaCategoria.size(); i++) {
            List<Respuesta> lista = listaCategoria.get(i).getListaRespuestas();
            for (int j = 0; j < lista.size(); j++) {
                Respuesta r = lista.get(j);

                // New objects are created for each answer so that entries never share a
                // JSONObject. A question with no text and no selected option still sends an empty
                // Respuestas array.
                jsonVariable = new JSONObject();
                jsonRespuestasSeleccionadas = new JSONArray();
                jsonRespuesta = new JSONObject();

                jsonVariable.put("MultiplicidadID", r.getOrdenMultiplicidad());

                jsonVariable.put("Id", r.getIdPregunta());

                if ((r.getDescripcion() == null)
                        || r.getDescripcion().isEmpty()
                        || (r.getDescripcion().equalsIgnoreCase("null"))) {
                    for (int k = 0; k < r.getOpcionesRespuestas().size(); k++) {
                        JSONObject j1 = new JSONObject();
                        int id = r.getOpcionesRespuestas().get(k).getId();
                        if (r.getOpcionesRespuestas().get(k).isRespuesta()) {
                            j1.put("Respuesta", id);
                            jsonRespuestasSeleccionadas.put(j1);
                        }
                    }
                } else {
                    jsonRespuesta.put("Respuesta", r.getDescripcion());
                    jsonRespuestasSeleccionadas.put(jsonRespuesta);
                }

                jsonVariable.put("Respuestas", jsonRespuestasSeleccionadas);

                respuestas.put(jsonVariable);
            }
        }

        return respuestas;
    }

    /**
     * All five keys are required for each entry. Wildcard is kept as a raw JSON string, which
     * getListaActaDigitalClaveFromWildCard and esHistoricaFromWildCard parse.
     */
    public static List<Dataset> parsearDataset(JSONArray jsonArray)
            throws JSONException {

        List<Dataset> lista = new ArrayList<Dataset>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String clave, valor, wildcard, accion;
                int id;

                clave = json.getString("Clave");
                id = json.getInt("Id");
                valor = json.getString("Valor");
                wildcard = json.getString("Wildcard");
                accion = json.getString("Accion");

                lista.add(new Dataset(id, clave, valor, accion, wildcard));
            }
        } catch (JSONException e) {

            e.printStackTrace();
            throw e;
        }

        return lista;
    }

    /**
     * Returns the required Mensaje text of a server reply; a missing key throws.
     */
    public static String parsearJsonRespuesta(JSONObject json)
            throws JSONException {
        return json.getString("Mensaje");
    }

    /**
     * Small upload descriptor for one photo. A null GUID is replaced by an empty string on the
     * Foto itself before it is sent, so the photo changes as a side effect.
     */
    public static JSONObject generarJsonImagenDTO(Foto foto, boolean esUltimaFoto, boolean esBorrador) throws JSONException {
        JSONObject jsonVariable = new JSONObject();

        jsonVariable.put("TicketID", foto.getIdInspeccion());
        if (foto.getGUID() == null || foto.getGUID().isEmpty()) {
            foto.setGUID("");
        }
        jsonVariable.put("Identificador", foto.getGUID().toString());
        jsonVariable.put("UltimaFoto", esUltimaFoto);
        jsonVariable.put("EsBorrador", esBorrador);

        return jsonVariable;
    }

    /**
     * Parses a JSON object string into a key-to-text map. Non-string values are stored in their
     * text form through getString, and invalid JSON throws JSONException.
     */
    public static Map<String, String> getDatosVehiculo(String argumento)
            throws JSONException {

        JSONObject jsonVehiculo = new JSONObject(argumento);

        Iterator keys = jsonVehiculo.keys();

        Map<String, String> mapaValores = new HashMap<>();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            mapaValores.put(key, jsonVehiculo.getString(key));
        }

        return mapaValores;

    }

    /**
     * Photo descriptor without an Identificador. It carries PreguntaID and, when a falta exists,
     * FaltasPorPreguntas with question links plus the act; otherwise FaltaID and Acta are JSON
     * null.
     */
    public static JSONObject generarJsonImagenSinGUID(Foto foto,
                                                      boolean esUltimaFoto, boolean esBorrador, Context context)
            throws JSONException {
        JSONObject jsonVariable = new JSONObject();

        jsonVariable.put("TicketID", foto.getIdInspeccion());
        jsonVariable.put("PreguntaID", foto.getIdPregunta());
        jsonVariable.put("UltimaFoto", esUltimaFoto);
        jsonVariable.put("EsBorrador", esBorrador);

        Falta f = foto.getFalta();

        if (f != null) {

            jsonVariable.put("FaltasPorPreguntas", generarJSONFaltasPorPreguntaArray(foto.getListaFaltaRegla()));
            jsonVariable.put("Acta", generarJsonActa(f, context));

        } else {
            jsonVariable.put("FaltaID", JSONObject.NULL);
            jsonVariable.put("Acta", JSONObject.NULL);


        }

        jsonVariable.put("AsociadoA", foto.getAsociadaA());

        return jsonVariable;
    }

    /**
     * Returns 0 when TicketID is absent or null; text that is not valid JSON throws.
     */
    public static int parsearTicketId(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        return !json.isNull("TicketID") ? json.getInt("TicketID") : 0;
    }

    /**
     * Parses each dataset's Wildcard and keeps those whose TipoActa equals tipoActa. Every
     * Wildcard must be valid JSON containing TipoActa, matching or not. Missing optional fields
     * keep the value from the previous matching dataset, since the locals live outside the loop:
     * if the first match has Fila 2 and the second omits it, the second also gets 2.
     */
    public static List<ActaDigitalClave> getListaActaDigitalClaveFromWildCard(List<Dataset> listaDatasets, int tipoActa) throws JSONException {

        List<ActaDigitalClave> listaClaves = new ArrayList<>();

        JSONObject jsonObject = null;
        int tipoActaWildCard = 0;
        String nombre = "", descripcion = "";
        int tipo = 0;
        int validacion = 0;
        int fila = 0;
        int columna = 0;
        boolean obligatoria = false;

        for (Dataset d : listaDatasets) {

            jsonObject = new JSONObject(d.getWildcard());

            tipoActaWildCard = jsonObject.getInt("TipoActa");

            if (tipoActaWildCard == tipoActa) {

                nombre = !jsonObject.isNull("Nombre") ? jsonObject.getString("Nombre") : nombre;
                tipo = !jsonObject.isNull("Tipo") ? jsonObject.getInt("Tipo") : tipo;
                descripcion = !jsonObject.isNull("Descripcion") ? jsonObject.getString("Descripcion") : descripcion;
                validacion = !jsonObject.isNull("Validacion") ? jsonObject.getInt("Validacion") : validacion;
                // Obligatoria is read as text and parsed, so true and "true" both give true, and
                // any other value gives false.
                obligatoria = !jsonObject.isNull("Obligatoria") ? Boolean.parseBoolean(jsonObject.getString("Obligatoria")) : obligatoria;
                fila = !jsonObject.isNull("Fila") ? jsonObject.getInt("Fila") : fila;
                columna = !jsonObject.isNull("Columna") ? jsonObject.getInt("Columna") : columna;

                ActaDigitalClave a = new ActaDigitalClave(tipo, nombre, descripcion, validacion, fila, columna, obligatoria);
                listaClaves.add(a);
            }
        }

        return listaClaves;
    }

    /**
     * Returns the EsHistorica flag of a wildcard JSON string, or false when it is missing or null.
     */
    public static boolean esHistoricaFromWildCard(String wildcard) throws JSONException {

        JSONObject jsonObject = new JSONObject(wildcard);

        boolean esHistorica = !jsonObject.isNull("EsHistorica") ? jsonObject.getBoolean("EsHistorica") : false;

        return esHistorica;
    }


}
