package gob.agc.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gob.agc.Entorno;
import gob.agc.clases.Categoria;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Opcion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.Regla;

/**
 * The tickets the inbox downloads after the login are parsed and saved by the app itself
 * (JsonParser.parsearCheckList, then InspeccionDAO, CategoriaDAO, PreguntaDAO and
 * CondicionMostradoDAO), and the checklist reads back whole from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketGuardadoTest {

    @BeforeClass
    public static void servidor() {
        Entorno.servidorNuevo();
    }

    @Test
    public void elChecklistDelTicketDescargadoSeLeeEnteroDeLaBase() {
        Activity bandeja = Entorno.ingresar("inspector1", "clave1");
        InspeccionDAO inspeccionDAO = new InspeccionDAO(bandeja);
        Inspeccion ticket = new Inspeccion(1001);
        Entorno.esperar(() -> inspeccionDAO.existeInspeccion(ticket));

        Inspeccion leida = inspeccionDAO.getInspeccion(ticket);
        assertEquals("TK-1001", leida.getAlias());
        List<Categoria> raices = leida.getCheckList().getListaCategorias();
        assertEquals(1, raices.size());
        Categoria general = raices.get(0);
        assertEquals("Datos generales", general.getDescripcion());
        assertEquals(17, general.getListaPreguntas().size());
        assertEquals(4, general.getListaCategorias().size());

        // Options of a radio question, in the server's order.
        Pregunta actividad = pregunta(general, 108);
        assertEquals("Radio", actividad.getTipoRespuesta().getTipoRespuesta());
        List<Opcion> opciones = actividad.getTipoRespuesta().getListaOpciones();
        assertEquals(3, opciones.size());
        assertEquals("Industria", opciones.get(1).getDescripcion());
        int industriaId = opciones.get(1).getId();

        // Validation and rule of a numeric question.
        Pregunta personas = pregunta(general, 103);
        assertEquals("Ingrese un número entre 0 y 500",
                personas.getValidacion().getListaCriteriosEvaluacion().get(0).getMsjError());
        Regla regla = personas.getListaReglas().get(0);
        assertEquals(3102, regla.getIdFalta());
        assertEquals(3, regla.getTipoActa());
        assertEquals("parseInt(##Pregunta[103].Respuesta##) > 50", regla.getRespuestaValor());

        // Display conditions of a question and of a category, which start hidden.
        Pregunta proceso = pregunta(general, 109);
        assertEquals("##Pregunta[108].Respuesta##.indexOf(" + industriaId + ") != -1",
                proceso.getCondicionMostrado().getCondicion());
        assertFalse(proceso.mostrar());
        Categoria industria = subcategoria(general, "Industria");
        assertEquals("##Pregunta[108].Respuesta##.indexOf(" + industriaId + ") != -1",
                industria.getCondicionMostrado().getCondicion());
        assertFalse(industria.isMostrar());

        // A duplicable subcategory is numbered under its parent and keeps its questions.
        Categoria matafuegos = subcategoria(general, "Matafuegos");
        assertTrue(matafuegos.isDuplicable());
        assertEquals("1.1", matafuegos.getOrdenMultiplicidad());
        assertEquals(3, matafuegos.getListaPreguntas().size());
        // The question's category is found by the question's id and the copy's number.
        Categoria deLaPregunta = new PreguntaDAO(bandeja).getCategoria(
                pregunta(matafuegos, 201).getIdPregunta(), "1.1", ticket);
        assertNotNull(deLaPregunta);
        assertEquals(matafuegos.getIdCategoria(), deLaPregunta.getIdCategoria());
    }

    /** The question whose template id (the server's PreguntaOriginalId) is the given one. */
    private static Pregunta pregunta(Categoria categoria, int idOriginal) {
        for (Pregunta p : categoria.getListaPreguntas()) {
            if (p.getIdOriginal() == idOriginal) {
                return p;
            }
        }
        throw new AssertionError("falta la pregunta " + idOriginal);
    }

    private static Categoria subcategoria(Categoria categoria, String nombre) {
        for (Categoria c : categoria.getListaCategorias()) {
            if (c.getDescripcion().equals(nombre)) {
                return c;
            }
        }
        throw new AssertionError("falta la categoria " + nombre);
    }
}
