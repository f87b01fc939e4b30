/*
 * Holds, as constant strings, the SQL that other code runs against a local relational database of
 * inspections and their forms: categories, questions, answer types, options, rules, validations,
 * answers and attached files. Every statement uses positional ? placeholders, so callers bind
 * values in the order the columns or WHERE terms appear. Most tables are tied to an inspection
 * through an idInspeccion column. Categories and questions are addressed by composite keys that
 * also carry a sequence number (idSecuencial or idCategoriaSecuencial). As interface fields the
 * strings are implicitly public static final, so implementing classes can use them unqualified.
 */
package gob.agc.interfaces;

public interface DBInterface {

    // Tabla Inspeccion
    String insertInspeccion = "INSERT INTO Inspeccion (_id,esDescargaCompleta,fecha,tipoFecha,alias,direccion,fechaDocumentoOrigen,idOrigen,origen,motivo,identificador,terminada,area,actividad,observacionesSIP,devuelta,observaciones,descripcion,esTemplate,esDuplicada,idInspeccionPadre,cantidadMaximaInspecciones,tipoEntidad,patente,esEnviada,numActaBase,NumActaDGAI,CantidadAntecedentes) values" +
            "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Each single-column update here binds the new value as parameter 1 and the inspection _id as
     * parameter 2; an _id with no row updates nothing and raises no error.
     */
    String updateInspeccionJustificacionById = "UPDATE Inspeccion set justificacion=? WHERE _id=?";
    String updateInspeccionDevueltaById = "UPDATE Inspeccion set devuelta=? WHERE _id=?";
    String updateInspeccionTerminadaById = "UPDATE Inspeccion set terminada=? WHERE _id=?";
    String updateInspeccionDescargaCompletaById = "UPDATE Inspeccion set esDescargaCompleta=? WHERE _id=?";
    /**
     * Neither esIniciada nor justificacion is among the columns insertInspeccion writes, so a new
     * row holds whatever the schema gives those columns until these updates run.
     */
    String updateInspeccionIniciadaById = "UPDATE Inspeccion set esIniciada=? WHERE _id=?";

    //DELETE Inspeccion
    String deleteInspeccionById = "DELETE FROM Inspeccion where _id=?";
    /**
     * Removes only Inspeccion rows; related tables are cleared by their own statements below, most
     * of them keyed by idInspeccion, so a full wipe has to run each of them.
     */
    String deleteInspeccionAll = "DELETE FROM Inspeccion";
    String deleteAdjuntoAll = "DELETE FROM Adjunto";
    /**
     * Root categories of an inspection are the ones whose idCategoriaPadre is 0; their children
     * come from queryCategoriashijas, which matches both idCategoriaPadre and
     * idCategoriaPadreSecuencial.
     */
    String queryRaiz = "SELECT * FROM Categoria WHERE idInspeccion=? AND idCategoriaPadre=0";
    /**
     * Questions belong to one copy of a category, so both idCategoria and idCategoriaSecuencial
     * must be bound; rows come back sorted by ordenPosicion ascending.
     */
    String queryListaPreguntas = "SELECT * FROM Pregunta WHERE idCategoria=? AND idCategoriaSecuencial=? AND idInspeccion=? order by ordenPosicion asc";

    // Tabla Categoria
    String queryCategoriashijas = "SELECT * from Categoria WHERE idCategoriaPadre=? AND idInspeccion=? and idCategoriaPadreSecuencial=? order by ordenPosicion,ordenMultiplicidad asc";
    String deleteCategoriaAll = "DELETE FROM Categoria";
    /**
     * Binding order follows the column list: _id is 1, idSecuencial is 5 and visualizacionIntegral
     * is 12. The statements below address a category by _id together with idSecuencial and
     * idInspeccion.
     */
    String insertCategoria = "INSERT INTO Categoria(_id,descripcion,idInspeccion,duplicable,idSecuencial,esDuplicada,idCategoriaPadre,mostrar,ordenPosicion,idCategoriaPadreSecuencial,ordenMultiplicidad,visualizacionIntegral) values" +
            "(?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * All three terms must match, so rows with the same _id and inspection but another
     * idSecuencial stay in place.
     */
    String deleteCategoriaByIds = "DELETE FROM Categoria where _id=? AND idInspeccion=? AND idSecuencial=?";
    String deleteCategoriaByIdInspeccion = "DELETE FROM Categoria where idInspeccion=?";
    /**
     * Unlike the mostrar update, this and the next statement match on _id and idInspeccion only,
     * so they change every row of that category whatever its idSecuencial.
     */
    String updateCategoriaUltimaPreguntaContestadaByIds = "UPDATE Categoria set ultimaPreguntaContestada=? WHERE _id=? AND idInspeccion=?";
    /**
     * Binds the category id as parameter 1 and its sequence number as 2, then the target _id and
     * idInspeccion as 3 and 4.
     */
    String updateCategoriaUltimaCategoriaContestadaByIds = "UPDATE Categoria set ultimaCategoriaContestada=? , ultimaCategoriaContestadaSecuencial=? WHERE _id=? AND idInspeccion=?";
    String updateCategoriaMostrarByIds = "UPDATE Categoria set mostrar=? WHERE _id=? AND idSecuencial=? AND idInspeccion=?";


    // DELETE UltimaPregunta
    String deleteUltimaPreguntaByIdInspeccion = "DELETE FROM UltimaPregunta where idInspeccion=?";

    //DELETE Pregunta
    String deletePreguntaAll = "DELETE FROM Pregunta";
    /**
     * Removes the questions of one category copy; deleting that copy with deleteCategoriaByIds
     * leaves its questions in place unless this runs too.
     */
    String deletePreguntaByIds = "DELETE FROM Pregunta where idCategoria=? AND idCategoriaSecuencial=? AND idInspeccion=?";
    String deletePreguntaByIdInspeccion = "DELETE FROM Pregunta where idInspeccion=?";
    //INSERT Pregunta
    String insertPregunta = "INSERT INTO Pregunta(_id,descripcion,idCategoria,idCategoriaSecuencial,mostrar,estaContestada,idInspeccion,esObligatoria,idOriginal,requiereFoto,ordenPosicion,valorPorDefecto,permiteAdjuntar) values" +
            "(?,?,?,?,?,?,?,?,?,?,?,?,?)";
    //UPDATE Pregunta
    String updatePreguntaContestadaByIdPregIdInsp = "UPDATE Pregunta set estaContestada=? WHERE _id=? AND idInspeccion=? AND idCategoriaSecuencial=?";
    String updatePreguntaMostrarByIdPregIdInsp = "UPDATE Pregunta SET mostrar=? WHERE _id=? AND idInspeccion=? AND idCategoriaSecuencial=?";
    /**
     * Narrows updatePreguntaMostrarByIdPregIdInsp by ordenPosicion, so binding (1, 7, 3, 12, 2)
     * changes only the row of question 7 at position 3 in copy 2 of inspection 12.
     */
    String updatePreguntaMostrarByIds = "UPDATE Pregunta SET mostrar=? WHERE _id=? AND ordenPosicion=? AND idInspeccion=? AND idCategoriaSecuencial=?";

    /**
     * Has no _id column; a row is tied to its question by idPregunta and idInspeccion, which is
     * what queryTipoRespuesta and deleteTipoRespuestaByIdPregIdInsp match on.
     */
    String insertTipoRespuesta = "INSERT INTO TipoRespuesta(idString,idPregunta,idInspeccion,claveDataset) values(?,?,?,?)";

    // Taba Regla
    String insertRegla = "INSERT INTO Regla(respuestaValor,idFalta,idAccion,idTipoActa,idPregunta,idInspeccion) values " +
            "(?,?,?,?,?,?)";
    String deleteReglaAll = "DELETE FROM Regla";
    String deleteReglaByIdPreguntaIdInspeccion = "DELETE FROM Regla WHERE idPregunta=? AND idInspeccion=?";

    // Tabla Validacion
    String insertValidacion = "INSERT INTO Validacion(idPregunta,criterio,msjError,idInspeccion) values" +
            "(?,?,?,?)";
    String deleteValidacionAll = "DELETE FROM Validacion";
    String deleteValidacionByIdPreguntaIdInspeccion = "DELETE FROM Validacion WHERE idPregunta=? AND idInspeccion=?";

    // Tabla TipoRespuesta
    String queryTipoRespuesta = "SELECT * FROM TipoRespuesta WHERE idPregunta=? AND idInspeccion=?";
    String queryValidacion = "SELECT * FROM Validacion WHERE idPregunta=? AND idInspeccion=?";
    String queryReglas = "select * from Regla WHERE idPregunta=? AND idInspeccion=?";

    // Tabla Opcion
    String insertOpcion = "INSERT INTO Opcion(_id,descripcion,respuesta,idTipoRespuesta) values(?,?,?,?)";
    String deleteOpcionAll = "DELETE FROM Opcion";
    /**
     * Opcion has no idInspeccion column, so options can only be removed per inspection by binding
     * each idTipoRespuesta value in turn.
     */
    String deleteOpcionByIdTipoRespuesta = "DELETE FROM Opcion WHERE idTipoRespuesta=?";
    String deleteTipoRespuestaAll = "DELETE FROM TipoRespuesta";
    String deleteTipoRespuestaByIdPregIdInsp = "DELETE FROM TipoRespuesta WHERE idPregunta=? AND idInspeccion=?";

    //tabla Accion_Ticket
    String insertAccionTicket = "INSERT INTO AccionTicket(descripcion,idInspeccion) values (?,?)";
    String deleteAccionTicketByIdInspeccion = "DELETE FROM AccionTicket where idInspeccion=?";
    String deleteAccionTicketAll = "DELETE FROM AccionTicket";

    //Tabla PreguntaRelacionada
    String deletePreguntaRelacionadaByIdInspeccion = "DELETE FROM PreguntaRelacionada WHERE idInspeccion=?";
    String deletePreguntaRelacionadaAll = "DELETE FROM PreguntaRelacionada";
    /**
     * Binding order: question id, related question id, the question's sequence number, the related
     * one's sequence number, inspection, original question id.
     */
    String insertPreguntaRelacionada = "INSERT INTO PreguntaRelacionada(idPregunta,idPreguntaRelacionada,idSecuencial,idSecuencialRelacionada,idInspeccion,idPreguntaOriginal) values(?,?,?,?,?,?)";
    /**
     * Writes the category form of a relation: idCategoria takes the place of idPregunta and
     * idPreguntaOriginal is left out, so these rows are the ones the idCategoria queries below
     * return.
     */
    String insertPreguntaRelacionada2 = "INSERT INTO PreguntaRelacionada(idCategoria,idPreguntaRelacionada,idSecuencial,idSecuencialRelacionada,idInspeccion) values(?,?,?,?,?)";
    String queryPreguntasRelacionadas = "SELECT * FROM PreguntaRelacionada WHERE idCategoria=? AND idSecuencial=? AND idInspeccion=?";
    /**
     * Returns relations written by insertPreguntaRelacionada; rows written by
     * insertPreguntaRelacionada2 are found through idCategoria instead.
     */
    String queryPreguntasRelacionadasPreguntas = "SELECT * FROM PreguntaRelacionada where idPregunta=? AND idSecuencial=? AND idInspeccion=?";
    String queryPreguntaRelacionadaCategoria = "SELECT * FROM PreguntaRelacionada where idCategoria=? AND idSecuencial=? AND idInspeccion=?";
    /**
     * Matches only on question and inspection, so it removes the relations of every sequence copy
     * of that question.
     */
    String deletePreguntaRelacionadaByIdPregIdInsp = "DELETE FROM PreguntaRelacionada WHERE idPregunta=? AND idInspeccion=?";

    //Tabla Respuesta
    String insertRespuesta = "INSERT INTO Respuesta(_id,descripcion,idPregunta,idSecuencial,idInspeccion,ordenMultiplicidad) values " +
            "(?,?,?,?,?,?)";
    String deleteRespuestaByIdInspeccion = "DELETE FROM Respuesta where idInspeccion=?";
    String deleteRespuestaAll = "DELETE FROM Respuesta";
    /**
     * Answers are located by question, ordenMultiplicidad and inspection, not by idSecuencial;
     * binding ('texto', 7, 2, 12) rewrites the answer to question 7 with ordenMultiplicidad 2 in
     * inspection 12.
     */
    String updateRespuestaDescripcionByIds = "UPDATE Respuesta SET descripcion=? WHERE idPregunta=? AND ordenMultiplicidad=? AND idInspeccion=?";
    String deleteRespuestaByIds = "DELETE FROM Respuesta WHERE idPregunta=? AND ordenMultiplicidad=? AND idInspeccion=?";

    //Tabla RespuestaSeleccion
    String deleteRespuestaSeleccionByIdInspeccion = "DELETE FROM RespuestaSeleccion where idInspeccion=?";
    String deleteRespuestaSeleccionAll = "DELETE FROM RespuestaSeleccion";
    String insertRespuestaSeleccion = "INSERT INTO RespuestaSeleccion(idRespuesta,idSeleccion,respuesta,idSecuencial,idInspeccion) values " +
            "(?,?,?,?,?)";
    /**
     * Five bindings in order: new respuesta, idRespuesta, idSecuencial, idSeleccion, idInspeccion.
     * The delete below leaves out idSeleccion, so it removes every selection of that answer copy.
     */
    String updateRespuestaSeleccionRespuestaByIds = "UPDATE RespuestaSeleccion SET respuesta=? WHERE idRespuesta=? AND idSecuencial=? AND idSeleccion=? AND idInspeccion=?";
    String deleteRespuestaSeleccionByIds = "DELETE FROM RespuestaSeleccion WHERE idRespuesta=? AND idSecuencial=? AND idInspeccion=?";

    // Tabla Antecedente
    String insertAntecedente = "INSERT INTO Antecedente(_id,idInspeccion,fecha,tipoInspeccion,pathInforme,motivo,resultadoInspeccion) values" +
            "(?,?,?,?,?,?,?)";
    String deleteAntecedenteAll = "DELETE FROM Antecedente";
    String deleteAntecedenteByIdInspeccion = "DELETE FROM Antecedente WHERE idInspeccion=?";
    String deleteAntecedenteByIdAntecedente = "DELETE FROM Antecedente WHERE _id=?";
    String deleteAntecedenteByPathInforme = "DELETE FROM Antecedente WHERE pathInforme=?";

    // Tabla ArchivoAntecedente
    String insertArchivoAntecedente = "INSERT INTO ArchivoAntecedente(_id,idAntecedente,path,descripcion,titulo,esPdf,GUID) values" +
            "(?,?,?,?,?,?,?)";
    String deleteArchivoAntecedenteAll = "DELETE FROM ArchivoAntecedente";
    /**
     * ArchivoAntecedente has no idInspeccion, so the subquery finds its rows through Antecedente;
     * run this before deleteAntecedenteByIdInspeccion, since once those Antecedente rows are gone
     * the subquery matches nothing and the file rows stay.
     */
    String deleteArchivoAntecedenteByIdInspeccion = "DELETE FROM ArchivoAntecedente where idAntecedente in (SELECT _id FROM Antecedente WHERE idInspeccion=?)";
    String deleteArchivoAntecedenteByPath = "DELETE FROM ArchivoAntecedente WHERE path=?";
    /**
     * Returns one row with one column; a count of 0 means the antecedent has no file rows.
     */
    String queryCantidadArchivosAntecedentesByAntecedente = "SELECT count(*) FROM ArchivoAntecedente where idAntecedente=?";

    // Tabla Thumbnail
    String insertThumbnail = "INSERT INTO Thumbnail(path,idAntecedente,idArchivoAntecedente) values(?,?,?)";
    String deleteThumbnailAll = "DELETE FROM Thumbnail";
    /**
     * Uses the same subquery as the ArchivoAntecedente cleanup, so it also has to run while the
     * Antecedente rows still exist.
     */
    String deleteThumbnailByIdInspeccion = "DELETE FROM Thumbnail WHERE idAntecedente in (SELECT _id FROM Antecedente WHERE idInspeccion=?)";
    String deleteThumbnailByPath = "DELETE FROM Thumbnail WHERE path=?";

    // Descarga
    String updateDescarga = "UPDATE Descarga set descargaFinalizada=?";

    // DatosInspeccion
    String insertDatosInspeccion = "INSERT INTO DatosInspeccion(idInspeccion,clave,valor) values(?,?,?)";
    String deleteDatosInspeccionAll = "DELETE FROM DatosInspeccion";
    String deleteDatosInspeccionByIdInspeccion = "DELETE FROM DatosInspeccion where idInspeccion=?";

    // Domicilio
    String insertDomicilio = "INSERT INTO Domicilio(nombreCalle,numeroPuerta,texto,pisoDepartamento,seccion,manzana,parcela,idInspeccion,datosEI,datosUSIG,descripcion) VALUES" +
            "(?,?,?,?,?,?,?,?,?,?,?)";
    String deleteDomicilioAll = "DELETE FROM Domicilio";
    String deleteDomicilioByIdInspeccion = "DELETE FROM Domicilio where idInspeccion=?";

    // DirectorObra
    String deleteDirectorObraAll = "DELETE FROM DirectorObra";
    String deleteDirectorObraByIdInspeccion = "DELETE FROM DirectorObra where idInspeccion=?";

    // Habilitacion
    String deleteHabilitacionAll = "DELETE FROM Habilitacion";
    String deleteHabilitacionIdInspeccion = "DELETE FROM Habilitacion where idInspeccion=?";

    // Foto
    String deleteFotoByIdInspeccion = "DELETE FROM Foto where idInspeccion=?";

    // GuardadoAntecedentes
    String insertGuardadoAntecedentes = "INSERT INTO GuardadoAntecedentes(idInspeccion,esTerminado) values(?,?)";
    String updateGuardadoAntecedentesEsterminadoByIdInspeccion = "UPDATE GuardadoAntecedentes set esTerminado=? WHERE idInspeccion=?";
    String deleteGuardadoAntecedentes = "DELETE FROM GuardadoAntecedentes";
    String deleteGuardadoAntecedentesByIdInspeccion = "DELETE FROM GuardadoAntecedentes WHERE idInspeccion=?";

    // ActividadComercial
    String deleteActividadesComercialesByIdInspeccion = "DELETE FROM ActividadComercial where idInspeccion=?";

    // Instalacion
    String deleteInstalacionAll = "DELETE FROM Instalacion";
    String deleteInstalacionByIdInspeccion = "DELETE FROM Instalacion where idInspeccion=?";

    //ultimaPregunta
    String insertUltimaPregunta = "INSERT INTO UltimaPregunta(idUltimaPregunta,idInspeccion) values(?,?)";

    // CondicionMostrado
    String queryCondicionMostradoPregunta = "SELECT * from CondicionMostrado where idPregunta=? AND idSecuencial=? AND idInspeccion=?";
    String queryCondicionMostradoCategoria = "SELECT * from CondicionMostrado where idCategoria=? AND idSecuencial=? AND idInspeccion=?";
    String deleteCondicionMostradoByIdInspeccion = "DELETE FROM CondicionMostrado WHERE idInspeccion=?";

    //actualizar ultima pregunta por id_Inspeccion
    String updateUltimaPreguntaByIdInspeccion = "UPDATE UltimaPregunta set idUltimaPregunta=? WHERE idInspeccion=?";
    String deleteUltimaPregunta = "DELETE FROM UltimaPregunta";
    String deleteUltimaPreguntaAll = "DELETE FROM UltimaPregunta";

    //adjuntos
    String deleteAdjuntoTicketAll = "DELETE FROM AdjuntoTicket";
    String deleteAdjuntoTicketByIdInspeccion = "DELETE FROM AdjuntoTicket where idInspeccion=?";
    /**
     * Matches on url alone, so it removes rows with that url in every inspection.
     */
    String deleteAdjuntoTicketByUrl = "DELETE FROM AdjuntoTicket WHERE url=?";
    String insertAdjuntoTicket = "INSERT INTO AdjuntoTicket(url,descripcion,titulo,esPdf,idInspeccion,GUID) values(?,?,?,?,?,?)";

    // Resultado inspeccion
    String deleteResultadoInspeccionByIdInspeccion = "DELETE FROM ResultadoInspeccion where idInspeccion=?";
    String deleteResultadoInspeccionAll = "DELETE FROM ResultadoInspeccion";

    // Imagenes Ticket
    String deleteImagenTicketByIdInspeccion = "DELETE FROM ImagenTicket where idInspeccion=?";
    String deleteImagenTicketAll = "DELETE FROM ImagenTicket";
    String insertImagenTicket = "INSERT INTO ImagenTicket(idInspeccion,ruta,nombre) values(?,?,?)";
    String deleteImagenTicketByRuta = "DELETE FROM ImagenTicket WHERE ruta=?";

    // Tabla TicketLog
    String insertTicketLog = "INSERT INTO TicketLog (fechaSincronizacion,idTicket,alias,direccion) values(?,?,?,?)";

    // Tabla ArchivosSinDescargar
    String deleteArchivosSinDescargarByIdInspeccion = "DELETE FROM ArchivosSinDescargar where idInspeccion=?";

    // Tabla Falta_Clave_Digital
    String insertFaltaClaveDigital = "INSERT INTO Falta_Clave_Digital(idFalta,nombreDataset,valorRespuesta) values(?,?,?)";

    // tabla CantidadObligatoriasRespondidas
    String deleteCantidadObligatoriasRespondidasAll = "DELETE FROM CantidadObligatoriasRespondidas";
    /**
     * An UPDATE for an inspection that has no row yet changes nothing and reports zero affected
     * rows, so that case needs insertCantidadObligatoriasRespondidas instead.
     */
    String updateCantidadObligatoriasRespondidasByIdInspeccion = "UPDATE CantidadObligatoriasRespondidas SET cantidad=? WHERE idInspeccion=?";
    String insertCantidadObligatoriasRespondidas = "INSERT INTO CantidadObligatoriasRespondidas (cantidad,idInspeccion) values(?,?)";

    // UnidadFuncional / UnidadFuncionalSGI
    public static String insertUnidadFuncional = "INSERT INTO UnidadFuncional(tipo,descripcion,idInspeccion,piso,depto) values(?,?,?,?,?)";
    /**
     * Declared public static but still final, as every interface field is; its bindings end with
     * piso, depto and idInspeccion, like insertUnidadFuncional.
     */
    public static String insertUnidadFuncionalSGI = "INSERT INTO UnidadFuncionalSGI(idPropiedadHorizontal,nroPartidaHorizontal,datoUnidadFuncional,observaciones,esEntidadGubernamental,piso,depto,idInspeccion) values(?,?,?,?,?,?,?,?)";
}
