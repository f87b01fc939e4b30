package gob.agc.bandejaDeEntrada;
import android.app.Activity;
import android.util.Log;
import android.widget.CheckBox;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.AccountUtils;
import gob.agc.clases.ActividadComercial;
import gob.agc.clases.CategoriaRespuesta;
import gob.agc.clases.Constantes;
import gob.agc.clases.CustomToast;
import gob.agc.clases.DataSender;
import gob.agc.clases.Dataset;
import gob.agc.clases.Falta;
import gob.agc.clases.FileManager;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.JsonParser;
import gob.agc.clases.JsonRespuesta;
import gob.agc.clases.Token;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.DatasetDAO;
import gob.agc.sql.FaltaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.sql.RespuestaDAO;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BandejaDeEntradaLogica extends PantallaLogica {

    private static BandejaDeEntradaManager manager;
    private Activity activity;
    private List<Inspeccion> listaInspecciones = new ArrayList<>();
    private GridInspeccionAdapter adapter;
    private InspeccionDAO inspeccionDAO;
    private DatasetDAO datasetDAO;
    private RespuestaDAO respuestaDAO;
    private FaltaDAO faltaDAO;
    private FotoDAO fotoDAO;
    private BandejaDeEntradaLogica logica;
    private Inspeccion inspeccion;
    private CheckBox checkBoxDescargarTickets;
    private boolean borrarTickets = false;
    private boolean tieneFoto = true;
    private ArrayList<Inspeccion> inspeccionesAborrar;
    private boolean cerroSesion;
    private boolean sincronizacionInProgress = false;
    /**
     * Both results start at 200, so the closing sync check can pass before anything has been
     * transmitted.
     */
    private int resultadoTransmisionImagenesZonales = 200;
    private int resultadoTransmision = 200;

    boolean mostrarCartelImagenesSinTransmitir = true;

    /**
     * This builds the same payload as the two-argument overload. The difference is that it uses
     * the server id once one is assigned and passes flagExportacion through.
     */
    private JSONArray getJsonArrayInspeccion(Inspeccion inspeccion, boolean direccionModificada, boolean flagExportacion) throws Exception {

        JSONArray jsonArray = new JSONArray();

        Dataset village = null;
        String numeroPuerta = null, patente;

        List<Foto> fotos = fotoDAO.getFotos(inspeccion);
        fotos = validarFotos(fotos);

        // tieneFoto is a field, so it is reset on every build rather than carried over from a
        // previous ticket.
        tieneFoto = true;
        if (fotos.isEmpty()) {
            tieneFoto = false;
        }

        List<CategoriaRespuesta> categoriaRespuestas = respuestaDAO.getListaCategoriaRespuesta(inspeccion);
        List<Falta> listaFaltas = faltaDAO.getListaFaltasTransmision(inspeccion, false);
        List<Falta> listaFaltasPropias = faltaDAO.getListaFaltasTransmision(inspeccion, true);
        List<ActividadComercial> actividadesComerciales = inspeccionDAO.getActividadesComerciales(inspeccion);

        int idTicket = inspeccion.getId();

        // A server id of 0 means none was assigned yet, so the local id is used.
        if (inspeccion.getIdInspeccionServer() != 0)
            idTicket = inspeccion.getIdInspeccionServer();

        int idPadre = 0;
        // Address data is only sent for modified addresses. Otherwise idPadre stays 0 and village
        // and numeroPuerta stay null.
        if (direccionModificada || inspeccion.esDireccionModificada()) {
            idPadre = inspeccion.getIdInspeccionPadre();
            String localidad = inspeccion.getDomicilio().getNombreCalle();

            Dataset dataset = datasetDAO.getDataSet("Calle", localidad);

            if (dataset != null) {
                village = dataset;
            } else {
                // A street with no dataset entry is still sent, with id 0 and the typed name.
                village = new Dataset(0, "Calle", localidad);
            }
            numeroPuerta = String.valueOf(inspeccion.getDomicilio().getNumeroPuerta());
        }

        // The plate is only sent for vehicle entities, compared without regard to case.
        if (inspeccion.getTipoEntidad().equalsIgnoreCase("vehiculo")) {
            patente = inspeccion.getPatente();
        } else {
            patente = null;
        }

        int resultadoInspeccion = inspeccionDAO.getResultadoInspeccion(inspeccion);

        boolean esChecklistCompleto = inspeccionDAO.esChecklistCompleto(inspeccion);
        // validarActas only runs when the checklist is complete, because && short-circuits.
        jsonArray.put(JsonParser.exportarJson(categoriaRespuestas, idTicket, idPadre, listaFaltas, listaFaltasPropias,
                tieneFoto, flagExportacion, esChecklistCompleto && faltaDAO.validarActas(inspeccion, datasetDAO, activity),
                fotos, fotoDAO, village, numeroPuerta, actividadesComerciales, direccionModificada, patente,
                resultadoInspeccion, inspeccion.getNumActaDGAI(), activity));

        return jsonArray;
    }

    public void transmitirInspecciones() {
        eliminarInspeccionesViejas();
        inspeccionesAborrar = new ArrayList<Inspeccion>();
        List<Inspeccion> inspeccionesDevueltas = new ArrayList<>();
        borrarTickets = false;
        int codigoResultadoImagenes = 200;
        Token token = AccountUtils.getToken(activity);
        JsonRespuesta respuesta;
        // The loop walks a copy, so changes to listaInspecciones made while tickets are sent or
        // deleted do not disturb the iteration.
        List<Inspeccion> listaInspeccion = new ArrayList<>(listaInspecciones);

        try {
            cerroSesion = false;
            if (tieneTicketsTerminados(false)) {
                for (Inspeccion i : listaInspeccion) {
                    // A 401 sets cerroSesion, and any image result other than 200 stops the loop
                    // too. The remaining tickets stay local for the next run.
                    if (cerroSesion || codigoResultadoImagenes != 200) {
                        dismissProgressBar(activity);
                        break;
                    }
                    // Each ticket is read again by id, so the checks below use its current stored
                    // state rather than the list entry.
                    final Inspeccion inspeccion = getInspeccion(i.getId());

                    // Returned, non-zonal tickets are handed back to the server instead of being
                    // transmitted. Only the ones the server confirms go into
                    // inspeccionesDevueltas.
                    if (inspeccion.isDevuelta() && !inspeccion.esZonal()) {
                        boolean borradoEnWs = devolverTicketWS(inspeccion.getId());
                        if (borradoEnWs) {
                            inspeccionesDevueltas.add(inspeccion);
                        }

                    } else if (inspeccionDAO.esTerminada(inspeccion) && !inspeccion.isDevuelta() && !inspeccion.esZonal()) {
                        // Images go up before the ticket JSON. If the upload fails, the ticket
                        // itself is not sent in this pass.
                        codigoResultadoImagenes = transmitirImagenes(inspeccion);

                        // A 500 here also covers a 403, an unknown code or an exception from
                        // transmitirImagenes. All of them end the loop and show the unsent-images
                        // notice.
                        if (codigoResultadoImagenes == 500) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mostrarImagesSinTransmitir(inspeccion, null);
                                    try {
                                        FileManager.crearLog(activity, "Error transmitiendo imagenes del ticket: " + "internal server error" + " \n", String.valueOf(inspeccion.getId()));
                                    } catch (IOException e) {
                                        manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                                    } catch (Exception e) {
                                        manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                                    }
                                }
                            });
                            break;
                        }

                        // On a 502, transmitirImagenes has already shown its message on the UI
                        // thread, so this only logs and stops.
                        if (codigoResultadoImagenes == 502) {
                            try {
                                FileManager.crearLog(activity, "Error transmitiendo imagenes del ticket: " + "bad gateway" + " \n", String.valueOf(inspeccion.getId()));
                            } catch (IOException e) {
                                manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                            }
                            break;
                        }

                        // The two-argument overload always sends the local id, never the server
                        // id.
                        JSONArray jsonInspeccion = getJsonArrayInspeccion(inspeccion, false);

                        try {
                            String jsonLog = jsonInspeccion.toString() + "\n";
                            FileManager.crearLog(activity, "Transmitiendo ticket... " + "\nJson enviado: " + " \n" + jsonLog, String.valueOf(inspeccion.getId()));
                        } catch (IOException e) {
                            manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                        }

                        if (!cerroSesion && jsonInspeccion.length() != 0) {
                            DataSender ds = new DataSender(token, activity);
                            respuesta = ds.enviarJson(jsonInspeccion, Constantes.ambiente + "/api/ticket/post");
                            respuesta.getStatusCode();
                            // resultadoTransmision is a field, so it keeps the last ticket's
                            // outcome across calls. It only changes when a ticket is actually
                            // sent.
                            resultadoTransmision = evaluarResultadoTransmision(inspeccion, respuesta, jsonInspeccion);
                        }
                    }
                }

            } else {
                // With no finished tickets there is nothing to send, so synchronisation is checked
                // right away.
                evaluarSincronizacion();
            }

            if (!cerroSesion) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

                // Synchronisation starts here only when every stage ended in 200 and no sync was
                // already started. A 409 or 200 path may already have started one through
                // evaluarResultadoTransmision.
                if (!sincronizacionInProgress && codigoResultadoImagenes == 200 && resultadoTransmisionImagenesZonales == 200 && resultadoTransmision == 200  ) {
                    evaluarSincronizacion();
                }
            }
        } catch (UnknownHostException ex) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    crearDialogoReintentarAccion(57, 0, 0, false, null, false, null, true, null);
                }
            });
        } catch (SocketException ex) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    crearDialogoReintentarAccion(57, 0, 0, false, null, false, null, true, null);
                }
            });
        } catch (JSONException c) {
            c.printStackTrace();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.crearToast(activity.getString(R.string.errorProcesandoDatos), CustomToast.TipoMensaje.ERROR);
                    dismissProgressBar(activity);
                }
            });
        } catch (Exception e) {
            // Any other failure is reported as lost connection.
            manager.crearToast(activity.getString(R.string.sinConexion), CustomToast.TipoMensaje.WARN);
            dismissProgressBar(activity);
        }
    }

    /**
     * Every return value other than 200 blocks the closing sync check in transmitirInspecciones.
     */
    private int evaluarResultadoTransmision(final Inspeccion inspeccion, final JsonRespuesta respuesta, JSONArray jsonInspeccion) {
        switch (respuesta.getStatusCode()) {
            case 200:
                // Accepted tickets have their JSON kept locally before the local copy is removed.
                guardarJson(jsonInspeccion);
                try {
                    FileManager.crearLog(activity, "Ticket enviado" + "\n", String.valueOf(inspeccion.getId()));
                } catch (IOException e) {
                    manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                } catch (Exception e) {
                    manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                }
                eliminarInspeccion(inspeccion);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                return 200;
            case 401:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        accesoDenegado();
                    }
                });

                // This stops the transmit loop; returning 500 also keeps synchronisation from
                // starting.
                cerroSesion = true;
                return 500;
            case 409:
                // Photos are cleared before eliminarInspeccion, which refuses to delete while
                // unsent digital-acta photos remain.
                fotoDAO.borrarFotos(inspeccion);
                guardarJson(jsonInspeccion);
                eliminarInspeccion(inspeccion);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        try {
                            FileManager.crearLog(activity, "El ticket no pertenece al usuario" + "\n", String.valueOf(inspeccion.getId()));
                        } catch (IOException e) {
                            manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                        } catch (Exception e) {
                            manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                        }
                    }
                });
                // The ticket is gone locally, so synchronisation is checked here. The caller still
                // receives 500.
                evaluarSincronizacion();
                return 500;
            // On 500 and 502 the ticket is kept locally, so it is retried on the next
            // transmission.
            case 500:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        manager.crearToast(activity.getString(R.string.errorProcesando), CustomToast.TipoMensaje.ERROR);
                        try {
                            String respuestaMensaje = respuesta.getRespuesta() + "\n";
                            FileManager.crearLog(activity, "Error transmitiendo ticket: " + "internal server error" + "\n" + respuestaMensaje, String.valueOf(inspeccion.getId()));
                        } catch (IOException e) {
                            manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                        } catch (Exception e) {
                            manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                        }

                    }
                });
                return 500;
            case 502:
                // The server's message is shown when it has one; otherwise a generic processing
                // error is shown.
                final String mensajeError = (respuesta.getRespuesta() != null && !respuesta.getRespuesta().isEmpty()) ? respuesta.getRespuesta() : activity.getString(R.string.errorProcesando);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String respuestaMensaje = respuesta.getRespuesta() + "\n";
                            FileManager.crearLog(activity, "Error transmitiendo ticket: " + "bad gateway" + "\n" + respuestaMensaje, String.valueOf(inspeccion.getId()));
                        } catch (IOException e) {
                            manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                        } catch (Exception e) {
                            manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                        }

                        dismissProgressBar(activity);
                        crearDialogoErrorDgai(mensajeError, inspeccion.getId(), inspeccion);
                    }
                });
                return 502;
        }
        // Any status not handled above counts as a failure.
        return 500;
    }

    /**
     * Zonal tickets and the download only run once no inspection is left unsent. Errors there are
     * only printed.
     */
    private void evaluarSincronizacion() {
        if (inspeccionDAO.getCantidadInspeccionesSinEnviar() == 0) {
            try {
                transmitirZonales();
                // The download is started only when the checkbox is on and the last ticket sent
                // got 200.
                if (checkBoxDescargarTickets.isChecked() && resultadoTransmision == 200) {
                    sincronizacionInProgress = true;
                    iniciarSincronizacion();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The list is refreshed whether or not synchronisation ran.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Nothing is deleted while unsent digital-acta photos exist; the user gets an error toast
     * instead.
     */
    public void eliminarInspeccion(Inspeccion inspeccion) {
        boolean fotosSinEnviar = poseeFotoActaDigital(fotoDAO.getFotosSinEnviar(inspeccion));

        if (fotosSinEnviar) {
            manager.crearToast(activity.getString(R.string.conActasDigitales), CustomToast.TipoMensaje.ERROR);
        } else {
            // The stored row, the in-memory entry, the faltas and the files are removed in that
            // order. A failure deleting files is only printed.
            inspeccionDAO.borrarInspeccion(inspeccion);
            borrarInspeccion(inspeccion);
            faltaDAO.borrarFalta(inspeccion);
            try {
                FileManager.borrarInspeccion(inspeccion.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private JSONArray getJsonArrayInspeccion(Inspeccion inspeccion, boolean direccionModificada) throws Exception {

        JSONArray jsonArray = new JSONArray();

        Dataset village = null;
        String numeroPuerta = null, patente;

        List<Foto> fotos = fotoDAO.getFotos(inspeccion);
        fotos = validarFotos(fotos);

        tieneFoto = true;
        if (fotos.isEmpty()) {
            tieneFoto = false;
        }

        List<CategoriaRespuesta> categoriaRespuestas = respuestaDAO.getListaCategoriaRespuesta(inspeccion);
        List<Falta> listaFaltas = faltaDAO.getListaFaltasTransmision(inspeccion, false);
        List<Falta> listaFaltasPropias = faltaDAO.getListaFaltasTransmision(inspeccion, true);
        List<ActividadComercial> actividadesComerciales = inspeccionDAO.getActividadesComerciales(inspeccion);

        int idPadre = 0;
        if (direccionModificada || inspeccion.esDireccionModificada()) {
            idPadre = inspeccion.getIdInspeccionPadre();
            String localidad = inspeccion.getDomicilio().getNombreCalle();

            Dataset dataset = datasetDAO.getDataSet("Calle", localidad);

            if (dataset != null) {
                village = dataset;
            } else {
                village = new Dataset(0, "Calle", localidad);
            }
            numeroPuerta = String.valueOf(inspeccion.getDomicilio().getNumeroPuerta());
        }

        if (inspeccion.getTipoEntidad().equalsIgnoreCase("vehiculo")) {
            patente = inspeccion.getPatente();
        } else {
            patente = null;
        }

        int resultadoInspeccion = inspeccionDAO.getResultadoInspeccion(inspeccion);

        boolean esChecklistCompleto = inspeccionDAO.esChecklistCompleto(inspeccion);
        jsonArray.put(JsonParser.exportarJson(categoriaRespuestas, inspeccion.getId(), idPadre, listaFaltas, listaFaltasPropias,
                tieneFoto, false, esChecklistCompleto && faltaDAO.validarActas(inspeccion, datasetDAO, activity),
                fotos, fotoDAO, village, numeroPuerta, actividadesComerciales, direccionModificada, patente,
                resultadoInspeccion, inspeccion.getNumActaDGAI(), activity));

        return jsonArray;
    }

    /**
     * Old inspections are cleared before each transmission run.
     */
    private void eliminarInspeccionesViejas() {
        FileManager.limpiarInspecciones(inspeccionDAO);
    }

    /**
     * Unsent photos are uploaded one at a time. The method returns 200 when all succeed or there
     * are none, and stops at the first failure.
     */
    public int transmitirImagenes(Inspeccion inspeccion) {

        List<Foto> fotos = fotoDAO.getFotosSinEnviar(inspeccion.getId());
        fotos = validarFotos(fotos);
        Token token = AccountUtils.getToken(activity);

        try {
            for (int i = 0; i < fotos.size(); i++) {
                Foto foto = fotos.get(i);
                DataSender ds = new DataSender(token, activity);
                final JsonRespuesta respuesta = ds.subirArchivoFoto(foto, activity);

                final int codigo = respuesta.getStatusCode();

                switch (codigo) {
                    case 200:

                        // A 200 with an empty array leaves the photo unsent but moves on to the
                        // next one.
                        JSONArray jsonArray = new JSONArray(respuesta.getRespuesta());
                        if (jsonArray.length() > 0) {
                            // Only the first element's IdArchivo is stored, and the photo is
                            // marked sent.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            int idArchivo = jsonObject.getInt("IdArchivo");
                            foto.setIdArchivo(idArchivo);
                            fotoDAO.setEnviada(foto, true);
                        }
                        break;
                    case 401:
                        cerroSesion = true;
                        cerrarSesion();
                        // el corte de la transmisión queda a cargo de cerroSesion
                        return 200;
                    // A 403 is reported silently as 500; the caller then shows the unsent-images
                    // notice.
                    case 403:
                        return 500;
                    case 500:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                manager.crearToast(activity.getString(R.string.errorFilseServer), CustomToast.TipoMensaje.ERROR);
                            }
                        });
                        return 500;
                    case 502:
                        // The notice is shown here with the server's message, so the flag is
                        // cleared.
                        mostrarCartelImagenesSinTransmitir = false;
                        Log.e("ErrorEvaluandoResultado", respuesta.getRespuesta());
                        final String mensajeError = (respuesta.getRespuesta() != null && !respuesta.getRespuesta().isEmpty()) ? respuesta.getRespuesta() : activity.getString(R.string.errorProcesando);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressBar(activity);
                                mostrarImagesSinTransmitir(inspeccion, mensajeError);
                            }
                        });
                        return 502;
                    default:
                        return 500;
                }
            }
        } catch (Exception e) {
            return 500;
        }
        return 200;
    }
}
