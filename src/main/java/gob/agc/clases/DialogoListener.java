/*
 * Routes a button press in an Android dialog to one action on a screen logic object. A caller
 * builds the listener with an action id and the logic object. It then uses the setters to load
 * whatever arguments that action needs, such as a category, ticket id, inspection, DAOs, views or
 * flags, before the dialog shows. onClick switches on the id, casts the logic object to the class
 * that owns that action and passes along the stored arguments. The dialog and button index that
 * Android supplies are never read, so the listener runs the same action whichever button it is
 * attached to.
 */
package gob.agc.clases;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.antecedentes.AntecedenteLogica;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaLogica;
import gob.agc.datosEI.DatosEILogica;
import gob.agc.faltas.FaltaLogica;
import gob.agc.pantallaCheckList.CheckListLogica;
import gob.agc.pantallaLogin.LoginLogica;
import gob.agc.pestaniasInspeccion.PestaniaInspeccionLogica;
import gob.agc.sql.DatasetDAO;
import gob.agc.sql.FaltaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;

import java.util.List;

import org.json.JSONArray;

public class DialogoListener implements DialogInterface.OnClickListener{
	/**
	 * Selects the case in onClick; it is fixed at construction but can be replaced through setId.
	 */
	private int id;
	/**
	 * Held as Object so one listener type serves every screen. Each case casts it to a specific
	 * logic class, so a logic object of the wrong class for the id throws ClassCastException at
	 * click time, not when the listener is built.
	 */
	private Object logica;
	private Categoria categoria;
	private EditText editTextComentario;
	/**
	 * Stays 0 unless setIdTicket is called, and the ticket cases pass that 0 on unchanged.
	 */
	private int idTicket;
	private FotoDAO fotoDAO;
	private String tipoEntidad;
	private Inspeccion inspeccion;
	private Pregunta pregunta;
	private TipoActa tipoActa;
	/**
	 * Read only by the archive retry and archive omission cases, which hand it to
	 * BandejaDeEntradaLogica together with the zonal flag.
	 */
	private JSONArray jsonSalida;
	/**
	 * Passed unchanged to iniciarSolicitarTickets; 0 unless set.
	 */
	private int solicitar;
	/**
	 * viewFalta and textViewFalta are read only by the dismiss and cancel-dismiss cases for an
	 * acta.
	 */
	private View viewFalta;
	private TextView textViewFalta;
	private InspeccionDAO inspeccionDAO;
	/**
	 * Read only by the two PantallaLogica cases, which forward it along with the four DAOs.
	 */
	private Activity context;
	/**
	 * esZonal and esBorrador start false and feed the archive retry and omission calls.
	 */
	private boolean esZonal;
	private boolean esBorrador;
	private boolean digital;
	private boolean forzarDescarga;
	/**
	 * Read only by the two archive omission cases; stays null if never set.
	 */
	private List<Foto> listaFotos;
	private FaltaDAO faltaDAO;
	private DatasetDAO datasetDAO;
	
	/**
	 * Action ids compared in onClick. An id with no matching case, for example ID_MENU_CANCELAR or
	 * ID_MENU_CANCELAR_FALTA_VOLVER, reaches default, and clicking does nothing.
	 */
	public static final int ID_MENU_DUPLICAR_CATEGORIA = 1;
	public static final int ID_MENU_BORRAR_CATEGORIA = 2;
	public static final int ID_MENU_CANCELAR = 3;
	public static final int ID_MENU_COMENTARIO_CATEGORIA = 4;
	public static final int ID_MENU_CONFIRMAR_BORRADO_CATEGORIA = 5;
	public static final int ID_MENU_CONFIRMAR_APERTURA_PDF = 6;
	public static final int ID_MENU_CREAR_FALTA = 7;
	public static final int ID_MENU_REINTENTAR_DESCARGA = 8;
	public static final int ID_MENU_DEVOLVER = 9;
	public static final int ID_MENU_INSPECCIONAR_DEVUELTA = 10;
	public static final int ID_MENU_REINTENTAR_DESCARGA_JSON = 11;
	public static final int ID_MENU_GUARDAR_BORRADOR = 12;
	public static final int ID_MENU_AGREGAR_ACTA = 13;
	public static final int ID_MENU_CANCELAR_FALTA = 14;
	public static final int ID_MENU_CANCELAR_FALTA_VOLVER = 15;
	public static final int ID_MENU_FINALIZAR_FALTAS = 16;
	public static final int ID_MENU_VOLVER_FALTAS = 17;
	public static final int ID_MENU_SOLICITAR_TICKETS = 18;
	public static final int ID_MENU_REINTENTA_ENVIO_IMAGENES = 19;
	public static final int ID_MENU_CANCELAR_ENVIO_TICKETS = 20;
	public static final int ID_MENU_DESESTIMAR_FALTA = 21;
	public static final int ID_MENU_CANCELAR_DESESTIMAR = 22;
	public static final int ID_MENU_PRENDER_GPS = 24;
	public static final int ID_MENU_PRENDER_INTERNET = 25;
	public static final int ID_MENU_COPIAR_ACTA_CONFIRMACION = 26;
	public static final int ID_MENU_COPIAR_ACTAS = 27;
	public static final int ID_MENU_SACAR_FOTO = 28;
	public static final int ID_MENU_ADJUNTAR_ARCHIVO = 29;
	public static final int ID_MENU_ACEPTAR_FECHA = 31;
	public static final int ID_MENU_ACEPTAR_HORA = 32;
	public static final int ID_MENU_DUPLICAR_TICKET = 33;
	public static final int ID_MENU_CARGAR_DATOS_TICKET = 34;
	public static final int ID_MENU_FINALIZAR_ZONAL = 35;
	public static final int ID_MENU_REINTENTAR_DESCARGA_ANTECEDENTES_JSON = 36;
	public static final int ID_MENU_REINTENTAR_DESCARGA_ANTECEDENTES = 37;
	public static final int ID_MENU_BORRAR_ACTAS_CONFIRMACION = 38;
	public static final int ID_MENU_BORRAR_ACTAS = 39;
	public static final int ID_MENU_COPIAR_DESCRIPCION_ACTAS = 40;
	public static final int ID_MENU_ACTUALIZAR_APLICACION = 41;
	public static final int ID_MENU_ACEPTAR_INICIO_SINCRONIZACION = 42;
	public static final int ID_MENU_CANCELAR_REINTENTO_DESCARGA_ARCHIVOS = 43;
	public static final int ID_MENU_CAMBIAR_DIRECCION = 44;
	public static final int ID_MENU_ELIMINAR_ZONAL = 45;
	public static final int ID_MENU_CONTINUAR_ZONAL = 46;
	public static final int ID_MENU_SACAR_FOTO_FACHADA = 47;
	public static final int ID_MENU_ADJUNTAR_ARCHIVO_FACHADA = 48;
	public static final int ID_MENU_GUARDAR_RESULTADO_INSPECCION = 49;
	public static final int ID_MENU_PASAR_PESTANIA = 50;
	public static final int ID_MENU_VOLVER_PESTANIA = 51;
	public static final int ID_MENU_REINTENTAR_ARCHIVOS = 52;
	public static final int ID_MENU_OMITIR_ARCHIVOS = 53;
	public static final int ID_MENU_OMITIR_ARCHIVOS_CONFIRMACION = 54;
	public static final int ID_MENU_INICIAR_NOTIFICACIONES = 55;
	public static final int ID_MENU_INICIAR_CHECKEO_IMAGEN = 56;
	public static final int ID_MENU_REINTENTAR_ENVIO_JSON = 57;
	public static final int ID_MENU_AGREGAR_FALTA = 58;
	public static final int ID_MENU_CLAVE_PERSONAL = 59;
	public static final int ID_MENU_SACAR_FOTO_INTEGRAL = 60;
	public static final int ID_MENU_ADJUNTAR_ARCHIVO_INTEGRAL = 61;
	public static final int ID_MENU_SACAR_FOTO_CHECKLIST = 62;
	public static final int ID_MENU_ADJUNTAR_ARCHIVO_CHECKLIST = 63;
	public static final int ID_MENU_REINTENTAR_ENVIO_JSON_ZONAL = 64;
	public static final int ID_MENU_REINTENTAR_DESCARGA_DIRECTOROBRA_JSON = 65;
	public static final int ID_MENU_REINTENTAR_DESCARGA_INSTALACION_JSON = 66;
	public static final int ID_MENU_AGRUPAR_DIGITAL = 67;
	public static final int ID_MENU_CANCELAR_DIGITAL = 68;
	public static final int ID_MENU_ACEPTAR_FECHA_ACTA_DIGITAL = 69;
	public static final int ID_MENU_ACEPTAR_HORA_ACTA_DIGITAL = 70;
	public static final int ID_MENU_ACEPTAR_USO_DATOS_PERSONALES = 71;
	

	/**
	 * Stores only the id and logic object. Every other field keeps its Java default (null, 0 or
	 * false) until a setter fills it, and onClick passes those defaults through unchecked.
	 */
	public DialogoListener(int id, Object logica) {
		this.id = id;
		this.logica = logica;
	}
	public void setCategoria(Categoria categoria) {
		this.categoria = categoria;
	}

	public void setInspeccion(Inspeccion inspeccion) {
		this.inspeccion = inspeccion;
	}
	
	public int getId() {
		return this.id;
	}
	
	/**
	 * Swapping the id makes later clicks run a different case, while every argument set earlier
	 * stays in place and is reused.
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	public String getTipoEntidad() {
		return tipoEntidad;
	}
	
	public void setTipoEntidad(String tipoEntidad) {
		this.tipoEntidad = tipoEntidad;
	}
	
	public void setIdTicket(int idTicket) {
		this.idTicket = idTicket;
	}
	
	public int getIdTicket() {
		return this.idTicket;
	}
	
	public FotoDAO getFotoDAO() {
		return fotoDAO;
	}

	public void setFotoDAO(FotoDAO fotoDAO) {
		this.fotoDAO = fotoDAO;
	}
	
	/**
	 * Both parameters are ignored; the result depends only on id and the fields set beforehand.
	 * The calls run synchronously on the thread that delivers the click, normally the UI thread.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (id) {
			// The four category cases need setCategoria first; if it was not called, null is
			// passed to CheckListLogica.
			case ID_MENU_DUPLICAR_CATEGORIA:
				((CheckListLogica)logica).dialogoDuplicarCategoria(categoria);
				break;
			case ID_MENU_BORRAR_CATEGORIA:
				((CheckListLogica)logica).borrarCategoria(categoria);
				break;
			// Reads the comment field, which either setEditTextComentario or setEditText may have
			// filled.
			case ID_MENU_COMENTARIO_CATEGORIA:
				((CheckListLogica)logica).aceptarDuplicado(categoria, editTextComentario);
				break;
			case ID_MENU_CONFIRMAR_BORRADO_CATEGORIA:
				((CheckListLogica)logica).borrarCategoriaDefinitiva(categoria);
				break;
			case ID_MENU_CONFIRMAR_APERTURA_PDF:
				((AntecedenteLogica)logica).abrirPdf();
				break;
			case ID_MENU_CREAR_FALTA:
				((FaltaLogica)logica).crearFalta();
				break;
			case ID_MENU_REINTENTAR_DESCARGA:
				((BandejaDeEntradaLogica)logica).reintentarDescarga();
				break;
			case ID_MENU_DEVOLVER:
				((BandejaDeEntradaLogica)logica).devolverTicket(idTicket);
				break;
			case ID_MENU_INSPECCIONAR_DEVUELTA:
				((BandejaDeEntradaLogica)logica).setDevuelta(idTicket);
				break;
			case ID_MENU_REINTENTAR_DESCARGA_JSON:
				((BandejaDeEntradaLogica)logica).iniciarSincronizacion();
				break;
			// Ids 57 and 42 lead to the same call, iniciarThreadSincronizacion(false), so the two
			// dialogs behave the same once confirmed.
			case ID_MENU_REINTENTAR_ENVIO_JSON:
				((BandejaDeEntradaLogica)logica).iniciarThreadSincronizacion(false);
				break;
			case ID_MENU_GUARDAR_BORRADOR:
				((BandejaDeEntradaLogica)logica).guardarBorrador(idTicket);
				break;
			case ID_MENU_AGREGAR_ACTA:
				((FaltaLogica)logica).agregarActaDialogo(tipoActa);
				break;
			case ID_MENU_CANCELAR_FALTA:
				((FaltaLogica)logica).validarCantidadActasPorTipo();
				break;
			case ID_MENU_FINALIZAR_FALTAS:
				((FaltaLogica)logica).finalizar();
				break;
			case ID_MENU_VOLVER_FALTAS:
				((FaltaLogica)logica).iniciarCheckList();
				break;
			// Example: after setSolicitar(5), this calls iniciarSolicitarTickets(5); with no
			// setter call it passes 0.
			case ID_MENU_SOLICITAR_TICKETS:
				((BandejaDeEntradaLogica)logica).iniciarSolicitarTickets(solicitar);
				break;
			case ID_MENU_REINTENTA_ENVIO_IMAGENES:
				((BandejaDeEntradaLogica)logica).iniciarEnvioImagenes();
				break;
			case ID_MENU_CANCELAR_ENVIO_TICKETS:
				((BandejaDeEntradaLogica)logica).cancelarEnvioTickets();
				break;
			// Needs three values set beforehand: the comment through setEditText or
			// setEditTextComentario, the view through setView and the label through setTextView.
			// Cancelling needs only the view.
			case ID_MENU_DESESTIMAR_FALTA:
				((FaltaLogica)logica).desestimarActa(editTextComentario, viewFalta, textViewFalta);
				break;
			case ID_MENU_CANCELAR_DESESTIMAR:
				((FaltaLogica)logica).cancelarDesestimarActa(viewFalta);
				break;
			case ID_MENU_PRENDER_GPS:
				((CheckListLogica)logica).iniciarGPS();
				break;
			case ID_MENU_PRENDER_INTERNET:
				((CheckListLogica)logica).iniciarInternet();
				break;
			case ID_MENU_COPIAR_ACTA_CONFIRMACION:
				((FaltaLogica)logica).crearMenuCopiarActas();
				break;
			case ID_MENU_COPIAR_ACTAS:
				((FaltaLogica)logica).copiarActas();
				break;
			// Here the logic is BandejaDeEntradaLogica and the ticket id goes along. The checklist
			// and integral photo ids further down target CheckListLogica instead.
			case ID_MENU_SACAR_FOTO:
				((BandejaDeEntradaLogica)logica).sacarfoto(idTicket);
				break;
			case ID_MENU_ADJUNTAR_ARCHIVO:
				((BandejaDeEntradaLogica)logica).adjuntarArchivo();
				break;
			// Ids 62 and 60 make the identical call sacarfoto(false, pregunta), as do 63 and 61
			// with adjuntarArchivo. Each therefore needs setPregunta; the facade variants pass
			// true and no question.
			case ID_MENU_SACAR_FOTO_CHECKLIST:
				((CheckListLogica)logica).sacarfoto(false, pregunta);
				break;
			case ID_MENU_ADJUNTAR_ARCHIVO_CHECKLIST:
				((CheckListLogica)logica).adjuntarArchivo(false, pregunta);
				break;
			// Date and hour acceptance share method names across two classes. The plain ids cast
			// to CheckListLogica, and the ACTA_DIGITAL ids cast to FaltaLogica.
			case ID_MENU_ACEPTAR_FECHA:
				((CheckListLogica)logica).aceptarFecha();
				break;
			case ID_MENU_ACEPTAR_FECHA_ACTA_DIGITAL:
				((FaltaLogica)logica).aceptarFecha();
				break;
			case ID_MENU_ACEPTAR_HORA:
				((CheckListLogica)logica).aceptarHora();
				break;
			case ID_MENU_ACEPTAR_HORA_ACTA_DIGITAL:
				((FaltaLogica)logica).aceptarHora();
				break;
			// Forwards both idTicket and tipoEntidad, so the caller must set both before showing
			// the dialog.
			case ID_MENU_DUPLICAR_TICKET:
				((BandejaDeEntradaLogica)logica).crearDialogoCargarDatosTicket(idTicket, tipoEntidad);
				break;
			case ID_MENU_CARGAR_DATOS_TICKET:
				((BandejaDeEntradaLogica)logica).crearTicket(idTicket);
				break;
			// The zonal finish, delete and continue cases, the archive cases and the image check
			// case all pass inspeccion, which is null unless setInspeccion ran.
			case ID_MENU_FINALIZAR_ZONAL:
				((BandejaDeEntradaLogica)logica).finalizarZonal(inspeccion);
				break;
			case ID_MENU_REINTENTAR_DESCARGA_ANTECEDENTES_JSON:
				((BandejaDeEntradaLogica)logica).accionDescargaAntecedentesThread();
				break;
			case ID_MENU_REINTENTAR_DESCARGA_ANTECEDENTES:
				((BandejaDeEntradaLogica)logica).descargarAntecedentes();
				break;
			// Each of ids 38 and 39 calls the FaltaLogica method whose name is the other id's
			// suffix. Match ids to behaviour by these calls, not by the constant names.
			case ID_MENU_BORRAR_ACTAS_CONFIRMACION:
				((FaltaLogica)logica).borrarActas();
				break;
			case ID_MENU_BORRAR_ACTAS:
				((FaltaLogica)logica).borrarActasConfirmacion();
				break;
			case ID_MENU_COPIAR_DESCRIPCION_ACTAS:
				((FaltaLogica)logica).copiarDescripcionActas();
				break;
			case ID_MENU_ACTUALIZAR_APLICACION:
				((LoginLogica)logica).actualizarAplicacion();
				break;
			case ID_MENU_ACEPTAR_INICIO_SINCRONIZACION:
				((BandejaDeEntradaLogica)logica).iniciarThreadSincronizacion(false);
				break;
			case ID_MENU_CANCELAR_REINTENTO_DESCARGA_ARCHIVOS:
				((BandejaDeEntradaLogica)logica).cancelarReintentoDescarga();
				break;
			case ID_MENU_CAMBIAR_DIRECCION:
				((DatosEILogica)logica).cambiarDireccionTicket();
				break;
			case ID_MENU_ELIMINAR_ZONAL:
				((BandejaDeEntradaLogica)logica).borrarInspeccionZonal(inspeccion);
				break;
			case ID_MENU_CONTINUAR_ZONAL:
				((BandejaDeEntradaLogica)logica).continuarZonal(inspeccion);
				break;
			case ID_MENU_SACAR_FOTO_FACHADA:
				((CheckListLogica)logica).sacarfoto(true);
				break;
			case ID_MENU_SACAR_FOTO_INTEGRAL:
				((CheckListLogica)logica).sacarfoto(false, pregunta);
				break;
			case ID_MENU_ADJUNTAR_ARCHIVO_FACHADA:
				((CheckListLogica)logica).adjuntarArchivo(true);
				break;
			case ID_MENU_ADJUNTAR_ARCHIVO_INTEGRAL:
				((CheckListLogica)logica).adjuntarArchivo(false, pregunta);
				break;
			// Ids 49 and 59 pass six stored values to PantallaLogica. These are set through
			// setInspeccion, setInspeccionDAO, setFaltaDAO, setFotoDAO, setContext and
			// setDatasetDAO, and any one left unset arrives as null.
			case ID_MENU_GUARDAR_RESULTADO_INSPECCION:
				((PantallaLogica)logica).guardarResultadoInspeccion(inspeccion, inspeccionDAO, faltaDAO, fotoDAO, context, datasetDAO);
				break;
			// Both tab cases read static tab constants from PestaniaInspeccionLogica, not any
			// listener field.
			case ID_MENU_PASAR_PESTANIA:
				((AntecedenteLogica)logica).iniciarPestania(PestaniaInspeccionLogica.pestaniaChecklist);
				break;
			case ID_MENU_VOLVER_PESTANIA:
				((AntecedenteLogica)logica).iniciarPestania(PestaniaInspeccionLogica.pestaniaDatosEI);
				break;
			// Passes esBorrador first and esZonal second, the reverse of the field declaration
			// order, so swapping the setter calls swaps the meaning.
			case ID_MENU_REINTENTAR_ARCHIVOS:
				((BandejaDeEntradaLogica)logica).reintentarDescargaImagenes(esBorrador, esZonal, inspeccion, jsonSalida);
				break;
			case ID_MENU_OMITIR_ARCHIVOS:
				((BandejaDeEntradaLogica)logica).crearDialogoOmitirArchivos(inspeccion, listaFotos);
				break;
			case ID_MENU_OMITIR_ARCHIVOS_CONFIRMACION:
				((BandejaDeEntradaLogica)logica).omitirArchivos(inspeccion, listaFotos, esZonal, jsonSalida);
				break;
			case ID_MENU_INICIAR_NOTIFICACIONES:
				((BandejaDeEntradaLogica)logica).iniciarNotificaciones();
				break;
			// The second argument is always null here; the listener has no field for it.
			case ID_MENU_INICIAR_CHECKEO_IMAGEN:
				((BandejaDeEntradaLogica)logica).mostrarImagesSinTransmitir(inspeccion, null);
				break;
			case ID_MENU_AGREGAR_FALTA:
				((FaltaLogica)logica).crearFaltaPregunta();
				break;
			case ID_MENU_CLAVE_PERSONAL:
				((PantallaLogica)logica).validarClavePersonal(inspeccion, inspeccionDAO, faltaDAO, fotoDAO, context, datasetDAO);
				break;
			case ID_MENU_REINTENTAR_DESCARGA_DIRECTOROBRA_JSON:
				((BandejaDeEntradaLogica)logica).acccionDescargaDirectorDeObraThread();
				break;
			case ID_MENU_REINTENTAR_DESCARGA_INSTALACION_JSON:
				((BandejaDeEntradaLogica)logica).accionDescargaInstalacionesThread();
				break;
			// Both digital cases pass the current digital flag, which is false unless
			// setDigital(true) was called.
			case ID_MENU_AGRUPAR_DIGITAL:
				((FaltaLogica)logica).clickEsActaDigital(digital);
				break;
			case ID_MENU_CANCELAR_DIGITAL:
				((FaltaLogica)logica).clickCancelarDigital(digital);
				break;
			case ID_MENU_ACEPTAR_USO_DATOS_PERSONALES:
				((LoginLogica)logica).aceptarUsoTelefono();
				break;
			// Ids not listed above end here without any effect.
			default:
				break;
		}
		
	}
	public EditText getEditTextComentario() {
		return editTextComentario;
	}
	public void setEditTextComentario(EditText editTextComentario) {
		this.editTextComentario = editTextComentario;
	}
	public TipoActa getTipoActa() {
		return tipoActa;
	}
	public void setTipoActa(TipoActa tipoActa) {
		this.tipoActa = tipoActa;
	}
	public JSONArray getJsonSalida() {
		return jsonSalida;
	}
	public void setJsonSalida(JSONArray jsonSalida) {
		this.jsonSalida = jsonSalida;
	}
	public int getSolicitar() {
		return solicitar;
	}
	public void setSolicitar(int solicitar) {
		this.solicitar = solicitar;
	}
	/**
	 * Writes the same field as setEditTextComentario, so the later of the two calls wins.
	 */
	public void setEditText(EditText editText) {
		this.editTextComentario = editText;
	}
	/**
	 * Stores the view used by both dismiss cases.
	 */
	public void setView(View view) {
		this.viewFalta = view;
	}
	/**
	 * Stores the label used only by the dismiss case.
	 */
	public void setTextView(TextView textView) {
		this.textViewFalta = textView;
	}
	public void setInspeccionDAO(InspeccionDAO inspeccionDAO) {
		this.inspeccionDAO = inspeccionDAO;
	}
	public void setContext(Activity context) {
		this.context = context;
	}
	public void setEsZonal(boolean esZonal) {
		this.esZonal = esZonal;
	}
	public void setEsBorrador(boolean esBorrador) {
		this.esBorrador = esBorrador;
	}
	public void setDigital(boolean digital) {
		this.digital = digital;
	}
	public boolean isDigital() {
		return digital;
	}
	public void setForzarDescarga(boolean forzarDescarga) {
		this.forzarDescarga = forzarDescarga;
	}
	public void setListaFotos(List<Foto> listaFotos) {
		this.listaFotos = listaFotos;
	}
	public FaltaDAO getFaltaDAO() {
		return faltaDAO;
	}
	public DatasetDAO getDatasetDAO() {
		return datasetDAO;
	}
	public void setDatasetDAO(DatasetDAO datasetDAO) {
		this.datasetDAO = datasetDAO;
	}
	public void setFaltaDAO(FaltaDAO faltaDAO) {
		this.faltaDAO = faltaDAO;
	}
	public void setPregunta(Pregunta pregunta) {
		this.pregunta = pregunta;
	}
	public Pregunta getPregunta() {
		return pregunta;
	}
	
}
