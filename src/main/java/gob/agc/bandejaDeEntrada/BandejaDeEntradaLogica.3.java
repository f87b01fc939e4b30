package gob.agc.bandejaDeEntrada;
import android.app.Activity;
import android.app.AlertDialog;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.AccountUtils;
import gob.agc.clases.Antecedente;
import gob.agc.clases.CustomProgressDialog;
import gob.agc.clases.CustomToast;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.JsonParser;
import gob.agc.clases.JsonRespuesta;
import gob.agc.clases.Link;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.AntecedenteDAO;
import gob.agc.sql.ArchivosSinDescargarDAO;
import gob.agc.sql.DatasetDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.threads.IniciarServicioThread;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BandejaDeEntradaLogica extends PantallaLogica {
    
    private BandejaDeEntradaGridViewListener listener;
    private BandejaDeEntradaLogica logica;
    private static BandejaDeEntradaManager manager;
    private Activity activity;
    private Inspeccion inspeccion;

    private InspeccionDAO inspeccionDAO;
    private AntecedenteDAO antecedenteDAO;
    private DatasetDAO datasetDAO;
    private IniciarServicioThread threadServicios;

    private CustomProgressDialog progressArchivos;
    private ArchivosSinDescargarDAO archivosSinDescargarDao;
    private CustomProgressDialog progress;

    /**
     * Static, so these lists are shared by every instance and survive the screen being recreated.
     */
    public static List<Link> listaLinksDescarga = new ArrayList<>();
    public static List<Link> listaLinksDescargaObligatoria = new ArrayList<Link>();

    /**
     * Counts calls to reintentarDescarga; cancelling is allowed once it reaches
     * cantidadReintentosMaxima.
     */
    private int cantidadReintentos = 0;
    private int cantidadReintentosMaxima = 3;
    private int progresoDescargaAntecedentes;
    private List<Inspeccion> listaInspecciones = new ArrayList<>();




    /**
     * Callback for every service request. While a connection is still running it only moves the
     * files progress bar; once it ends, the request code picks how the response is handled.
     */
    public void actualizarDatosProgressBar(int progreso, boolean conexionTerminada,
                            final JsonRespuesta jsonRespuesta, final int peticion, final Inspeccion inspeccion) {

        if (conexionTerminada) {

            switch (peticion) {

                case 1://Primera request que va al server
                    if (!AccountUtils.validarStatusCode(jsonRespuesta))
                    {
                        // Access denied is posted to the UI thread and uses the server's own
                        // message when it sent one.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                accesoDenegado(jsonRespuesta.getRespuesta());
                            }
                        });
                    }else {
                        if (jsonRespuesta.getStatusCode() == 500)
                        {
                            dismissProgressBar(activity);
                            // A 500 whose body mentions "timeout" is shown as a busy-system
                            // warning instead of a download error.
                            if(jsonRespuesta.getRespuesta() != null && jsonRespuesta.getRespuesta().contains("timeout"))

                                manager.crearToast(activity.getString(R.string.errorSistemaOcupado),
                                        CustomToast.TipoMensaje.WARN_CLARO);
                            else
                            manager.crearToast(activity.getString(R.string.errorDescargandoDatos), CustomToast.TipoMensaje.ERROR);
                        }else {
                            // Both static lists are emptied before the response is parsed, so
                            // links from an earlier request are not kept.
                            listaLinksDescarga.clear();
                            listaLinksDescargaObligatoria.clear();

                            parsearJson(jsonRespuesta.getRespuesta());

                            dismissProgressBar(activity);


                            // On success the first request chains into the director-of-works
                            // request (code 16).
                            acccionDescargaDirectorDeObraThread();


                        }
                    }
                    break;

                case 3:
                    if (!AccountUtils.validarStatusCode(jsonRespuesta))
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                accesoDenegado();
                            }
                        });
                    }else {
                        if (jsonRespuesta.getStatusCode() == 500)
                        {
                            manager.crearToast(activity.getString(R.string.errorDescargandoDatos), CustomToast.TipoMensaje.ERROR);
                            // A failed dataset download stores an empty download date. The
                            // progress dialog below is dismissed on every outcome of this request.
                            datasetDAO.insertarFechaDeDescarga("");
                        }else {
                            guardarDataset(jsonRespuesta.getRespuesta());
                            threadServicios = new IniciarServicioThread(logica, 1);
                            threadServicios.execute();
                        }
                    }
                    manager.dismissProgressBar(activity, progress);
                    break;

                case 16:
                    if (!AccountUtils.validarStatusCode(jsonRespuesta))
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                accesoDenegado();
                            }
                        });
                    }else {


                        // 404 and 405 both show the not-implemented message. After validation, any
                        // status other than 200, 404, 405 or 500 shows nothing and leaves the
                        // progress bar as it is.
                        if(jsonRespuesta.getStatusCode() == 500){
                            manager.crearToast(activity.getString(R.string.errorDescargandoDatosDirectorObra), CustomToast.TipoMensaje.ERROR);
                            dismissProgressBar(activity);
                        }
                        else
                        if(jsonRespuesta.getStatusCode() == 405){
                            dismissProgressBar(activity);
                            manager.crearToast(activity.getString(R.string.metodoSinImplementar), CustomToast.TipoMensaje.ERROR);
                        }
                        else
                        if(jsonRespuesta.getStatusCode() == 404){
                            dismissProgressBar(activity);
                            manager.crearToast(activity.getString(R.string.metodoSinImplementar), CustomToast.TipoMensaje.ERROR);
                        }
                        else if(jsonRespuesta.getStatusCode() == 200){
                            parsearJsonDirectorObra(jsonRespuesta.getRespuesta(), inspeccion);

                        }

                    }

                    break;

                case 17:
                    if (!AccountUtils.validarStatusCode(jsonRespuesta))
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                accesoDenegado();
                            }
                        });
                    }else {


                        if(jsonRespuesta.getStatusCode() == 500){
                            manager.crearToast(activity.getString(R.string.errorDescargandoDatosInstalaciones), CustomToast.TipoMensaje.ERROR);
                            dismissProgressBar(activity);
                        }
                        else
                            if(jsonRespuesta.getStatusCode() == 405){
                                dismissProgressBar(activity);
                                manager.crearToast(activity.getString(R.string.metodoSinImplementar), CustomToast.TipoMensaje.ERROR);
                            }
                            else
                            if(jsonRespuesta.getStatusCode() == 404){
                                dismissProgressBar(activity);
                                manager.crearToast(activity.getString(R.string.metodoSinImplementar), CustomToast.TipoMensaje.ERROR);
                            }
                            else if(jsonRespuesta.getStatusCode() == 200){
                                parsearJsonInstalaciones(jsonRespuesta.getRespuesta(), inspeccion);

                            }

                    }

                    break;

                case 8:
                    if (!AccountUtils.validarStatusCode(jsonRespuesta))
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              accesoDenegado();
                            }
                        });
                    }else {


                        if(jsonRespuesta.getStatusCode() == 500){
                            manager.crearToast(activity.getString(R.string.errorDescargandoAntecedentes), CustomToast.TipoMensaje.ERROR);
                            dismissProgressBar(activity);
                        }
                        else
                        if(jsonRespuesta.getStatusCode() == 405){
                            dismissProgressBar(activity);
                            manager.crearToast(activity.getString(R.string.metodoSinImplementar), CustomToast.TipoMensaje.ERROR);
                        }
                        else
                        if(jsonRespuesta.getStatusCode() == 404){
                            dismissProgressBar(activity);
                            manager.crearToast(activity.getString(R.string.metodoSinImplementar), CustomToast.TipoMensaje.ERROR);
                        }
                        else if(jsonRespuesta.getStatusCode() == 200){
                            parsearJsonAntecedentes(jsonRespuesta.getRespuesta(), inspeccion);

                        }

                    }

                    break;

                case 5:
                    manager.dismissProgressBar(activity, progress);
                    break;

                case 18:
                    manager.dismissProgressBar(activity, progress);
                    break;

                default:
                    // Any code without its own case ends here, after a file download. The retry
                    // dialog stays up while mandatory files are still missing; the grid is only
                    // loaded once none are left.
                    ajustarMenuItemDescarga();
                    dismissProgressBar(activity);
                    int cantidadArchivos = archivosSinDescargarDao.getCantidadArchivosObligatoriosSinDescargar();
                    if (cantidadArchivos > 0)
                        crearDialogoReintentar(cantidadArchivos);
                    else
                    {
                        evaluarTicketsEnServer();
                        iniciarGrilla(false);
                    }

                    break;
            }
        } else {
            // Progress is ignored until a files progress bar exists, which only reintentarDescarga
            // creates.
            if (progressArchivos != null) manager.setProgreso( progressArchivos, progreso);
        }}




    private void parsearJsonInstalaciones(String json, Inspeccion inspeccion) {

        try {

            json = json.replace("'", "");//Quita las comillas simples de la respuesta

            // An empty body or the literal text "null" is skipped, so the installation keeps its
            // previous value. Parse failures are only logged.
            if (!json.isEmpty() && !json.equalsIgnoreCase("null")) {


                JSONObject jsonObject = new JSONObject(json);

                inspeccion.setInstalacion(JsonParser.parsearInstalacion(jsonObject));

                inspeccionDAO.guardarInstalacion(inspeccion);//Guarda la instalación cuando se descargan los datasets.


            }

        } catch (JSONException e) {

            e.printStackTrace();

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private void parsearJsonDirectorObra(String json, Inspeccion inspeccion) {

        try {

            json = json.replace("'", "");//Quita las comillas simples de la respuesta

            // Unlike installations, a literal "null" body is not skipped here. It fails in the
            // JSONObject constructor and is only logged.
            if (!json.isEmpty() ) {


                JSONObject jsonObject = new JSONObject(json);

                inspeccion.setDirectorObra(JsonParser.parsearDirectorObra(jsonObject));

                inspeccionDAO.guardarDirectorObra(inspeccion);//Guarda al director de la obra cuando se descargan los datasets.

            }



        } catch (JSONException e) {

            e.printStackTrace();

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    public void acccionDescargaDirectorDeObraThread()
    {
        threadServicios = new IniciarServicioThread(logica, 16);
        threadServicios.execute();
    }

    public void accionDescargaInstalacionesThread()
    {
        threadServicios = new IniciarServicioThread(logica, 17);
        threadServicios.execute();

    }

    public void accionDescargaAntecedentesThread()
    {
        threadServicios = new IniciarServicioThread(logica, 8);
        threadServicios.execute();
    }

    private void evaluarEliminacionAntecedentes() {

        for (Inspeccion inspeccion : listaInspecciones)
        {
            List<Antecedente> listaAntecedentesViejos = antecedenteDAO.getListaAntecedentes(inspeccion);
            for (Antecedente antecedente : listaAntecedentesViejos)
            {
                // An antecedente is deleted only when it has no report path (null, the text "null"
                // in any case, or empty) and no files. The null test comes first so the string
                // calls are never made on null.
                if ((antecedente.getPathInforme() == null || antecedente.getPathInforme().equalsIgnoreCase("null") || antecedente.getPathInforme().isEmpty()) && !antecedenteDAO.tieneArchivos(antecedente))
                    antecedenteDAO.borrarAntecedente(antecedente);

            }
        }


    }

    private void parsearJsonAntecedentes(String json, Inspeccion inspeccion) {
        try {

            // Every apostrophe is removed, including any inside string values.
            json = json.replace("'", "");//Quita las comillas simples de la respuesta

            JSONArray jsonAntecedentes = new JSONArray(json);

            inspeccion.setListaAntecedentes(JsonParser.parsearAntecedentes(inspeccion.getId(), jsonAntecedentes, activity, antecedenteDAO, false));

            // The order matters here. The response is parsed before the stored antecedentes are
            // deleted, so malformed JSON leaves the old ones in place and the download is not
            // marked complete. An exception after the delete leaves the inspection with none
            // stored and not complete.
            antecedenteDAO.borrarAntecedentes(inspeccion);

            antecedenteDAO.guardarAntecedentes(inspeccion);//Guarda los antecedentes cuando se descargan los datasets.


            inspeccionDAO.setDescargaCompleta(true, inspeccion);

        } catch (JSONException e) {

            // Only malformed JSON is reported to the user; any other failure is just logged.
            jsonMalformado();

            e.printStackTrace();

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    private void crearDialogoReintentar(int faltantes) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(activity.getString(R.string.atencion));

        // Example: 10 mandatory links with 3 still missing shows "7 de 10". If more files are
        // missing than the list holds, the count is clamped to 0 rather than shown negative.
        int completados = listaLinksDescargaObligatoria.size() - faltantes;

        if(completados<0) completados = 0;

        alertDialog.setMessage(activity.getString(R.string.seDescargaron) +
                " " + completados + " " + activity.getString(R.string.de) + " " + listaLinksDescargaObligatoria.size() + " " + activity.getString(R.string.archivos));

        // The cancel button only appears after 3 retries. Before that, retry is the only way out,
        // because the dialog cannot be dismissed.
        if (cantidadReintentos >= cantidadReintentosMaxima) {

            DialogoListener cancelar = new DialogoListener(43, this);
            alertDialog.setNegativeButton(activity.getString(R.string.cancelar), cancelar);
        }

        DialogoListener reintentar = new DialogoListener(8, this);
        alertDialog.setPositiveButton(activity.getString(R.string.reintentar), reintentar);

        AlertDialog dialog = alertDialog.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    public void crearDialogoCrearTicket(int idInspeccion){

        // When the child count has reached the parent's allowed tickets, only a warning toast is
        // shown and no dialog is created.
        int cantidadActualTickets = inspeccionDAO.getCantidadHijas(idInspeccion);//Cantidad de hijas actuales.
        int cantidadTicketsPermitidos = inspeccionDAO.getCantidadTicketsPermitidas(idInspeccion);//Cantidad de tickets permitidos por padre.
        String tipoEntidad = inspeccionDAO.getTipoInspeccion(idInspeccion);

        if(cantidadActualTickets >= cantidadTicketsPermitidos)manager.crearToast(activity.getString(R.string.ticketsMaximosAlcanzados), CustomToast.TipoMensaje.WARN);
        else {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(activity.getString(R.string.atencion));
            alertDialog.setMessage(activity.getString(R.string.duplicarTicket));

            DialogoListener cancelar = new DialogoListener(3, this);
            DialogoListener aceptar = new DialogoListener(33, this);
            aceptar.setIdTicket(idInspeccion);
            // A missing inspection type is passed to the listener as an empty string.
            aceptar.setTipoEntidad(tipoEntidad != null ? tipoEntidad : "");

            alertDialog.setNegativeButton(activity.getString(R.string.cancelar), cancelar);
            alertDialog.setPositiveButton(activity.getString(R.string.aceptar), aceptar);

            alertDialog.create().show();

        }

    }

    private void crearDialogoReintentarAccion(int tipoDialogoAReintentar, int cantidadLineas, int maxPorLinea, boolean esZonal, List<Foto> listaFotos, boolean esTecnologico, Inspeccion inspeccion, boolean forzarEjecucion, JSONArray jsonSalida) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(activity.getString(R.string.atencion));
        alertDialog.setMessage(activity.getString(R.string.sinConexion));

        DialogoListener cancelar = new DialogoListener(3, this);
        // The retry button reuses the caller's dialog type and carries the inspection, JSON and
        // force flag, so the same action can run again.
        DialogoListener reintentar = new DialogoListener(tipoDialogoAReintentar, this);
        reintentar.setEsZonal(esZonal);
        reintentar.setInspeccion(inspeccion);
        reintentar.setJsonSalida(jsonSalida);
        reintentar.setForzarDescarga(forzarEjecucion);

        alertDialog.setNegativeButton(activity.getString(R.string.cancelar), cancelar);
        alertDialog.setPositiveButton(activity.getString(R.string.reintentar), reintentar);

        alertDialog.create().show();
    }

    /**
     * The counter is raised before the list is reloaded. The mandatory list is rebuilt from the
     * files still missing, so both the progress bar maximum and the next "x de y" count only
     * those.
     */
    public void reintentarDescarga() {
        cantidadReintentos++;
        listaLinksDescargaObligatoria = archivosSinDescargarDao.getArchivosObligatoriosSinDescargar();
        progressArchivos = manager.iniciarProgressBar(activity, listaLinksDescargaObligatoria.size(), progresoDescargaAntecedentes, activity.getString(R.string.descargando), false);
        threadServicios = new IniciarServicioThread(logica, 2);
        threadServicios.execute();
    }

    private void accesoDenegado() {
        manager.crearToast(activity.getString(R.string.permisoDenegado), CustomToast.TipoMensaje.WARN);
        cerrarSesion();
    }

    /**
     * A non-empty server message is shown as is; otherwise the generic denied text is used. Both
     * paths end the session.
     */
    private void accesoDenegado(String _mensaje){
        if(_mensaje != null && !_mensaje.isEmpty()){
            manager.crearToast(_mensaje, CustomToast.TipoMensaje.WARN);
            cerrarSesion();
        }else
        accesoDenegado();
    }
}
