/*
 * Drives the login screen. The input fields are read through a LoginManager, which is kept in a
 * static field that serPantallaManager must set before any other method runs. A login attempt
 * checks that the form is filled in and that the device is online. It then checks a retry lockout
 * kept in the activity's SharedPreferences, requests runtime permissions, and hands the
 * credentials to LoginService through static temporary fields. The server's answer comes back into
 * loginRespuesta, which either counts a failed attempt, offers an update, or creates or updates
 * the AccountManager account and then opens the inbox activity. On startup, iniciarPantalla skips
 * the form entirely when a logged-in account already exists.
 */
package gob.agc.pantallaLogin;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.broadcast.InfoReceiver;
import gob.agc.clases.AccountUtils;
import gob.agc.clases.Constantes;
import gob.agc.clases.CustomToast.TipoMensaje;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.FileManager;
import gob.agc.clases.Generales;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Link;
import gob.agc.clases.LoginRespuesta;
import gob.agc.clases.TicketLog;
import gob.agc.connections.HttpConnection;
import gob.agc.pantallaCheckList.R;
import gob.agc.servicios.LoginService;
import gob.agc.sql.FaltaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The Class LoginLogica.
 */
public class LoginLogica extends PantallaLogica {

    /** The context. */
    private AccountAuthenticatorActivity context;

    /** The usuario. */
    private String usuario;

    /** The password. */
    private String password;

    /** The ambiente. */
    private String ambiente;

    /** The progreso login. */
    private ProgressDialog progresoLogin;

    /** The receiver. */
    public static BroadcastReceiver receiver;

    /** The pantalla manager. */
    private static LoginManager pantallaManager;

    /** The inspeccion dao. */
    private InspeccionDAO inspeccionDAO;

    /** The lista links descarga. */
    public static List<Link> listaLinksDescarga = new ArrayList<Link>();

    /** The usuario tmp. */
    private static String usuarioTmp = "";

    /** The password tmp. */
    private static String passwordTmp = "";

    /**
     * Instantiates a new login logica.
     *
     * @param context
     *            the context
     */
    public LoginLogica(AccountAuthenticatorActivity context) {
        // The static pantallaManager is passed to the superclass here, so its value at
        // construction time is whatever was last stored by serPantallaManager, possibly from an
        // earlier instance.
        super(pantallaManager, context, 0);
        this.context = context;
        inspeccionDAO = new InspeccionDAO(context);
    }

    /**
     * Inicio sesion request.
     */
    public void inicioSesionRequest() {
        // The raw user text goes through seleccionarAmbiente before validation, which also fixes
        // the global Constantes.ambiente URL for the request that follows.
        usuario = pantallaManager.getUsuario();
        usuario = seleccionarAmbiente(usuario);
        password = pantallaManager.getClave();
        // Validation runs first so that an empty form shows its toasts without touching the
        // network or the retry counter.
        boolean valido = validarFormulario(usuario, password);
        if (valido) {
            if (HttpConnection.estaConectado(context)) {
                // The progress dialog opens before the request chain starts. Every outcome path
                // later closes it through desbloquearPantalla or avisoSinConexion.
                bloquearPantalla(context, context.getString(R.string.validandoDatos), context.getString(R.string.espere), false);
                loginRequest(usuario, password);
            } else {
                // With no connection, no dialog is shown and the retry counter is left unchanged.
                pantallaManager.crearToast(context.getString(R.string.sinConexion), TipoMensaje.WARN);
            }
        }
    }

    /**
     * Seleccionar ambiente.
     *
     * @param usuario
     *            the usuario
     * @return the string
     */
    private String seleccionarAmbiente(String usuario) {
        // The environment is always reset to the empty string here. In the AGC branch,
        // setearAmbientesAGC then turns that into "produccion" and the production URL.
        ambiente = "";
        // Passing the just-cleared field means setearAmbiente receives "" on this path.
        setearAmbiente(ambiente);
        return usuario;
    }

    /**
     * Setear ambiente.
     *
     * @param ambiente
     *            the ambiente
     */
    private void setearAmbiente(String ambiente) {
        // The client name is read from a properties file through FileManager. Only "agc" and
        // "loteria" (case-insensitive) select a branch, and any other value leaves
        // Constantes.ambiente untouched.
        String cliente = FileManager.getPropertie("cliente", context);
        if (cliente.equalsIgnoreCase("agc")) {
            setearAmbientesAGC(ambiente);
        } else if (cliente.equalsIgnoreCase("loteria")) {
            setearAmbientesLoteria(ambiente);
        }
    }

    /**
     * Setear ambientes loteria.
     *
     * @param ambiente
     *            the ambiente
     */
    private void setearAmbientesLoteria(String ambiente) {
    	
    }

    /**
     * Setear ambientes agc.
     *
     * @param ambiente
     *            the ambiente
     */
    private void setearAmbientesAGC(String ambiente) {
        // Each recognised environment key (case-insensitive) maps to a host built by
        // Constantes.armarUrl. An unknown key falls back to production. For example, "prepro2"
        // picks its own host, while "xyz" sets this.ambiente to "produccion".
        if (!ambiente.isEmpty()) {
            if (ambiente.equalsIgnoreCase("dontest")) {
                Constantes.ambiente = Constantes.armarUrl("test-a.ws.example");
            } else if (ambiente.equalsIgnoreCase("dondesa")) {
                Constantes.ambiente = Constantes.armarUrl("desa-a.ws.example");
            } else if (ambiente.equalsIgnoreCase("prepro")) {
                Constantes.ambiente = Constantes.armarUrl("prepro.ws.example");
            } else if (ambiente.equalsIgnoreCase("prepro2")) {
                Constantes.ambiente = Constantes.armarUrl("prepro2.ws.example");
            } else if (ambiente.equalsIgnoreCase("DEMO2")) {
                Constantes.ambiente = Constantes.armarUrl("demo2.ws.example");
            } else if (ambiente.equalsIgnoreCase("test")) {
                Constantes.ambiente = Constantes.armarUrl("test.ws.example");
            } else if (ambiente.equalsIgnoreCase("desa")) {
                Constantes.ambiente = Constantes.armarUrl("https://desa.ws.example");
            } else if (ambiente.equalsIgnoreCase("demo")) {
                Constantes.ambiente = Constantes.armarUrl("demo.ws.example");
            } else {
                // Only the fallback branches overwrite this.ambiente. For a recognised key, the
                // field keeps whatever value it already had.
                this.ambiente = "produccion";
                Constantes.ambiente = Constantes.armarUrl("ws.example");
            }
        } else { // SI ES ""
            // An empty key is treated the same as an unknown one: the environment name is
            // "produccion" with the production URL.
            this.ambiente = "produccion";
            Constantes.ambiente = Constantes.armarUrl("ws.example");
        }
    }

    /**
     * Bloquear pantalla.
     *
     * @param contexto
     *            the contexto
     * @param titulo
     *            the titulo
     * @param mensaje
     *            the mensaje
     * @param cancelable
     *            the cancelable
     */
    public void bloquearPantalla(Context contexto, String titulo, String mensaje, boolean cancelable) {
        // The returned dialog is kept in progresoLogin so desbloquearPantalla and avisoSinConexion
        // can dismiss it later. Opening a second one replaces the reference without closing the
        // first.
        progresoLogin = ProgressDialog.show(contexto, titulo, mensaje);
        progresoLogin.setCancelable(cancelable);
    }

    /**
     * Desbloquear pantalla.
     */
    public void desbloquearPantalla() {
        // The null check lets this be called even when no dialog was ever opened, such as on the
        // lockout path.
        if (progresoLogin != null) {
            progresoLogin.dismiss();
        }
    }

    /**
     * Cumplio bloqueo.
     *
     * @param tiempoBloqueo
     *            the tiempo bloqueo
     * @param fechaActual
     *            the fecha actual
     * @return true, if successful
     */
    public boolean cumplioBloqueo(Date tiempoBloqueo, Date fechaActual) {
        // The difference is in milliseconds. A negative value, when the stored time is in the
        // future, gives false below.
        long diff = fechaActual.getTime() - tiempoBloqueo.getTime();
        // Both counts use integer division, so they are truncated. For example, 4 min 59 s gives
        // diffHours 0 and diffMinutes 4, which is not yet unlocked. Exactly 5 min gives
        // diffMinutes 5, which is unlocked.
        long diffHours = diff / (60 * 60 * 1000);
        long diffMinutes = diff / (60 * 1000);
        long diffSeconds = diff % (60 * 60 * 1000) % (60 * 1000) / 1000;

        // The lockout lasts five minutes. diffHours > 0 already implies diffMinutes >= 60, so the
        // minute test decides every case.
        return (diffHours > 0 || diffMinutes >= 5);

    }

    /**
     * Restart reintentos.
     */
    private void restartReintentos() {
        // getPreferences is the activity-private preference file, so the counter and lock time are
        // shared only by code that uses this same activity.
        SharedPreferences preferences = context.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The lock time is reset to the same value that loginRequest uses as its default when no
        // lock was recorded.
        editor.putLong("tiempoBloqueo", 999999999);
        editor.commit();

        // Available retries go back to 5, the same default that loginRequest and evaluarReintentos
        // assume when the key is missing.
        editor.putInt("reintentosDisponibles", 5);
        editor.commit();
    }

    /**
     * Login request.
     *
     * @param usuario
     *            the usuario
     * @param clave
     *            the clave
     */
    private void loginRequest(String usuario, String clave) {
        SharedPreferences preferences = context.getPreferences(Context.MODE_PRIVATE);
        // The counter is lowered by evaluarReintentos on each 401 answer. At zero or below, the
        // account is locked until cumplioBloqueo reports that five minutes have passed since the
        // stored lock time.
        int aIntentos = preferences.getInt("reintentosDisponibles", 5);
        if (aIntentos <= 0) {
            long tBloqueo = preferences.getLong("tiempoBloqueo", 999999999);
            Date fBloqueo = new Date(tBloqueo);
            Date fechaActual = new Date();
            boolean cumplio = cumplioBloqueo(fBloqueo, fechaActual);
            // Once the lock has expired, the counter is restored before the request goes out, so
            // the user gets five fresh attempts.
            if (cumplio) {
                restartReintentos();
                requestPermissions(usuario, clave);
            } else {
                // While still locked, no request is made. The dialog opened by inicioSesionRequest
                // is closed here, and a warning toast is shown instead.
                desbloquearPantalla();
                pantallaManager.crearToast(context.getString(R.string.sistemaBloqueado), TipoMensaje.WARN);
            }
        } else {
            requestPermissions(usuario, clave);
        }
    }

    /**
     * Setear receiver.
     */
    public void setearReceiver() {
        // The receiver is stored in a static field, so a newer LoginLogica replaces the receiver
        // for all instances. registrarReceiver must be called only after this.
        this.receiver = new InfoReceiver(this);
    }

    /**
     * Registrar receiver.
     *
     * @param registrar
     *            the registrar
     */
    public void registrarReceiver(boolean registrar) {
        if (registrar) {
            // The receiver listens only for broadcasts with the action "login".
            context.registerReceiver(this.receiver, new IntentFilter("login"));
        } else {
            // Unregistering needs a prior matching registerReceiver with the same object. Android
            // throws IllegalArgumentException otherwise, so registrar calls must alternate true
            // and false.
            context.unregisterReceiver(this.receiver);
        }
    }

    /**
     * Aceptar uso telefono.
     */
    public void aceptarUsoTelefono() {
        // Asks for the same permission set, with request code 1, as requestPermissions. The result
        // goes to the activity's onRequestPermissionsResult callback, not to a return value.
        ActivityCompat.requestPermissions(context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_SYNC_SETTINGS, Manifest.permission.VIBRATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA }, 1);
    }

    /**
     * Crear dialogo uso de telefono.
     */
    private void crearDialogoUsoDeTelefono() {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle(context.getString(R.string.atencion));
        adb.setMessage(context.getString(R.string.usoTelefono));
        // Both buttons call back into this object through DialogoListener. The integer passed in
        // selects which action that listener runs.
        DialogoListener dialogCancelList = new DialogoListener(3, this);
        DialogoListener dialogAceptarList = new DialogoListener(71, this);
        adb.setNegativeButton(context.getString(R.string.cancelar), dialogCancelList);
        adb.setPositiveButton(context.getString(R.string.aceptar), dialogAceptarList);
        adb.create().show();
    }

    /**
     * Request permissions.
     *
     * @param usuario
     *            the usuario
     * @param clave
     *            the clave
     */
    private void requestPermissions(String usuario, String clave) {
        // The credentials are kept in static fields because iniciarServicio may run later, after
        // the permission dialog, without arguments. They survive until the next attempt overwrites
        // them.
        usuarioTmp = usuario;
        passwordTmp = clave;
        // From Android 6.0 (API 23) on, dangerous permissions must be requested at runtime, so the
        // service is not started from this branch. Older versions grant them at install, so the
        // service starts right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_SYNC_SETTINGS, Manifest.permission.VIBRATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA }, 1);
        } else {
            iniciarServicio();
        }

    }

    /**
     * Iniciar servicio.
     */
    public void iniciarServicio() {
        // LoginService receives the user and password as the extras "nombreUsuario" and "clave".
        // It reads the static temporary fields, so requestPermissions must have run first in this
        // attempt.
        Intent intent = new Intent(context, LoginService.class);
        intent.putExtra("nombreUsuario", usuarioTmp);
        intent.putExtra("clave", passwordTmp);
        context.startService(intent);
    }

    /**
     * Validar formulario.
     *
     * @param usuario
     *            the usuario
     * @param clave
     *            the clave
     * @return true, if successful
     */
    private boolean validarFormulario(String usuario, String clave) {
        boolean valido = false;
        // Both fields are checked independently, so an empty user and an empty password produce
        // two toasts. Whitespace-only input counts as filled.
        if (usuario == null || usuario.equalsIgnoreCase("")) {
            pantallaManager.crearToast(context.getString(R.string.usuarioVacio), TipoMensaje.WARN);
        } else {
            valido = true;
        }
        // The password check runs after the user check and forces valido back to false. So the
        // result is true only when both strings are non-null and non-empty.
        if (clave == null || clave.equalsIgnoreCase("")) {
            valido = false;
            pantallaManager.crearToast(context.getString(R.string.passwordVacia), TipoMensaje.WARN);
        }

        return valido;
    }

    /**
     * Crear cuenta.
     *
     * @param username
     *            the username
     * @param password
     *            the password
     * @param token
     *            the token
     * @param type
     *            the type
     * @param accountType
     *            the account type
     * @param ambiente
     *            the ambiente
     */
    private void crearCuenta(String username, String password, String token, String type, String accountType, String ambiente) {
        // The Account object is built from the username and type in every case. It is used whether
        // the account already exists or is added below.
        AccountManager am = AccountManager.get(context);
        Account account = new Account(username, accountType);
        try {
            // The lookup by username and environment decides between updating an existing account
            // and replacing whatever account is on the device.
            Account aux = AccountUtils.getUserAccount(context, username, ambiente);
            if (aux != null) {
                // For a known account, only the auth token and the "logueado" and "ambiente" user
                // data are refreshed. The stored password is not changed.
                AccountManager.get(context).setUserData(account, "logueado", "1");
                am.setAuthToken(account, accountType, token);
                am.setUserData(account, "ambiente", ambiente);
            } else {
                // Before a new account is added, any existing account is removed and all
                // inspection data in the local database is wiped. This keeps data from one user
                // from showing under another.
                AccountUtils.borrarCuenta(context);
                inspeccionDAO.borrarTodo();
                Bundle userData = new Bundle();
                // The server's user id is stored as the "idUsuario" user data at creation time.
                userData.putString("idUsuario", type);
                // addAccountExplicitly returns false when the account cannot be added, for example
                // if it already exists. In that case no token or user data is written.
                boolean success = am.addAccountExplicitly(account, password, userData);
                if (success) {
                    am.setAuthToken(account, accountType, token);
                    am.setUserData(account, "logueado", "1");
                    am.setUserData(account, "ambiente", ambiente);
                }

            }

        } catch (Exception e) {
            // Any failure while handling the account is only printed. Login still goes on to
            // finalizarProceso in loginRespuesta.
            e.printStackTrace();
        }
    }

    /**
     * Login respuesta.
     *
     * @param loginRespuesta
     *            the login respuesta
     */
    public void loginRespuesta(LoginRespuesta loginRespuesta) {
        // The progress dialog is closed first, because every branch below ends the current
        // attempt.
        desbloquearPantalla();
        int statusCode = loginRespuesta.getStatusCode();
        String mensaje = loginRespuesta.getMensaje();

        // The branches are ordered: 500 is a server error, 401 is bad credentials and costs one
        // retry, and 403 asks for an app update. Any other non-zero code with a message goes to
        // validarLogin. A status of 0 or a null message is treated as no connection.
        if (statusCode == 500) {
            pantallaManager.crearToast(context.getString(R.string.errorProcesandoDatos), TipoMensaje.ERROR);
        } else if (statusCode == 401) {
            pantallaManager.crearToast(mensaje, TipoMensaje.INFO);
            // Only 401 answers lower the retry counter. Server errors and connection failures do
            // not count against the user.
            evaluarReintentos();
        } else if (statusCode == 403) {
            crearDialogoActualizacion(mensaje);
        } else if (statusCode != 0 && mensaje != null) {
            // For example, a 404 with a message reaches this branch but fails validarLogin, which
            // needs status 200 and result "ok". The user then sees the generic login error.
            boolean valido = validarLogin(loginRespuesta);
            if (valido) {
                // A successful login restores the five retries and clears the lock time.
                restartReintentos();
                String ambienteCuenta = AccountUtils.getAmbiente(context);
                // If the environment now chosen differs (ignoring case) from the one stored on the
                // existing account, local inspections and the main data folder are deleted. This
                // keeps data from two environments apart. When either value is null, nothing is
                // deleted.
                if (ambiente != null && ambienteCuenta != null && !ambiente.equalsIgnoreCase(ambienteCuenta)) {
                    borrarTodo();
                }
                String accountType = context.getString(R.string.account_type);
                // The token's id becomes the auth token, and its user id is stored as "idUsuario"
                // on a new account.
                crearCuenta(usuario, password, loginRespuesta.getToken().getIdToken(), loginRespuesta.getToken().getIdusuario(), accountType, ambiente);
                // The username and password are the fields captured in inicioSesionRequest, not
                // values from the response.
                finalizarProceso(usuario, password, accountType, loginRespuesta.getToken().getIdToken(), loginRespuesta.getToken().getIdusuario());
            } else {
                pantallaManager.crearToast(context.getString(R.string.errorLogin), TipoMensaje.ERROR);
            }
        } else { // No hay conexión
            avisoSinConexion();
        }
    }

    /**
     * Crear dialogo actualizacion.
     *
     * @param mensaje
     *            the mensaje
     */
    private void crearDialogoActualizacion(String mensaje) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle(context.getString(R.string.atencion));
        adb.setMessage(mensaje);
        // The negative button uses the same listener code as the phone-use dialog's cancel. The
        // positive button, labelled "update", uses its own code.
        DialogoListener dialogCancelList = new DialogoListener(3, this);
        DialogoListener dialogAceptarList = new DialogoListener(41, this);
        adb.setNegativeButton(context.getString(R.string.cancelar), dialogCancelList);
        adb.setPositiveButton(context.getString(R.string.actualizar), dialogAceptarList);
        adb.create().show();
    }

    /**
     * Borrar todo.
     */
    private void borrarTodo() {
        // Clears the local inspection database first, then removes everything under
        // Constantes.MAIN_DIR on disk.
        inspeccionDAO.borrarTodo();
        File file = new File(Constantes.MAIN_DIR);
        FileManager.borrarTodo(file);
    }

    /**
     * Validar login.
     *
     * @param loginResponse
     *            the login response
     * @return true, if successful
     */
    private boolean validarLogin(LoginRespuesta loginResponse) {
        // Success needs both HTTP 200 and a result of "ok", ignoring case.
        return (loginResponse.getStatusCode() == 200 && loginResponse.getResultado().equalsIgnoreCase("ok"));
    }

    /**
     * Finalizar proceso.
     *
     * @param username
     *            the username
     * @param password
     *            the password
     * @param accountType
     *            the account type
     * @param apiKey
     *            the api key
     * @param id
     *            the id
     */
    private void finalizarProceso(String username, String password, String accountType, String apiKey, String id) { // AuthenticatorActivity
        // The intent carries the standard AccountManager keys. setAccountAuthenticatorResult hands
        // them back to whoever asked the authenticator for an account.
        Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        intent.putExtra(AccountManager.KEY_PASSWORD, password);
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, apiKey);
        context.setAccountAuthenticatorResult(intent.getExtras());
        context.setResult(Activity.RESULT_OK, intent);
        // finish only schedules the activity to close, so starting the inbox activity afterwards
        // still works from this context.
        context.finish();

        // After a fresh login the inbox is asked to synchronise. The startup shortcut in
        // iniciarPantalla passes false instead.
        iniciarBandejaDeEntrada(true);
    }

    /**
     * Iniciar bandeja de entrada.
     *
     * @param sincronizar
     *            the sincronizar
     */
    private void iniciarBandejaDeEntrada(boolean sincronizar) {
        Intent in = new Intent(context, BandejaDeEntradaActivity.class);
        // The flag is read by BandejaDeEntradaActivity under the key "Sincronizar".
        in.putExtra("Sincronizar", sincronizar);
        context.startActivity(in);
    }

    /**
     * Sets the pantalla manager.
     *
     * @param pantallaManager
     *            the pantalla manager
     */
    public void serPantallaManager(LoginManager pantallaManager) {
        // This writes the static field, so the manager is shared by every LoginLogica instance
        // until it is replaced.
        this.pantallaManager = pantallaManager;
    }

    /**
     * Iniciar pantalla.
     */
    public void iniciarPantalla() {
        // Log upkeep runs on every start, before the account check, so it happens even when the
        // login form is skipped.
        evaluarCreacionLog();
        evaluarBorradoDeLogs();
        if (AccountUtils.tieneCuenta(context)) {
            boolean logueado = AccountUtils.estaLogueado(context);
            if (logueado) {
                // A logged-in account with no stored environment is treated as broken. The account
                // and all inspections are deleted, and the login form stays open.
                String ambiente = AccountUtils.getAmbiente(context);
                if (ambiente == null) {
                    AccountUtils.borrarCuenta(context);
                    inspeccionDAO.borrarTodo();
                } else {
                    // The saved environment rebuilds Constantes.ambiente without going through the
                    // form. Then this screen closes and the inbox opens without synchronising.
                    setearAmbiente(ambiente);
                    context.finish();
                    iniciarBandejaDeEntrada(false);
                    // The manager and DAO are released right away because this activity is
                    // finishing and will not use them again.
                    pantallaManager.destroy();
                    inspeccionDAO.destroy();
                }
            } else {
                // An account that exists but is logged out pre-fills the username field.
                cargarUserName();
            }
        }
    }

    /**
     * Evaluar creacion log.
     */
    private void evaluarCreacionLog() {
        // Makes sure every stored inspection has a TicketLog row, creating one where getTicketLog
        // returns null.
        List<Inspeccion> lista = inspeccionDAO.getListaInspecciones();
        for (Inspeccion inspeccion : lista) {
            TicketLog ticketLog = inspeccionDAO.getTicketLog(inspeccion);
            if (ticketLog == null) {
                inspeccionDAO.guardarTicketLog(inspeccion);
            }
        }
    }

    /**
     * Evaluar borrado de logs.
     */
    private void evaluarBorradoDeLogs() {
        List<TicketLog> lista = inspeccionDAO.getListaTicketLog();
        for (TicketLog ticketLog : lista) {
            // The current time is taken fresh on each pass, which makes no practical difference
            // within one loop.
            GregorianCalendar hoy = new GregorianCalendar();
            long calcularDiferenciaFechas = calcularDiferenciaFechas(ticketLog.getFechaSincronizacion(), hoy);
            // Logs synchronised more than 30 whole days ago are removed. For example, 30 days and
            // 23 hours truncates to 30 and is kept, while 31 days is deleted.
            if (calcularDiferenciaFechas > 30) {
                // The log file is named after the ticket id with a .txt suffix, in the app's
                // internal files directory.
                String filename = String.valueOf(ticketLog.getIdTicket()) + ".txt";
                File file = new File(context.getFilesDir(), filename);
                // The database row is deleted only when the file exists and its deletion does not
                // throw. An orphan row with no file stays in place.
                if (file.exists()) {
                    try {
                        FileManager.borrarArchivo(file.getAbsolutePath());
                        inspeccionDAO.borrarLog(ticketLog);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Calcular diferencia fechas.
     *
     * @param fechaSincronizacion
     *            the fecha sincronizacion
     * @param hoy
     *            the hoy
     * @return the long
     */
    private long calcularDiferenciaFechas(GregorianCalendar fechaSincronizacion, GregorianCalendar hoy) {
        long result = 0;
        try {
            long hoyDate = hoy.getTimeInMillis();
            long sincronizacionDate = fechaSincronizacion.getTimeInMillis();
            // Math.abs makes the order of the two dates irrelevant, and toDays truncates to whole
            // days. If any step throws, for example a null sync date, the result stays 0, so that
            // log is never old enough to delete.
            result = TimeUnit.MILLISECONDS.toDays(Math.abs(hoyDate - sincronizacionDate));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Copiar carpeta.
     */
    @SuppressWarnings("unchecked")
    private void copiarCarpeta() { // PRIMER INGRESO

        // Runs only while the "primerIngreso" preference is missing or true. Once the folder move
        // succeeds, the flag is cleared so the migration is not repeated.
        if (esPrimerIngreso()) {
            String rutaCarpetaAntigua = Environment.getExternalStorageDirectory().getPath() + "/agc/";

            try {
                File carpetaNueva = new File(Constantes.MAIN_DIR);
                // mkdir creates only the last path element. The parent of MAIN_DIR must already
                // exist.
                carpetaNueva.mkdir();
                FileManager.moverCarpeta(new File(rutaCarpetaAntigua), carpetaNueva);
                // The flag is cleared right after the folder move, before the database paths are
                // rewritten. A later exception would leave those steps undone without a retry.
                setearPrimerIngreso(false);
                FaltaDAO gestionFaltasDb = new FaltaDAO(context);
                FotoDAO gestionFotosDb = new FotoDAO(inspeccionDAO.getDb(), gestionFaltasDb);
                gestionFotosDb.moverArchivos(rutaCarpetaAntigua, Constantes.MAIN_DIR);

                // The old thumbnail cache is deleted rather than moved.
                String carpetaImagenes = rutaCarpetaAntigua + ".imagenes/thumb/";
                File file = new File(carpetaImagenes);
                FileManager.borrarTodo(file);
                // Tables and columns are matched by index: AdjuntoTicket.url,
                // Antecedente.pathInforme, ArchivoAntecedente.path, ArchivosSinDescargar.path,
                // ImagenTicket.ruta and Thumbnail.path. Both lists must keep the same order and
                // length.
                List listaTablas = Arrays.asList(new String[] { "AdjuntoTicket", "Antecedente", "ArchivoAntecedente", "ArchivosSinDescargar", "ImagenTicket", "Thumbnail" });
                List listaCampos = Arrays.asList(new String[] { "url", "pathInforme", "path", "path", "ruta", "path" });

                inspeccionDAO.moverArchivos(listaTablas, listaCampos, rutaCarpetaAntigua, Constantes.MAIN_DIR);

                List<Inspeccion> inspecciones = inspeccionDAO.getListaInspecciones();
               
                for (Inspeccion inspeccion : inspecciones) {
                    // Each inspection's old folder is its id with a leading dot under the old
                    // root. It is removed only when FileManager.esInspeccionLiza accepts it.
                    String carpetaInspeccion = rutaCarpetaAntigua + "." + inspeccion.getId();
                    file = new File(carpetaInspeccion);
                    if (FileManager.esInspeccionLiza(file)) {
                        FileManager.borrarTodo(file);
                    }
                }
            } catch (Exception e) {
                // Any failure is only printed, and the remaining migration steps after it are
                // skipped.
                e.printStackTrace();
            }

        }

    }

    /**
     * Setear primer ingreso.
     *
     * @param primerIngreso
     *            the primer ingreso
     */
    private void setearPrimerIngreso(boolean primerIngreso) {
        SharedPreferences preferences = context.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Always stores false, whatever argument is given.
        editor.putBoolean("primerIngreso", false);
        editor.commit();
    }

    /**
     * Evaluar reintentos.
     */
    private void evaluarReintentos() {
        SharedPreferences preferences = context.getPreferences(Context.MODE_PRIVATE);
        // Decrements the counter on each 401. For example, 5 becomes 4, and so on down to 1, which
        // becomes 0. On reaching 0 or below, the current time is saved as the lock start that
        // loginRequest later checks.
        int aIntentos = preferences.getInt("reintentosDisponibles", 5);
        aIntentos--;
        if (aIntentos <= 0) {
            Long tiempoBloqueo = System.currentTimeMillis();
            SharedPreferences.Editor editor2 = preferences.edit();
            editor2.putLong("tiempoBloqueo", tiempoBloqueo);
            editor2.commit();
        }
        // The new count is written after the lock time, so both values are saved even at zero.
        SharedPreferences.Editor editor1 = preferences.edit();
        editor1.putInt("reintentosDisponibles", aIntentos);
        editor1.commit();

    }

    /**
     * Es primer ingreso.
     *
     * @return true, if successful
     */
    private boolean esPrimerIngreso() {
        SharedPreferences preferences = context.getPreferences(Context.MODE_PRIVATE);
        // A missing key counts as a first start.
        boolean resultado = preferences.getBoolean("primerIngreso", true);
        return resultado;
    }

    /**
     * Destroy.
     */
    public void destroy() {
        // Must be the last call on this object. Every other method dereferences context or
        // inspeccionDAO.
        context = null;
        inspeccionDAO = null;
    }

    /**
     * Cargar user name.
     */
    private void cargarUserName() {
        // The name comes from the stored account through AccountUtils.
        String nombre = AccountUtils.getUserName(context);
        pantallaManager.setNombreUsuario(nombre);
    }

    /**
     * Aviso sin conexion.
     */
    public void avisoSinConexion() {
        // Expects the dialog from bloquearPantalla to exist, since it is dismissed without a null
        // check.
        progresoLogin.dismiss();
        pantallaManager.crearToast(context.getString(R.string.sinConexion), TipoMensaje.WARN);
    }

    /**
     * Cargar version.
     */
    public void cargarVersion() {
        try {
            PackageManager manager = context.getPackageManager();
            // Reads this app's own package info. The versionName is shown with the prefix "version
            // ".
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = "version " + info.versionName;
            pantallaManager.setVersion(version);
        } catch (Exception e) {
            // On failure the version label is left unchanged and only a log line is written.
            Log.e("liza", "Error al obtener la version de liza.");
            e.printStackTrace();
        }
    }

    /**
     * Adaptar celulares.
     */
    public void adaptarCelulares() {
        Generales generales = new Generales();
        // Screens that Generales.tabletSize measures above 6 are locked to landscape. Smaller ones
        // keep the default orientation.
        if (generales.tabletSize(context) > 6) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * On request permissions result.
     *
     * @param requestCode
     *            the request code
     * @param permissions
     *            the permissions
     * @param grantResults
     *            the grant results
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first grant result is read. It ends up as 0 when the array is empty.
        int autorizado = 0;
        if (grantResults.length > 0) {
            autorizado = grantResults[0];
        }
    }

    /**
     * Actualizar aplicacion.
     */
    public void actualizarAplicacion() {
        String appPackageName = context.getApplicationContext().getPackageName();
        // The market: URI asks an installed app store to open this app's own listing, for the
        // update offered by crearDialogoActualizacion.
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + appPackageName));
        context.startActivity(intent);
    }

}
