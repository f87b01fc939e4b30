-- Schema of LizaMobile.db, the database the app ships in src/main/assets and MyOpenHelper copies
-- on first use. Columns keep the order the DAOs read them by position. user_version is
-- MyOpenHelper.DB_VERSION, so no raw/script_N runs after the copy. Flags are stored as the text
-- 'true'/'false'. Rebuild the asset from the project root with:
--   rm -f src/main/assets/LizaMobile.db && sqlite3 src/main/assets/LizaMobile.db < src/main/sql/LizaMobile.sql
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');
-- _id is the server id of the ticket, or a local one counted down from 999999999.
CREATE TABLE Inspeccion (_id INTEGER PRIMARY KEY, esDescargaCompleta TEXT, fecha TEXT, tipoFecha TEXT, alias TEXT, direccion TEXT, fechaDocumentoOrigen TEXT, idOrigen INTEGER, origen TEXT, motivo TEXT, identificador TEXT, terminada TEXT, area TEXT, actividad TEXT, observacionesSIP TEXT, devuelta TEXT, observaciones TEXT, descripcion TEXT, esTemplate TEXT, esDuplicada TEXT, idInspeccionPadre INTEGER, cantidadMaximaInspecciones INTEGER, tipoEntidad TEXT, patente TEXT, esEnviada TEXT, numActaBase INTEGER, NumActaDGAI INTEGER, CantidadAntecedentes INTEGER, justificacion TEXT, esIniciada TEXT DEFAULT 'false', idInspeccionServer INTEGER DEFAULT 0, esDireccionModificada TEXT DEFAULT 'false', idResultadoInspeccion INTEGER DEFAULT 0, urlDirectorObra TEXT, urlInstalaciones TEXT);
CREATE TABLE DatosInspeccion (_id INTEGER PRIMARY KEY AUTOINCREMENT, idInspeccion INTEGER, clave TEXT, valor TEXT);
CREATE TABLE Domicilio (_id INTEGER PRIMARY KEY AUTOINCREMENT, nombreCalle TEXT, numeroPuerta INTEGER, texto TEXT, pisoDepartamento TEXT, seccion INTEGER, manzana TEXT, parcela TEXT, idInspeccion INTEGER, datosEI TEXT, datosUSIG TEXT, descripcion TEXT);
-- The key of this table is named id, as InspeccionDAO reads it.
CREATE TABLE UnidadFuncional (id INTEGER PRIMARY KEY AUTOINCREMENT, tipo TEXT, descripcion TEXT, idInspeccion INTEGER, piso TEXT, depto TEXT);
CREATE TABLE UnidadFuncionalSGI (_id INTEGER PRIMARY KEY AUTOINCREMENT, idPropiedadHorizontal TEXT, nroPartidaHorizontal TEXT, datoUnidadFuncional TEXT, observaciones TEXT, esEntidadGubernamental TEXT, piso TEXT, depto TEXT, idInspeccion INTEGER);
CREATE TABLE ImagenTicket (_id INTEGER PRIMARY KEY AUTOINCREMENT, idInspeccion INTEGER, ruta TEXT, nombre TEXT);
CREATE TABLE AccionTicket (_id INTEGER PRIMARY KEY AUTOINCREMENT, descripcion TEXT, idInspeccion INTEGER);
CREATE TABLE ActividadComercial (_id INTEGER PRIMARY KEY AUTOINCREMENT, idActividadComercial INTEGER, nombre TEXT, descripcion TEXT, idInspeccion INTEGER);
-- _id is the facultad id and repeats across inspections, so it is no key.
CREATE TABLE Facultad (_id INTEGER, nombre TEXT, idInspeccion INTEGER);
CREATE TABLE ResultadoInspeccion (_id INTEGER PRIMARY KEY AUTOINCREMENT, idResultadoInspeccion INTEGER, descripcion TEXT, idInspeccion INTEGER);
CREATE TABLE DirectorObra (_id INTEGER PRIMARY KEY AUTOINCREMENT, expedienteDGROC TEXT, trata TEXT, tipoObra TEXT, destino TEXT, metros TEXT, doNombre TEXT, doTelefono TEXT, idInspeccion INTEGER);
CREATE TABLE DatosPorSector (_id INTEGER PRIMARY KEY AUTOINCREMENT, fechaInicioObra TEXT, fechaUltimoAVO TEXT, ultimoAVO TEXT, estadoTramite TEXT, estadoObra TEXT, avosRequeridos TEXT, avosSolicitados TEXT, idDirectorObra INTEGER);
CREATE TABLE Habilitacion (_id INTEGER PRIMARY KEY AUTOINCREMENT, razonSocial TEXT, nroSolicitud TEXT, estado TEXT, idInspeccion INTEGER);
CREATE TABLE Instalacion (_id INTEGER PRIMARY KEY AUTOINCREMENT, idInspeccion INTEGER);
CREATE TABLE Termica (_id INTEGER PRIMARY KEY AUTOINCREMENT, idInstalacion INTEGER, id_rat INTEGER, id_ubicacion INTEGER, id_dgubicacion INTEGER, nro_instalacion INTEGER, patente INTEGER, seccion INTEGER, id_tipo_instalacion INTEGER, anio_declaracion INTEGER, prof_id_estado INTEGER, inf_id_tipo_informe INTEGER, inf_id_resultado INTEGER, bui_id_esado INTEGER, inf_ismobil TEXT, manzana TEXT, parcela TEXT, direccion_oficial TEXT, direccion_declarada TEXT, georeferencia TEXT, tipo_instalacion TEXT, prof_apellido TEXT, prof_nombre TEXT, prof_matricula TEXT, prof_domicilio TEXT, prof_cuit TEXT, prof_telefono TEXT, prof_email TEXT, prof_estado TEXT, prof_fecha_estado TEXT, inf_prof_apellido TEXT, inf_prof_nombre TEXT, inf_prof_matricula TEXT, inf_prof_consejo TEXT, inf_prof_telefono TEXT, inf_prof_email TEXT, inf_fecha_visita TEXT, inf_fecha_creacion TEXT, inf_tipo_informe TEXT, inf_resutlado TEXT, inf_observaciones TEXT, ua_username TEXT, ua_telefono TEXT, ua_email TEXT, tit_nombre TEXT, tit_email TEXT, tit_cuit TEXT, bui_nro_bui TEXT, bui_estado TEXT, bui_fecha_estado TEXT);
CREATE TABLE InstalacionFija (_id INTEGER PRIMARY KEY AUTOINCREMENT, idInstalacion INTEGER, id_ifci INTEGER, id_ubicacion INTEGER, id_dgubicacion INTEGER, nro_instalacion INTEGER, patente INTEGER, seccion INTEGER, manzana TEXT, parcela TEXT, direccion_oficial TEXT, direccion_declarada TEXT, id_tipo_instalacion INTEGER, tipo_instalacion TEXT, anio_declaracion INTEGER, emp_razon_social TEXT, emp_nro_registro INTEGER, emp_domicilio TEXT, emp_cuit TEXT, emp_telefono TEXT, emp_email TEXT, emp_id_estado INTEGER, emp_estado TEXT, emp_fecha_estado TEXT, inf_prof_apellido TEXT, inf_prof_nombre TEXT, inf_prof_matricula TEXT, inf_prof_consejo TEXT, inf_prof_telefono TEXT, inf_prof_email TEXT, inf_fecha_visita TEXT, inf_fecha_creacion TEXT, inf_id_tipo_informe INTEGER, inf_tipo_informe TEXT, inf_id_resultado INTEGER, inf_resutlado TEXT, inf_observaciones TEXT, ua_username TEXT, ua_telefono TEXT, ua_email TEXT, tit_nombre TEXT, tit_email TEXT, tit_cuit TEXT, bui_nro_bui TEXT, bui_id_esado INTEGER, bui_estado TEXT, bui_fecha_estado TEXT, inf_ismobile TEXT, rubros TEXT);
CREATE TABLE Elevador (_id INTEGER PRIMARY KEY AUTOINCREMENT, idInstalacion INTEGER, idele INTEGER, id_ubicacion INTEGER, id_dgubicacion INTEGER, nro_instalacion INTEGER, patente INTEGER, seccion INTEGER, id_tipo_instalacion INTEGER, anio_declaracion INTEGER, emp_nro_registro INTEGER, emp_id_estado INTEGER, inf_id_tipo_informe INTEGER, inf_id_resultado INTEGER, bui_id_esado INTEGER, inf_ismobil TEXT, manzana TEXT, parcela TEXT, direccion_oficial TEXT, direccion_declarada TEXT, georeferencia TEXT, tipo_instalacion TEXT, emp_razon_social TEXT, emp_domicilio TEXT, emp_cuit TEXT, emp_telefono TEXT, emp_email TEXT, emp_estado TEXT, emp_fecha_estado TEXT, inf_prof_apellido TEXT, inf_prof_nombre TEXT, inf_prof_matricula TEXT, inf_prof_consejo TEXT, inf_prof_telefono TEXT, inf_prof_email TEXT, inf_fecha_visita TEXT, inf_fecha_creacion TEXT, inf_tipo_informe TEXT, inf_resutlado TEXT, inf_observaciones TEXT, ua_username TEXT, ua_telefono TEXT, ua_email TEXT, tit_nombre TEXT, tit_email TEXT, tit_cuit TEXT, bui_nro_bui TEXT, bui_estado TEXT, bui_fecha_estado TEXT);
CREATE TABLE TicketLog (_id INTEGER PRIMARY KEY AUTOINCREMENT, fechaSincronizacion INTEGER, idTicket INTEGER, alias TEXT, direccion TEXT);
-- _id is the category id and repeats per copy (idSecuencial) and inspection, so it is no key.
-- Read by position: ultimaPreguntaContestada at 8, ordenPosicion at 10.
CREATE TABLE Categoria (_id INTEGER, descripcion TEXT, idInspeccion INTEGER, duplicable TEXT, idSecuencial TEXT, esDuplicada TEXT, idCategoriaPadre INTEGER, mostrar TEXT, ultimaPreguntaContestada INTEGER DEFAULT 0, ultimaCategoriaContestada INTEGER DEFAULT 0, ordenPosicion INTEGER, idCategoriaPadreSecuencial TEXT, ordenMultiplicidad TEXT, ultimaCategoriaContestadaSecuencial TEXT, visualizacionIntegral TEXT);
-- _id is the question id and repeats per category copy and inspection, so it is no key.
CREATE TABLE Pregunta (_id INTEGER, descripcion TEXT, idCategoria INTEGER, idCategoriaSecuencial TEXT, mostrar TEXT, estaContestada TEXT, idInspeccion INTEGER, esObligatoria TEXT, idOriginal INTEGER, requiereFoto TEXT, ordenPosicion INTEGER, valorPorDefecto TEXT, permiteAdjuntar TEXT);
-- claveDataset is read at position 5; reservado4 only holds that place.
CREATE TABLE TipoRespuesta (_id INTEGER PRIMARY KEY AUTOINCREMENT, idString TEXT, idPregunta INTEGER, idInspeccion INTEGER, reservado4 TEXT, claveDataset TEXT);
-- _id is the option id (1111/2222 for Si/No) and repeats, so it is no key.
CREATE TABLE Opcion (_id INTEGER, descripcion TEXT, respuesta TEXT, idTipoRespuesta INTEGER);
CREATE TABLE Validacion (_id INTEGER PRIMARY KEY AUTOINCREMENT, idPregunta INTEGER, criterio TEXT, msjError TEXT, idInspeccion INTEGER);
CREATE TABLE Regla (_id INTEGER PRIMARY KEY AUTOINCREMENT, respuestaValor TEXT, idFalta INTEGER, idAccion INTEGER, idTipoActa INTEGER, idPregunta INTEGER, idInspeccion INTEGER);
-- Question rows are written without idCategoria and read with idCategoria=0.
CREATE TABLE PreguntaRelacionada (_id INTEGER PRIMARY KEY AUTOINCREMENT, idPregunta INTEGER DEFAULT 0, idPreguntaRelacionada INTEGER, idSecuencial TEXT, idSecuencialRelacionada TEXT, idInspeccion INTEGER, idCategoria INTEGER DEFAULT 0, idPreguntaOriginal INTEGER);
CREATE TABLE CondicionMostrado (_id INTEGER PRIMARY KEY AUTOINCREMENT, validacion TEXT, idPregunta INTEGER, idCategoria INTEGER, idSecuencial TEXT, idInspeccion INTEGER);
CREATE TABLE UltimaPregunta (_id INTEGER PRIMARY KEY AUTOINCREMENT, idUltimaPregunta INTEGER, idInspeccion INTEGER);
-- _id holds the question id and repeats, so it is no key.
CREATE TABLE Respuesta (_id INTEGER, descripcion TEXT, idPregunta INTEGER, idSecuencial TEXT, idInspeccion INTEGER, ordenMultiplicidad TEXT);
CREATE TABLE RespuestaSeleccion (_id INTEGER PRIMARY KEY AUTOINCREMENT, idRespuesta INTEGER, idSeleccion INTEGER, respuesta TEXT, idSecuencial TEXT, idInspeccion INTEGER);
CREATE TABLE CantidadObligatoriasRespondidas (_id INTEGER PRIMARY KEY AUTOINCREMENT, cantidad INTEGER, idInspeccion INTEGER);
-- Read by position: fecha at 3, after descargaIntentada.
CREATE TABLE Antecedente (_id INTEGER PRIMARY KEY, idInspeccion INTEGER, descargaIntentada TEXT DEFAULT 'false', fecha TEXT, tipoInspeccion TEXT, pathInforme TEXT, motivo TEXT, resultadoInspeccion TEXT);
CREATE TABLE ArchivoAntecedente (_id INTEGER PRIMARY KEY, idAntecedente INTEGER, path TEXT, descripcion TEXT, titulo TEXT, esPdf TEXT, GUID TEXT);
CREATE TABLE Thumbnail (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, idAntecedente INTEGER, idArchivoAntecedente INTEGER);
CREATE TABLE GuardadoAntecedentes (_id INTEGER PRIMARY KEY AUTOINCREMENT, idInspeccion INTEGER, esTerminado TEXT);
-- Read by position: url at 4, esPdf at 6, GUID at 7; reservado5 only holds its place.
CREATE TABLE AdjuntoTicket (_id INTEGER PRIMARY KEY AUTOINCREMENT, descripcion TEXT, idInspeccion INTEGER, titulo TEXT, url TEXT, reservado5 TEXT, esPdf TEXT, GUID TEXT);
CREATE TABLE Adjunto (_id INTEGER PRIMARY KEY AUTOINCREMENT);
CREATE TABLE ArchivosSinDescargar (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, path TEXT, idInspeccion INTEGER, nombre TEXT, descargaObligatoria TEXT);
-- Rows are inserted without enviada; unsent photos are those with enviada='false'.
CREATE TABLE Foto (_id INTEGER PRIMARY KEY AUTOINCREMENT, ruta TEXT, idPregunta INTEGER, idPreguntaSecuencial TEXT, idInspeccion INTEGER, secuencialFoto INTEGER, enviada TEXT DEFAULT 'false', asociadaA TEXT, idFalta INTEGER, tipoActa INTEGER, GUID TEXT, ordenMultiplicidad TEXT, esFachada TEXT DEFAULT 'false', idArchivo INTEGER DEFAULT 0);
-- Read by position: esAgrupada at 46; reservado14..45 only hold those places.
CREATE TABLE Falta (_id INTEGER PRIMARY KEY AUTOINCREMENT, idInspeccion INTEGER, accion INTEGER, tipoActa INTEGER, idPregunta INTEGER, idFalta INTEGER, numero INTEGER, serie INTEGER, observacion TEXT, cargar TEXT, esAgregadaManual TEXT, descripcion TEXT, actaHtml TEXT, esDigital TEXT DEFAULT 'false', reservado14 TEXT, reservado15 TEXT, reservado16 TEXT, reservado17 TEXT, reservado18 TEXT, reservado19 TEXT, reservado20 TEXT, reservado21 TEXT, reservado22 TEXT, reservado23 TEXT, reservado24 TEXT, reservado25 TEXT, reservado26 TEXT, reservado27 TEXT, reservado28 TEXT, reservado29 TEXT, reservado30 TEXT, reservado31 TEXT, reservado32 TEXT, reservado33 TEXT, reservado34 TEXT, reservado35 TEXT, reservado36 TEXT, reservado37 TEXT, reservado38 TEXT, reservado39 TEXT, reservado40 TEXT, reservado41 TEXT, reservado42 TEXT, reservado43 TEXT, reservado44 TEXT, reservado45 TEXT, esAgrupada TEXT DEFAULT 'false');
CREATE TABLE Falta_Pregunta (_id INTEGER PRIMARY KEY AUTOINCREMENT, idFalta INTEGER, idPregunta INTEGER, idInspeccion INTEGER, tipoActa INTEGER);
CREATE TABLE Falta_Regla (_id INTEGER PRIMARY KEY AUTOINCREMENT, idFaltaLiza INTEGER, idFaltaPk INTEGER, esManual TEXT, idInspeccion INTEGER, idFaltaOriginal INTEGER);
CREATE TABLE Falta_Clave_Digital (_id INTEGER PRIMARY KEY AUTOINCREMENT, idFalta INTEGER, nombreDataset TEXT, valorRespuesta TEXT);
CREATE TABLE Falta_Agrupacion (_id INTEGER PRIMARY KEY AUTOINCREMENT, idFaltaDigital INTEGER, idFaltaAgrupada INTEGER);
CREATE TABLE Dataset (_id INTEGER PRIMARY KEY, idDataset INTEGER, nombre TEXT, valor TEXT, accion TEXT, wildCard TEXT);
CREATE TABLE UltimaDescargaDataset (_id INTEGER PRIMARY KEY, ultimaDescargaDataset TEXT);
CREATE TABLE Descarga (_id INTEGER PRIMARY KEY AUTOINCREMENT, descargaFinalizada TEXT DEFAULT 'false');
-- DatasetDAO.getClaveDataset reads claveDataset as (idDataset,nombre,valor,accion,wildCard).
CREATE VIEW claveDataset AS SELECT idDataset, nombre, valor, accion, wildCard FROM Dataset;
PRAGMA user_version = 87;
