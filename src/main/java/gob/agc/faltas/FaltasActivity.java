/*
 * Hosts the faltas screen. It opens the shared database, builds a FaltaLogica around it, and wires
 * the list and detail fragments, the listeners and a left sliding menu to that logic. The
 * lifecycle methods drive the logic: onPause saves state, onStop clears the falta on screen unless
 * esFoto reports true, and onResume rebuilds or refreshes the views. Action-bar items and activity
 * results are forwarded to the logic as well.
 */
package gob.agc.faltas;

import android.app.ActionBar;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import gob.agc.pantallaCheckList.R;
import gob.agc.sql.DatabaseManager;
import gob.agc.sql.MyOpenHelper;

public class FaltasActivity extends FragmentActivity implements
        ListViewFaltaFragment.OnItemSelectedListener {

    /**
     * Static flag that makes onResume skip iniciarView right after onCreate, which has already run
     * it. onResume then sets it back to true, so every later resume rebuilds the views unless
     * setCallIniciarView(false) is called first.
     */
    private static boolean callIniciarView = true;

    private SlidingMenu menu;
    private FaltaLogica logica;
    private boolean checklistValido = false;

    public FaltasActivity() {
    }

    public SlidingMenu getMenu() {
        return menu;
    }

    public void setMenu(SlidingMenu menu) {
        this.menu = menu;
    }

    public FaltaLogica getLogica() {
        return logica;
    }

    public void setLogica(FaltaLogica logica) {
        this.logica = logica;
    }

    public static void setCallIniciarView(boolean callIniciarView) {
        FaltasActivity.callIniciarView = callIniciarView;
    }


    /**
     * Builds a fresh set of listeners and a FaltaManager for the current logic. Both fragments get
     * the logic only when both are found and placed in the layout. It then creates the menu if it
     * is missing and starts the logic.
     */
    public void iniciarView() {
        FaltaListener listener = new FaltaListener(logica);
        FaltaListenerListView listenerListView = new FaltaListenerListView(logica, this);
        ListenerSpinner spinnerListener = new ListenerSpinner(logica);
        TipoDocumentoListener detalleListener = new TipoDocumentoListener(logica);

        FaltaManager manager = new FaltaManager(this, listener, listenerListView, spinnerListener, detalleListener);
        logica.setPantallaManager(manager);

        DetalleFaltaFragment detalleFragment = (DetalleFaltaFragment)
                getSupportFragmentManager().findFragmentById(R.id.detailFragmentFalta);
        ListViewFaltaFragment listFragment = (ListViewFaltaFragment) getSupportFragmentManager()
                .findFragmentById(R.id.listFragmentFalta);

        if (detalleFragment != null && detalleFragment.isInLayout() && listFragment != null && listFragment.isInLayout()) {
            detalleFragment.setLogica(logica);
            listFragment.setLogica(logica);
        }

        setMenuCategorias(manager);
        logica.iniciarLogica();
    }

    @Override
    protected void onPause() {
        if (logica.checklistValido) {
            logica.guardarFalta();
            if (!logica.esFoto())
                logica.limpiarVariables();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        if (!logica.esFoto())
            logica.limpiarFaltaEnPantalla();
        super.onStop();
    }


    @Override
    protected void onResume() {
        if (callIniciarView) {
            iniciarView();
        }
        callIniciarView = true;
        // Runs on every resume, including the one right after onCreate, so the acta type list is
        // reloaded even when the views are not rebuilt.
        logica.setManager();
        logica.cargarListViewTipoActa();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.overridePendingTransition(R.anim.activity_transition_fade_in,
                R.anim.activity_transition_fade_out);


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faltas);

        // The database manager is initialised before the logic is built, since FaltaLogica
        // receives the database opened here.
        DatabaseManager.initializeInstance(new MyOpenHelper(this));

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        logica = new FaltaLogica(this, db);

        // Copies the static flag once; onPause reads logica.checklistValido instead of this copy.
        this.checklistValido = FaltaLogica.checklistValido;

        iniciarView();

        callIniciarView = false;
    }

    private void habilitarIconoButton() {
        ActionBar actionBar = getActionBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Se crea el slidingMenu y se setea todos los eventos y layout para que funcione correctamente
     */
    private void setMenuCategorias(FaltaManager manager) {
        // The menu is created once per activity instance. Later iniciarView calls reuse it, and
        // its open and close listeners keep the FaltaManager from the first call.
        if (menu == null) {
            menu = new SlidingMenu(this);
            menu.setMode(SlidingMenu.LEFT);
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            menu.setShadowWidthRes(R.dimen.shadow_width);
            menu.setShadowDrawable(R.drawable.shadow);

            int off = getResources().getInteger(R.integer.behindOffsetMenuFaltas);
            menu.setBehindOffset(off);
            menu.setFadeDegree(0.35f);
            menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
            menu.setMenu(R.layout.menu_tipo_actas);
            menu.toggle();
            MenuListener listener = new MenuListener(manager);
            menu.setOnCloseListener(listener);
            menu.setOnOpenListener(listener);
            logica.cargarListViewTipoActa();
        }
    }

    /**
     * Metodo para detectar cuando se clickean los botones del menu
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        // The method returns true after every item, unknown ids included, so no menu selection
        // reaches the superclass handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                menu.toggle();
                break;
            case R.id.action_ver_datosEI:
                logica.iniciarDatosEI();
                break;
            case R.id.action_ver_adjuntos:
                logica.iniciarAdjuntos();
                break;
            case R.id.action_ver_checklist:
                logica.iniciarCheckList();
                break;
            case R.id.action_finalizar:
                logica.finalizar();
                break;
            case R.id.menuFotoChekclist:
                logica.sacarfoto();
                break;
            case R.id.action_agregar_acta:
                logica.agregarActaDialogo();
                break;
            case R.id.menuVerAntecedentes:
                logica.clickAntecedentes();
                break;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to procesarFoto without filtering on request or result code, and
        // super is not called.
        logica.procesarFoto(requestCode, resultCode, data);
    }

    /**
     * Se dibuja el menu de la barra
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actas, menu);
        return true;
    }

    @Override
    public void onRssItemSelected(String link) {

    }

}
