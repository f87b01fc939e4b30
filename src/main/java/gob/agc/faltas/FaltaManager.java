/*
 * Drives an editing screen for Falta objects, built around one ViewFlipper that holds a page per
 * falta. The constructor finds the list and detail fragments, the flipper and the toolbar buttons
 * in the activity layout, and wires them to the injected listeners, which receive the clicks, item
 * selections and checked changes raised here. For a digital falta, addActaDigitalClaves builds one
 * input view per ActaDigitalClave at runtime with the id Math.abs(name.hashCode()), and
 * getFaltaActualizada later finds those views by the same id to read the answers back into the
 * Falta. For a non-digital falta the fixed layout fields are copied into the form by cargarDatos
 * and back into the Falta by getFaltaActualizada.
 */
package gob.agc.faltas;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import gob.agc.abstractas.PantallaManager;
import gob.agc.clases.ActaDigitalClave;
import gob.agc.clases.AutoCompleteTextViewActa;
import gob.agc.clases.Constantes;
import gob.agc.clases.CustomToast;
import gob.agc.clases.Falta;
import gob.agc.clases.Provincia;
import gob.agc.clases.StringManager;
import gob.agc.clases.TipoActa;
import gob.agc.clases.TipoDocumento;
import gob.agc.pantallaCheckList.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Passes the activity and main listener up to PantallaManager; crearToast and setOnClickListener
 * override members declared there.
 */
public class FaltaManager extends PantallaManager{

    /**
     * One listener serves as click listener, AutoCompleteTextView item-click listener and
     * Switch/CheckBox checked-change listener, so every control wired here reports to the same
     * object.
     */
    private FaltaListener listener;
    /**
     * Static, so every FaltaManager shares one reference; each constructor call overwrites it with
     * the flipper found in its own activity.
     */
    public static ViewFlipper flipper;
    private FragmentActivity activity;
    private ListView listViewFalta;
    private DetalleFaltaFragment antecedenteDetalleArchivos;
    private ListViewFaltaFragment listViewArchivosFragment;
    private FaltaListenerListView listenerListView;
    private AdapterView.OnItemSelectedListener listenerSpinner;
    private AdapterView.OnItemSelectedListener tipoDocumentoListener;
    private ImageButton botonCopiarDescripcion;
    private ImageView botonMenuTipoActa;
    /**
     * Drawable to place on the menu button on the next startMenuAnimation call; it flips between
     * the two menu animations on every call.
     */
    private int ultimaAnimacion = R.drawable.menu_animation_inverse;

    /**
     * Looks up fragments and views by id, so the activity's content view must already be set;
     * otherwise the lookups return null and the listener wiring fails.
     */
    public FaltaManager(FragmentActivity activity,FaltaListener l,FaltaListenerListView listenerListView,AdapterView.OnItemSelectedListener listenerSpinner,AdapterView.OnItemSelectedListener tipoDocumentoListener){
        super(activity,l);
        this.activity = activity;
        this.listenerListView = listenerListView;
        this.listener = l;
        this.listenerSpinner = listenerSpinner;
        this.tipoDocumentoListener = tipoDocumentoListener;
        listViewArchivosFragment = (ListViewFaltaFragment) activity.getSupportFragmentManager().findFragmentById(
                R.id.listFragmentFalta);
        antecedenteDetalleArchivos = (DetalleFaltaFragment) activity.getSupportFragmentManager().findFragmentById(
                R.id.detailFragmentFalta);
        flipper = (ViewFlipper) activity.findViewById(R.id.view_flipper);
        listViewFalta = (ListView) activity.findViewById(R.id.listViewFalta);
        // List item clicks go to listenerListView, not to the main listener.
        setOnItemClickListenerListView(listViewFalta);
        // The activity is passed as an Activity, so the overload that also finds the menu button
        // is the one used here.
        cargarListenerBotonera(activity);
    }

    public void setOnItemClickListenerListView(ListView listView){
        listView.setOnItemClickListener(listenerListView);
    }

    /**
     * Posted to the UI thread; removeAllViewsInLayout drops every falta page from the flipper,
     * after which setFalta and the show calls have nothing to display.
     */
    public void limpiarPantalla(Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flipper.getChildCount() > 0) {
                    flipper.removeAllViewsInLayout();
                }
            }
        });
    }

    @Override
    public void crearToast(final String mensaje, final CustomToast.TipoMensaje tipoMensaje) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 1; i++) {
                    CustomToast toast = new CustomToast(activity, mensaje, 1, tipoMensaje);
                    toast.setGravity(Gravity.BOTTOM, 0, 20);
                    toast.show();
                }
            }
        });
    }

    /**
     * Jumps straight to page indexSeleccionado; avanza only picks the slide direction, with true
     * entering from the right and false from the left.
     */
    public void setFalta(final int indexSeleccionado, final boolean avanza) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (avanza) {
                    flipper.setInAnimation(activity, R.anim.in_from_right);
                    flipper.setOutAnimation(activity, R.anim.out_to_left);
                } else {
                    flipper.setInAnimation(activity, R.anim.in_from_left);
                    flipper.setOutAnimation(activity, R.anim.out_to_right);
                }
                flipper.setDisplayedChild(indexSeleccionado);
            }
        });
    }

    /**
     * Shows the previous page with a left-to-right slide; the flipper's showPrevious wraps from
     * the first page to the last.
     */
    public void retrocederViewFlipper(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flipper.setInAnimation(activity, R.anim.in_from_left);
                flipper.setOutAnimation(activity, R.anim.out_to_right);
                flipper.showPrevious();
            }
        });
    }

    /**
     * Shows the next page with a right-to-left slide; showNext wraps from the last page back to
     * the first.
     */
    public void avanzarViewFlipper(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flipper.setInAnimation(activity, R.anim.in_from_right);
                flipper.setOutAnimation(activity, R.anim.out_to_left);
                flipper.showNext();
            }
        });
    }

    public ListView getListViewFalta() {
        return listViewFalta;
    }

    public void setListener(final ImageView botonAgregar){
        botonAgregar.setOnClickListener(listener);
    }

    /**
     * Adds a falta page at the end of the flipper on the UI thread, so page order follows the
     * order of calls.
     */
    public void addView(final View vista){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flipper.addView(vista);
            }
        });
    }

    /**
     * Runs on the UI thread, because an adapter may only be attached from there.
     */
    public void setAdapter(final ListView listView,final ArrayAdapter adapter){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.setAdapter(adapter);
            }
        });
    }

    public void lanzarActivity(Intent intent){
        activity.startActivity(intent);
    }

    /**
     * Copies what the user entered on the falta's page into the Falta and returns that same
     * object; a null falta is returned unchanged. Digital faltas are read from the views built by
     * addActaDigitalClaves, one map entry per key in lista, and non-digital faltas from the fixed
     * layout fields.
     */
    public Falta getFaltaActualizada(Falta falta,List<ActaDigitalClave> lista){
        if (falta != null) {
            ViewGroup vista = (ViewGroup) falta.getViewContenedora();
            if (falta.isDigital()) {
                try {
                    HashMap<String, String> mapaClavesDigitales = new HashMap<>();
                    for (ActaDigitalClave clave : lista) {
                        String respuesta;
                        // Type 4 keys were built as a Si/No RadioGroup; the answer is "true" only
                        // when the Si button with id 1111 is checked.
                        if (clave.getTipo() == 4) {
                            RadioGroup radioButton = (RadioGroup) activity.findViewById(Math.abs(clave.getNombre().hashCode()));
                            RadioButton radioButtonSelecionado = (RadioButton) radioButton.findViewById(1111);
                            respuesta = radioButtonSelecionado.isChecked() ? "true" : "false";
                        } else if (clave.getTipo() == 5) {
                            Spinner spinnerTipoDocumento = (Spinner) activity.findViewById(Math.abs(clave.getNombre().hashCode()));
                            TipoDocumento tipoelegido = (TipoDocumento) spinnerTipoDocumento.getSelectedItem();
                            respuesta = "";
                            // A selected item with id -1 is stored as an empty answer instead of
                            // its name.
                            if(tipoelegido.getId() != -1){
                                respuesta = String.valueOf(tipoelegido.getNombre());
                            }
                        }else if(clave.getNombre().equalsIgnoreCase("Provincia")){
                            Spinner spinnerProvincias = (Spinner) activity.findViewById(Math.abs(clave.getNombre().hashCode()));
                            Provincia provincia = (Provincia) spinnerProvincias.getSelectedItem();
                            respuesta = "";
                            if(provincia.getId() != -1){
                                respuesta = String.valueOf(provincia.getNombre());
                            }
                        } else {
                            EditText editText = (EditText) activity.findViewById(Math.abs(clave.getNombre().hashCode()));
                            respuesta = editText.getText().toString();
                            // For the description key, each character whose lowercase form is not
                            // in Constantes.caracteresPermitidos is removed; for example, if '#'
                            // is not allowed, "a#b#c" becomes "abc".
                            if (clave.getNombre().equalsIgnoreCase("descripcion")) {
                                for (char c : respuesta.toCharArray()) {
                                    if (!StringManager.isCaracterValido(Character.toLowerCase(c), Constantes.caracteresPermitidos.toCharArray())) {
                                        // String.replace removes every occurrence of the
                                        // character, so a repeated invalid character is gone after
                                        // its first visit.
                                        respuesta = respuesta.replace(String.valueOf(c), "");
                                    }
                                }
                            }
                        }
                        mapaClavesDigitales.put(clave.getNombre(), respuesta);
                    }
                    falta.setListaClavesDigitales(mapaClavesDigitales);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The number autocomplete is searched only inside the first child of the falta's
                // container, while the other fields are searched in the whole container.
                AutoCompleteTextViewActa autoCompleteTextView = (AutoCompleteTextViewActa) vista.getChildAt(0).findViewById(R.id.autocompleteNumeroActa);
                EditText editSerie = (EditText) vista.findViewById(R.id.editSerieActa);
                Switch switchCargar = (Switch) vista.findViewById(R.id.switchCargarActas);
                EditText editObservacion = (EditText) vista.findViewById(R.id.editObservaciones);
                Spinner spinnerTipoActa = (Spinner) vista.findViewById(R.id.spinnerTipoActa);
                EditText editDescripcionFalta = (EditText) vista.findViewById(R.id.editDescripcionDeLaFalta);
                String numero = autoCompleteTextView.getText().toString();
                String serie = editSerie.getText().toString();
                TipoActa tipoActa = (TipoActa) spinnerTipoActa.getSelectedItem();
                // An empty field is stored as 0, which cargarDatos reads as "no value"; text that
                // is not an integer makes Integer.parseInt throw out of this method, since this
                // branch has no try.
                if (!numero.isEmpty()) {
                    falta.setNumero(Integer.parseInt(numero));
                }else{
                    falta.setNumero(0);
                }
                if (!serie.isEmpty()) {
                    falta.setSerie(Integer.parseInt(serie));
                }else{
                    falta.setSerie(0);
                }
                falta.setCargar(switchCargar.isChecked());
                falta.setObservacion(editObservacion.getText().toString());
                falta.setTipoActa(tipoActa);
                falta.setDescripcionDeLaFalta(editDescripcionFalta.getText().toString());
            }
        }
        return falta;
    }

    /**
     * Flips the digital switch; any checked-change listener attached to it through
     * setSwitchListener fires as well.
     */
    public void toggleActaDigital(Falta falta){
        ViewGroup vistaFalta = (ViewGroup) falta.getViewContenedora();
        Switch swEsDigital = (Switch) vistaFalta.findViewById(R.id.esActaDigital);
        swEsDigital.toggle();
    }

    /**
     * Fills the falta's page from the Falta. The digital switch is always set, and the fixed
     * fields are filled only for non-digital faltas; digital answers are restored by
     * addActaDigitalClaves instead.
     */
    public void cargarDatos(Falta falta){
        ViewGroup vistaFalta = (ViewGroup) falta.getViewContenedora();
        Switch swEsDigital = (Switch) vistaFalta.findViewById(R.id.esActaDigital);
        swEsDigital.setChecked(falta.isDigital());
        if(!falta.isDigital()){
            AutoCompleteTextViewActa autoCompleteTextView = (AutoCompleteTextViewActa) vistaFalta.getChildAt(0).findViewById(R.id.autocompleteNumeroActa);
            EditText editSerie = (EditText) vistaFalta.findViewById(R.id.editSerieActa);
            Switch switchCargar = (Switch) vistaFalta.findViewById(R.id.switchCargarActas);
            EditText editObservacion = (EditText) vistaFalta.findViewById(R.id.editObservaciones);
            EditText editDescripcionFalta = (EditText) vistaFalta.findViewById(R.id.editDescripcionDeLaFalta);
            // A zero serie or number means unset, so the field is left as it is rather than
            // showing "0".
            if(falta.getSerie() != 0){
                editSerie.setText(String.valueOf(falta.getSerie()));
            }
            if(falta.getNumero() != 0){
                autoCompleteTextView.setText(String.valueOf(falta.getNumero()));
            }
            switchCargar.setChecked(falta.isCargar());
            editObservacion.setText(falta.getObservacion());
            editDescripcionFalta.setText(falta.getDescripcionDeLaFalta());
            // The observation field is only ever made visible here, with the cause hint, for
            // faltas that are neither loaded nor added by hand; it is never hidden here.
            if(!falta.isCargar() && !falta.isAgregadaManual()){
                mostrarObservacion(View.VISIBLE,editObservacion,activity.getString(R.string.causa));
            }
        }
    }

    public void setListener(View view){
        view.setOnClickListener(listener);
    }

    public void setListenerSpinner(Spinner spinner){
        spinner.setOnItemSelectedListener(listenerSpinner);
    }

    public void setOnItemClickListener(AutoCompleteTextView autoCompleteTextView){
        autoCompleteTextView.setOnItemClickListener(listener);
    }

    @Override
    public void setOnClickListener(View vista){
        vista.setOnClickListener(listener);
    }

    /**
     * Sets visibility and hint together, so the same call both shows the field and tells the user
     * what to write.
     */
    public void mostrarObservacion(int visiblidad,EditText editObservacion,String claveTexto){
        editObservacion.setVisibility(visiblidad);
        editObservacion.setHint(claveTexto);
    }

    public void setSwitchListener(Switch switchElegido){
        switchElegido.setOnCheckedChangeListener(listener);
    }

    /**
     * Finds the number field the same way getFaltaActualizada does, inside the container's first
     * child, and returns it typed as an EditText.
     */
    public EditText getEditNumero(Falta falta){
        ViewGroup viewContenedora = (ViewGroup) falta.getViewContenedora();
        return (AutoCompleteTextViewActa) viewContenedora.getChildAt(0).findViewById(R.id.autocompleteNumeroActa);
    }

    public EditText getEditSerie(Falta falta){
        ViewGroup viewContenedora = (ViewGroup) falta.getViewContenedora();
        return (EditText) viewContenedora.findViewById(R.id.editSerieActa);
    }

    /**
     * Works for any AdapterView; on a Spinner with a listener attached this may fire
     * onItemSelected.
     */
    public void setSpinner(AdapterView<?> adapterView,int selection){
        adapterView.setSelection(selection);
    }

    public void setOnCheckedChangedListener(CheckBox checkBox){
        checkBox.setOnCheckedChangeListener(listener);
    }

    public int getRespuestaRadio(int checkedId){
        return 0;
    }

    private int getIdRadio(int id){
        return 0;
    }

    public void setTextoPreguntas(Falta falta,String texto){
        ViewGroup vistaFalta = (ViewGroup) falta.getViewContenedora();
        TextView textView = (TextView) vistaFalta.findViewById(R.id.textviewPreguntasPorFalta);
        textView.setText(texto);
    }

    /**
     * Returns the flipper to its first page with the forward slide.
     */
    public void setFlipper(){
        setFalta(0,true);
    }

    /**
     * Does nothing when no copy button was found by either cargarListenerBotonera overload.
     */
    public void mostrarBotonCopiarDescripcion(final int visibilidad){
        if(botonCopiarDescripcion != null) {
            botonCopiarDescripcion.setVisibility(visibilidad);
        }
    }

    /**
     * Starts the drawable now on the menu button, then swaps in the other menu animation so the
     * next call plays the opposite one. Starting from menu_animation_inverse, the first call
     * installs menu_animation and the second reinstalls the inverse. Requires botonMenuTipoActa,
     * which only the Activity overload of cargarListenerBotonera sets, and an AnimationDrawable as
     * its image.
     */
    public void startMenuAnimation(){
        final AnimationDrawable menuMaterialDesign = (AnimationDrawable) botonMenuTipoActa.getDrawable();
        menuMaterialDesign.start();
        final int imagenAnimacion = ultimaAnimacion == R.drawable.menu_animation ?
                R.drawable.menu_animation_inverse : R.drawable.menu_animation;
        botonMenuTipoActa.setImageResource(imagenAnimacion);
        ultimaAnimacion = imagenAnimacion;
    }

    /**
     * Wires the toolbar buttons found inside a given view; unlike the Activity overload, it does
     * not look for the menu button. Buttons that are absent are skipped.
     */
    public void cargarListenerBotonera(View view) {
        ImageButton imAgregarFaltas = (ImageButton) view.findViewById(R.id.botonAgregarFalta);
        ImageButton imLimpiarFaltas = (ImageButton) view.findViewById(R.id.botonLimpiarFaltas);
        ImageButton imCopiarDescripciones = (ImageButton) view.findViewById(R.id.botonCopiarDescripciones);

        if (imAgregarFaltas != null) {
            setOnClickListener(imAgregarFaltas);
        }

        if (imLimpiarFaltas != null) {
            setOnClickListener(imLimpiarFaltas);
        }

        if (imCopiarDescripciones != null) {
            // Whichever overload ran last decides which button mostrarBotonCopiarDescripcion
            // controls.
            botonCopiarDescripcion = imCopiarDescripciones;
            setOnClickListener(imCopiarDescripciones);
        }
    }

    public void setVisibility(View view,int visibilidad){
        view.setVisibility(visibilidad);
    }

    /**
     * Same wiring as the View overload, plus the menu button, whose reference startMenuAnimation
     * depends on.
     */
    public void cargarListenerBotonera(Activity view) {
        botonMenuTipoActa = (ImageView) view.findViewById(R.id.botonMenuTipoActas);
        ImageButton imAgregarFaltas = (ImageButton) view.findViewById(R.id.botonAgregarFalta);
        ImageButton imLimpiarFaltas = (ImageButton) view.findViewById(R.id.botonLimpiarFaltas);
        ImageButton imCopiarDescripciones = (ImageButton) view.findViewById(R.id.botonCopiarDescripciones);

        if (imAgregarFaltas != null) {
            setOnClickListener(imAgregarFaltas);
        }

        if (imLimpiarFaltas != null) {
            setOnClickListener(imLimpiarFaltas);
        }

        if (botonMenuTipoActa != null) {
            setOnClickListener(botonMenuTipoActa);
        }

        if (imCopiarDescripciones != null) {
            botonCopiarDescripcion = imCopiarDescripciones;
            setOnClickListener(imCopiarDescripciones);
        }
    }

    /**
     * Builds a LinearLayout with the given orientation and size.
     */
    private LinearLayout crearLinearLayout(int orientacion,int witdth,int height,Activity activity,int peso){
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(orientacion);
        LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(
                witdth,
                height);
        // A weight of 0 leaves the LayoutParams default in place, so only weighted containers
        // share leftover space.
        if(peso != 0){
            paramsLayout.weight = peso;
        }
        layout.setLayoutParams(paramsLayout);
        return layout;
    }

    /**
     * Rebuilds the digital form in layoutDigital from listaClaves, prefilled from falta's saved
     * answers. Keys are placed in a grid of rows, columns inside rows and label-over-input cells
     * inside columns. Keys must be ordered by row and then column, and rows and columns must be
     * non-zero, because a new row or column container is created only when the number differs from
     * the previous key's.
     */
    public void addActaDigitalClaves(List<ActaDigitalClave>listaClaves, Falta falta, DatePicker datePicker, TimePicker timePicker){
        LinearLayout layoutDigital = (LinearLayout) activity.findViewById(R.id.layoutDigital);
        // Every earlier input is discarded, so answers not yet saved through getFaltaActualizada
        // are lost when this runs again.
        layoutDigital.removeAllViews();
        View viewEditTextAnterior = null;
        int ultimaFila = 0;
        int ultimaColumna = 0;
        for(ActaDigitalClave clave: listaClaves){

            TextView clavetextView = getTextViewClaveDigital(clave);
            View view;
            // Null when the falta has no answer for this key yet, in which case each builder keeps
            // its default value.
            String valor = falta.getListaClavesDigitales().get(clave.getNombre());
            if(clave.getTipo() == 4){
                RadioGroup radioGroup = getRadioGroup(clave);
                view = radioGroup;
                RadioButton radioButtonSi = (RadioButton) radioGroup.findViewById(1111);
                RadioButton radioButtonNo = (RadioButton) radioGroup.findViewById(2222);
                if(valor != null) {
                    if (valor.equalsIgnoreCase("true")) {
                        radioButtonSi.setChecked(true);
                    } else {
                        radioButtonNo.setChecked(true);
                    }
                }
                // The key named "pruebas" is forced to No and disabled, overriding any saved
                // answer.
                if(clave.getNombre().equalsIgnoreCase("pruebas")){
                    radioButtonNo.setChecked(true);
                    radioGroup.setEnabled(false);
                    radioButtonNo.setEnabled(false);
                    radioButtonSi.setEnabled(false);
                }
            }else if(clave.getTipo() == 5){
                Spinner spinner = new Spinner(activity);
                view = spinner;
                // The id comes from the key name, which is how getFaltaActualizada finds this
                // spinner again.
                spinner.setId(Math.abs(clave.getNombre().hashCode()));
                spinner.setTag(clave);
                List<TipoDocumento> tipoPlacasTransportes = TipoDocumento.getListaTipoDcumento();
                ArrayAdapter<TipoDocumento> adaptadorTIposCultivo = new ArrayAdapter<>(activity,
                        R.layout.spinner_item_documento, tipoPlacasTransportes);
                spinner.setAdapter(adaptadorTIposCultivo);
                spinner.setOnItemSelectedListener(tipoDocumentoListener);
                // Restores the saved choice by matching its name to an index in the document type
                // list.
                if(valor != null && !valor.isEmpty()){
                    spinner.setSelection(TipoDocumento.getIndexTipoDocumentoLista(valor));
                }
            }else if(clave.getNombre().equalsIgnoreCase("Provincia")){
                // Unlike the document spinner, the province spinner gets no tag and no selection
                // listener.
                Spinner spinnerProvincias = new Spinner(activity);
                view = spinnerProvincias;
                spinnerProvincias.setId(Math.abs(clave.getNombre().hashCode()));
                List<Provincia> provincias = Provincia.getListaProvincias();
                ArrayAdapter<Provincia> adaptadorTIposCultivo = new ArrayAdapter<>(activity,
                        R.layout.spinner_item_documento, provincias);
                spinnerProvincias.setAdapter(adaptadorTIposCultivo);
                if(valor != null && !valor.isEmpty()){
                    spinnerProvincias.setSelection(Provincia.getIndexProvinciaLista(valor));
                }

            }else {
                EditText editText = getEditTextClaveDigital(clave,datePicker,timePicker);
                view = editText;
                if (clave.esDocumento()) {
                    // Document keys may not start with a zero.
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                            if (editable != null && editable.length() > 0) {
                                if (editable.toString().startsWith("0")) {
                                    if (editText != null) {
                                        // setText fires this watcher again, so every leading zero
                                        // is removed one per pass; "007" becomes "07" and then
                                        // "7".
                                        editText.setText(editText.getText().replace(0, 1, ""));
                                    }
                                }
                            }
                        }
                    });
                }
                // A saved value replaces the current-date default and also moves the matching
                // picker to it.
                if(valor != null && !valor.isEmpty()) {
                    editText.setText(valor);
                    actualizarPicker(clave,datePicker,timePicker,valor);
                }
            }

            // A new row starts when the row number changes or for a type 3 multi-line key, which
            // always gets a row of its own; the column counter resets so the first key gets a
            // column container.
            if(ultimaFila != clave.getFila() || clave.getTipo() == 3) {
                LinearLayout linearLayoutHorizontal = crearLinearLayout(LinearLayout.HORIZONTAL,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, activity, 0);
                layoutDigital.addView(linearLayoutHorizontal);
                ultimaColumna = 0;
            }

            ultimaFila = clave.getFila();
            // Always the newest row, so keys are only ever appended and never placed in an earlier
            // row.
            LinearLayout horizontal = (LinearLayout) layoutDigital.getChildAt(layoutDigital.getChildCount() - 1);
            // With two keys at row 1, columns 1 and 2, the first creates column container A and
            // the second container B beside it in the same row, each with weight 50.
            if(ultimaColumna != clave.getColumna()){
                LinearLayout linearLayoutHorizontalColumna = crearLinearLayout(LinearLayout.HORIZONTAL,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, activity, 50);
                horizontal.addView(linearLayoutHorizontalColumna);
            }
            ultimaColumna = clave.getColumna();
            // Descends into the newest column container, where the cell is added; keys sharing a
            // row and column sit side by side in it.
            horizontal = (LinearLayout) horizontal.getChildAt(horizontal.getChildCount()-1);
            // Each cell stacks the label above the input with weight 100 inside its column.
            LinearLayout linearTextoEdit = crearLinearLayout(LinearLayout.VERTICAL,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, activity, 100);
            linearTextoEdit.addView(clavetextView);
            linearTextoEdit.addView(view);
            horizontal.addView(linearTextoEdit);
            // Links each input to the next so the keyboard's next action moves through the form in
            // list order.
            if(viewEditTextAnterior != null){
                // document type spinners are left out of the focus chain
                if(clave.getTipo() == 5){
                    // continue also skips the assignment below, so the field after a spinner is
                    // linked from the input before the spinner.
                    continue;
                }
                viewEditTextAnterior.setNextFocusDownId(view.getId());
            }
            viewEditTextAnterior = view;
        }
    }

    /**
     * Keeps the shared pickers in step with a restored date or time part; only type 1 keys are
     * handled, and valor must parse as an integer.
     */
    private void actualizarPicker(ActaDigitalClave clave,DatePicker datePicker, TimePicker timePicker,String valor){
        if(clave.getTipo() == 1){
            if(clave.getTipoValidacion() == 9){
                datePicker.updateDate(datePicker.getYear(),datePicker.getMonth(),Integer.parseInt(valor));
            }else if(clave.getTipoValidacion() == 10){
                // DatePicker months run from 0, so the saved month "03" becomes 2, that is March.
                datePicker.updateDate(datePicker.getYear(),Integer.parseInt(valor) - 1,datePicker.getDayOfMonth());
            }else if(clave.getTipoValidacion() == 13){
                datePicker.updateDate(Integer.parseInt(valor),datePicker.getMonth(),datePicker.getDayOfMonth());
            }else if(clave.getTipoValidacion() == 11){
                timePicker.setCurrentHour(Integer.parseInt(valor));
            }else if(clave.getTipoValidacion() == 12){
                timePicker.setCurrentMinute(Integer.parseInt(valor));
            }
        }
    }

    /**
     * Builds a horizontal Si/No group whose ids 1111 and 2222 are the ones getFaltaActualizada and
     * addActaDigitalClaves look up, and whose own id comes from the key name.
     */
    private RadioGroup getRadioGroup(ActaDigitalClave clave){
        RadioGroup radioGroup = new RadioGroup(activity);
        radioGroup.setId(Math.abs(clave.getNombre().hashCode()));
        radioGroup.setTag(clave);
        RadioButton radioButtonSi = new RadioButton(activity);
        radioButtonSi.setId(1111);
        radioButtonSi.setText("Si");
        radioButtonSi.setGravity(Gravity.LEFT);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        radioGroup.addView(radioButtonSi);

        RadioButton radioButtonNo = new RadioButton(activity);
        radioButtonNo.setId(2222);
        radioButtonNo.setText("No");
        radioButtonNo.setGravity(Gravity.LEFT);
        // No is the default answer when nothing was saved.
        radioButtonNo.setChecked(true);
        radioGroup.addView(radioButtonNo);

        ActionBar.LayoutParams layoutParamsRadioGroup = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        radioGroup.setLayoutParams(layoutParamsRadioGroup);
        return radioGroup;
    }

    /**
     * Builds the text input for a key. The type sets numeric entry and line count, and the
     * validation sets the maximum length. Date and time parts are prefilled with the current
     * value, cannot take focus, and carry their picker as a tag for the shared click listener.
     */
    private EditText getEditTextClaveDigital(ActaDigitalClave clave,DatePicker datePicker,TimePicker timePicker){
        LinearLayout.LayoutParams paramsLayoutClavesDigitales = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        EditText editText = new EditText(activity);
        paramsLayoutClavesDigitales.setMargins(0,0,0,30);

        switch(clave.getTipo()){
            case 1:
                if(clave.getTipoValidacion() == 3){
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }else if(clave.getTipoValidacion() == 9){
                    GregorianCalendar calendar = new GregorianCalendar();
                    // Non-focusable, so a tap goes to the click listener instead of opening the
                    // keyboard.
                    editText.setFocusable(false);
                    String dia = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                    if(dia.length() == 1){
                        // Padded to two digits, so the 5th of the month shows "05", which fits the
                        // length-2 filter below.
                        dia = "0"+dia;
                    }
                    editText.setText(dia);
                    editText.setTag(datePicker);
                    setOnClickListener(editText);
                }else if(clave.getTipoValidacion() == 10){
                    GregorianCalendar calendar = new GregorianCalendar();
                    String mes = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                    if(mes.length() == 1){
                        mes = "0"+mes;
                    }
                    editText.setText(mes);
                    editText.setTag(datePicker);
                    editText.setFocusable(false);
                    setOnClickListener(editText);
                }else if(clave.getTipoValidacion() == 13){
                    GregorianCalendar calendar = new GregorianCalendar();
                    // The year is not padded; its filter allows four characters.
                    editText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
                    editText.setTag(datePicker);
                    editText.setFocusable(false);
                    setOnClickListener(editText);
                }else if(clave.getTipoValidacion() == 11){
                    GregorianCalendar calendar = new GregorianCalendar();
                    String hora = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                    if(hora.length() == 1){
                        hora = "0"+hora;
                    }
                    editText.setText(hora);
                    editText.setTag(timePicker);
                    editText.setFocusable(false);
                    setOnClickListener(editText);
                }else if(clave.getTipoValidacion() == 12){
                    GregorianCalendar calendar = new GregorianCalendar();
                    String minutos = String.valueOf(calendar.get(Calendar.MINUTE));
                    if(minutos.length() == 1){
                        minutos = "0"+minutos;
                    }
                    editText.setText(minutos);
                    editText.setTag(timePicker);
                    editText.setFocusable(false);
                    setOnClickListener(editText);
                }else{
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                editText.setSingleLine(true);
                editText.setMaxLines(1);
                break;
            case 2:
                editText.setSingleLine(true);
                editText.setMaxLines(1);
                break;
            case 3:
                editText.setSingleLine(false);
                editText.setMaxLines(8);
                break;
        }
        // setFilters replaces any earlier filters, and validation codes not listed here get no
        // length limit.
        switch(clave.getTipoValidacion()){
            case 1:
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
                break;
            case 4:
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
                break;
            case 7:
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
                break;
            case 8:
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(2000)});
                break;
            case 9:
            case 10:
            case 11:
            case 12:
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(2)});
                break;
            case 13:
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
                break;
            case 15:
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
                break;
            case 16:
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
                break;
            case 17:
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
                break;
            case 18:
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
                break;
            case 19:
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)});
                break;
            case 20:
                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
                break;
        }

        // The id is set last; it is the one addActaDigitalClaves links for focus and
        // getFaltaActualizada looks up to read the answer.
        editText.setId(Math.abs(clave.getNombre().hashCode()));
        editText.setTextSize(20);
        editText.setLayoutParams(paramsLayoutClavesDigitales);
        return editText;
    }

    /**
     * Bold label holding the key's description at the size set in resources.
     */
    private TextView getTextViewClaveDigital(ActaDigitalClave clave){
        LinearLayout.LayoutParams paramsLayoutClavesDigitales = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(activity);
        textView.setText(clave.getDescripcion());
        textView.setTextSize(activity.getResources().getInteger(R.integer.claveDigitalTextView));
        textView.setTypeface(null, Typeface.BOLD);
        // Fixed at two lines, so labels in the same row take the same height whether their text is
        // short or wraps.
        textView.setLines(2);
        textView.setLayoutParams(paramsLayoutClavesDigitales);
        return textView;
    }

    /**
     * Missing buttons are ignored, so this can be called on layouts that do not contain the
     * button.
     */
    public void showImageButton(View view,int id,int visibility){
        ImageButton imageButton = (ImageButton) view.findViewById(id);
        if(imageButton != null){
            imageButton.setVisibility(visibility);
        }
    }
}
