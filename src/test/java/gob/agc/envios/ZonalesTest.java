package gob.agc.envios;

import static gob.agc.envios.Bandeja.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gob.agc.Entorno;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.clases.Inspeccion;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.InspeccionDAO;

/**
 * Zonal ticket 1003: the inspector creates its children from the card; a synchronize sends the one
 * finished (postZonal, then its result), a later one sends the other with the zonal finished and
 * closes the zonal on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ZonalesTest {

    private static final Inspeccion ZONAL = new Inspeccion(1003);

    @BeforeClass
    public static void iniciarServidor() {
        Entorno.servidorNuevo();
    }

    @Test
    public void losHijosEnviadosEnDosSincronizacionesLleganAlServidorYElZonalSeCierra() throws Exception {
        BandejaDeEntradaActivity bandeja = ingresar();
        InspeccionDAO inspeccionDAO = new InspeccionDAO(bandeja);

        crearHijo(bandeja, "TUCUMAN", "1500");
        crearHijo(bandeja, "AV. CORRIENTES", "900");
        List<Inspeccion> hijos = inspeccionDAO.getListaInspecciones(ZONAL);
        assertEquals(2, hijos.size());
        assertTrue((hijos.get(0).getDireccion() + hijos.get(1).getDireccion()).contains("TUCUMAN, 1500"));
        int creados = respondidos("/api/ticket/postZonal");
        int resultados = respondidos("/api/ticket/post");

        // Finishing a child is its own inspection's job; the first goes in one synchronize.
        inspeccionDAO.setTerminada(hijos.get(0), true);
        sincronizar(bandeja);
        Entorno.esperar(() -> inspeccionDAO.getInspeccionSinListas(hijos.get(0)).esEnviada());
        esperarQuieto();
        assertEquals(creados + 1, respondidos("/api/ticket/postZonal"));
        assertEquals(resultados + 1, respondidos("/api/ticket/post"));

        // The second, with the zonal finished, in the next one.
        inspeccionDAO.setTerminada(hijos.get(1), true);
        tocarEnTarjeta(bandeja, 1003, R.id.botonFinalizarZonal);
        apretar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(inspeccionDAO.esTerminada(ZONAL));
        sincronizar(bandeja);
        Entorno.esperar(() -> !inspeccionDAO.existeInspeccion(ZONAL));
        assertEquals(creados + 2, respondidos("/api/ticket/postZonal"));
        assertEquals(resultados + 2, respondidos("/api/ticket/post"));
        assertFalse(asignados().contains("1003 "));
    }
}
