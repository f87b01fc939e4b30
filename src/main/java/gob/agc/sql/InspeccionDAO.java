/*
 * Stores and reloads inspections in the app's local SQLite database. Each inspection is spread
 * across one Inspeccion row and many child tables keyed by idInspeccion, such as DatosInspeccion,
 * Domicilio, ActividadComercial, Instalacion and DirectorObra. guardarInspeccion writes the main
 * row first and then calls one save helper per part; getInspeccionSinListas and the getInspeccion
 * variants read the parts back and attach them to an Inspeccion object. Flags are stored as the
 * text 'true' or 'false' and read back with Boolean.parseBoolean. The insert helpers take turns on
 * the inherited statement field, and the related DAOs are built on demand from the stored Context
 * and released in destroy.
 */
package gob.agc.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gob.agc.clases.Accion;
import gob.agc.clases.ActividadComercial;
import gob.agc.clases.Antecedente;
import gob.agc.clases.Archivo;
import gob.agc.clases.Categoria;
import gob.agc.clases.CheckList;
import gob.agc.clases.DAO;
import gob.agc.clases.DatosPorSector;
import gob.agc.clases.DirectorObra;
import gob.agc.clases.Domicilio;
import gob.agc.clases.Elevador;
import gob.agc.clases.Encabezado;
import gob.agc.clases.Facultad;
import gob.agc.clases.Falta;
import gob.agc.clases.Habilitacion;
import gob.agc.clases.ImagenDireccion;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Instalacion;
import gob.agc.clases.InstalacionFija;
import gob.agc.clases.ResultadoInspeccion;
import gob.agc.clases.Termica;
import gob.agc.clases.TicketLog;
import gob.agc.clases.UnidadFuncional;
import gob.agc.clases.UnidadFuncionalSGI;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on DAO for the db handle, the statement field and the deleteById, deleteAll,
 * deleteByValue, updateValue and updateValueById helpers, none of which are declared here. Nested
 * rows such as Elevador or DatosPorSector hang off the generated _id of their parent row rather
 * than off the inspection id.
 */
public class InspeccionDAO extends DAO {
	/**
	 * The DAOs below are created inside the methods that need them, and are replaced each time
	 * such a method runs. destroy calls destroy on preguntaDAO, categoriaDAO, antecedenteDAO,
	 * adjuntoTicketDAO, condicionMostradoDAO and respuestaDAO when they are non-null.
	 */
	private PreguntaDAO preguntaDAO;
	private CategoriaDAO categoriaDAO;
	private FotoDAO fotoDAO;
	private AntecedenteDAO antecedenteDAO;
	private FaltaDAO faltaDAO;
	private AdjuntoTicketDAO adjuntoTicketDAO;
	private CondicionMostradoDAO condicionMostradoDAO;
	private RespuestaDAO respuestaDAO;
	private DatasetDAO datasetDAO;
	private ArchivosSinDescargarDAO archivosSinDescargarDAO;
	/**
	 * Kept so the DAOs built later get the same Context. destroy sets it to null, so any method
	 * that builds a DAO after that passes null along.
	 */
	private Context context;

	/**
	 * Passes the Context to DAO, which opens or provides db, and keeps its own reference for
	 * building the related DAOs.
	 */
	public InspeccionDAO(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Uses the object's own id as _id, so the caller must already hold a unique id, for example
	 * one from generarIdInspeccion. Every bindString call rejects null with
	 * IllegalArgumentException, so each string getter used here must return a non-null value. The
	 * header pairs are written last, after all child parts.
	 */
	public void guardarInspeccion(Inspeccion inspeccion) {
		// There are twenty-eight placeholders, bound by position below. When a column is added to
		// the list, it must get a matching bind index, and the later indexes must not shift out of
		// step.
		statement = db.compileStatement("INSERT INTO Inspeccion (_id,esDescargaCompleta,fecha,tipoFecha,alias,direccion,fechaDocumentoOrigen,idOrigen,origen,motivo,identificador,terminada,area,actividad,observacionesSIP,devuelta,observaciones,descripcion,esTemplate,esDuplicada,idInspeccionPadre,cantidadMaximaInspecciones,tipoEntidad,patente,esEnviada,numActaBase,NumActaDGAI,CantidadAntecedentes) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		statement.bindLong(1, inspeccion.getId());
		// A download never starts out complete; setDescargaCompleta and descargaFinalizada handle
		// this flag afterwards.
		statement.bindString(2, "false");
		statement.bindString(3, inspeccion.getFecha());
		statement.bindString(4, inspeccion.getTipoFecha());
		statement.bindString(5, inspeccion.getAlias());
		statement.bindString(6, inspeccion.getDireccion());
		statement.bindString(7, inspeccion.getFechaDocumentoOrigen());
		statement.bindLong(8, inspeccion.getIdOrigen());
		statement.bindString(9, inspeccion.getOrigen());
		statement.bindString(10, inspeccion.getMotivo());
		statement.bindString(11, inspeccion.getIdentificador());
		// terminada and devuelta (index 16) always start as 'false', whatever the object holds;
		// setTerminada and setDevuelta change them later.
		statement.bindString(12, "false");
		statement.bindString(13, inspeccion.getArea());
		statement.bindString(14, inspeccion.getActividad());
		statement.bindString(15, inspeccion.getObservacionesSIP());
		statement.bindString(16, "false");
		statement.bindString(17, inspeccion.getObservaciones());
		statement.bindString(18, inspeccion.getDescripcion());
		// The esTemplate column receives esZonal(). getInspeccionSinListas reads it back into
		// setZonal, and tieneTemplate, getTemplate and getListaZonalesPadres filter on
		// esTemplate='true'.
		statement.bindString(19, String.valueOf(inspeccion.esZonal()));
		statement.bindString(20, String.valueOf(inspeccion.esDuplicada()));
		// The parent id goes in as text through String.valueOf; for example, a parent id of 0 is
		// stored as '0'.
		statement.bindString(21, String.valueOf(inspeccion.getIdInspeccionPadre()));
		statement.bindLong(22, inspeccion.getCantidadMaximaInspecciones());
		statement.bindString(23, inspeccion.getTipoEntidad());
		statement.bindString(24, inspeccion.getPatente());
		statement.bindString(25, String.valueOf(inspeccion.esEnviada()));
		statement.bindLong(26, inspeccion.getNumActaBase());
		statement.bindLong(27, inspeccion.getNumActaDGAI());
		// Stored under CantidadAntecedentes. getCantidadAntecedentes reads it back and
		// actualizarCantidadAntecedentes overwrites it.
		statement.bindLong(28, inspeccion.getCantidadTotalAntecedentes());
		statement.executeInsert();
		statement.clearBindings();

		// The header is read before the child saves but written only after them, into
		// DatosInspeccion.
		Encabezado encabezado = inspeccion.getEncabezado();

		// Each helper writes rows keyed by inspeccion.getId(). guardarDomicilio dereferences the
		// Domicilio, and the result, faculty and commercial-activity helpers iterate their lists
		// directly, so all of these must be non-null. guardarAcciones, guardarDirectorObra,
		// guardarHabilitacion and guardarInstalacion skip a null part.
		guardarDomicilio(inspeccion);
		guardarAcciones(inspeccion);
		guardarActividadesComerciales(inspeccion);
		guardarFacultades(inspeccion);
		guardarResultadosInspeccion(inspeccion);
		guardarDirectorObra(inspeccion);
		guardarHabilitacion(inspeccion);
		guardarInstalacion(inspeccion);
        // Every save adds one TicketLog row stamped with the current time, including saves of an
        // id that already has a log entry.
        guardarTicketLog(inspeccion);

        // A null header adds no rows. Otherwise there is one row per map entry, and a null key or
        // value makes bindString throw.
        if (encabezado != null) {
			for (Map.Entry<String, String> entry : encabezado.getDatosEncabezado().entrySet()) {
				// Compiled again for every entry. Each compile replaces the shared statement field
				// before the bindings are applied.
				statement = db.compileStatement("INSERT INTO DatosInspeccion(idInspeccion,clave,valor) values(?,?,?)");
				statement.bindLong(1, inspeccion.getId());
				statement.bindString(2, entry.getKey());
				statement.bindString(3, entry.getValue());
				statement.executeInsert();
				statement.clearBindings();
			}
		}
	}

	/**
	 * Guarda la instalación de la inspección junto con sus elevadores, instalaciones fijas y térmicas.
	 */
	public void guardarInstalacion(Inspeccion inspeccion) {
		Instalacion instalacion = inspeccion.getInstalacion();
		if (instalacion != null) {
			// Only the inspection id is stored; the id used for the children is whatever SQLite
			// assigns to this new row.
			db.execSQL("INSERT INTO Instalacion(idInspeccion) values(" + inspeccion.getId() + ")");
			// Takes the highest Instalacion _id as the id of the row just inserted. If the query
			// returns no row, idInstalacion stays 0 and the children are keyed to 0.
			Cursor cursor = db.rawQuery("SELECT _id from Instalacion order by _id DESC limit 1", null);
			int idInstalacion = 0;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					idInstalacion = cursor.getInt(0);
				}
			}

			// The three lists are iterated without null checks, so Instalacion must supply
			// non-null lists, which may be empty.
			guardarElevadores(instalacion.getListaElevadores(), idInstalacion);
			guardarInstalacionesFijas(instalacion.getListaInstalacionesFijas(), idInstalacion);
			guardarTermicas(instalacion.getListaTermicas(), idInstalacion);
		}
	}

	/**
	 * Builds the comma-separated placeholder list for a VALUES clause. For example, 3 gives
	 * "?,?,?", and 0 or a negative count gives an empty string.
	 */
	private static String marcadores(int cantidad) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cantidad; i++) {
			if (i > 0) sb.append(',');
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Writes one Termica row per element, under the given Instalacion id. The array order must
	 * match the column list in the SQL. The placeholder count comes from valores.length, currently
	 * 49 entries, so a value added to the array without a column, or the reverse, makes the insert
	 * fail.
	 */
	private void guardarTermicas(List<Termica> termicas, int idInstalacion) {
		for (Termica termica : termicas) {
			// The first thirteen entries are passed exactly as their getters return them. The rest
			// go through String.valueOf, so the boolean becomes 'true' or 'false' and a null
			// object becomes the text 'null'.
			Object[] valores = new Object[]{
					idInstalacion,
					termica.getId_rat(),
					termica.getId_ubicacion(),
					termica.getId_dgubicacion(),
					termica.getNro_instalacion(),
					termica.getPatente(),
					termica.getSeccion(),
					termica.getId_tipo_instalacion(),
					termica.getAnio_declaracion(),
					termica.getProf_id_estado(),
					termica.getInf_id_tipo_informe(),
					termica.getInf_id_resultado(),
					termica.getBui_id_esado(),
					String.valueOf(termica.isInf_ismobil()),
					String.valueOf(termica.getManzana()),
					String.valueOf(termica.getParcela()),
					String.valueOf(termica.getDireccion_oficial()),
					String.valueOf(termica.getDireccion_declarada()),
					String.valueOf(termica.getGeoreferencia()),
					String.valueOf(termica.getTipo_instalacion()),
					String.valueOf(termica.getProf_apellido()),
					String.valueOf(termica.getProf_nombre()),
					String.valueOf(termica.getProf_matricula()),
					String.valueOf(termica.getProf_domicilio()),
					String.valueOf(termica.getProf_cuit()),
					String.valueOf(termica.getProf_telefono()),
					String.valueOf(termica.getProf_email()),
					String.valueOf(termica.getProf_estado()),
					String.valueOf(termica.getProf_fecha_estado()),
					String.valueOf(termica.getInf_prof_apellido()),
					String.valueOf(termica.getInf_prof_nombre()),
					String.valueOf(termica.getInf_prof_matricula()),
					String.valueOf(termica.getInf_prof_consejo()),
					String.valueOf(termica.getInf_prof_telefono()),
					String.valueOf(termica.getInf_prof_email()),
					String.valueOf(termica.getInf_fecha_visita()),
					String.valueOf(termica.getInf_fecha_creacion()),
					String.valueOf(termica.getInf_tipo_informe()),
					String.valueOf(termica.getInf_resutlado()),
					String.valueOf(termica.getInf_observaciones()),
					String.valueOf(termica.getUa_username()),
					String.valueOf(termica.getUa_telefono()),
					String.valueOf(termica.getUa_email()),
					String.valueOf(termica.getTit_nombre()),
					String.valueOf(termica.getTit_email()),
					String.valueOf(termica.getTit_cuit()),
					String.valueOf(termica.getBui_nro_bui()),
					String.valueOf(termica.getBui_estado()),
					String.valueOf(termica.getBui_fecha_estado())
			};
			// The values are bind arguments, not text pasted into the SQL, so quotes or commas
			// inside addresses or names need no escaping.
			db.execSQL("INSERT INTO Termica(idInstalacion,id_rat,id_ubicacion,id_dgubicacion,nro_instalacion,patente,seccion,id_tipo_instalacion,anio_declaracion,prof_id_estado,inf_id_tipo_informe,inf_id_resultado,bui_id_esado,inf_ismobil,manzana,parcela,direccion_oficial,direccion_declarada,georeferencia," +
					"tipo_instalacion,prof_apellido,prof_nombre,prof_matricula,prof_domicilio,prof_cuit,prof_telefono,prof_email,prof_estado,prof_fecha_estado,inf_prof_apellido,inf_prof_nombre,inf_prof_matricula," +
					"inf_prof_consejo,inf_prof_telefono,inf_prof_email,inf_fecha_visita,inf_fecha_creacion,inf_tipo_informe,inf_resutlado,inf_observaciones,ua_username,ua_telefono,ua_email,tit_nombre,tit_email," +
					"tit_cuit,bui_nro_bui,bui_estado,bui_fecha_estado) values (" + marcadores(valores.length) + ")", valores);
		}
	}

	/**
	 * Follows the same position-matched pattern as guardarTermicas, but with a fixed 48
	 * placeholders. The column list and the array must both keep exactly 48 entries, and
	 * getListaInstalacionesFijas reads them back by the same positions, shifted by one for _id.
	 */
	private void guardarInstalacionesFijas(List<InstalacionFija> instalacionesFijas, int idInstalacion) {
		for (InstalacionFija instalacionFija : instalacionesFijas) {
			db.execSQL("INSERT INTO InstalacionFija(idInstalacion,id_ifci,id_ubicacion,id_dgubicacion,nro_instalacion,patente,seccion,manzana,parcela,direccion_oficial,direccion_declarada," +
					"id_tipo_instalacion,tipo_instalacion,anio_declaracion,emp_razon_social,emp_nro_registro,emp_domicilio,emp_cuit,emp_telefono,emp_email,emp_id_estado,emp_estado,emp_fecha_estado," +
					"inf_prof_apellido,inf_prof_nombre,inf_prof_matricula,inf_prof_consejo,inf_prof_telefono,inf_prof_email," +
					"inf_fecha_visita,inf_fecha_creacion,inf_id_tipo_informe,inf_tipo_informe,inf_id_resultado,inf_resutlado," +
					"inf_observaciones,ua_username,ua_telefono,ua_email,tit_nombre,tit_email,tit_cuit,bui_nro_bui,bui_id_esado," +
					"bui_estado,bui_fecha_estado,inf_ismobile,rubros)" +
					" VALUES(" + marcadores(48) + ")", new Object[]{
					idInstalacion,
					instalacionFija.getId_ifci(),
					instalacionFija.getId_ubicacion(),
					instalacionFija.getId_dgubicacion(),
					instalacionFija.getNro_instalacion(),
					instalacionFija.getPatente(),
					instalacionFija.getSeccion(),
					String.valueOf(instalacionFija.getManzana()),
					String.valueOf(instalacionFija.getParcela()),
					String.valueOf(instalacionFija.getDireccion_oficial()),
					String.valueOf(instalacionFija.getDireccion_declarada()),
					String.valueOf(instalacionFija.getId_tipo_instalacion()),
					String.valueOf(instalacionFija.getTipo_instalacion()),
					String.valueOf(instalacionFija.getAnio_declaracion()),
					String.valueOf(instalacionFija.getEmp_razon_social()),
					instalacionFija.getEmp_nro_registro(),
					String.valueOf(instalacionFija.getEmp_domicilio()),
					String.valueOf(instalacionFija.getEmp_cuit()),
					String.valueOf(instalacionFija.getEmp_telefono()),
					String.valueOf(instalacionFija.getEmp_email()),
					instalacionFija.getEmp_id_estado(),
					String.valueOf(instalacionFija.getEmp_estado()),
					String.valueOf(instalacionFija.getEmp_fecha_estado()),
					String.valueOf(instalacionFija.getInf_prof_apellido()),
					String.valueOf(instalacionFija.getInf_prof_nombre()),
					String.valueOf(instalacionFija.getInf_prof_matricula()),
					String.valueOf(instalacionFija.getInf_prof_consejo()),
					String.valueOf(instalacionFija.getInf_prof_telefono()),
					String.valueOf(instalacionFija.getInf_prof_email()),
					String.valueOf(instalacionFija.getInf_fecha_visita()),
					String.valueOf(instalacionFija.getInf_fecha_creacion()),
					instalacionFija.getInf_id_tipo_informe(),
					String.valueOf(instalacionFija.getInf_tipo_informe()),
					String.valueOf(instalacionFija.getInf_id_resultado()),
					String.valueOf(instalacionFija.getInf_resutlado()),
					String.valueOf(instalacionFija.getInf_observaciones()),
					String.valueOf(instalacionFija.getUa_username()),
					String.valueOf(instalacionFija.getUa_telefono()),
					String.valueOf(instalacionFija.getUa_email()),
					String.valueOf(instalacionFija.getTit_nombre()),
					String.valueOf(instalacionFija.getTit_email()),
					String.valueOf(instalacionFija.getTit_cuit()),
					String.valueOf(instalacionFija.getBui_nro_bui()),
					instalacionFija.getBui_id_esado(),
					String.valueOf(instalacionFija.getBui_estado()),
					String.valueOf(instalacionFija.getBui_fecha_estado()),
					String.valueOf(instalacionFija.isInf_ismobile()),
					String.valueOf(instalacionFija.getRubros())});
		}
	}

	/**
	 * Writes one Elevador row per element with a fixed 48 placeholders. The numeric identifiers
	 * come first (positions 1 to 14 after _id), then inf_ismobil as 'true' or 'false', then the
	 * text fields. getListaElevadores relies on this exact order.
	 */
	private void guardarElevadores(List<Elevador> elevadores, int idInstalacion) {
		for (Elevador elevador : elevadores) {
			db.execSQL("INSERT INTO Elevador(idInstalacion,idele,id_ubicacion,id_dgubicacion,nro_instalacion,patente,seccion,id_tipo_instalacion," +
					"anio_declaracion,emp_nro_registro,emp_id_estado,inf_id_tipo_informe,inf_id_resultado,bui_id_esado,inf_ismobil,manzana,parcela," +
					"direccion_oficial,direccion_declarada,georeferencia,tipo_instalacion,emp_razon_social,emp_domicilio,emp_cuit,emp_telefono,emp_email," +
					"emp_estado,emp_fecha_estado,inf_prof_apellido,inf_prof_nombre," +
					"inf_prof_matricula,inf_prof_consejo,inf_prof_telefono,inf_prof_email,inf_fecha_visita,inf_fecha_creacion,inf_tipo_informe,inf_resutlado," +
					"inf_observaciones,ua_username,ua_telefono,ua_email,tit_nombre,tit_email,tit_cuit,bui_nro_bui,bui_estado,bui_fecha_estado) " +
					"values(" + marcadores(48) + ")", new Object[]{
					idInstalacion,
					elevador.getIdele(),
					elevador.getId_ubicacion(),
					elevador.getId_dgubicacion(),
					elevador.getNro_instalacion(),
					elevador.getPatente(),
					elevador.getSeccion(),
					elevador.getId_tipo_instalacion(),
					elevador.getAnio_declaracion(),
					elevador.getEmp_nro_registro(),
					elevador.getEmp_id_estado(),
					elevador.getInf_id_tipo_informe(),
					elevador.getInf_id_resultado(),
					elevador.getBui_id_esado(),
					String.valueOf(elevador.isInf_ismobile()),
					String.valueOf(elevador.getManzana()),
					String.valueOf(elevador.getParcela()),
					String.valueOf(elevador.getDireccion_oficial()),
					String.valueOf(elevador.getDireccion_declarada()),
					String.valueOf(elevador.getGeoreferencia()),
					String.valueOf(elevador.getTipo_instalacion()),
					String.valueOf(elevador.getEmp_razon_social()),
					String.valueOf(elevador.getEmp_domicilio()),
					String.valueOf(elevador.getEmp_cuit()),
					String.valueOf(elevador.getEmp_telefono()),
					String.valueOf(elevador.getEmp_email()),
					String.valueOf(elevador.getEmp_estado()),
					String.valueOf(elevador.getEmp_fecha_estado()),
					String.valueOf(elevador.getInf_prof_apellido()),
					String.valueOf(elevador.getInf_prof_nombre()),
					String.valueOf(elevador.getInf_prof_matricula()),
					String.valueOf(elevador.getInf_prof_consejo()),
					String.valueOf(elevador.getInf_prof_telefono()),
					String.valueOf(elevador.getInf_prof_email()),
					String.valueOf(elevador.getInf_fecha_visita()),
					String.valueOf(elevador.getInf_fecha_creacion()),
					String.valueOf(elevador.getInf_tipo_informe()),
					String.valueOf(elevador.getInf_resutlado()),
					String.valueOf(elevador.getInf_observaciones()),
					String.valueOf(elevador.getUa_username()),
					String.valueOf(elevador.getUa_telefono()),
					String.valueOf(elevador.getUa_email()),
					String.valueOf(elevador.getTit_nombre()),
					String.valueOf(elevador.getTit_email()),
					String.valueOf(elevador.getTit_cuit()),
					String.valueOf(elevador.getBui_nro_bui()),
					String.valueOf(elevador.getBui_estado()),
					String.valueOf(elevador.getBui_fecha_estado())});
		}
	}

	/**
	 * Inserts a DirectorObra row only when the inspection has one. Its DatosPorSector rows are
	 * then keyed to that row's generated _id, not to the inspection id. All seven text fields go
	 * through String.valueOf, so nulls become the text 'null'.
	 */
	public void guardarDirectorObra(Inspeccion inspeccion) {
		DirectorObra directorObra = inspeccion.getDirectorObra();

		if (directorObra != null) {
			db.execSQL("INSERT INTO DirectorObra(expedienteDGROC,trata,tipoObra,destino,metros,doNombre,doTelefono,idInspeccion) values(?,?,?,?,?,?,?,?)",
					new Object[]{
							String.valueOf(directorObra.getExpedienteDGROC()),
							String.valueOf(directorObra.getTrata()),
							String.valueOf(directorObra.getTipoObra()),
							String.valueOf(directorObra.getDestino()),
							String.valueOf(directorObra.getMetros()),
							String.valueOf(directorObra.getDoNombre()),
							String.valueOf(directorObra.getDoTelefono()),
							inspeccion.getId()});

			// Picks the highest DirectorObra _id as the row just written. If the query returns
			// nothing, the sector rows get 0 as their parent.
			Cursor cursor = db.rawQuery("SELECT _id from DirectorObra order by _id DESC limit 1", null);
			int idDirectorObra = 0;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					idDirectorObra = cursor.getInt(0);
				}
			}

			// getDatosPorSector() is iterated without a null check, so it must return a list,
			// possibly empty.
			guardarDatosPorSector(directorObra.getDatosPorSector(), idDirectorObra);
		}
	}

	/**
	 * Writes at most one Habilitacion row per call, linked by idInspeccion; a null Habilitacion
	 * writes nothing.
	 */
	public void guardarHabilitacion(Inspeccion inspeccion) {
		Habilitacion habilitacion = inspeccion.getHabilitacion();

		if (habilitacion != null) {
			db.execSQL("INSERT INTO Habilitacion(razonSocial,nroSolicitud,estado,idInspeccion) values(?,?,?,?)",
					new Object[]{
							String.valueOf(habilitacion.getRazonSocial()),
							String.valueOf(habilitacion.getNroSolicitud()),
							String.valueOf(habilitacion.getEstado()),
							inspeccion.getId()});
		}
	}

	/**
	 * Each sector becomes one row linked to idDirectorObra. getDirectorObra finds these rows
	 * through that id, so a wrong parent id leaves them unreachable from the inspection.
	 */
	private void guardarDatosPorSector(List<DatosPorSector> datosPorSector, int idDirectorObra) {
		for (DatosPorSector ds : datosPorSector) {
			db.execSQL("INSERT INTO DatosPorSector(fechaInicioObra,fechaUltimoAVO,ultimoAVO,estadoTramite,estadoObra,avosRequeridos,avosSolicitados,idDirectorObra) values(?,?,?,?,?,?,?,?)",
					new Object[]{
							String.valueOf(ds.getFechaInicioObra()),
							String.valueOf(ds.getFechaUltimoAVO()),
							String.valueOf(ds.getUltimoAVO()),
							String.valueOf(ds.getEstadoTramite()),
							String.valueOf(ds.getEstadoObra()),
							String.valueOf(ds.getAvosRequeridos()),
							String.valueOf(ds.getAvosSolicitados()),
							idDirectorObra});
		}
	}

	/**
	 * One row per result, keeping the result's own idResultadoInspeccion beside the inspection id.
	 * getListaResultadosInspeccion reads back the same two fields.
	 */
	private void guardarResultadosInspeccion(Inspeccion inspeccion) {
		for (ResultadoInspeccion ri : inspeccion.getListaResultadoInspeccion()) {
			db.execSQL("INSERT INTO ResultadoInspeccion(idResultadoInspeccion,descripcion,idInspeccion) values(?,?,?)",
					new Object[]{
							ri.getIdResultadoInspeccion(),
							String.valueOf(ri.getDescripcion()),
							inspeccion.getId()});
		}
	}

	/**
	 * Stores each Facultad's own id in _id together with the inspection id; a null name is stored
	 * as the text 'null'.
	 */
	private void guardarFacultades(Inspeccion inspeccion) {
		for (Facultad facultad : inspeccion.getListaFacultades()) {
			db.execSQL("INSERT INTO Facultad (_id,nombre,idInspeccion) values(?,?,?)", new Object[]{facultad.getId(), String.valueOf(facultad.getNombre()), inspeccion.getId()});
		}
	}

	/**
	 * Returns an empty list when the inspection has no Facultad rows. Only _id and nombre are read
	 * back.
	 */
	public List<Facultad> getFacultades(Inspeccion inspeccion) {
		List<Facultad> facultades = new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT _id,nombre from Facultad WHERE idInspeccion=" + inspeccion.getId(), null);
		while (cursor.moveToNext()) {
			Facultad facultad = new Facultad(cursor.getInt(0), cursor.getString(1));
			facultades.add(facultad);
		}
		cursor.close();
		return facultades;
	}

	/**
	 * Keeps each activity's own idActividadComercial in its column; getActividadesComerciales
	 * reads columns 1 to 3 back by position.
	 */
	private void guardarActividadesComerciales(Inspeccion inspeccion) {
		for (ActividadComercial actividadComercial : inspeccion.getListaActividadesComerciales()) {
			db.execSQL("INSERT INTO ActividadComercial (idActividadComercial,nombre,descripcion,idInspeccion) values(?,?,?,?)",
					new Object[]{
							actividadComercial.getIdActividadComercial(),
							String.valueOf(actividadComercial.getNombre()),
							String.valueOf(actividadComercial.getDescripcion()),
							inspeccion.getId()});
		}
	}

	/**
	 * Returns null when no row matches. If several rows match, the one the cursor returns last
	 * wins. _id is selected but only columns 1 to 3 feed the constructor.
	 */
	private Habilitacion getHabilitacion(int idInspeccion) {
		Habilitacion habilitacion = null;

		Cursor cursor = db.rawQuery("SELECT _id,razonSocial,nroSolicitud,estado FROM Habilitacion WHERE idInspeccion=" + idInspeccion, null);
		while (cursor.moveToNext()) {
			habilitacion = new Habilitacion(
					cursor.getString(1),
					cursor.getString(2),
					cursor.getString(3));
		}
		cursor.close();
		return habilitacion;
	}

	/**
	 * Uses SELECT *, so the positions 1 to 3 depend on the table's column order, with column 0
	 * skipped. Returns an empty list when nothing matches.
	 */
	public List<ActividadComercial> getActividadesComerciales(Inspeccion inspeccion) {
		List<ActividadComercial> resultado = new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT * from ActividadComercial WHERE idInspeccion=" + inspeccion.getId(), null);
		while (cursor.moveToNext()) {
			ActividadComercial actividadComercial = new ActividadComercial(
					cursor.getInt(1),
					cursor.getString(2),
					cursor.getString(3));

			resultado.add(actividadComercial);
		}

		cursor.close();
		return resultado;
	}

	/**
	 * Counts down from 999999999 until existeId reports a free id, so locally generated ids sit at
	 * the top of the int range. For example, if 999999999 and 999999998 are taken, the result is
	 * 999999997. Each step runs one count query.
	 */
	public int generarIdInspeccion() {
		int id = 999999999;
		while (existeId(id)) {
			id--;
		}

		return id;
	}

	/**
	 * True when count(*) for that _id is above zero, false for an empty table or an unknown id.
	 */
	private boolean existeId(int id) {
		boolean resultado = false;

		Cursor cursor = db.rawQuery("SELECT count(*) FROM Inspeccion WHERE _id=" + id, null);
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0) {
				resultado = true;
			}
		}

		cursor.close();
		return resultado;
	}

	/**
	 * A null list writes nothing. Each description goes through bindString, so a null description
	 * throws.
	 */
	private void guardarAcciones(Inspeccion inspeccion) {
		if (inspeccion.getListaAcciones() != null) {
			for (Accion accion : inspeccion.getListaAcciones()) {
				String sql = "INSERT INTO AccionTicket(descripcion,idInspeccion) values (?,?)";
				statement = db.compileStatement(sql);
				statement.bindString(1, accion.getDescripcion());
				statement.bindLong(2, inspeccion.getId());
				statement.executeInsert();
				statement.clearBindings();
			}
		}
	}

	/**
	 * Requires a non-null Domicilio. Writes the address row and then, with the same inspection id,
	 * its photos, functional units and optional SGI unit. modificarDireccion calls this again,
	 * which adds another set of rows without removing the earlier ones.
	 */
	private void guardarDomicilio(Inspeccion inspeccion) {
		Domicilio domicilio = inspeccion.getDomicilio();

		String sql = "INSERT INTO Domicilio(nombreCalle,numeroPuerta,texto,pisoDepartamento,seccion,manzana,parcela,idInspeccion,datosEI,datosUSIG,descripcion) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
		statement = db.compileStatement(sql);
		statement.bindString(1, domicilio.getNombreCalle());
		statement.bindLong(2, domicilio.getNumeroPuerta());
		statement.bindString(3, domicilio.getTexto());
		statement.bindString(4, domicilio.getPisoDepartamento());
		statement.bindLong(5, domicilio.getSeccion());
		statement.bindString(6, domicilio.getManzana());
		statement.bindString(7, domicilio.getParcela());
		statement.bindLong(8, inspeccion.getId());
		statement.bindString(9, domicilio.getDatosEI());
		statement.bindString(10, domicilio.getDatosUSIG());
		// Descripcion is the only field given a fallback: a null becomes an empty string so that
		// bindString accepts it.
		statement.bindString(11, domicilio.getDescripcion() == null ? "" : domicilio.getDescripcion());
		statement.executeInsert();
		statement.clearBindings();

		// Both lists are iterated directly and must be non-null; an empty list writes nothing.
		for (ImagenDireccion imagenDireccion : domicilio.getListaImagenesDireccion()) {
			guardarFoto(inspeccion.getId(), imagenDireccion);
		}

		for (UnidadFuncional unidadFuncional : domicilio.getListaUnidadesFuncionales()) {
			guardarUnidadFuncional(inspeccion.getId(), unidadFuncional);
		}

		// The SGI unit is optional and is written only when present.
		if (domicilio.getUnidadFuncionalSGI() != null) {
			guardarUnidadFuncioalSGI(inspeccion.getId(), domicilio.getUnidadFuncionalSGI());
		}
	}

	/**
	 * Every string field goes through bindString, so tipo, descripcion, piso and depto must all be
	 * non-null.
	 */
	private void guardarUnidadFuncional(int idInspeccion, UnidadFuncional unidadFuncional) {
		statement = db.compileStatement("INSERT INTO UnidadFuncional(tipo,descripcion,idInspeccion,piso,depto) values(?,?,?,?,?)");
		statement.bindString(1, unidadFuncional.getTipo());
		statement.bindString(2, unidadFuncional.getDescripcion());
		statement.bindLong(3, idInspeccion);
		statement.bindString(4, unidadFuncional.getPiso());
		statement.bindString(5, unidadFuncional.getDepto());
		statement.executeInsert();
		statement.clearBindings();
	}

	/**
	 * The entity flag is stored as 'true' or 'false' text through String.valueOf, and
	 * getUnidadFuncionalSGI parses it back. The other string fields must be non-null.
	 */
	private void guardarUnidadFuncioalSGI(int idInspeccion, UnidadFuncionalSGI unidadFuncionalSGI) {
		statement = db.compileStatement("INSERT INTO UnidadFuncionalSGI(idPropiedadHorizontal,nroPartidaHorizontal,datoUnidadFuncional,observaciones,esEntidadGubernamental,piso,depto,idInspeccion) values(?,?,?,?,?,?,?,?)");
		statement.bindString(1, unidadFuncionalSGI.getIdPropiedadHorizontal());
		statement.bindString(2, unidadFuncionalSGI.getNroPartidaHorizontal());
		statement.bindString(3, unidadFuncionalSGI.getDatoUnidadFuncional());
		statement.bindString(4, unidadFuncionalSGI.getObservaciones());
		statement.bindString(5, String.valueOf(unidadFuncionalSGI.getEsEntidadGubernamental()));
		statement.bindString(6, unidadFuncionalSGI.getPiso());
		statement.bindString(7, unidadFuncionalSGI.getDepto());
		statement.bindLong(8, idInspeccion);
		statement.executeInsert();
		statement.clearBindings();
	}

	/**
	 * Records when the inspection was stored, using the current time in epoch milliseconds. alias
	 * and direccion must be non-null for bindString.
	 */
	public void guardarTicketLog(Inspeccion inspeccion) {
		String sql = "INSERT INTO TicketLog (fechaSincronizacion,idTicket,alias,direccion) values(?,?,?,?)";
		statement = db.compileStatement(sql);
		GregorianCalendar calendar = new GregorianCalendar();
		// A new GregorianCalendar starts at the current instant, so this is the present time in
		// milliseconds.
		long time = calendar.getTimeInMillis();
		statement.bindLong(1, time);
		statement.bindLong(2, inspeccion.getId());
		statement.bindString(3, inspeccion.getAlias());
		statement.bindString(4, inspeccion.getDireccion());
		statement.executeInsert();
		statement.clearBindings();
	}

	/**
	 * Reads columns 1 to 4 by position: the time in milliseconds, the ticket id, the alias and the
	 * address. If several log rows share the id, the last row read wins. Returns null when none
	 * match.
	 */
	public TicketLog getTicketLog(Inspeccion inspeccion) {
		TicketLog resultado = null;

		String sql = "SELECT * FROM TicketLog where idTicket=" + inspeccion.getId();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			resultado = new TicketLog();
			GregorianCalendar calendar = new GregorianCalendar();
			int idTicket = cursor.getInt(2);
			String alias = cursor.getString(3);
			String direccion = cursor.getString(4);
			calendar.setTimeInMillis(cursor.getLong(1));
			resultado.setFechaSincronizacion(calendar);
			resultado.setIdTicket(idTicket);
			resultado.setAlias(alias);
			resultado.setDireccion(direccion);
		}
		cursor.close();
		return resultado;
	}

	/**
	 * The idTicket parameter is the inspection id; it goes into ImagenTicket.idInspeccion, where
	 * getListaFotos looks it up.
	 */
	private void guardarFoto(int idTicket, ImagenDireccion imagenDireccion) {
		String sql = "INSERT INTO ImagenTicket(idInspeccion,ruta,nombre) values(?,?,?)";
		statement = db.compileStatement(sql);
		statement.bindLong(1, idTicket);
		statement.bindString(2, imagenDireccion.getRuta());
		statement.bindString(3, imagenDireccion.getNombre());
		statement.executeInsert();
		statement.clearBindings();
	}

	/**
	 * The key is passed as a bind argument while the id is concatenated into the SQL. Returns the
	 * first matching value, or null when the key is absent. A null clave is sent as the text
	 * "null".
	 */
	public String getDatoEncabezado(int idInspeccion, String clave) {
		String resultado = null;
		String sql = "SELECT valor FROM DatosInspeccion WHERE idInspeccion=" + idInspeccion + " AND clave=?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(clave)});
		if (cursor.moveToNext()) {
			resultado = cursor.getString(0);
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Always returns an Encabezado, with an empty map when no rows exist. For a repeated key, the
	 * value read last overwrites earlier ones in the HashMap.
	 */
	public Encabezado getEncabezado(Inspeccion inspeccion) {
		Encabezado encabezado = new Encabezado();
		HashMap<String, String> datosEncabezado = new HashMap<>();

		Cursor cursor = db.rawQuery("SELECT clave,valor FROM DatosInspeccion WHERE idInspeccion=" + inspeccion.getId(), null);
		while (cursor.moveToNext()) {
			datosEncabezado.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();

		encabezado.setDatosEncabezado(datosEncabezado);
		return encabezado;
	}

	/**
	 * Removes the inspection's rows from each related table, one DELETE per table.
	 */
	public void borrarInspeccion(Inspeccion inspeccion) {
		deleteById(db, "DELETE FROM Inspeccion where _id=?", inspeccion.getId());
		deleteById(db, "DELETE FROM DatosInspeccion where idInspeccion=?", inspeccion.getId());
		deleteById(db, "DELETE FROM ActividadComercial where idInspeccion=?", inspeccion.getId());
		deleteById(db, "DELETE FROM ImagenTicket where idInspeccion=?", inspeccion.getId());
		deleteById(db, "DELETE FROM Domicilio where idInspeccion=?", inspeccion.getId());
		// Respuesta rows are removed directly here, while the question rows are left to
		// PreguntaDAO.
		deleteById(db, "DELETE FROM Respuesta where idInspeccion=?", inspeccion.getId());

		// A new PreguntaDAO is built on every call and kept in the field, so destroy can release
		// the latest one.
		preguntaDAO = new PreguntaDAO(context);
		preguntaDAO.borrarPreguntasPorInspeccion(inspeccion);

		deleteById(db, "DELETE FROM UltimaPregunta where idInspeccion=?", inspeccion.getId());
		deleteById(db, "DELETE FROM AdjuntoTicket where idInspeccion=?", inspeccion.getId());
		deleteById(db, "DELETE FROM ArchivosSinDescargar where idInspeccion=?", inspeccion.getId());
		deleteById(db, "DELETE FROM AccionTicket where idInspeccion=?", inspeccion.getId());
		deleteById(db, "DELETE FROM Foto where idInspeccion=?", inspeccion.getId());
		deleteById(db, "DELETE FROM Categoria where idInspeccion=?", inspeccion.getId());
		// Must run before the Antecedente delete: the subquery finds the files through Antecedente
		// rows, and once those are gone it would match nothing.
		deleteById(db, "DELETE FROM ArchivoAntecedente where idAntecedente in (SELECT _id FROM Antecedente WHERE idInspeccion=?)", inspeccion.getId());
		deleteById(db, "DELETE FROM Antecedente WHERE idInspeccion=?", inspeccion.getId());
		deleteById(db, "DELETE FROM CondicionMostrado WHERE idInspeccion=?", inspeccion.getId());
		deleteById(db, "DELETE FROM PreguntaRelacionada WHERE idInspeccion=?", inspeccion.getId());
		deleteById(db, "DELETE FROM RespuestaSeleccion where idInspeccion=?", inspeccion.getId());
		deleteById(db, "DELETE FROM ResultadoInspeccion where idInspeccion=?", inspeccion.getId());
		deleteById(db, "DELETE FROM DirectorObra where idInspeccion=?", inspeccion.getId());
		deleteById(db, "DELETE FROM Habilitacion where idInspeccion=?", inspeccion.getId());
		deleteById(db, "DELETE FROM Instalacion where idInspeccion=?", inspeccion.getId());
	}

	/**
	 * Returns null, not an empty list, when the inspection has no actions, so callers must check
	 * for null; getInspeccion does. Column 0 and column 1 of AccionTicket feed the Accion by
	 * position.
	 */
	public List<Accion> getListaAcciones(Inspeccion inspeccion) {
		List<Accion> acciones = null;

		String sql = "SELECT * FROM AccionTicket WHERE idInspeccion=" + inspeccion.getId();
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.moveToNext()) {
			acciones = new ArrayList<>();

			do {
				Accion accion = new Accion(cursor.getInt(0), cursor.getString(1));
				acciones.add(accion);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return acciones;
	}

	/**
	 * Lists only rows whose esDuplicada text is 'false'. Each one is fully loaded through
	 * getInspeccionSinListas, which runs several more queries per inspection.
	 */
	public List<Inspeccion> getListaInspecciones() {
		Cursor cursor = db.rawQuery("SELECT * FROM Inspeccion WHERE esDuplicada='false'", null);
		List<Inspeccion> listaInspecciones = new ArrayList<>();

		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);

			Inspeccion inspeccion = new Inspeccion(id);
			listaInspecciones.add(getInspeccionSinListas(inspeccion));
		}
		cursor.close();
		return listaInspecciones;
	}

	/**
	 * Returns the inspections whose idInspeccionPadre equals the given id, duplicated or not, each
	 * loaded without checklist lists.
	 */
	public List<Inspeccion> getListaInspecciones(Inspeccion inspeccion) {
		Cursor cursor = db.rawQuery("SELECT * FROM Inspeccion WHERE idInspeccionPadre=" + inspeccion.getId(), null);
		List<Inspeccion> listaInspecciones = new ArrayList<>();

		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);

			Inspeccion inspeccionHija = new Inspeccion(id);
			listaInspecciones.add(getInspeccionSinListas(inspeccionHija));
		}
		cursor.close();
		return listaInspecciones;
	}

	/**
	 * Returns null when no address row exists. When modificarDireccion has added more rows, the
	 * row the cursor returns last wins. Photos, functional units and the SGI unit are attached
	 * from their own tables on every matching row.
	 */
	private Domicilio getDomicilio(Inspeccion inspeccion) {
		Domicilio domicilio = null;

		String sql = "SELECT * FROM Domicilio WHERE idInspeccion=" + inspeccion.getId();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String nombreCalle = cursor.getString(1);
			int numeroPuerta = cursor.getInt(2);
			String texto = cursor.getString(3);
			String pisoDepartamento = cursor.getString(4);
			int seccion = cursor.getInt(5);
			String manzana = cursor.getString(6);
			String parcela = cursor.getString(7);
			// Column 8 holds idInspeccion and is skipped; positions 9 to 11 follow the insert
			// order in guardarDomicilio.
			String datosEI = cursor.getString(9);
			String datosUSIG = cursor.getString(10);
			String descripcion = cursor.getString(11);

			domicilio = new Domicilio(nombreCalle, numeroPuerta, texto, pisoDepartamento, seccion, manzana, parcela);
			domicilio.setDatosEI(datosEI);
			domicilio.setDatosUSIG(datosUSIG);
			domicilio.setListaImageneDireccion(getListaFotos(inspeccion.getId()));
			domicilio.setListaUnidadesFuncionales(getListaUnidadesFuncionales(inspeccion.getId()));
			domicilio.setUnidadFuncionalSGI(getUnidadFuncionalSGI(inspeccion.getId()));
			domicilio.setDescripcion(descripcion);
		}
		cursor.close();
		return domicilio;
	}

	/**
	 * Reads five named columns and passes them straight to the constructor; returns an empty list
	 * when nothing matches.
	 */
	private List<UnidadFuncional> getListaUnidadesFuncionales(int idInspeccion) {
		List<UnidadFuncional> resultado = new ArrayList<>();
		String sql = "SELECT id,descripcion,tipo,piso,depto FROM UnidadFuncional WHERE idInspeccion=" + idInspeccion;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			UnidadFuncional unidadFuncional = new UnidadFuncional(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
			resultado.add(unidadFuncional);
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Returns null when the inspection has no SGI unit; the boolean column is parsed from its
	 * 'true' or 'false' text.
	 */
	private UnidadFuncionalSGI getUnidadFuncionalSGI(int idInspeccion) {
		UnidadFuncionalSGI resultado = null;
		String sql = "SELECT _id,idPropiedadHorizontal,nroPartidaHorizontal,datoUnidadFuncional,observaciones,esEntidadGubernamental,piso,depto FROM UnidadFuncionalSGI WHERE idInspeccion=" + idInspeccion;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			resultado = new UnidadFuncionalSGI(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), Boolean.parseBoolean(cursor.getString(5)), cursor.getString(6), cursor.getString(7));
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Rebuilds the address images from ImagenTicket rows linked to the inspection; returns an
	 * empty list when none exist.
	 */
	private List<ImagenDireccion> getListaFotos(int idInspeccion) {
		List<ImagenDireccion> imagenes = new ArrayList<>();

		String sql = "SELECT ruta,nombre FROM ImagenTicket WHERE idInspeccion=" + idInspeccion;
		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			ImagenDireccion imagen = new ImagenDireccion(cursor.getString(0), cursor.getString(1));
			imagenes.add(imagen);
		}
		cursor.close();

		return imagenes;
	}

	/**
	 * Builds a fresh object with only the id, loads categories, antecedents, faults, attachments
	 * and actions through the other DAOs, and then fills the scalar fields. The four DAOs created
	 * here stay in their fields until destroy.
	 */
	public Inspeccion getInspeccion(Inspeccion inspeccion) {
		Inspeccion resultado = new Inspeccion(inspeccion.getId());

		CheckList checkList = new CheckList();

		categoriaDAO = new CategoriaDAO(context);
		antecedenteDAO = new AntecedenteDAO(context);
		faltaDAO = new FaltaDAO(context);
		adjuntoTicketDAO = new AdjuntoTicketDAO(context);

		List<Categoria> listaCategorias = categoriaDAO.getListaCategoria(inspeccion);
		List<Antecedente> listaAntecedentes = antecedenteDAO.getListaAntecedentes(inspeccion);
		List<Falta> listaFaltas = faltaDAO.getFaltas(inspeccion.getId());
		List<Archivo> listaAdjuntos = adjuntoTicketDAO.getListaArchivosAdjuntos(inspeccion);
		// Only the id on resultado is used here, so this can run before the scalar fields are
		// filled.
		List<Accion> listaAcciones = getListaAcciones(resultado);

		checkList.setListaCategorias(listaCategorias);

		// getInspeccionSinListas fills and returns the same object, so the lists set below are
		// added to a fully loaded inspection.
		resultado = getInspeccionSinListas(resultado);

		resultado.setCheckList(checkList);
		resultado.setListaAntecedentes(listaAntecedentes);
		resultado.setTerminada(esTerminada(inspeccion));
		resultado.setListaFaltas(listaFaltas);
		resultado.setListaAdjuntos(listaAdjuntos);

		// Keeps whatever getInspeccionSinListas set when there are no actions, which is also null
		// from getListaAcciones.
		if (listaAcciones != null) {
			resultado.setListaAcciones(listaAcciones);
		}

		return resultado;
	}

	/**
	 * Returns an object that carries only the id and the antecedent list; every other field is
	 * left at its constructor default.
	 */
	public Inspeccion getInspeccionAntecedentes(Inspeccion inspeccion) {
		Inspeccion resultado = new Inspeccion(inspeccion.getId());

		antecedenteDAO = new AntecedenteDAO(context);
		List<Antecedente> listaAntecedentes = antecedenteDAO.getListaAntecedentes(inspeccion);

		resultado.setListaAntecedentes(listaAntecedentes);

		return resultado;
	}

	/**
	 * Loads only the attachments, looked up with the new object that holds just the id.
	 */
	public Inspeccion getInspeccionAdjuntos(Inspeccion inspeccion) {
		Inspeccion resultado = new Inspeccion(inspeccion.getId());

		adjuntoTicketDAO = new AdjuntoTicketDAO(context);
		List<Archivo> listaAdjuntos = adjuntoTicketDAO.getListaArchivosAdjuntos(resultado);

		resultado.setListaAdjuntos(listaAdjuntos);

		return resultado;
	}

	/**
	 * Gives an object with only the checklist categories and the faculties, for screens that need
	 * nothing else.
	 */
	public Inspeccion getInspeccionChecklist(Inspeccion inspeccion) {
		Inspeccion resultado = new Inspeccion(inspeccion.getId());
		CheckList checkList = new CheckList();

		categoriaDAO = new CategoriaDAO(context);
		List<Categoria> listaCategorias = categoriaDAO.getListaCategoria(inspeccion);

		checkList.setListaCategorias(listaCategorias);
		resultado.setCheckList(checkList);
		resultado.setListaFacultades(getFacultades(resultado));

		return resultado;
	}

	/**
	 * Reads every log row, with positions 1 to 4 as in getTicketLog; returns an empty list when
	 * the table is empty.
	 */
	public List<TicketLog> getListaTicketLog() {
		List<TicketLog> resultado = new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT * FROM TicketLog", null);
		while (cursor.moveToNext()) {
			TicketLog log = new TicketLog();
			GregorianCalendar calendar = new GregorianCalendar();
			int idTicket = cursor.getInt(2);
			String alias = cursor.getString(3);
			String direccion = cursor.getString(4);
			calendar.setTimeInMillis(cursor.getLong(1));
			log.setFechaSincronizacion(calendar);
			log.setIdTicket(idTicket);
			log.setAlias(alias);
			log.setDireccion(direccion);
			resultado.add(log);
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Assembles what the fault screen needs from single-column lookups by id; each getter returns
	 * 0, "" or false when the row is missing.
	 */
	public Inspeccion getInspeccionFaltas(Inspeccion inspeccion) {
		Inspeccion resultado = new Inspeccion(inspeccion.getId());

		faltaDAO = new FaltaDAO(context);
		List<Falta> listaFaltas = faltaDAO.getFaltas(inspeccion.getId());

		resultado.setListaFaltas(listaFaltas);
		resultado.setListaResultadoInspeccion(getListaResultadosInspeccion(resultado));
		resultado.setIdResultadoInspeccion(getResultadoInspeccion(resultado));
		resultado.setNumActaBase(getNumActaBase(inspeccion.getId()));
		resultado.setNumActaDGAI(getNumActaDGAI(inspeccion.getId()));
		resultado.setCantidadAntecedentes(getCantidadAntecedentes(inspeccion.getId()));
		resultado.setArea(getArea(inspeccion.getId()));
		resultado.setZonal(esZonalHijo(resultado.getId()));

		return resultado;
	}

	/**
	 * Returns 0 when the inspection row does not exist.
	 */
	public int getCantidadAntecedentes(int idInspeccion) {
		int resultado = 0;

		Cursor cursor = db.rawQuery("SELECT CantidadAntecedentes FROM Inspeccion WHERE _id=" + idInspeccion, null);

		while (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();
		return resultado;
	}

	/**
	 * The count is pasted into the SQL as a quoted literal, for example '3', instead of being
	 * bound.
	 */
	public void actualizarCantidadAntecedentes(Inspeccion inspeccion) {
		String sql = "UPDATE Inspeccion set CantidadAntecedentes='" + inspeccion.getCantidadTotalAntecedentes() + "' where _id=" + inspeccion.getId();
		db.execSQL(sql);
	}

	/**
	 * Returns 0 for an unknown id; the single row, if any, supplies the value.
	 */
	private int getNumActaDGAI(int idInspeccion) {
		int resultado = 0;

		Cursor cursor = db.rawQuery("SELECT NumActaDGAI FROM Inspeccion where _id=" + idInspeccion, null);
		while (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Returns "" when the row is missing, but a row with a NULL area gives null.
	 */
	private String getArea(int idInspeccion) {
		String resultado = "";

		Cursor cursor = db.rawQuery("SELECT area FROM Inspeccion where _id=" + idInspeccion, null);
		while (cursor.moveToNext()) {
			resultado = cursor.getString(0);
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Returns 0 for an unknown id.
	 */
	private int getNumActaBase(int idInspeccion) {
		int resultado = 0;

		Cursor cursor = db.rawQuery("SELECT numActaBase FROM Inspeccion where _id=" + idInspeccion, null);
		while (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Fills the given object in place and returns it. When no row matches, the strings stay "",
	 * the flags false, the numbers 0 and the two URLs null. The address, actions, results, work
	 * director, installation and permit are still queried by id. Checklist and antecedent lists
	 * are left untouched.
	 */
	public Inspeccion getInspeccionSinListas(Inspeccion inspeccion) {
		String area = "";
		String actividad = "";
		String observacionesSIP = "";
		String direccion = "";
		boolean devuelta = false;
		String fecha = "";
		String tipoFecha = "";
		String observaciones = "";
		String descripcion = "";
		String motivo = "";
		String origen = "";
		boolean terminada = false;
		String alias = "";
		String fechaDocumentoOrigen = "";
		boolean esZonal = false;
		boolean esDuplicada = false;
		boolean esEnviada = false;
		int idInspeccionPadre = 0;
		int idInspeccionServer = 0;
		int cantidadMaximaInspecciones = 0;
		boolean esDireccionModificada = false;
		String tipoEntidad = "";
		String patente = "";
		String identificador = "";
		int idResultadoInspeccion = 0;
		boolean esDescargaCompleta = false;
		int numActaDGAI = 0;
		String urlDirectorObra = null;
		String urlInstalaciones = null;

		// There are 29 named columns, read back by position below. A column added to this list
		// must be read at its new index, and every later index shifts by one.
		Cursor cursor = db.rawQuery("SELECT area,actividad,observacionesSIP,direccion,devuelta,fecha,tipoFecha,observaciones,descripcion,motivo,origen,terminada,alias,fechaDocumentoOrigen,esTemplate,esDuplicada,esEnviada,idInspeccionPadre,idInspeccionServer,cantidadMaximaInspecciones,esDireccionModificada,tipoEntidad,patente,identificador,idResultadoInspeccion,esDescargaCompleta,NumActaDGAI,urlDirectorObra,urlInstalaciones FROM Inspeccion WHERE _id=" + inspeccion.getId(), null);

		if (cursor.moveToNext()) {
			area = cursor.getString(0);
			actividad = cursor.getString(1);
			observacionesSIP = cursor.getString(2);
			direccion = cursor.getString(3);
			devuelta = Boolean.parseBoolean(cursor.getString(4));
			fecha = cursor.getString(5);
			tipoFecha = cursor.getString(6);
			observaciones = cursor.getString(7);
			descripcion = cursor.getString(8);
			motivo = cursor.getString(9);
			origen = cursor.getString(10);
			terminada = Boolean.parseBoolean(cursor.getString(11));
			alias = cursor.getString(12);
			fechaDocumentoOrigen = cursor.getString(13);
			// The esTemplate column feeds the zonal flag, mirroring guardarInspeccion, which
			// writes esZonal() into esTemplate.
			esZonal = Boolean.parseBoolean(cursor.getString(14));
			esDuplicada = Boolean.parseBoolean(cursor.getString(15));
			esEnviada = Boolean.parseBoolean(cursor.getString(16));
			idInspeccionPadre = cursor.getInt(17);
			idInspeccionServer = cursor.getInt(18);
			cantidadMaximaInspecciones = cursor.getInt(19);
			esDireccionModificada = Boolean.parseBoolean(cursor.getString(20));
			tipoEntidad = cursor.getString(21);
			patente = cursor.getString(22);
			identificador = cursor.getString(23);
			idResultadoInspeccion = cursor.getInt(24);
			esDescargaCompleta = Boolean.parseBoolean(cursor.getString(25));
			numActaDGAI = cursor.getInt(26);
			urlDirectorObra = cursor.getString(27);
			urlInstalaciones = cursor.getString(28);
		}
		cursor.close();

		inspeccion.setActividad(actividad);
		inspeccion.setObservacionesSIP(observacionesSIP);
		inspeccion.setArea(area);
		inspeccion.setDevuelta(devuelta);
		inspeccion.setFecha(fecha);
		inspeccion.setTipoFecha(tipoFecha);
		inspeccion.setObservaciones(observaciones);
		// May set null when there is no Domicilio row.
		inspeccion.setDomicilio(getDomicilio(inspeccion));
		inspeccion.setDireccion(direccion);
		inspeccion.setDescripcion(descripcion);
		inspeccion.setMotivo(motivo);
		inspeccion.setOrigen(origen);
		// May set null, since getListaAcciones returns null for an inspection without actions.
		inspeccion.setListaAcciones(getListaAcciones(inspeccion));
		inspeccion.setTerminada(terminada);
		inspeccion.setAlias(alias);
		inspeccion.setFechaDocumentoOrigen(fechaDocumentoOrigen);
		inspeccion.setZonal(esZonal);
		inspeccion.setDuplicada(esDuplicada);
		inspeccion.setEnviada(esEnviada);
		inspeccion.setIdInspeccionPadre(idInspeccionPadre);
		inspeccion.setIdInspeccionServer(idInspeccionServer);
		inspeccion.setCantidadMaximaInspecciones(cantidadMaximaInspecciones);
		inspeccion.setEsDireccionModificada(esDireccionModificada);
		inspeccion.setTipoEntidad(tipoEntidad);
		inspeccion.setPatente(patente);
		inspeccion.setIdentificador(identificador);
		inspeccion.setListaResultadoInspeccion(getListaResultadosInspeccion(inspeccion));
		inspeccion.setIdResultadoInspeccion(idResultadoInspeccion);
		inspeccion.setDescargaCompleta(esDescargaCompleta);
		inspeccion.setDirectorObra(getDirectorObra(inspeccion.getId()));
		inspeccion.setInstalacion(getInstalacion(inspeccion.getId()));
		inspeccion.setNumActaDGAI(numActaDGAI);
		inspeccion.setUrlDirectorObra(urlDirectorObra);
		inspeccion.setUrlInstalaciones(urlInstalaciones);
		inspeccion.setHabilitacion(getHabilitacion(inspeccion.getId()));

		return inspeccion;
	}

	/**
	 * Returns null when the inspection has no Instalacion row. If several exist, the last one
	 * read, with its elevators, fixed installations and thermal units, is the one returned.
	 */
	private Instalacion getInstalacion(int idInspeccion) {
		Instalacion instalacion = null;

		Cursor cursor = db.rawQuery("SELECT _id FROM Instalacion WHERE idInspeccion=" + idInspeccion, null);
		while (cursor.moveToNext()) {
			instalacion = new Instalacion();
			instalacion.setId(cursor.getInt(0));
			instalacion.setListaElevadores(getListaElevadores(instalacion.getId()));
			instalacion.setListaInstalacionesFijas(getListaInstalacionesFijas(instalacion.getId()));
			instalacion.setListaTermicas(getListaTermicas(instalacion.getId()));
		}
		cursor.close();
		return instalacion;
	}

	/**
	 * Reads SELECT * by position. Index 0 is _id and 1 is idInstalacion, so index 2 onward follows
	 * the value order in guardarTermicas shifted by one; for example, inf_ismobil sits at 14 and
	 * bui_fecha_estado at 49.
	 */
	private List<Termica> getListaTermicas(int idInstalacion) {
		List<Termica> resultado = new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT * FROM Termica WHERE idInstalacion=" + idInstalacion, null);
		while (cursor.moveToNext()) {
			Termica termica = new Termica();
			termica.setId(cursor.getInt(0));
			String manzana = cursor.getString(15);
			String parcela = cursor.getString(16);
			String direccion_oficial = cursor.getString(17);
			String direccion_declarada = cursor.getString(18);
			String georeferencia = cursor.getString(19);
			String tipo_instalacion = cursor.getString(20);
			String prof_apellido = cursor.getString(21);
			String prof_nombre = cursor.getString(22);
			String prof_matricula = cursor.getString(23);
			String prof_domicilio = cursor.getString(24);
			String prof_cuit = cursor.getString(25);
			String prof_telefono = cursor.getString(26);
			String prof_email = cursor.getString(27);
			String prof_estado = cursor.getString(28);
			String prof_fecha_estado = cursor.getString(29);
			String inf_prof_apellido = cursor.getString(30);
			String inf_prof_nombre = cursor.getString(31);
			String inf_prof_matricula = cursor.getString(32);
			String inf_prof_consejo = cursor.getString(33);
			String inf_prof_telefono = cursor.getString(34);
			String inf_prof_email = cursor.getString(35);
			String inf_fecha_visita = cursor.getString(36);
			String inf_fecha_creacion = cursor.getString(37);
			String inf_resutlado = cursor.getString(39);
			String inf_observaciones = cursor.getString(40);
			String ua_username = cursor.getString(41);
			String ua_telefono = cursor.getString(42);
			String ua_email = cursor.getString(43);
			String tit_nombre = cursor.getString(44);
			String tit_email = cursor.getString(45);
			String tit_cuit = cursor.getString(46);
			String bui_nro_bui = cursor.getString(47);
			String bui_estado = cursor.getString(48);
			String bui_fecha_estado = cursor.getString(49);
			String inf_tipo_informe = cursor.getString(38);
			// Parsed from the stored 'true' or 'false' text; any other text, or NULL, gives false.
			boolean inf_ismobil = Boolean.parseBoolean(cursor.getString(14));
			int id_rat = cursor.getInt(2);
			int id_ubicacion = cursor.getInt(3);
			int id_dgubicacion = cursor.getInt(4);
			int nro_instalacion = cursor.getInt(5);
			int patente = cursor.getInt(6);
			int seccion = cursor.getInt(7);
			int id_tipo_instalacion = cursor.getInt(8);
			int anio_declaracion = cursor.getInt(9);
			int prof_id_estado = cursor.getInt(10);
			int inf_id_tipo_informe = cursor.getInt(11);
			int inf_id_resutlado = cursor.getInt(12);
			int bui_id_estado = cursor.getInt(13);
			termica.setProf_id_estado(prof_id_estado);
			termica.setInf_id_tipo_informe(inf_id_tipo_informe);
			termica.setBui_fecha_estado(bui_fecha_estado);
			termica.setBui_fecha_estado(bui_fecha_estado);
			termica.setAnio_declaracion(anio_declaracion);
			termica.setBui_estado(bui_estado);
			termica.setBui_id_esado(bui_id_estado);
			termica.setBui_nro_bui(bui_nro_bui);
			termica.setDireccion_declarada(direccion_declarada);
			termica.setDireccion_oficial(direccion_oficial);
			termica.setGeoreferencia(georeferencia);
			termica.setId_dgubicacion(id_dgubicacion);
			termica.setId_rat(id_rat);
			termica.setId_tipo_instalacion(id_tipo_instalacion);
			termica.setId_ubicacion(id_ubicacion);
			termica.setInf_fecha_creacion(inf_fecha_creacion);
			termica.setInf_fecha_visita(inf_fecha_visita);
			termica.setInf_id_resultado(inf_id_resutlado);
			termica.setInf_id_tipo_informe(inf_id_tipo_informe);
			termica.setInf_ismobil(inf_ismobil);
			termica.setInf_observaciones(inf_observaciones);
			termica.setInf_prof_apellido(inf_prof_apellido);
			termica.setInf_prof_consejo(inf_prof_consejo);
			termica.setInf_prof_email(inf_prof_email);
			termica.setInf_prof_matricula(inf_prof_matricula);
			termica.setInf_prof_nombre(inf_prof_nombre);
			termica.setInf_prof_telefono(inf_prof_telefono);
			termica.setInf_resutlado(inf_resutlado);
			termica.setInf_tipo_informe(inf_tipo_informe);
			termica.setManzana(manzana);
			termica.setNro_instalacion(nro_instalacion);
			termica.setParcela(parcela);
			termica.setPatente(patente);
			termica.setProf_apellido(prof_apellido);
			termica.setProf_cuit(prof_cuit);
			termica.setProf_domicilio(prof_domicilio);
			termica.setProf_email(prof_email);
			termica.setProf_estado(prof_estado);
			termica.setProf_fecha_estado(prof_fecha_estado);
			termica.setProf_matricula(prof_matricula);
			termica.setProf_nombre(prof_nombre);
			termica.setProf_telefono(prof_telefono);
			termica.setSeccion(seccion);
			termica.setTipo_instalacion(tipo_instalacion);
			termica.setTit_cuit(tit_cuit);
			termica.setTit_email(tit_email);
			termica.setTit_nombre(tit_nombre);
			termica.setUa_email(ua_email);
			termica.setUa_telefono(ua_telefono);
			termica.setUa_username(ua_username);
			resultado.add(termica);
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Positions follow the column list of guardarInstalacionesFijas shifted by one for _id at 0;
	 * for example, id_ifci is at 2, inf_ismobile at 47 and rubros at 48. Returns an empty list
	 * when nothing matches.
	 */
	private List<InstalacionFija> getListaInstalacionesFijas(int idInstalacion) {
		List<InstalacionFija> resultado = new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT * FROM InstalacionFija WHERE idInstalacion=" + idInstalacion, null);
		while (cursor.moveToNext()) {
			InstalacionFija instalacionFija = new InstalacionFija();
			int id_ifci = cursor.getInt(2);
			int id_ubicacion = cursor.getInt(3);
			int id_dgubicacion = cursor.getInt(4);
			int nro_instalacion = cursor.getInt(5);
			int patente = cursor.getInt(6);
			int seccion = cursor.getInt(7);
			int id_tipo_instalacion = cursor.getInt(12);
			int anio_declaracion = cursor.getInt(14);
			String manzana = cursor.getString(8);
			String parcela = cursor.getString(9);
			String direccion_oficial = cursor.getString(10);
			String direccion_declarada = cursor.getString(11);
			String tipo_instalacion = cursor.getString(13);
			String emp_razon_social = cursor.getString(15);
			String emp_domicilio = cursor.getString(17);
			String emp_cuit = cursor.getString(18);
			String emp_telefono = cursor.getString(19);
			String emp_email = cursor.getString(20);
			int emp_id_estado = cursor.getInt(21);
			String emp_estado = cursor.getString(22);
			String emp_fecha_estado = cursor.getString(23);
			String inf_prof_apellido = cursor.getString(24);
			String inf_prof_nombre = cursor.getString(25);
			String inf_prof_matricula = cursor.getString(26);
			String inf_prof_consejo = cursor.getString(27);
			String inf_prof_telefono = cursor.getString(28);
			String inf_prof_email = cursor.getString(29);
			String inf_fecha_visita = cursor.getString(30);
			String inf_fecha_creacion = cursor.getString(31);
			int inf_id_tipo_informe = cursor.getInt(32);
			String inf_tipo_informe = cursor.getString(33);
			int inf_id_resutlado = cursor.getInt(34);
			String inf_resutlado = cursor.getString(35);
			String inf_observaciones = cursor.getString(36);
			String ua_username = cursor.getString(37);
			String ua_telefono = cursor.getString(38);
			String ua_email = cursor.getString(39);
			String tit_nombre = cursor.getString(40);
			String tit_email = cursor.getString(41);
			String tit_cuit = cursor.getString(42);
			String bui_nro_bui = cursor.getString(43);
			int bui_id_esado = cursor.getInt(44);
			String bui_estado = cursor.getString(45);
			String bui_fecha_estado = cursor.getString(46);
			boolean inf_ismobil = Boolean.parseBoolean(cursor.getString(47));
			int emp_nro_registro = cursor.getInt(16);
			String rubros = cursor.getString(48);

			instalacionFija.setAnio_declaracion(anio_declaracion);
			instalacionFija.setBui_estado(bui_estado);
			instalacionFija.setBui_fecha_estado(bui_fecha_estado);
			instalacionFija.setBui_id_esado(bui_id_esado);
			instalacionFija.setBui_nro_bui(bui_nro_bui);
			instalacionFija.setDireccion_declarada(direccion_declarada);
			instalacionFija.setDireccion_oficial(direccion_oficial);
			instalacionFija.setEmp_cuit(emp_cuit);
			instalacionFija.setEmp_domicilio(emp_domicilio);
			instalacionFija.setEmp_email(emp_email);
			instalacionFija.setEmp_estado(emp_estado);
			instalacionFija.setEmp_fecha_estado(emp_fecha_estado);
			instalacionFija.setEmp_id_estado(emp_id_estado);
			instalacionFija.setEmp_nro_registro(emp_nro_registro);
			instalacionFija.setEmp_razon_social(emp_razon_social);
			instalacionFija.setEmp_telefono(emp_telefono);
			instalacionFija.setId_dgubicacion(id_dgubicacion);
			instalacionFija.setId_ifci(id_ifci);
			instalacionFija.setId_tipo_instalacion(id_tipo_instalacion);
			instalacionFija.setId_ubicacion(id_ubicacion);
			instalacionFija.setInf_fecha_creacion(inf_fecha_creacion);
			instalacionFija.setInf_fecha_visita(inf_fecha_visita);
			instalacionFija.setInf_id_resultado(inf_id_resutlado);
			instalacionFija.setInf_id_tipo_informe(inf_id_tipo_informe);
			instalacionFija.setInf_ismobile(inf_ismobil);
			instalacionFija.setInf_observaciones(inf_observaciones);
			instalacionFija.setInf_prof_apellido(inf_prof_apellido);
			instalacionFija.setInf_prof_consejo(inf_prof_consejo);
			instalacionFija.setInf_prof_email(inf_prof_email);
			instalacionFija.setInf_prof_matricula(inf_prof_matricula);
			instalacionFija.setInf_prof_nombre(inf_prof_nombre);
			instalacionFija.setInf_prof_telefono(inf_prof_telefono);
			instalacionFija.setInf_resutlado(inf_resutlado);
			instalacionFija.setInf_tipo_informe(inf_tipo_informe);
			instalacionFija.setManzana(manzana);
			instalacionFija.setNro_instalacion(nro_instalacion);
			instalacionFija.setParcela(parcela);
			instalacionFija.setPatente(patente);
			instalacionFija.setSeccion(seccion);
			instalacionFija.setTipo_instalacion(tipo_instalacion);
			instalacionFija.setTit_cuit(tit_cuit);
			instalacionFija.setTit_email(tit_email);
			instalacionFija.setTit_nombre(tit_nombre);
			instalacionFija.setUa_email(ua_email);
			instalacionFija.setUa_telefono(ua_telefono);
			instalacionFija.setUa_username(ua_username);
			instalacionFija.setRubros(rubros);
			// The row's own _id is set last, after all the data fields.
			instalacionFija.setId(cursor.getInt(0));
			resultado.add(instalacionFija);
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Reads SELECT * by position against the column order used in guardarElevadores, with _id at 0
	 * and idInstalacion at 1, so idele is at 2 and bui_fecha_estado at 48. Returns an empty list
	 * when nothing matches.
	 */
	private List<Elevador> getListaElevadores(int idInstalacion) {
		List<Elevador> resultado = new ArrayList<>();
		Cursor cursor = db.rawQuery("SELECT * FROM Elevador WHERE idInstalacion=" + idInstalacion, null);

		while (cursor.moveToNext()) {
			Elevador elevador = new Elevador();
			elevador.setId(cursor.getInt(0));
			elevador.setInf_prof_telefono(cursor.getString(33));
			elevador.setTipo_instalacion(cursor.getString(16));
			elevador.setAnio_declaracion(cursor.getInt(9));
			elevador.setBui_estado(cursor.getString(47));
			elevador.setBui_fecha_estado(cursor.getString(48));
			elevador.setBui_nro_bui(cursor.getString(46));
			elevador.setDireccion_declarada(cursor.getString(19));
			elevador.setDireccion_oficial(cursor.getString(18));
			elevador.setEmp_cuit(cursor.getString(24));
			elevador.setEmp_domicilio(cursor.getString(23));
			elevador.setEmp_email(cursor.getString(26));
			elevador.setEmp_estado(cursor.getString(27));
			elevador.setEmp_fecha_estado(cursor.getString(28));
			elevador.setEmp_id_estado(cursor.getInt(11));
			elevador.setEmp_nro_registro(cursor.getInt(10));
			elevador.setEmp_razon_social(cursor.getString(22));
			elevador.setEmp_telefono(cursor.getString(25));
			elevador.setGeoreferencia(cursor.getString(20));
			elevador.setId_dgubicacion(cursor.getInt(4));
			elevador.setId_tipo_instalacion(cursor.getInt(8));
			elevador.setId_ubicacion(cursor.getInt(3));
			elevador.setIdele(cursor.getInt(2));
			elevador.setInf_fecha_creacion(cursor.getString(36));
			elevador.setInf_prof_consejo(cursor.getString(16));
			elevador.setInf_fecha_visita(cursor.getString(35));
			elevador.setInf_id_resultado(cursor.getInt(13));
			elevador.setInf_id_tipo_informe(cursor.getInt(12));
			elevador.setInf_observaciones(cursor.getString(39));
			elevador.setInf_prof_apellido(cursor.getString(29));
			elevador.setInf_prof_consejo(cursor.getString(32));
			elevador.setInf_prof_email(cursor.getString(34));
			elevador.setInf_prof_matricula(cursor.getString(31));
			elevador.setInf_prof_nombre(cursor.getString(30));
			elevador.setInf_resutlado(cursor.getString(38));
			elevador.setManzana(cursor.getString(16));
			elevador.setInf_tipo_informe(cursor.getString(37));
			elevador.setParcela(cursor.getString(17));
			elevador.setPatente(cursor.getInt(6));
			elevador.setSeccion(cursor.getInt(7));
			elevador.setTipo_instalacion(cursor.getString(21));
			elevador.setTit_cuit(cursor.getString(45));
			elevador.setTit_email(cursor.getString(44));
			elevador.setTit_nombre(cursor.getString(43));
			elevador.setUa_email(cursor.getString(42));
			elevador.setUa_telefono(cursor.getString(41));
			elevador.setUa_username(cursor.getString(40));
			elevador.setBui_id_esado(cursor.getInt(14));
			elevador.setInf_ismobile(Boolean.parseBoolean(cursor.getString(15)));
			elevador.setNro_instalacion(cursor.getInt(5));
			resultado.add(elevador);
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Returns null when the inspection has none. The sector rows are loaded through the
	 * DirectorObra _id at position 0, not through the inspection id.
	 */
	private DirectorObra getDirectorObra(int idInspeccion) {
		DirectorObra directorObra = null;

		String sql = "SELECT _id,expedienteDGROC,trata,tipoObra,destino,metros,doNombre,doTelefono FROM DirectorObra WHERE idInspeccion=" + idInspeccion;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			directorObra = new DirectorObra();
			directorObra.setExpedienteDGROC(cursor.getString(1));
			directorObra.setTrata(cursor.getString(2));
			directorObra.setTipoObra(cursor.getString(3));
			directorObra.setDestino(cursor.getString(4));
			directorObra.setMetros(cursor.getString(5));
			directorObra.setDoNombre(cursor.getString(6));
			directorObra.setDoTelefono(cursor.getString(7));
			directorObra.setDatosPorSector(getDatosPorSector(cursor.getInt(0)));
		}
		cursor.close();

		return directorObra;
	}

	/**
	 * Returns an empty list when the work director has no sector rows; every field is read back as
	 * text.
	 */
	private List<DatosPorSector> getDatosPorSector(int idDirectorObra) {
		List<DatosPorSector> resultado = new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT fechaInicioObra,fechaUltimoAVO,ultimoAVO,estadoTramite,estadoObra,avosRequeridos,avosSolicitados FROM DatosPorSector WHERE idDirectorObra=" + idDirectorObra, null);
		while (cursor.moveToNext()) {
			DatosPorSector ds = new DatosPorSector();
			ds.setFechaInicioObra(cursor.getString(0));
			ds.setFechaUltimoAVO(cursor.getString(1));
			ds.setUltimoAVO(cursor.getString(2));
			ds.setEstadoTramite(cursor.getString(3));
			ds.setEstadoObra(cursor.getString(4));
			ds.setAvosRequeridos(cursor.getString(5));
			ds.setAvosSolicitados(cursor.getString(6));
			resultado.add(ds);
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Returns an empty list, never null, when no results are stored.
	 */
	private List<ResultadoInspeccion> getListaResultadosInspeccion(Inspeccion inspeccion) {
		List<ResultadoInspeccion> resultado = new ArrayList<>();

		String sql = "SELECT idResultadoInspeccion,descripcion FROM ResultadoInspeccion WHERE idInspeccion=" + inspeccion.getId();
		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			ResultadoInspeccion ri = new ResultadoInspeccion(cursor.getInt(0), cursor.getString(1));
			resultado.add(ri);
		}
		cursor.close();

		return resultado;
	}

	/**
	 * True only when the stored text is 'true'; an unknown id returns false.
	 */
	public boolean descargaFinalizada(Inspeccion inspeccion) {
		boolean resultado = false;

		Cursor cursor = db.rawQuery("SELECT esDescargaCompleta FROM Inspeccion WHERE _id=" + inspeccion.getId(), null);
		while (cursor.moveToNext()) {
			resultado = Boolean.parseBoolean(cursor.getString(0));
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Stores Boolean.toString(b), that is 'true' or 'false', the form descargaFinalizada parses.
	 */
	public void setDescargaCompleta(boolean b, Inspeccion inspeccion) {
		updateValueById(db, "UPDATE Inspeccion set esDescargaCompleta=? WHERE _id=?", inspeccion.getId(), Boolean.toString(b));
	}

	/**
	 * Builds every related DAO and clears all of its tables. FotoDAO receives this db and the
	 * FaltaDAO just created, rather than a Context.
	 */
	public void borrarTodo() {
		condicionMostradoDAO = new CondicionMostradoDAO(context);
		preguntaDAO = new PreguntaDAO(context);
		respuestaDAO = new RespuestaDAO(context);
		antecedenteDAO = new AntecedenteDAO(context);
		faltaDAO = new FaltaDAO(context);
		fotoDAO = new FotoDAO(db, faltaDAO);
		categoriaDAO = new CategoriaDAO(context);
		adjuntoTicketDAO = new AdjuntoTicketDAO(context);
		datasetDAO = new DatasetDAO(db);
		archivosSinDescargarDAO = new ArchivosSinDescargarDAO(db);

		// The steps run in sequence on the same db; display conditions, questions and answers are
		// cleared before the inspection tables.
		condicionMostradoDAO.borrrarCondicionesMostrado();
		preguntaDAO.borrarTodo();
		respuestaDAO.borrarTodo();
		borrarTodasLasInspecciones();
		antecedenteDAO.borrarTodo();
		fotoDAO.borrarTodo();
		faltaDAO.borrarTodo();
		categoriaDAO.borrarTodo();
		adjuntoTicketDAO.borrarTodo();
		datasetDAO.borrarTodo();
		archivosSinDescargarDAO.borrarTodo();
	}

	/**
	 * Clears the core inspection tables outright and marks every Descarga row as not finished.
	 */
	private void borrarTodasLasInspecciones() {
		// Resetting the download flag means the data just deleted is no longer reported as
		// downloaded.
		updateValue(db, "UPDATE Descarga set descargaFinalizada=?", Boolean.toString(false));

		deleteAll(db, "DELETE FROM Respuesta");
		deleteAll(db, "DELETE FROM Inspeccion");
		deleteAll(db, "DELETE FROM DatosInspeccion");
		deleteAll(db, "DELETE FROM ImagenTicket");
		deleteAll(db, "DELETE FROM Domicilio");
		deleteAll(db, "DELETE FROM Adjunto");
		deleteAll(db, "DELETE FROM AdjuntoTicket");
		deleteAll(db, "DELETE FROM AccionTicket");
		deleteAll(db, "DELETE FROM ResultadoInspeccion");
		deleteAll(db, "DELETE FROM DirectorObra");
		deleteAll(db, "DELETE FROM Instalacion");
	}

	/**
	 * Stores 'true' or 'false' as text; esTerminada reads it back.
	 */
	public void setTerminada(Inspeccion inspeccion, boolean estado) {
		updateValueById(db, "UPDATE Inspeccion set terminada=? WHERE _id=?", inspeccion.getId(), Boolean.toString(estado));
	}

	/**
	 * Returns false when the row is missing or the text is anything other than 'true'.
	 */
	public boolean esTerminada(Inspeccion inspeccion) {
		boolean resultado = false;

		Cursor cursor = db.rawQuery("SELECT terminada from Inspeccion WHERE _id=" + inspeccion.getId(), null);
		while (cursor.moveToNext()) {
			resultado = Boolean.parseBoolean(cursor.getString(0));
		}
		cursor.close();
		return resultado;
	}

	/**
	 * True when at least one Inspeccion row has this _id.
	 */
	public boolean existeInspeccion(Inspeccion inspeccion) {
		boolean resultado = false;
		Cursor cursor = db.rawQuery("SELECT * FROM Inspeccion WHERE _id=" + inspeccion.getId(), null);

		while (cursor.moveToNext()) {
			resultado = true;
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Deletes every row in the four tables whose path column exactly equals url, whatever
	 * inspection it belongs to.
	 */
	public void borrarUrl(String url) {
		deleteByValue(db, "DELETE FROM AdjuntoTicket WHERE url=?", url);
		deleteByValue(db, "DELETE FROM ImagenTicket WHERE ruta=?", url);
		deleteByValue(db, "DELETE FROM ArchivoAntecedente WHERE path=?", url);
		deleteByValue(db, "DELETE FROM Thumbnail WHERE path=?", url);
	}

	/**
	 * Stores the returned flag as 'true' or 'false'; getCantidadTicketsTerminados counts returned
	 * inspections together with finished ones.
	 */
	public void setDevuelta(Inspeccion inspeccion, boolean devuelta) {
		updateValueById(db, "UPDATE Inspeccion set devuelta=? WHERE _id=?", inspeccion.getId(), Boolean.toString(devuelta));
	}

	/**
	 * Returns false for an unknown id.
	 */
	public boolean esDevuelta(Inspeccion inspeccion) {
		boolean resultado = false;

		Cursor cursor = db.rawQuery("SELECT devuelta FROM Inspeccion WHERE _id=" + inspeccion.getId(), null);
		while (cursor.moveToNext()) {
			resultado = Boolean.parseBoolean(cursor.getString(0));
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Compares required questions with answered required questions. For example, 5 required and 3
	 * answered leaves 2 and returns false; 5 and 5 leaves 0 and returns true. An inspection with
	 * no required questions counts as complete.
	 */
	public boolean esChecklistCompleto(Inspeccion inspeccion) {
		respuestaDAO = new RespuestaDAO(context);

		int cantidadObligatorias = getCantidadObligatorias(inspeccion);
		int cantidadObligatoriasSinResponder = cantidadObligatorias - respuestaDAO.getCantidadObligatoriasRespondidas(inspeccion);

		return cantidadObligatoriasSinResponder <= 0;
	}

	/**
	 * Returns "" when the row is missing, or null when the column is NULL.
	 */
	public String getJustificacion(int idInspeccion) {
		String resultado = "";

		Cursor cursor = db.rawQuery("SELECT justificacion FROM Inspeccion WHERE _id=" + idInspeccion, null);
		while (cursor.moveToNext()) {
			resultado = cursor.getString(0);
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Apostrophes become spaces before storage; for example, "it's" is saved as "it s". A null
	 * text throws on replace.
	 */
	public void setJustificacion(int idInspeccion, String text) {
		String str = text.replace("'", " ");
		updateValueById(db, "UPDATE Inspeccion set justificacion=? WHERE _id=?", idInspeccion, str);
	}

	/**
	 * Counts only shown, required questions of this inspection. The conditions on c in the WHERE
	 * clause drop questions without a matching category, so only those in a shown category of the
	 * same inspection count.
	 */
	public int getCantidadObligatorias(Inspeccion inspeccion) {
		int resultado = 0;
		String sql = "select count(p._id) from Pregunta p left join Categoria c on p.idCategoria=c._id where p.idInspeccion=" + inspeccion.getId() + " and c.idInspeccion=" + inspeccion.getId() + " and c.mostrar='true' and p.mostrar='true' and p.esObligatoria='true'";

		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Counts shown questions that require a photo, belong to a shown category of this inspection
	 * and have no Foto row for it. For example, 3 such questions with 2 photographed leave 1, so
	 * it returns false.
	 */
	public boolean validarFotos(Inspeccion inspeccion) {
		boolean resultado = true;

		String sql = "SELECT count(*) FROM Pregunta p where p.requiereFoto='true' and p.mostrar='true' and p._id not in (select idPregunta from Foto where idInspeccion=" + inspeccion.getId() +
				") and idInspeccion=" + inspeccion.getId() +
				" and p.idCategoria  in (select _id From categoria where mostrar='true' and idInspeccion=" + inspeccion.getId() + ")";
		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0) {
				resultado = false;
			}
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Reads the esIniciada text; an unknown id returns false.
	 */
	public boolean esChecklistIniciado(Inspeccion inspeccion) {
		boolean resultado = false;

		Cursor cursor = db.rawQuery("SELECT esIniciada From Inspeccion WHERE _id=" + inspeccion.getId(), null);
		while (cursor.moveToNext()) {
			resultado = Boolean.parseBoolean(cursor.getString(0));
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Stores 'true' or 'false' in esIniciada for the given inspection.
	 */
	public void setChecklistIniciado(Inspeccion inspeccion, boolean b) {
		updateValueById(db, "UPDATE Inspeccion set esIniciada=? WHERE _id=?", inspeccion.getId(), Boolean.toString(b));
	}

	/**
	 * Clears the Context first, then lets each DAO that was created release itself before DAO's
	 * own cleanup.
	 */
	@Override
	public void destroy() {
		context = null;
		if (preguntaDAO != null) preguntaDAO.destroy();
		if (categoriaDAO != null) categoriaDAO.destroy();
		if (antecedenteDAO != null) antecedenteDAO.destroy();
		if (adjuntoTicketDAO != null) adjuntoTicketDAO.destroy();
		if (condicionMostradoDAO != null) condicionMostradoDAO.destroy();
		if (respuestaDAO != null) respuestaDAO.destroy();
		super.destroy();
	}

	/**
	 * True when at least one inspection has esTemplate set to 'true'.
	 */
	public boolean tieneTemplate() {
		boolean resultado = false;

		Cursor cursor = db.rawQuery("SELECT count(*) FROM Inspeccion WHERE esTemplate='true'", null);
		while (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0) {
				resultado = true;
			}
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Returns every inspection marked as a template, each loaded through getInspeccionSinListas.
	 */
	public List<Inspeccion> getListaZonalesPadres() {
		List<Inspeccion> listaInspecciones = new ArrayList<>();

		Cursor cursor = db.rawQuery("SELECT _id FROM Inspeccion WHERE esTemplate='true'", null);
		while (cursor.moveToNext()) {
			listaInspecciones.add(getInspeccionSinListas(new Inspeccion(cursor.getInt(0))));
		}
		cursor.close();

		return listaInspecciones;
	}

	/**
	 * Returns the first template row the cursor yields, or null when there is none.
	 */
	public Inspeccion getTemplate() {
		Inspeccion resultado = null;

		Cursor cursor = db.rawQuery("SELECT _id FROM Inspeccion WHERE esTemplate='true'", null);
		if (cursor.moveToNext()) {
			resultado = getInspeccionSinListas(new Inspeccion(cursor.getInt(0)));
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Has no WHERE clause, so every row in Inspeccion is marked as a template.
	 */
	public void setTemplate() {
		db.execSQL("update inspeccion set esTemplate='true'");
	}

	/**
	 * Reemplaza, en la columna indicada de cada tabla, la ruta original por la nueva.
	 */
	public void moverArchivos(List<String> tablas, List<String> columnas, String original, String nuevo) {
		// tablas and columnas are parallel lists: entry i of each names one table and its path
		// column, so columnas needs at least as many entries as tablas.
		String tabla, columna, sql;
		Cursor cursor = null;

		for (int i = 0; i < tablas.size(); i++) {
			tabla = tablas.get(i);
			columna = columnas.get(i);

			// Table and column names are concatenated into the SQL, since identifiers cannot be
			// bound; they must come from the caller's fixed list.
			sql = "SELECT " + columna + " FROM " + tabla;
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				String text = cursor.getString(0);
				String reemplazar = cursor.getString(0);
				// Replaces every occurrence of original in the value. For example, "/a/x.jpg" with
				// original "/a" and nuevo "/b" becomes "/b/x.jpg". A NULL value read from the
				// cursor throws here.
				reemplazar = reemplazar.replace(original, nuevo);
				// Updates every row holding the old exact value, so duplicate paths are all
				// rewritten by the first match.
				sql = "UPDATE " + tabla + " set " + columna + "=? WHERE " + columna + "=?";
				db.execSQL(sql, new Object[]{reemplazar, text});
			}
		}
		if (cursor != null) cursor.close();
	}

	/**
	 * Returns the duplicated children of the given parent, each loaded without lists.
	 */
	public List<Inspeccion> getListaInspeccionesZonalesByPadre(Inspeccion inspeccionPadre) {
		String sql = "SELECT * FROM Inspeccion WHERE esDuplicada='true' AND idInspeccionPadre=" + inspeccionPadre.getId();
		Cursor cursor = db.rawQuery(sql, null);
		List<Inspeccion> listaZonales = new ArrayList<>();

		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			listaZonales.add(getInspeccionSinListas(new Inspeccion(id)));
		}
		cursor.close();

		return listaZonales;
	}

	/**
	 * The boolean concatenates as 'true' or 'false', the same text form the count queries compare
	 * against.
	 */
	public void setEnviada(int idInspeccion, boolean estado) {
		String sql = "UPDATE Inspeccion set esEnviada='" + estado + "' where _id=" + idInspeccion;
		db.execSQL(sql);
	}

	/**
	 * Returns 0 when the row is missing or has no parent.
	 */
	public int getIdInspeccionPadre(int idInspeccion) {
		int resultado = 0;

		String sql = "SELECT idInspeccionPadre from Inspeccion where _id=" + idInspeccion;
		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Counts every child with this parent id, sent or not.
	 */
	public int getCantidadHijas(int idInspeccion) {
		int resultado = 0;
		String sql = "SELECT count(*) from Inspeccion where idInspeccionPadre=" + idInspeccion;

		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Counts finished, unsent inspections, leaving out duplicated children and templates.
	 */
	public int getCantidadInspeccionesSinEnviar() {
		int resultado = 0;

		String sql = "SELECT count(*) from Inspeccion where esEnviada='false' and terminada='true' and esDuplicada='false' and esTemplate='false'";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Counts the children of the parent that are already marked as sent.
	 */
	public int getCandidadHijasEnviadas(int idInspeccionPadre) {
		int resultado = 0;

		String sql = "SELECT count(*) from Inspeccion where esEnviada='true' and idInspeccionPadre=" + idInspeccionPadre;
		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Looks up the parent's direccion through the object's idInspeccionPadre; returns "" when that
	 * row is missing.
	 */
	public String getDireccionPadre(Inspeccion inspeccion) {
		String resultado = "";

		String sql = "SELECT direccion FROM Inspeccion where _id=" + inspeccion.getIdInspeccionPadre();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			resultado = cursor.getString(0);
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Both ids are ints concatenated into the SQL.
	 */
	public void setIdInspeccionServer(Inspeccion inspeccion) {
		String sql = "UPDATE Inspeccion set idInspeccionServer=" + inspeccion.getIdInspeccionServer() + " WHERE _id=" + inspeccion.getId();
		db.execSQL(sql);
	}

	/**
	 * Returns 0 when the row is missing.
	 */
	public int getIdInspeccionServer(int idInspeccion) {
		int resultado = 0;

		String sql = "SELECT idInspeccionServer from Inspeccion WHERE _id=" + idInspeccion;
		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Maps a server id back to the local _id, taking the first match, or 0 when there is none.
	 */
	public int getIdInspeccion(int idInspeccionServer) {
		int resultado = 0;

		String sql = "SELECT _id from Inspeccion WHERE idInspeccionServer=" + idInspeccionServer;
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Reads cantidadMaximaInspecciones; an unknown id gives 0.
	 */
	public int getCantidadTicketsPermitidas(int idInspeccion) {
		int resultado = 0;

		String sql = "SELECT cantidadMaximaInspecciones from Inspeccion WHERE _id=" + idInspeccion;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Binds the new text and id, marks the address as modified, then saves the object's current
	 * Domicilio again as additional rows. The Domicilio must already be set on the inspection or
	 * guardarDomicilio throws.
	 */
	public void modificarDireccion(Inspeccion inspeccion, String texto) {
		String sql = "UPDATE inspeccion SET direccion = ? WHERE _id = ?";
		db.execSQL(sql, new String[]{texto, String.valueOf(inspeccion.getId())});
		sql = "UPDATE Inspeccion set esDireccionModificada='true' WHERE _id=" + inspeccion.getId();
		db.execSQL(sql);

		guardarDomicilio(inspeccion);
	}

	/**
	 * Lists duplicated children that have not been sent yet, across all parents.
	 */
	public List<Inspeccion> getListaInspeccionesZonales() {
		String sql = "SELECT * FROM Inspeccion where esDuplicada='true' and esEnviada='false'";
		Cursor cursor = db.rawQuery(sql, null);

		List<Inspeccion> inspeccionesZonales = new ArrayList<>();
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			inspeccionesZonales.add(getInspeccionSinListas(new Inspeccion(id)));
		}
		cursor.close();

		return inspeccionesZonales;
	}

	/**
	 * Matches rows whose idInspeccionServer equals the given object's getId().
	 */
	public boolean existeInspeccionServer(Inspeccion inspeccion) {
		boolean resultado = false;

		String sql = "SELECT * FROM Inspeccion WHERE idInspeccionServer=" + inspeccion.getId();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			resultado = true;
		}
		cursor.close();

		return resultado;
	}

	/**
	 * True when the row's esDuplicada text is 'true'; an unknown id gives false.
	 */
	public boolean esZonalHijo(int idInspeccion) {
		boolean resultado = false;

		String sql = "SELECT esDuplicada FROM Inspeccion WHERE _id=" + idInspeccion;
		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			resultado = Boolean.parseBoolean(cursor.getString(0));
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Returns the stored tipoEntidad, or "" for an unknown id.
	 */
	public String getTipoInspeccion(int idInspeccion) {
		String resultado = "";

		String sql = "SELECT tipoEntidad from Inspeccion where _id=" + idInspeccion;
		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			resultado = cursor.getString(0);
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Counts unsent inspections that are finished or returned. For example, todas=false adds
	 * filters that leave out duplicated children and templates, while todas=true counts them too.
	 */
	public int getCantidadTicketsTerminados(boolean todas) {
		int resultado = 0;

		String filtro = todas ? "" : " AND esDuplicada='false' AND esTemplate ='false'";

		String sql = "SELECT count(*) FROM Inspeccion where (terminada='true' or devuelta='true')  and esEnviada='false'" + filtro;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();

		return resultado;
	}

	/**
	 * The plate is bound as a parameter; a null vehiculo is stored as the text 'null' through
	 * String.valueOf.
	 */
	public void actualizarPatente(String vehiculo, Inspeccion inspeccion) {
		db.execSQL("UPDATE Inspeccion set patente=? where _id=" + inspeccion.getId(), new Object[]{String.valueOf(vehiculo)});
	}

	/**
	 * Stores only the chosen result id on the Inspeccion row; the list of possible results stays
	 * in ResultadoInspeccion.
	 */
	public void guardarResultadoInspeccion(Inspeccion inspeccion, ResultadoInspeccion resultadoInspeccion) {
		String sql = "UPDATE Inspeccion set idResultadoInspeccion=" + resultadoInspeccion.getIdResultadoInspeccion() + " where _id=" + inspeccion.getId();
		db.execSQL(sql);
	}

	/**
	 * Returns 0 when no result has been chosen or the row is missing.
	 */
	public int getResultadoInspeccion(Inspeccion inspeccion) {
		int resultado = 0;

		String sql = "SELECT idResultadoInspeccion FROM Inspeccion where _id=" + inspeccion.getId();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			resultado = cursor.getInt(0);
		}
		cursor.close();

		return resultado;
	}

	/**
	 * Deletes every log row for that ticket id, since guardarTicketLog may have written more than
	 * one.
	 */
	public void borrarLog(TicketLog ticketLog) {
		String sql = "DELETE FROM TicketLog WHERE idTicket=" + ticketLog.getIdTicket();
		db.execSQL(sql);
	}
}
