package gob.agc.envios;

import static gob.agc.envios.Bandeja.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import java.util.List;

import org.json.JSONArray;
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
 * Zonal ticket 1003: the inspector creates its children from the card, finishes the zonal and the
 * next synchronize sends every child (postZonal) and closes the zonal on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ZonalesTest {

    private static final Inspeccion ZONAL = new Inspeccion(1003);

    @BeforeClass
    public static void iniciarServidor() {
        Entorno.servidorNuevo();
    }

    @Test
    public void losHijosTerminadosLleganTodosAlServidorYElZonalSeCierra() throws Exception {
        BandejaDeEntradaActivity bandeja = ingresar();
        InspeccionDAO inspeccionDAO = new InspeccionDAO(bandeja);

        crearHijo(bandeja, "TUCUMAN", "1500");
        crearHijo(bandeja, "AV. CORRIENTES", "900");
        List<Inspeccion> hijos = inspeccionDAO.getListaInspecciones(ZONAL);
        assertEquals(2, hijos.size());
        assertTrue((hijos.get(0).getDireccion() + hijos.get(1).getDireccion()).contains("TUCUMAN, 1500"));

        // Finishing the children is their own inspection's job; then the zonal is finished.
        for (Inspeccion hijo : hijos) {
            inspeccionDAO.setTerminada(hijo, true);
        }
        tocarEnTarjeta(bandeja, 1003, R.id.botonFinalizarZonal);
        apretar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(inspeccionDAO.esTerminada(ZONAL));

        sincronizar(bandeja);
        Entorno.esperar(() -> !inspeccionDAO.existeInspeccion(ZONAL));
        JSONArray enServidor = new JSONArray(servidor("/api/ticket/getZonales/1003")[1]);
        assertEquals(2, enServidor.length());
        assertFalse(asignados().contains("1003 "));
    }
}
