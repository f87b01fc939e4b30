package gob.agc.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gob.agc.clases.ApplicationContext;
import gob.agc.clases.Categoria;
import gob.agc.clases.Criterio;
import gob.agc.clases.Elevador;
import gob.agc.clases.Falta;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.InstalacionFija;
import gob.agc.clases.JsonParser;
import gob.agc.clases.Opcion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.ResultadoInspeccion;
import gob.agc.clases.TipoActa;
import gob.agc.clases.Validacion;
import gob.agc.pantallaCheckList.DatasetAdapter;
import gob.agc.pantallaCheckList.R;

/**
 * The app's database as the DAOs use it: the prebuilt asset copied on first use, an inspection
 * saved and read back whole, the photos of a question in a category copy, and the rules of the
 * model classes that the screens rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDeDatosTest {

    private Application app;

    @Before
    public void contexto() {
        app = RuntimeEnvironment.getApplication();
        // LoginActivity does this in the app; here no login runs.
        ApplicationContext.getInstance().init(app);
    }

    /** Ticket 1002 of the server's data: the server sends its Instalacion and DirectorObra as they are. */
    private static JSONObject ticket1002() throws Exception {
        JSONObject datos = new JSONObject(new String(Files.readAllBytes(
                new File(System.getProperty("user.dir"), "stubs/server/data.json").toPath()), StandardCharsets.UTF_8));
        JSONArray tickets = datos.getJSONArray("Tickets");
        for (int i = 0; i < tickets.length(); i++) {
            if (tickets.getJSONObject(i).getInt("Id") == 1002) {
                return tickets.getJSONObject(i);
            }
        }
        throw new AssertionError("falta el ticket 1002");
    }

    @Test
    public void unaInspeccionGuardadaEnLaBaseCopiadaSeLeeEntera() throws Exception {
        // The shipped file is already at the helper's version, so no raw/script_N has to run.
        try (InputStream asset = app.getAssets().open(MyOpenHelper.DATABASE_NAME)) {
            byte[] cabecera = new byte[64];
            new DataInputStream(asset).readFully(cabecera);
            assertEquals(MyOpenHelper.DB_VERSION, java.nio.ByteBuffer.wrap(cabecera, 60, 4).getInt());
        }
        InspeccionDAO inspeccionDAO = new InspeccionDAO(app);
        assertTrue(app.getDatabasePath(MyOpenHelper.DATABASE_NAME).exists());
        assertEquals(MyOpenHelper.DB_VERSION, inspeccionDAO.getDb().getVersion());

        // Saved as the inbox does: the ticket first, then its director de obra and its
        // instalación when their own answers arrive.
        JSONObject json = ticket1002();
        json.put("Fecha", "2026-12-16T08:00:00");
        JSONObject instalacion = json.getJSONObject("Instalacion");
        JSONObject director = json.getJSONObject("DirectorObra");
        json.remove("Archivos");
        Inspeccion ticket = JsonParser.parsearCheckList(json, null, app, new AntecedenteDAO(app));
        inspeccionDAO.guardarInspeccion(ticket);
        ticket.setDirectorObra(JsonParser.parsearDirectorObra(director));
        inspeccionDAO.guardarDirectorObra(ticket);
        ticket.setInstalacion(JsonParser.parsearInstalacion(instalacion));
        inspeccionDAO.guardarInstalacion(ticket);

        Inspeccion leida = inspeccionDAO.getInspeccion(new Inspeccion(1002));
        assertEquals("TK-1002", leida.getAlias());
        assertEquals("AV. RIVADAVIA 5400", leida.getDireccion());
        assertEquals("GOCI_Obras", leida.getArea());
        assertEquals("Limite", leida.getTipoFecha());
        assertEquals("AV. RIVADAVIA", leida.getDomicilio().getNombreCalle());
        assertEquals(5400, leida.getDomicilio().getNumeroPuerta());
        assertEquals("Ing. Carla Pérez", leida.getDirectorObra().getDoNombre());
        assertEquals(1, leida.getDirectorObra().getDatosPorSector().size());

        Elevador elevador = leida.getInstalacion().getListaElevadores().get(0);
        assertEquals("B-5400", elevador.getBui_nro_bui());
        assertEquals("Elevadores Sur SA", elevador.getEmp_razon_social());
        List<InstalacionFija> fijas = leida.getInstalacion().getListaInstalacionesFijas();
        assertEquals(1, fijas.size());
        assertEquals("Fuego Seguro SA", fijas.get(0).getEmp_razon_social());
        assertEquals("B-5400", fijas.get(0).getBui_nro_bui());
        assertEquals("Vivienda, ", fijas.get(0).getRubros());
        assertEquals("M-2202", leida.getInstalacion().getListaTermicas().get(0).getProf_matricula());
    }

    /**
     * A question's photos are kept per category copy: the tenth copy of a duplicable category is
     * "1.10" and a duplicable category inside a copy is "1.1.1".
     */
    @Test
    public void lasFotosDeUnaCopiaDeCategoriaSeGuardanEnviadasYBorranEnEsaCopia() {
        CategoriaDAO categoriaDAO = new CategoriaDAO(app);
        FotoDAO fotoDAO = new FotoDAO(categoriaDAO.getDb(), new FaltaDAO(app));
        Inspeccion inspeccion = new Inspeccion(1001);
        Pregunta pregunta = new Pregunta(10010201, "Ubicación del matafuego", false, true);

        for (String copia : Arrays.asList("1.10", "1.1.1")) {
            Foto foto = new Foto(1001, 10010201, copia, 1, "/fotos/" + copia + ".jpg");
            foto.setAsociadaA("Pregunta");
            Falta falta = new Falta();
            falta.setTipoActa(new TipoActa(0));
            foto.setFalta(falta);
            foto.setOrdenMultiplicidad(copia);
            fotoDAO.guardarFoto(foto);

            Categoria categoria = new Categoria(10010002, copia);
            assertEquals(copia, 1, fotoDAO.getCantidadFotos(pregunta, categoria, inspeccion));
            assertEquals(copia, foto.getPath(), fotoDAO.getListaFotos(pregunta, categoria, inspeccion).get(0).getPath());

            foto.setGUID("guid-" + copia);
            fotoDAO.setGUID(foto);
            assertEquals("guid-" + copia, fotoDAO.getGUID(foto));
            fotoDAO.setEnviada(foto, true);
            assertTrue(copia, fotoDAO.getFotosSinEnviar(inspeccion).isEmpty());

            fotoDAO.eliminarFoto(foto);
            assertEquals(copia, 0, fotoDAO.getCantidadFotos(pregunta, categoria, inspeccion));
        }
        // The first copy of the category never had a photo.
        assertEquals(0, fotoDAO.getCantidadFotos(pregunta, new Categoria(10010002, "1.1"), inspeccion));
    }

    @Test
    public void reglasDeLasClasesQueUsanLasPantallas() throws Exception {
        // Every DAO works on the one database of the first helper, so a transaction begun on one
        // DAO's database holds the others' writes.
        CategoriaDAO categoriaDAO = new CategoriaDAO(app);
        assertSame(categoriaDAO.getDb(), new PreguntaDAO(app).getDb());
        assertSame(categoriaDAO.getDb(), new InspeccionDAO(app).getDb());

        // The street autocomplete filters the datasets read from the database by their value.
        DatasetDAO datasetDAO = new DatasetDAO(categoriaDAO.getDb());
        datasetDAO.insertarListaDataset(JsonParser.parsearDataset(new JSONArray(
                "[{\"Clave\":\"Calle\",\"Id\":1201,\"Valor\":\"AV. CORRIENTES\",\"Wildcard\":\"\",\"Accion\":\"ALTA\"},"
                        + "{\"Clave\":\"Calle\",\"Id\":1204,\"Valor\":\"TUCUMAN\",\"Wildcard\":\"\",\"Accion\":\"ALTA\"}]")),
                "2026-12-15");
        DatasetAdapter calles = new DatasetAdapter(app, R.layout.dataset_layout, new ArrayList<>(datasetDAO.getDataSet("Calle")));
        calles.getFilter().filter("tucu");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calles.getCount());
        assertEquals(1204, calles.getItem(0).getIdDataset());

        // The results spinner and a selector question's spinner show each item's description.
        ArrayAdapter<ResultadoInspeccion> resultados = new ArrayAdapter<>(app, R.layout.spinner_item,
                Arrays.asList(new ResultadoInspeccion(3, "Con faltas")));
        assertEquals("Con faltas", ((TextView) resultados.getView(0, null, null)).getText().toString());
        ArrayAdapter<Opcion> opciones = new ArrayAdapter<>(app, R.layout.spinner_item,
                Arrays.asList(new Opcion(1011, "Abierto al público")));
        assertEquals("Abierto al público", ((TextView) opciones.getView(0, null, null)).getText().toString());

        // A criterion added to the validation's list is part of the validation (the checklist adds
        // one while a photo is taken and removes it afterwards).
        Validacion validacion = new Validacion();
        Criterio criterio = new Criterio("##RespuestaValor## != \"\"", "Complete la respuesta");
        validacion.getListaCriteriosEvaluacion().add(criterio);
        assertSame(criterio, validacion.getListaCriteriosEvaluacion().get(0));
    }
}
