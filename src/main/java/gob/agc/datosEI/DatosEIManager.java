/*
 * Writes inspection data into the views of the data screen and toggles which of its sections show.
 * The constructor looks up six buttons and gives each the shared DatosEIListener, so it must run
 * after the activity's layout is set; the button fields it fills are used later by the visibility
 * and highlight methods. Most setters look up their view by id on each call and only set text or
 * visibility, so they can be called in any order. The methods that add views append, so repeated
 * calls stack content. Some ocultar methods use INVISIBLE, which keeps the space, and others GONE,
 * which collapses it.
 */
package gob.agc.datosEI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gob.agc.abstractas.PantallaManager;
import gob.agc.clases.DatosPorSector;
import gob.agc.clases.DirectorObra;
import gob.agc.clases.Habilitacion;
import gob.agc.clases.ImagenDireccion;
import gob.agc.clases.Inspeccion;
import gob.agc.pantallaCheckList.R;
import gob.agc.pestaniasInspeccion.PestaniaInspeccionActivity;

import java.util.List;
import java.util.Map;

public class DatosEIManager extends PantallaManager {
	
	private Activity activity;
	private DatosEIListener listener;
	private TextView observaciones;
    private TextView observacionesSIP;
    private Button botonModificar;
    private Button botonVerDatosEI;
    private Button botonVerInstalaciones;
    private Button botonVerElevadores;
    private Button botonVerTermicas;
    private Button botonVerInstalacionesFijas;
    private TextView cartelDatosArea;
    private TextView cartelDatosFecha;
    private TextView cartelDatosOrigen;
    private TextView cartelDatosEI;
    private TextView cartelObservaciones;
    private TextView cartelDatosMotivo;
    /**
     * Parent of the hosting activity, cast in the constructor; null when the activity has no
     * parent.
     */
    private PestaniaInspeccionActivity pestaniasInspeccionActivity;
    
    private TextView datosArea;
	private TextView datosOrigen;
	private TextView datosFecha;
	private TextView datosMotivo;
	private TextView datosDescripcion;
	private TextView datosDireccion;
	private TextView datosUsig;
    private TextView datosUsig2;
    private TextView datosdatosEI;

    
	/**
	 * Constructor de la clase
	 * @param activity
	 * @param listener
	 */
	public DatosEIManager(Activity activity, DatosEIListener listener) {
        super(activity, null);
		this.activity = activity;
		this.listener = listener;
        // getParent is non-null only for an activity embedded in another; a parent of any type
        // other than PestaniaInspeccionActivity makes this cast throw ClassCastException.
        this.pestaniasInspeccionActivity = (PestaniaInspeccionActivity)activity.getParent();
        // Runs in the constructor, so the button fields are set before any visibility or highlight
        // method uses them.
        setListeners();
	}

    public void setListeners() {
        // Each of these ids must exist in the current layout, or findViewById returns null and the
        // setOnClickListener call throws.
        botonModificar = (Button) activity.findViewById(R.id.botonModificarUbicacion);
        botonModificar.setOnClickListener(listener);
        botonVerInstalaciones = (Button) activity.findViewById(R.id.botonVerInstalaciones);
        botonVerInstalaciones.setOnClickListener(listener);
        botonVerDatosEI =  (Button) activity.findViewById(R.id.botonVerDatosEI);
        botonVerDatosEI.setOnClickListener(listener);
        botonVerElevadores = (Button) activity.findViewById(R.id.botonVerElevadores);
        botonVerElevadores.setOnClickListener(listener);
        botonVerTermicas = (Button) activity.findViewById(R.id.botonVerTermicas);
        botonVerTermicas.setOnClickListener(listener);
        botonVerInstalacionesFijas = (Button) activity.findViewById(R.id.botonVerInstalacionesFijas);
        botonVerInstalacionesFijas.setOnClickListener(listener);
    }

    public void setOnItemClickListener(AutoCompleteTextView calle){
        // Lets the listener's onItemClick pass the chosen suggestion to the logic.
        calle.setOnItemClickListener(listener);
    }


    public void setArea(String area) {
        datosArea = (TextView) activity.findViewById(R.id.datosArea);
        datosArea.setText(area);    }

    public void setFecha(String fecha) {
        datosFecha = (TextView) activity.findViewById(R.id.datosFecha);
        datosFecha.setText(fecha);
    }

    @Override
    public PestaniaInspeccionActivity getPestaniasInspeccionActivity(){
		// Overrides the PantallaManager accessor with the parent captured in the constructor.
		return pestaniasInspeccionActivity;
	}

	public void ocultarFecha() {
		LinearLayout layoutFecha = (LinearLayout) activity.findViewById(R.id.layoutFecha);
		// INVISIBLE hides the row but keeps its space in the layout.
		layoutFecha.setVisibility(View.INVISIBLE);
	}
	
	public void setOrigen(String origen) {
		cartelDatosOrigen = (TextView) activity.findViewById(R.id.tituloDatosOrigen);
		datosOrigen = (TextView) activity.findViewById(R.id.datosOrigen);
		datosOrigen.setText(origen);
	}

	public void ocultarOrigen() {
		LinearLayout layoutOrigen = (LinearLayout) activity.findViewById(R.id.layoutOrigen);
		layoutOrigen.setVisibility(View.INVISIBLE);
	}

	public void setMotivo(String motivo) {
		datosMotivo = (TextView) activity.findViewById(R.id.datosMotivo);
		datosMotivo.setText(motivo);	 
	} 
	
	public void ocultarMotivo() {
		LinearLayout layoutMotivo = (LinearLayout) activity.findViewById(R.id.layoutMotivo);
		layoutMotivo.setVisibility(View.INVISIBLE);
	}
	
	public void setDescripcion(String descripcion) {
		datosDescripcion = (TextView) activity.findViewById(R.id.descripcion);
		datosDescripcion.setText(descripcion);
	}
	
	public void setDireccion(String direccion) {
		datosDireccion = (TextView) activity.findViewById(R.id.datosDireccion);
		datosDireccion.setText(direccion);	
	}

    public void setObservaciones(String observaciones){
        // Stored in the same field that setObservacionesSIP reuses, so the field points at
        // whichever view was set last.
        observacionesSIP = (TextView) activity.findViewById(R.id.datosObservaciones);
        observacionesSIP.setText(observaciones);
    }

    public void ocultarObservaciones() {
        LinearLayout layoutObservaciones = (LinearLayout) activity.findViewById(R.id.layoutObservaciones);
        layoutObservaciones.setVisibility(View.INVISIBLE);
    }

    public void setDatosUSIG(String datos) {
        try{
            // Splits on the word Domicilio: "A Domicilio B" gives ["A ", " B"], so the first view
            // shows "A " and the second "Domicilio  B". If the word is missing, or the text ends
            // with it, the array has one element: the first view gets the whole text, split[1]
            // throws, and the catch absorbs it, leaving the second view unchanged. Null input
            // throws before any view is touched. A second occurrence of the word drops everything
            // after it.
            String[] split = datos.split("Domicilio");

            datosUsig = (TextView) activity.findViewById(R.id.datosUSIG);
            datosUsig2 = (TextView) activity.findViewById(R.id.datosUSIG2);
            datosUsig.setText(split[0]);
            datosUsig2.setText("Domicilio " + split[1]);
        }catch(Exception e){

        }

	}

    public void setDatosEI(String datosEI) {
        datosdatosEI = (TextView) activity.findViewById(R.id.datosEI);
        datosdatosEI.setText(datosEI);
    }

    public void setImagenes(List<ImagenDireccion> imagenes) {
        LinearLayout layout =  (LinearLayout) activity.findViewById(R.id.LinearLayoutFotos);
        // Only the first image is shown; an empty list adds nothing.
        if(!imagenes.isEmpty()) {
            LinearLayout layoutFoto;
            try {
                String ruta = imagenes.get(0).getRuta();
                layoutFoto = crearLayoutFotos(ruta);
                // Appended, so each call adds another photo view to the container.
                layout.addView(layoutFoto);
            } catch (Exception e) {

            }
        }
    }

    private LinearLayout crearLayoutFotos(String ruta) throws Exception{

        // Vertical, centred horizontally and filling its parent; the image becomes its background,
        // not a child view.
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are in pixels, as LayoutParams takes raw pixel values.
        layoutParams.setMargins(2, 2, 2, 2);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setId(19);
        //--- IMAGEN DE LA DIRECCION COMO FONDO ---//
        Bitmap bitmap = BitmapFactory.decodeFile(ruta);
            // BitmapFactory.decodeFile returns null for a missing or undecodable file; throwing
            // makes setImagenes skip the view.
            if(bitmap!=null){
                 BitmapDrawable bd = new BitmapDrawable(bitmap);
                // As a background, the bitmap stretches to the layout's size.
                layout.setBackgroundDrawable(bd);
            } else throw new Exception();
        return layout;
    }

    public void setObservacionesSIP(String observacionSIP) {
        observacionesSIP = (TextView) activity.findViewById(R.id.observacionesDelSIP);
        observacionesSIP.setText(observacionSIP);
    }

    public void setTituloZonal(String tituloZonal) {
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layoutDireccionActual);
        // Setting the zonal title also makes its whole section visible.
        layout.setVisibility(View.VISIBLE);
        TextView textView = (TextView)activity.findViewById(R.id.textViewDireccionZonal);
        textView.setText(tituloZonal);
    }

    public void ocultarDireccion() {
        TextView textView = (TextView)activity.findViewById(R.id.datosDireccion);
        // Hides only the address text, not its row; the space stays.
        textView.setVisibility(View.INVISIBLE);
    }

    public void setearDatosVehiculo(Map<String, String> datosVehiculo) {

        LinearLayout layoutVehiculos = (LinearLayout)activity.findViewById(R.id.layoutDatosVehiculo);

        // Builds one vertical block per entry, a bold key label followed by its value, appended in
        // the map's iteration order; an empty map adds nothing, and calling again duplicates the
        // blocks.
        for(Map.Entry<String, String> entry : datosVehiculo.entrySet()){

            LinearLayout layoutPorVehiculo = new LinearLayout(activity);
            layoutPorVehiculo.setOrientation(LinearLayout.VERTICAL);

            TextView dominio = new TextView(activity);
            TextView lblDominio = new TextView(activity);
            lblDominio.setText(entry.getKey() + ": ");
            // Text sizes are in sp, the unit setTextSize(float) uses.
            lblDominio.setTextSize(22);
            lblDominio.setTypeface(null, Typeface.BOLD);
            dominio.setText(entry.getValue());
            dominio.setTextSize(20);

            layoutPorVehiculo.addView(lblDominio);
            layoutPorVehiculo.addView(dominio);

            layoutVehiculos.addView(layoutPorVehiculo);
        }
    }

    public void setearUnidadesFuncionales(LinearLayout lista) {
        LinearLayout layout = (LinearLayout)activity.findViewById(R.id.layoutUnidadesFuncionales);
        // The passed layout must not already have a parent, or addView throws
        // IllegalStateException.
        layout.addView(lista);
    }

    public void setTituloUnidadesFuncionales(Inspeccion inspeccion){
        TextView textoUnidadesFuncionales = (TextView)activity.findViewById(R.id.textoUnidadesFuncionales);

        // The text changes only when the address carries a unidadFuncionalSGI value; otherwise the
        // layout's own text stays. getDomicilio must return non-null.
        if(inspeccion.getDomicilio().getUnidadFuncionalSGI()!=null){
            textoUnidadesFuncionales.setText(activity.getString(R.string.unidadFuncionalSGI));
        }
    }

    public void setDatosDirectorObra(DirectorObra directorObra) {
        TextView textView = (TextView) activity.findViewById(R.id.expedienteDGROC);
        // One TextView variable is reused for the seven director fields, each looked up by its own
        // id.
        textView.setText(directorObra.getExpedienteDGROC());
        textView =  (TextView) activity.findViewById(R.id.trata);
        textView.setText(directorObra.getTrata());
        textView =  (TextView) activity.findViewById(R.id.tipoObra);
        textView.setText(directorObra.getTipoObra());
        textView = (TextView) activity.findViewById(R.id.destino);
        textView.setText(directorObra.getDestino());
        textView =  (TextView) activity.findViewById(R.id.metros);
        textView.setText(directorObra.getMetros());
        textView =  (TextView) activity.findViewById(R.id.doNombre);
        textView.setText(directorObra.getDoNombre());
        textView =  (TextView) activity.findViewById(R.id.doTelefono);
        textView.setText(directorObra.getDoTelefono());
    }

    public void setDatosHabiltacion(Habilitacion habilitacion) {
        TextView textView = (TextView) activity.findViewById(R.id.razonSocialTitular);
        textView.setText(habilitacion.getRazonSocial());
        textView =  (TextView) activity.findViewById(R.id.estado);
        textView.setText(habilitacion.getEstado());
        textView =  (TextView) activity.findViewById(R.id.nroSolicitud);
        textView.setText(habilitacion.getNroSolicitud());
    }

    public TextView getTextView(int size, String color){
        TextView textView = new TextView(activity);
        textView.setTextSize(size);
        // parseColor accepts strings like #666666 and throws IllegalArgumentException for an
        // unparseable one; the size is in sp.
        textView.setTextColor(Color.parseColor(color));
        return  textView;
    }

    public void addDatoPorSector(DatosPorSector datoSector) {
        // Appends seven label/value pairs, fourteen views in all, to the sector container; calling
        // once per sector stacks them one after another.
        LinearLayout datosPorSector = (LinearLayout) activity.findViewById(R.id.layoutContenidoDatosPorSector);

        // Labels are grey at 17 sp; the values below are black at 16 sp.
        TextView lblFechaInicioObra = getTextView(17, "#666666");
        TextView lblFechaUltimoAVO = getTextView(17, "#666666");
        TextView lblUltimoAVO = getTextView(17, "#666666");
        TextView lblEstadoTramite = getTextView(17, "#666666");
        TextView lblEstadoObra = getTextView(17, "#666666");
        TextView lblAvosRequeridos = getTextView(17, "#666666");
        TextView lblAvosSolicitados = getTextView(17, "#666666");

        lblFechaInicioObra.setText(activity.getString(R.string.fechaInicioObra));
        lblFechaUltimoAVO.setText(activity.getString(R.string.fechaUltimoAVO));
        lblUltimoAVO.setText(activity.getString(R.string.ultimoAVO));
        lblEstadoTramite.setText(activity.getString(R.string.estadoTramite));
        lblEstadoObra.setText(activity.getString(R.string.estadoObra));
        lblAvosRequeridos.setText(activity.getString(R.string.avosRequeridos));
        lblAvosSolicitados.setText(activity.getString(R.string.avosSolicitados));

        TextView fechaInicioObra = getTextView(16, "#000000");
        TextView fechaUltimoAVO = getTextView(16, "#000000");
        TextView ultimoAVO = getTextView(16, "#000000");
        TextView estadoTramite = getTextView(16, "#000000");
        TextView estadoObra = getTextView(16, "#000000");
        TextView avosRequeridos = getTextView(16, "#000000");
        TextView avosSolicitados = getTextView(16, "#000000");

        fechaInicioObra.setText(datoSector.getFechaInicioObra());
        fechaUltimoAVO.setText(datoSector.getFechaUltimoAVO());
        ultimoAVO.setText(datoSector.getUltimoAVO());
        estadoTramite.setText(datoSector.getEstadoTramite());
        estadoObra.setText(datoSector.getEstadoObra());
        avosRequeridos.setText(datoSector.getAvosRequeridos());
        avosSolicitados.setText(datoSector.getAvosSolicitados());

        // Each label goes directly above its value, in this order.
        datosPorSector.addView(lblFechaInicioObra);
        datosPorSector.addView(fechaInicioObra);
        datosPorSector.addView(lblFechaUltimoAVO);
        datosPorSector.addView(fechaUltimoAVO);
        datosPorSector.addView(lblUltimoAVO);
        datosPorSector.addView(ultimoAVO);
        datosPorSector.addView(lblEstadoTramite);
        datosPorSector.addView(estadoTramite);
        datosPorSector.addView(lblEstadoObra);
        datosPorSector.addView(estadoObra);
        datosPorSector.addView(lblAvosRequeridos);
        datosPorSector.addView(avosRequeridos);
        datosPorSector.addView(lblAvosSolicitados);
        datosPorSector.addView(avosSolicitados);
    }

    public void ocultarDirectorObra() {
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layoutDirectorObra);
        // GONE removes the section from the layout entirely, unlike the INVISIBLE used by
        // ocultarFecha and similar methods.
        layout.setVisibility(View.GONE);
    }

    public void ocultarHabilitacion() {
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layoutHabilitacion);
        layout.setVisibility(View.GONE);
    }

    public void managerVerInstalaciones(boolean mostrar){
        // The two toggle buttons stay mutually exclusive: showing installations reveals
        // botonVerDatosEI and hides botonVerInstalaciones, and hiding does the reverse.
        LinearLayout layoutInstalaciones = (LinearLayout) activity.findViewById(R.id.layoutInstalaciones);
        if(mostrar) {
            layoutInstalaciones.setVisibility(View.VISIBLE);
            botonVerDatosEI.setVisibility(View.VISIBLE);
            botonVerInstalaciones.setVisibility(View.GONE);
        }
        else {
            layoutInstalaciones.setVisibility(View.GONE);
            botonVerInstalaciones.setVisibility(View.VISIBLE);
            botonVerDatosEI.setVisibility(View.GONE);
        }
    }

    public void verDatosEI(boolean visible){
        // Mirror of managerVerInstalaciones for the EI data section: visible shows
        // botonVerInstalaciones and hides botonVerDatosEI. It does not touch layoutInstalaciones,
        // so the caller decides whether both sections can show at once.
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layoutDatosEI);
        if(visible){
            layout.setVisibility(View.VISIBLE);
            botonVerInstalaciones.setVisibility(View.VISIBLE);
            botonVerDatosEI.setVisibility(View.GONE);
        }else{
            layout.setVisibility(View.GONE);
            botonVerDatosEI.setVisibility(View.VISIBLE);
            botonVerInstalaciones.setVisibility(View.GONE);
        }
    }

    public void verInstalacion(boolean visible, int idLayout){
        // idLayout must name a LinearLayout in the current layout; the cast fails otherwise, and a
        // missing id gives a null layout.
        LinearLayout layout = (LinearLayout) activity.findViewById(idLayout);
        if(visible){
            layout.setVisibility(View.VISIBLE);
        }else{
            layout.setVisibility(View.GONE);
        }
    }

    public void ocultarBotonInstalaciones() {
        botonVerInstalaciones.setVisibility(View.GONE);
    }

    public void setButtonListener(Button button){
        // Gives any other button the same listener, so its clicks reach onClick's switch by view
        // id.
        button.setOnClickListener(listener);
    }

    public void setButtonSelected(int id) {
        // Highlights the chosen header button and resets the other two to their normal drawables;
        // an id outside these three changes nothing.
        switch (id){

            case R.id.botonVerElevadores:
                botonVerElevadores.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.elevadores_selected));
                botonVerTermicas.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.boton_termica_header));
                botonVerInstalacionesFijas.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.boton_instalacion_header));
                break;

            case R.id.botonVerTermicas:
                botonVerTermicas.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.termicas_selected));
                botonVerElevadores.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.boton_elevador_header));
                botonVerInstalacionesFijas.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.boton_instalacion_header));
                break;

            case R.id.botonVerInstalacionesFijas:
                botonVerInstalacionesFijas.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.instalaciones_selected));
                botonVerElevadores.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.boton_elevador_header));
                botonVerTermicas.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.boton_termica_header));
                break;

        }

    }
}
