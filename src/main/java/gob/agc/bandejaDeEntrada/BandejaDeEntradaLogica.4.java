package gob.agc.bandejaDeEntrada;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.AccountUtils;
import gob.agc.clases.Constantes;
import gob.agc.clases.CustomProgressDialog;
import gob.agc.clases.CustomToast;
import gob.agc.clases.DataSender;
import gob.agc.clases.Downloader;
import gob.agc.clases.Generales;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.JsonParser;
import gob.agc.clases.JsonRespuesta;
import gob.agc.clases.Token;
import gob.agc.pantallaCheckList.R;
import gob.agc.pantallaLogin.LoginActivity;
import gob.agc.sql.ArchivosSinDescargarDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.threads.IniciarServicioThread;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;

public class BandejaDeEntradaLogica extends PantallaLogica {
    private static BandejaDeEntradaManager manager;
    private Activity activity;
    @SuppressWarnings("unused")
    private BandejaDeEntradaLogica logica;
    private boolean cerroSesion;
    private InspeccionDAO inspeccionDAO;
    private List<Inspeccion> listaInspecciones = new ArrayList<>();
    private FotoDAO fotoDAO;
    private ArrayList<Inspeccion> inspeccionesAborrar;
    private Inspeccion inspeccion;
    private ArchivosSinDescargarDAO archivosSinDescargarDao;
    private CustomProgressDialog progressArchivos;
    private int progresoDescargaAntecedentes;
    private CustomProgressDialog progress;
    private GridInspeccionAdapter adapter;
    /**
     * Both results start at 200, which here means no failure so far.
     */
    private int resultadoTransmisionImagenesZonales = 200;
    private int resultadoTransmision = 200;
    private IniciarServicioThread threadServicios;

    /**
     * Any open progress dialog is closed on the UI thread first, then the one for caso is opened.
     * Values 11, 15 and anything outside 1 to 19 open nothing, so the call only closes the current
     * dialog.
     */
    public void checkearProgressBar(final int caso, final boolean descargaTickets) throws Exception {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressBar(activity);
            }
        });

        switch (caso) {
            case 1:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.descargandoJson),
                                null, false, true, caso);
                    }
                });
                break;
            case 2:
                // Case 2 shows a bar sized by the required files still pending, positioned at
                // progresoDescargaAntecedentes. When none are pending, no bar is shown.
                int archivosSinDescargar = archivosSinDescargarDao
                        .getCantidadArchivosObligatoriosSinDescargar();
                if (archivosSinDescargar > 0) {
                    dismissProgressBar(activity);
                    progressArchivos = manager
                            .iniciarProgressBar(activity,
                                    archivosSinDescargar,
                                    progresoDescargaAntecedentes,
                                    activity.getString(R.string.descargandoAntecedentes),
                                    false
                            );
                }
                break;
            case 3:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.descargandoDatasets), null, false, true, caso);
                    }
                });
                break;
            case 4:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.enviandoTickets), null, false, true, caso);
                    }
                });
                break;
            case 5:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.solicitandoTickets), null, false, true, caso);
                    }
                });
                break;
            case 6:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.devolviendoTicket), null, false, true, caso);
                    }
                });
                break;
            case 7:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.guardandoBorrador), null, false, true, caso);
                    }
                });
                break;
            case 8:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.descargandoAntecedentesJSON),
                                null, false, true, caso);
                    }
                });
                break;
            case 9:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.enviandoTickets), null, false, true, caso);
                    }
                });
                break;
            case 10:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.guardandoBorrador), null, false, true, caso);
                    }
                });
                break;
            case 12:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.finalizandoInspeccion), null, false, true, caso);
                    }
                });
                break;
            case 13:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg;
                        // With descargaTickets true the message reports synchronisation; otherwise
                        // it reports incoming notifications.
                        if (descargaTickets)
                            msg = activity.getString(R.string.sincronizandoInformacion);
                        else
                            msg = activity.getString(R.string.recibiendoNotificaciones);
                        progress = manager.iniciarProgressBar(activity, msg, null, false, true, caso);
                    }
                });
                break;
            case 14:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.validandoInformacion), null, false, true, caso);
                    }
                });
                break;
            case 16:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.descargandoDirector), null, false, true, caso);
                    }
                });
                break;
            case 17:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.descargandoInstalaciones), null, false, true, caso);
                    }
                });
                break;
            case 18:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.cerrandoSesion), null, false, true, caso);
                    }
                });
                break;
            case 19:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.enviandoInformacion), null, false, true, caso);
                    }
                });
                break;
        }
    }

    public void cerrarSesion() {
        // The service thread is null until it has been started, hence the check before cancelling
        // it.
        if (threadServicios != null)
            threadServicios.cancel(true);
        AccountUtils.desloguearCuenta(activity);
        // finish() removes this screen, so Back from login does not return to the inbox.
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public void setOnTouchListener(View v) {
        manager.setOnTouchListener(v);
    }

    /**
     * Sends every finished zonal inspection not yet sent: images first, then the ticket JSON, then
     * parents whose zonals are all finished are closed on the server.
     */
    public void transmitirZonales() {
        // Both results are reset to 200 so a failure from an earlier run does not block this one.
        resultadoTransmision = 200;
        Token token = AccountUtils.getToken(this.activity);
        List<Inspeccion> listaAborrar = new ArrayList<>();
        inspeccionesAborrar = new ArrayList<>();
        List<Inspeccion> listaSQL = inspeccionDAO.getListaInspeccionesZonales();
        // The loop walks a copy; listaSQL stays the source for lookups by id and for the sibling
        // search.
        List<Inspeccion> lista = new ArrayList<>(listaSQL);
        JSONArray jsonBorrar = null;
        resultadoTransmisionImagenesZonales = 200;
        try {
            for (Inspeccion inspeccionDeLista : lista) {
                // Checked before each inspection: a 401 from the previous one, or any result other
                // than 200, ends the loop and closes the progress bar.
                if (cerroSesion || resultadoTransmisionImagenesZonales != 200) {
                    dismissProgressBar(activity);
                    break;
                }
                boolean enviarZonal = false;
                final Inspeccion inspeccion = getInspeccion(inspeccionDeLista.getId(), listaSQL);
                if (inspeccion.isTerminada()) {
                    if (!inspeccion.esEnviada()) {
                        resultadoTransmisionImagenesZonales = transmitirImagenes(inspeccion);
                        // A 500 from the image upload lists the images that failed and stops; a
                        // 502 stops without a message.
                        if (resultadoTransmisionImagenesZonales == 500) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mostrarImagesSinTransmitir(inspeccion, null);
                                }
                            });
                            break;
                        } else if (resultadoTransmisionImagenesZonales == 502) {
                            break;
                        }
                        DataSender sender = new DataSender(token, activity);
                        // Without a server id, one is looked up among the parent's ids on the
                        // server. A result of 0 means no free id, so the ticket goes to postZonal.
                        // Its remaining data then follows through transmitirZonalSinImagen once a
                        // 200 comes back, because conImagen is false.
                        if (inspeccion.getIdInspeccionServer() == 0) {
                            int idServer = evaluarCrearInspeccion(listaSQL, inspeccion);
                            if (idServer == 0) {
                                // Sin id en el servidor: se envía como zonal
                                enviarZonal = true;
                            } else {
                                inspeccion.setIdInspeccionServer(idServer);
                                // Persisted so a later run skips the lookup, since it only happens
                                // while the id is 0.
                                inspeccionDAO.setIdInspeccionServer(inspeccion);
                            }
                        }
                        boolean conImagen;
                        JsonRespuesta jsonRespuesta;
                        if (enviarZonal) {
                            jsonBorrar = getJsonArrayInspeccion(inspeccion, true, true);
                            jsonRespuesta = sender.enviarJson(jsonBorrar, Constantes.ambiente + "/api/ticket/postZonal");
                            conImagen = false;
                        } else {
                            conImagen = true;
                            jsonBorrar = getJsonArrayInspeccion(inspeccion, false, false);
                            jsonRespuesta = sender.enviarJson(jsonBorrar, Constantes.ambiente + "/api/ticket/post");
                        }
                        resultadoTransmisionImagenesZonales = evaluarResultadoTransmisionZonal(inspeccion,
                                jsonRespuesta.getStatusCode(),
                                jsonRespuesta,
                                conImagen, jsonBorrar
                        );
                        resultadoTransmision = resultadoTransmisionImagenesZonales;
                    }
                }
            }
            // Parents are finalized and deleted only when the loop ended with the session open and
            // a last result of 200.
            if (!cerroSesion && resultadoTransmisionImagenesZonales == 200) {
                // jsonBorrar holds the array of the last inspection sent, or null when nothing was
                // sent.
                evaluarBorradoInspeccionesZonales(token,jsonBorrar);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (UnknownHostException e) {
            resultadoTransmision = 500;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    crearDialogoReintentarAccion(57,
                            0, 0, false, null, false, null, true, null
                    );
                }
            });
        } catch (SocketException e) {
            resultadoTransmision = 500;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    crearDialogoReintentarAccion(57,
                            0, 0, false, null, false, null, true, null
                    );
                }
            });
        } catch (Exception e) {
            resultadoTransmision = 500;
            e.printStackTrace();
        }
    }

    /**
     * Handles the ticket post status. On 401 the user is signed out and cerroSesion is set. On 200
     * the server id parsed from the response is stored if none existed, the data still owed is
     * sent when the ticket went without images, and the inspection is marked sent in memory and in
     * the database. On 405 an error toast is shown. On 409 the server already has the ticket, so
     * it is marked sent in the database, its photos are deleted and the in-memory object is left
     * as it was.
     */
    private int evaluarResultadoTransmisionZonal(Inspeccion inspeccion, int statusCode, JsonRespuesta jsonRespuesta,
                                                 boolean conImagen, JSONArray jsonBorrar) {
        switch (statusCode) {
            case 401:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        accesoDenegado();
                    }
                });
                cerroSesion = true;
                break;
            case 200:
                int idInspeccionServer = inspeccion.getIdInspeccionServer();
                if (idInspeccionServer == 0) {
                    try {
                        // If parsing fails the id stays 0, and the inspection is still marked sent
                        // below.
                        idInspeccionServer = JsonParser.parsearTicketId(jsonRespuesta.getRespuesta());
                        inspeccion.setIdInspeccionServer(idInspeccionServer);
                        inspeccionDAO.setIdInspeccionServer(inspeccion);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!conImagen) {
                    transmitirZonalSinImagen(inspeccion);
                }
                inspeccionDAO.setEnviada(inspeccion.getId(), true);
                inspeccion.setEnviada(true);
                break;
            case 405:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        manager.crearToast(activity.getString(R.string.metodoSinImplementar),
                                CustomToast.TipoMensaje.ERROR);
                    }
                });
                break;
            case 409:
                inspeccionDAO.setEnviada(inspeccion.getId(), true);
                fotoDAO.borrarFotos(inspeccion);
        }
        return 500;
    }

    /**
     * Filters the in-memory listaInspecciones, not the database; the result is empty when that
     * list is empty.
     */
    private List<Inspeccion> getListaInspeccionesZonalesPadres() {
        List<Inspeccion> lista = new ArrayList<>();
        for (Inspeccion ins : listaInspecciones) {
            if (ins.esZonal())
                lista.add(ins);
        }
        return lista;
    }

    /**
     * Posts the inspection data to /api/ticket/post. It returns 0 when there is nothing to send or
     * an exception comes before a response; otherwise it returns the HTTP status.
     */
    public int transmitirZonalSinImagen(Inspeccion inspeccionZonal) {
        int codigo = 0;
        Token token = AccountUtils.getToken(activity);
        try {
            JSONArray jsonBorrar = getJsonArrayInspeccion(inspeccionZonal, true, false);
            if (jsonBorrar.length() == 0) {
                return 0;
            }
            DataSender sender = new DataSender(token, activity);
            JsonRespuesta jsonRespuesta = sender.enviarJson(jsonBorrar, Constantes.ambiente + "/api/ticket/post");
            codigo = jsonRespuesta.getStatusCode();
            // A status rejected here signs the user out and stops transmitirZonales through
            // cerroSesion.
            if (!AccountUtils.validarStatusCode(codigo)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        accesoDenegado();
                    }
                });
                cerroSesion = true;
            }
            if (codigo == 500) {
                Log.e("errorJson", jsonRespuesta.getRespuesta());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        manager.crearToast(activity.getString(R.string.errorProcesando),
                                CustomToast.TipoMensaje.ERROR);
                    }
                });
            }
        } catch (Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.crearToast(activity.getString(R.string.errorProcesando),
                            CustomToast.TipoMensaje.ERROR);
                }
            });
            e.printStackTrace();
        }
        return codigo;
    }

    /**
     * Collects the siblings that share this inspection's idInspeccionPadre and asks the server for
     * the ids it holds under that parent. The i-th server id is compared with the i-th sibling, so
     * both lists must come in the same order. It returns the last server id that differs from its
     * sibling's and is used by no local inspection, or 0 when there is none or any step throws.
     * For example, local ids [10, 0] against server ids [10, 11], with 11 unused, give 11.
     */
    private int evaluarCrearInspeccion(List<Inspeccion> lista, Inspeccion inspeccion) {
        int idInspeccionServer = 0;
        List<Inspeccion> listaHermanas = new ArrayList<>();
        for (Inspeccion ins : lista) {
            if (ins.getIdInspeccionPadre() == inspeccion.getIdInspeccionPadre()) {
                listaHermanas.add(ins);
            }
        }
        Token token = AccountUtils.getToken(activity);
        Downloader downloader = new Downloader(this, token, activity, -1,
                null, null, null);
        try {
            JsonRespuesta jsonRespuesta = downloader.getIdsByPadre(inspeccion.getIdInspeccionPadre());
            int[] idsArray = Generales.getArrayIdsFromRespuesta(jsonRespuesta.getRespuesta());

            for (int i = 0; i < idsArray.length; i++) {
                Inspeccion insEncontrada = listaHermanas.get(i);
                if (insEncontrada.getIdInspeccionServer() != idsArray[i]) {
                    if (!existeIdInspeccion(lista, idsArray[i])) {
                        idInspeccionServer = idsArray[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idInspeccionServer;
    }

    private boolean existeIdInspeccion(List<Inspeccion> lista, int idServer) {
        for (Inspeccion ins : lista) {
            if (ins.getIdInspeccionServer() == idServer)
                return true;
        }
        return false;
    }

    /**
     * Each finished parent whose zonals are all finished is finalized on the server. Only a 200
     * marks it sent and deletes it with its zonals; any other status leaves it for the next run.
     */
    private void evaluarBorradoInspeccionesZonales(Token token, JSONArray jsonBorrar) {
        List<Inspeccion> listaPadres = inspeccionDAO.getListaZonalesPadres();
        for (Inspeccion inspeccionPadre : listaPadres) {
            if (inspeccionPadre.isTerminada()) {
                Inspeccion padre = new Inspeccion(inspeccionPadre.getId());
                List<Inspeccion> listaZn = inspeccionDAO.getListaInspeccionesZonalesByPadre(padre);
                if (estanTodosTerminados(listaZn)) {
                    DataSender sender = new DataSender(token, activity);
                    String urlFinalizar = Constantes.ambiente + "/api/ticket/finalizarZonal/";
                    JsonRespuesta jsonRespuesta = sender.finalizarZonal(inspeccionPadre.getId(), urlFinalizar);
                    if (jsonRespuesta.getStatusCode() == 200) {
                        inspeccionDAO.setEnviada(inspeccionPadre.getId(), true);
                        for (Inspeccion inspeccionZonal : listaZn) {
                            guardarJson(jsonBorrar);
                            eliminarInspeccion(inspeccionZonal);
                            borrarInspeccion(inspeccionZonal);
                        }
                        eliminarInspeccion(padre);
                        borrarInspeccion(padre);
                    }
                }
            }
        }
    }

    /**
     * Returns true for an empty list, so a finished parent with no zonals is finalized as well.
     */
    private boolean estanTodosTerminados(List<Inspeccion> listaZn) {
        boolean terminado = true;
        for (Inspeccion ins : listaZn) {
            if (!ins.isTerminada())
                terminado = false;
        }
        return terminado;
    }

}
