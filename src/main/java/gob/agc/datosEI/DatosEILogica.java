/*
 * Fills a detail screen from one Inspeccion, and handles its address-change dialog and the toggles
 * between its sections. The constructor opens an InspeccionDAO and a DatasetDAO on the same
 * database. setManager must then install the static manager before setearDatos runs, because every
 * fill step writes through it. setearDatos copies the inspection's fields to the manager and hides
 * sections with no data. It then runs the sub-fillers, ending with the installation rows, where
 * each elevator, thermal and fixed installation gets its own inflated row appended to a container.
 * editCalle, set by the dialog, later decides whether cambiarDireccionTicket saves a
 * street-and-height address or a plate.
 */
package gob.agc.datosEI;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.CustomToast;
import gob.agc.clases.DatosPorSector;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.Domicilio;
import gob.agc.clases.Elevador;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.InstalacionFija;
import gob.agc.clases.JsonParser;
import gob.agc.clases.Termica;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.DatasetDAO;
import gob.agc.sql.InspeccionDAO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;

public class DatosEILogica extends PantallaLogica{

    /**
     * Static, so one manager is shared by every instance of this class. setManager also passes it
     * to PantallaLogica's static setter, so both classes use the same one.
     */
    private static DatosEIManager manager;
    /**
     * The screen's activity. It is used to find the installation containers, to inflate row
     * layouts, to read string resources and to build dialogs.
     */
    private Activity context;
    private Inspeccion inspeccion;
    /**
     * Stays null until crearDialogoModificarDireccion gets a non-null field back.
     * cambiarDireccionTicket uses that null to choose the plate path over the street path.
     */
    private AutoCompleteTextView editCalle;
    private InspeccionDAO inspeccionDAO;
    private DatasetDAO datasetDAO;

    /**
     * The DatasetDAO reuses the InspeccionDAO's database handle, so both read and write the same
     * database. super receives whatever the static manager holds at construction time, before
     * setManager has run for this instance.
     */
    public DatosEILogica(DatosEI context, Inspeccion inspeccion){
        super(manager, context, 0);
        this.context = context;
        this.inspeccion =  inspeccion;
        inspeccionDAO = new InspeccionDAO(context);
        datasetDAO = new DatasetDAO(inspeccionDAO.getDb());
    }

    /**
     * Call this before setearDatos or any view method, since they all dereference the static
     * manager.
     */
    public void setManager(DatosEIManager manager){
        DatosEILogica.manager = manager;
        PantallaLogica.setPantallaManager(manager);
    }

    /**
     * Every step runs inside one try. The first exception is printed, and all later steps are
     * skipped, so the installation rows built last are the first to go missing.
     */
    public void setearDatos() {

        try {
            manager.setArea(inspeccion.getArea());

            // An empty or null date hides the date widget. Unlike origin and motive just below,
            // the literal text "null" is not filtered out here and would be shown.
            if(inspeccion.getFechaDocumentoOrigen() != null && !inspeccion.getFechaDocumentoOrigen().isEmpty()) {
                manager.setFecha(inspeccion.getFechaDocumentoOrigen());
            }else{
                manager.ocultarFecha();
            }

            // The value is checked against null, empty and the text "null" in any case. All three
            // hide the origin widget rather than printing the word.
            if(inspeccion.getOrigen() != null && !inspeccion.getOrigen().isEmpty() && !inspeccion.getOrigen().equalsIgnoreCase("null")) {
                manager.setOrigen(inspeccion.getOrigen());
            }else{
                manager.ocultarOrigen();
            }

            if(inspeccion.getMotivo() != null && !inspeccion.getMotivo().isEmpty() && !inspeccion.getMotivo().equalsIgnoreCase("null")) {
                manager.setMotivo(inspeccion.getMotivo());
            }else{
                manager.ocultarMotivo();
            }

            manager.setDireccion(inspeccion.getDireccion());
            manager.setDescripcion(inspeccion.getDescripcion());

            // With no observations the manager is not called at all, so the widget keeps whatever
            // it already showed. There is no hide call in this case.
            if(inspeccion.getObservaciones() != null && !inspeccion.getObservaciones().isEmpty()){
                manager.setObservaciones(inspeccion.getObservaciones());
            }

            manager.setObservacionesSIP(inspeccion.getObservacionesSIP());

            // The literal "null" check assumes the value can arrive as that text. Only a real
            // value is forwarded, and nothing is hidden otherwise.
            if(inspeccion.getDomicilio().getDatosUSIG() != null && !inspeccion.getDomicilio().getDatosUSIG().equalsIgnoreCase("null")){
                manager.setDatosUSIG(inspeccion.getDomicilio().getDatosUSIG());
            }

            if(inspeccion.getDomicilio().getDatosEI() != null && !inspeccion.getDomicilio().getDatosEI().equalsIgnoreCase("null")){
                manager.setDatosEI(inspeccion.getDomicilio().getDatosEI());
            }

            manager.setImagenes(inspeccion.getDomicilio().getListaImagenesDireccion());
            // These sub-fillers touch separate sections, so their order only matters for
            // exceptions. A throw in one skips every filler after it.
            setearDatosZonal();
            setearDatosVehiculo();
            setearDatosUnidadesFuncionales();
            setearDatosDirectorObra();
            setearDatosHabilitacion();
            setearInstalacion(inspeccion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no installation or its thermal list is null or empty. Otherwise
     * it appends one inflated layout_termica row per item to layoutTermicas. Nothing clears the
     * container first, so calling it twice shows every row twice.
     */
    private void setearTermicas(Inspeccion inspeccion) throws Exception {
        if(inspeccion.getInstalacion() != null && inspeccion.getInstalacion().getListaTermicas() != null && !inspeccion.getInstalacion().getListaTermicas().isEmpty()) {
            // The container is looked up once, and each row is then inflated with a null parent so
            // it can be added to it explicitly below.
            LinearLayout layoutTermicas = (LinearLayout) context.findViewById(R.id.layoutTermicas);
            for (Termica termica : inspeccion.getInstalacion().getListaTermicas()) {
                LinearLayout termicaLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.layout_termica, null);
                ((TextView) termicaLayout.findViewById(R.id.declarada)).setText(termica.getDireccion_declarada());
                ((TextView) termicaLayout.findViewById(R.id.smp)).setText((termica.getSeccion() + "/" + termica.getManzana() + "/" + termica.getParcela()));
                ((TextView) termicaLayout.findViewById(R.id.patente)).setText(String.valueOf(termica.getPatente()));
                ((TextView) termicaLayout.findViewById(R.id.tipo)).setText(termica.getTipo_instalacion());
                ((TextView) termicaLayout.findViewById(R.id.numeroElevador)).setText(String.valueOf(termica.getNro_instalacion()));
                ((TextView) termicaLayout.findViewById(R.id.ultimaObleaPaga)).setText(String.valueOf(termica.getAnio_declaracion()));
                ((TextView) termicaLayout.findViewById(R.id.empresa)).setText(termica.getProf_apellido() + ", " + termica.getProf_nombre());
                ((TextView) termicaLayout.findViewById(R.id.nroRegistro)).setText(termica.getProf_matricula());
                ((TextView) termicaLayout.findViewById(R.id.domicilio)).setText(termica.getProf_domicilio());
                ((TextView) termicaLayout.findViewById(R.id.cuitCertificante)).setText(termica.getProf_cuit());
                ((TextView) termicaLayout.findViewById(R.id.tel)).setText(termica.getProf_telefono());
                ((TextView) termicaLayout.findViewById(R.id.mail)).setText(termica.getProf_email());
                ((TextView) termicaLayout.findViewById(R.id.estadoCertificante)).setText(termica.getProf_estado());
                ((TextView) termicaLayout.findViewById(R.id.fechaDeRegistro)).setText(formatFecha(termica.getProf_fecha_estado()));
                ((TextView) termicaLayout.findViewById(R.id.ultimaVisita)).setText(termica.getInf_prof_nombre() + " " + termica.getInf_prof_apellido());
                ((TextView) termicaLayout.findViewById(R.id.matricula)).setText(termica.getInf_prof_matricula());
                ((TextView) termicaLayout.findViewById(R.id.consejo)).setText(termica.getInf_prof_consejo());
                ((TextView) termicaLayout.findViewById(R.id.telVisita)).setText(termica.getInf_prof_telefono());
                ((TextView) termicaLayout.findViewById(R.id.mailVisita)).setText(termica.getInf_prof_email());
                ((TextView) termicaLayout.findViewById(R.id.fechaDeControl)).setText(formatFecha(termica.getInf_fecha_visita()));
                ((TextView) termicaLayout.findViewById(R.id.fechaDeRegistroVisita)).setText(formatFecha(termica.getInf_fecha_creacion()));
                ((TextView) termicaLayout.findViewById(R.id.tipoDeInforme)).setText(termica.getInf_tipo_informe());
                ((TextView) termicaLayout.findViewById(R.id.resultadoVisita)).setText(termica.getInf_resutlado());
                ((TextView) termicaLayout.findViewById(R.id.informeDesde)).setText(termica.getInformeDesde());
                ((TextView) termicaLayout.findViewById(R.id.nroBui)).setText(String.valueOf(termica.getBui_id_esado()));
                ((TextView) termicaLayout.findViewById(R.id.estadoUltimaBoleta)).setText(termica.getBui_estado());
                ((TextView) termicaLayout.findViewById(R.id.fechaEst)).setText(formatFecha(termica.getBui_fecha_estado()));
                ((TextView) termicaLayout.findViewById(R.id.declarante)).setText(termica.getUa_username());
                ((TextView) termicaLayout.findViewById(R.id.telAdministrador)).setText(termica.getUa_telefono());
                ((TextView) termicaLayout.findViewById(R.id.mailAdministrador)).setText(termica.getUa_email());
                ((TextView) termicaLayout.findViewById(R.id.admComitentePropiertarioDeclarado)).setText(termica.getTit_nombre());
                ((TextView) termicaLayout.findViewById(R.id.mailAdministrador2)).setText(termica.getTit_email());
                ((TextView) termicaLayout.findViewById(R.id.cuitAdministrador)).setText(termica.getTit_cuit());

                // These three buttons open detail values that are too long for the row. Each one
                // carries its own row's value as its tag, while all of them get their listener
                // from the manager.
                Button ubicacionOficial = (Button) termicaLayout.findViewById(R.id.ubicacionOficial);
                Button georeferencia = (Button) termicaLayout.findViewById(R.id.georeferencia);
                Button observacion = (Button) termicaLayout.findViewById(R.id.observaciones);
                ubicacionOficial.setTag(termica.getDireccion_oficial());
                georeferencia.setTag(termica.getGeoreferencia());
                observacion.setTag(termica.getInf_observaciones());
                manager.setButtonListener(ubicacionOficial);
                manager.setButtonListener(georeferencia);
                manager.setButtonListener(observacion);
                // If formatFecha throws on any date in this row, the row is never added, and
                // neither are the rows after it, because the exception leaves the loop.
                layoutTermicas.addView(termicaLayout);
            }
        }
    }

    /**
     * Turns a timestamp of the form yyyy-MM-dd'T'HH:mm:ss into day/month/year hour:minute. Null or
     * empty input gives "-". Text that does not parse throws ParseException back to the caller.
     */
    private String formatFecha(String fecha) throws Exception{
        String texto = "-";
        if(fecha != null && !fecha.isEmpty()){
            // A new SimpleDateFormat is made on each call, which keeps the method free of shared
            // formatter state. It parses in the device's default time zone.
            Calendar calendar= Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            calendar.setTime(sdf.parse(fecha));
            // MINUTE runs from 0 to 59, so the string has one or two digits. Only minutes get a
            // leading zero, so minute 7 gives "07" while hour 9 stays "9" and day and month stay
            // unpadded.
            String minutos = String.valueOf(calendar.get(Calendar.MINUTE));
            if(minutos.length() != 2){
                minutos = "0"+minutos;
            }
            // Calendar.MONTH counts from zero, so 1 is added. A parsed month field of 03 gives
            // index 2 and is shown as 3.
            texto = calendar.get(Calendar.DATE) + "/"+ (calendar.get(Calendar.MONTH)+1) + "/" + calendar.get(Calendar.YEAR) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + minutos;
        }

        return texto;
    }

    /**
     * Same pattern as the thermal rows, using layout_elevador and layoutElevador. The company
     * fields here come from the emp getters, not the professional ones, and the company name fills
     * both empresa and paraEmpresa.
     */
    private void setearElevadores(Inspeccion inspeccion) throws Exception{
        if(inspeccion.getInstalacion() != null && inspeccion.getInstalacion().getListaElevadores() != null && !inspeccion.getInstalacion().getListaElevadores().isEmpty()) {
            LinearLayout layoutElevadores = (LinearLayout) context.findViewById(R.id.layoutElevador);
            for (Elevador elevador : inspeccion.getInstalacion().getListaElevadores()) {
                LinearLayout elevadorLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.layout_elevador, null);
                ((TextView) elevadorLayout.findViewById(R.id.declarada)).setText(elevador.getDireccion_declarada());
                ((TextView) elevadorLayout.findViewById(R.id.smp)).setText((elevador.getSeccion() + "/" + elevador.getManzana() + "/" + elevador.getParcela()));
                ((TextView) elevadorLayout.findViewById(R.id.patente)).setText(String.valueOf(elevador.getPatente()));
                ((TextView) elevadorLayout.findViewById(R.id.tipo)).setText(elevador.getTipo_instalacion());
                ((TextView) elevadorLayout.findViewById(R.id.numeroElevador)).setText(String.valueOf(elevador.getNro_instalacion()));
                ((TextView) elevadorLayout.findViewById(R.id.ultimaObleaPaga)).setText(String.valueOf(elevador.getAnio_declaracion()));
                ((TextView) elevadorLayout.findViewById(R.id.empresa)).setText(elevador.getEmp_razon_social());
                ((TextView) elevadorLayout.findViewById(R.id.nroRegistro)).setText(String.valueOf(elevador.getEmp_nro_registro()));
                ((TextView) elevadorLayout.findViewById(R.id.domicilio)).setText(elevador.getEmp_domicilio());
                ((TextView) elevadorLayout.findViewById(R.id.tel)).setText(elevador.getEmp_telefono());
                ((TextView) elevadorLayout.findViewById(R.id.mail)).setText(elevador.getEmp_email());
                ((TextView) elevadorLayout.findViewById(R.id.cuit)).setText(elevador.getEmp_cuit());
                ((TextView) elevadorLayout.findViewById(R.id.estado)).setText(elevador.getEmp_estado());
                ((TextView) elevadorLayout.findViewById(R.id.fechaDeRegistro)).setText(formatFecha(elevador.getEmp_fecha_estado()));
                ((TextView) elevadorLayout.findViewById(R.id.ultimaVisita)).setText(elevador.getInf_prof_nombre() + " " + elevador.getInf_prof_apellido());
                ((TextView) elevadorLayout.findViewById(R.id.matricula)).setText(elevador.getInf_prof_matricula());
                ((TextView) elevadorLayout.findViewById(R.id.consejo)).setText(elevador.getInf_prof_consejo());
                ((TextView) elevadorLayout.findViewById(R.id.telVisita)).setText(elevador.getInf_prof_telefono());
                ((TextView) elevadorLayout.findViewById(R.id.mailVisita)).setText(elevador.getInf_prof_email());
                ((TextView) elevadorLayout.findViewById(R.id.fechaDeControl)).setText(formatFecha(elevador.getInf_fecha_visita()));
                ((TextView) elevadorLayout.findViewById(R.id.fechaDeRegistroVisita)).setText(formatFecha(elevador.getInf_fecha_creacion()));
                ((TextView) elevadorLayout.findViewById(R.id.tipoDeInforme)).setText(elevador.getInf_tipo_informe());
                ((TextView) elevadorLayout.findViewById(R.id.resultadoVisita)).setText(elevador.getInf_resutlado());
                ((TextView) elevadorLayout.findViewById(R.id.paraEmpresa)).setText(elevador.getEmp_razon_social());
                ((TextView) elevadorLayout.findViewById(R.id.informeDesde)).setText(elevador.getInformeDesde());
                ((TextView) elevadorLayout.findViewById(R.id.nroBui)).setText(String.valueOf(elevador.getBui_id_esado()));
                ((TextView) elevadorLayout.findViewById(R.id.estadoUltimaBoleta)).setText(elevador.getBui_estado());
                ((TextView) elevadorLayout.findViewById(R.id.fechaEst)).setText(formatFecha(elevador.getBui_fecha_estado()));
                ((TextView) elevadorLayout.findViewById(R.id.declarante)).setText(elevador.getUa_username());
                ((TextView) elevadorLayout.findViewById(R.id.telAdministrador)).setText(elevador.getUa_telefono());
                ((TextView) elevadorLayout.findViewById(R.id.mailAdministrador)).setText(elevador.getUa_email());
                ((TextView) elevadorLayout.findViewById(R.id.admComitentePropiertarioDeclarado)).setText(elevador.getTit_nombre());
                ((TextView) elevadorLayout.findViewById(R.id.mailAdministrador2)).setText(elevador.getTit_email());
                ((TextView) elevadorLayout.findViewById(R.id.cuitAdministrador)).setText(elevador.getTit_cuit());

                // The elevator row has the same three tagged buttons as the thermal row, each with
                // its own row value.
                Button ubicacionOficial = (Button) elevadorLayout.findViewById(R.id.ubicacionOficial);
                Button georeferencia = (Button) elevadorLayout.findViewById(R.id.georeferencia);
                Button observacion = (Button) elevadorLayout.findViewById(R.id.observaciones);
                ubicacionOficial.setTag(elevador.getDireccion_oficial());
                georeferencia.setTag(elevador.getGeoreferencia());
                observacion.setTag(elevador.getInf_observaciones());
                manager.setButtonListener(ubicacionOficial);
                manager.setButtonListener(georeferencia);
                manager.setButtonListener(observacion);
                // A date that fails to parse in this loop throws past the thermal and
                // fixed-installation calls in setearInstalacion as well.
                layoutElevadores.addView(elevadorLayout);
            }
        }
    }

    /**
     * Like the elevator filler, but it also fills the rubro field. It wires only the
     * official-location and observations buttons, because this row has no georeference button.
     */
    private void setearInstalacionesFijas(Inspeccion inspeccion) throws Exception{
        if(inspeccion.getInstalacion() != null && inspeccion.getInstalacion().getListaInstalacionesFijas() != null && !inspeccion.getInstalacion().getListaInstalacionesFijas().isEmpty()) {
            LinearLayout layoutInstalacionFija = (LinearLayout) context.findViewById(R.id.layoutInstalacionesFijas);
            for (InstalacionFija instalacionFija : inspeccion.getInstalacion().getListaInstalacionesFijas()) {
                LinearLayout instalacionFijaLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.layout_instalacion_fija, null);
                ((TextView) instalacionFijaLayout.findViewById(R.id.declarada)).setText(instalacionFija.getDireccion_declarada());
                ((TextView) instalacionFijaLayout.findViewById(R.id.smp)).setText((instalacionFija.getSeccion() + "/" + instalacionFija.getManzana() + "/" + instalacionFija.getParcela()));
                ((TextView) instalacionFijaLayout.findViewById(R.id.patente)).setText(String.valueOf(instalacionFija.getPatente()));
                ((TextView) instalacionFijaLayout.findViewById(R.id.tipo)).setText(instalacionFija.getTipo_instalacion());
                ((TextView) instalacionFijaLayout.findViewById(R.id.numeroElevador)).setText(String.valueOf(instalacionFija.getNro_instalacion()));
                ((TextView) instalacionFijaLayout.findViewById(R.id.ultimaObleaPaga)).setText(String.valueOf(instalacionFija.getAnio_declaracion()));
                ((TextView) instalacionFijaLayout.findViewById(R.id.empresa)).setText(instalacionFija.getEmp_razon_social());
                ((TextView) instalacionFijaLayout.findViewById(R.id.nroRegistro)).setText(String.valueOf(instalacionFija.getEmp_nro_registro()));
                ((TextView) instalacionFijaLayout.findViewById(R.id.domicilio)).setText(instalacionFija.getEmp_domicilio());
                ((TextView) instalacionFijaLayout.findViewById(R.id.tel)).setText(instalacionFija.getEmp_telefono());
                ((TextView) instalacionFijaLayout.findViewById(R.id.mail)).setText(instalacionFija.getEmp_email());
                ((TextView) instalacionFijaLayout.findViewById(R.id.cuit)).setText(instalacionFija.getEmp_cuit());
                ((TextView) instalacionFijaLayout.findViewById(R.id.estado)).setText(instalacionFija.getEmp_estado());
                ((TextView) instalacionFijaLayout.findViewById(R.id.fechaDeRegistro)).setText(formatFecha(instalacionFija.getEmp_fecha_estado()));
                ((TextView) instalacionFijaLayout.findViewById(R.id.ultimaVisita)).setText(instalacionFija.getInf_prof_nombre() + " " + instalacionFija.getInf_prof_apellido());
                ((TextView) instalacionFijaLayout.findViewById(R.id.matricula)).setText(instalacionFija.getInf_prof_matricula());
                ((TextView) instalacionFijaLayout.findViewById(R.id.consejo)).setText(instalacionFija.getInf_prof_consejo());
                ((TextView) instalacionFijaLayout.findViewById(R.id.telVisita)).setText(instalacionFija.getInf_prof_telefono());
                ((TextView) instalacionFijaLayout.findViewById(R.id.mailVisita)).setText(instalacionFija.getInf_prof_email());
                ((TextView) instalacionFijaLayout.findViewById(R.id.fechaDeControl)).setText(formatFecha(instalacionFija.getInf_fecha_visita()));
                ((TextView) instalacionFijaLayout.findViewById(R.id.fechaDeRegistroVisita)).setText(formatFecha(instalacionFija.getInf_fecha_creacion()));
                ((TextView) instalacionFijaLayout.findViewById(R.id.tipoDeInforme)).setText(instalacionFija.getInf_tipo_informe());
                ((TextView) instalacionFijaLayout.findViewById(R.id.resultadoVisita)).setText(instalacionFija.getInf_resutlado());
                ((TextView) instalacionFijaLayout.findViewById(R.id.paraEmpresa)).setText(instalacionFija.getEmp_razon_social());
                ((TextView) instalacionFijaLayout.findViewById(R.id.informeDesde)).setText(instalacionFija.getInformeDesde());
                ((TextView) instalacionFijaLayout.findViewById(R.id.nroBui)).setText(String.valueOf(instalacionFija.getBui_id_esado()));
                ((TextView) instalacionFijaLayout.findViewById(R.id.estadoUltimaBoleta)).setText(instalacionFija.getBui_estado());
                ((TextView) instalacionFijaLayout.findViewById(R.id.fechaEst)).setText(formatFecha(instalacionFija.getBui_fecha_estado()));
                ((TextView) instalacionFijaLayout.findViewById(R.id.declarante)).setText(instalacionFija.getUa_username());
                ((TextView) instalacionFijaLayout.findViewById(R.id.telAdministrador)).setText(instalacionFija.getUa_telefono());
                ((TextView) instalacionFijaLayout.findViewById(R.id.mailAdministrador)).setText(instalacionFija.getUa_email());
                ((TextView) instalacionFijaLayout.findViewById(R.id.admComitentePropiertarioDeclarado)).setText(instalacionFija.getTit_nombre());
                ((TextView) instalacionFijaLayout.findViewById(R.id.mailAdministrador2)).setText(instalacionFija.getTit_email());
                ((TextView) instalacionFijaLayout.findViewById(R.id.cuitAdministrador)).setText(instalacionFija.getTit_cuit());
                ((TextView) instalacionFijaLayout.findViewById(R.id.rubro)).setText(instalacionFija.getRubros());

                // Only two buttons are tagged and given the manager's listener here.
                Button ubicacionOficial = (Button) instalacionFijaLayout.findViewById(R.id.ubicacionOficial);
                Button observacion = (Button) instalacionFijaLayout.findViewById(R.id.observaciones);
                ubicacionOficial.setTag(instalacionFija.getDireccion_oficial());
                observacion.setTag(instalacionFija.getInf_observaciones());
                manager.setButtonListener(ubicacionOficial);
                manager.setButtonListener(observacion);
                layoutInstalacionFija.addView(instalacionFijaLayout);
            }
        }
    }

    /**
     * Hides the installations button when there is no installation, or when all three lists are
     * empty. It still calls the three fillers, each of which returns without doing anything when
     * it has nothing to draw.
     */
    private void setearInstalacion(Inspeccion inspeccion) {
        // When the installation is not null, each of the three lists is dereferenced directly.
        // This test relies on them being non-null, unlike the fillers, which check for null.
        if(inspeccion.getInstalacion() == null || ((inspeccion.getInstalacion().getListaElevadores().isEmpty() && inspeccion.getInstalacion().getListaTermicas().isEmpty()) && inspeccion.getInstalacion().getListaInstalacionesFijas().isEmpty())){
            manager.ocultarBotonInstalaciones();
        }
        try {
            // Order is elevators, then thermals, then fixed installations. An exception in an
            // earlier one skips the later ones, since all three share this try.
            setearElevadores(inspeccion);
            setearTermicas(inspeccion);
            setearInstalacionesFijas(inspeccion);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the director object to the manager, then adds each of its DatosPorSector entries one
     * by one, in list order. With no director, the section is hidden instead.
     */
    private void setearDatosDirectorObra() {
        if(inspeccion.getDirectorObra() != null){
            manager.setDatosDirectorObra(inspeccion.getDirectorObra());
            for(DatosPorSector dato : inspeccion.getDirectorObra().getDatosPorSector()){
                manager.addDatoPorSector(dato);
            }
        }else{
            manager.ocultarDirectorObra();
        }
    }

    /**
     * Shows the habilitacion data when present and hides its section otherwise. The manager method
     * name is called exactly as spelled.
     */
    private void setearDatosHabilitacion() {
        if(inspeccion.getHabilitacion() != null){
            manager.setDatosHabiltacion(inspeccion.getHabilitacion());
        }else{
            manager.ocultarHabilitacion();
        }
    }

    /**
     * Builds the container from the inherited getLayoutUnidadesFuncionales. If it has no children,
     * a single TextView with the sinUnidadesFuncionales text is added, so the section is never
     * blank. Exceptions are only printed, which leaves the section unset.
     */
    private void setearDatosUnidadesFuncionales() {
        try{
            LinearLayout contenedorUF = getLayoutUnidadesFuncionales(inspeccion, true, false);

            if(contenedorUF.getChildCount() == 0){
                TextView texto = new TextView(context);
                texto.setText(context.getString(R.string.sinUnidadesFuncionales));
                contenedorUF.addView(texto);
            }
            manager.setearUnidadesFuncionales(contenedorUF);
            manager.setTituloUnidadesFuncionales(inspeccion);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Runs only when the entity type equals "vehiculo", ignoring case. For any other type the
     * vehicle section is left untouched.
     */
    private void setearDatosVehiculo() {
        String patente;
        if(inspeccion.getTipoEntidad().equalsIgnoreCase("vehiculo")) {
            // Reads a stored wildcard value by this inspection's plate. An empty result means no
            // vehicle data is shown.
            patente = datasetDAO.getWildCard(inspeccion.getPatente());
            // The stored value is parsed as JSON into a map. A JSONException is printed and leaves
            // the vehicle data unset, while the calling sequence in setearDatos carries on.
            if(!patente.isEmpty()) {
                Map<String, String> datos;
                try {
                    datos = JsonParser.getDatosVehiculo(patente);
                    manager.setearDatosVehiculo(datos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Runs only for duplicated inspections. It looks up the parent's address and shows it as the
     * zonal title, using a local DAO that shadows the field of the same name.
     */
    private void setearDatosZonal() {
        if(inspeccion.esDuplicada()){
            InspeccionDAO inspeccionDAO = new InspeccionDAO(context);
            String direccionPadre = inspeccionDAO.getDireccionPadre(inspeccion);
            manager.setTituloZonal(direccionPadre);
        }
    }

    /**
     * Opens the inherited ticket-data dialog, filtered by this inspection's stored type, and keeps
     * the returned street field in editCalle. Each call overwrites editCalle, so a null return
     * sends the next cambiarDireccionTicket down the plate path.
     */
    public void crearDialogoModificarDireccion() {
        String s_aceptar = context.getString(R.string.aceptar);

        DialogoListener dialogoListener = new DialogoListener(44, this);
        String tipoEntidadFiltro = inspeccionDAO.getTipoInspeccion(inspeccion.getId());
        AutoCompleteTextView autoCompleteTextView;
        autoCompleteTextView = super.crearDialogoCargarDatosTicket(inspeccion.getId(),context, datasetDAO, s_aceptar, dialogoListener, tipoEntidadFiltro);
        this.editCalle = autoCompleteTextView;
        // The item-click listener is attached only to a real field. A null result leaves editCalle
        // null and attaches nothing.
        if(autoCompleteTextView!=null) {
            manager.setOnItemClickListener(this.editCalle);
        }
    }

    /**
     * This method and verDatosEI below are mirror images: each shows one panel and hides the other
     * through the manager.
     */
    public void verInstalaciones() {
        manager.managerVerInstalaciones(true);
        manager.verDatosEI(false);
    }

    public void verDatosEI() {
        manager.managerVerInstalaciones(false);
        manager.verDatosEI(true);
    }

    /**
     * A non-null editCalle means the last dialog returned a street field, so the street-and-height
     * path is used. Otherwise the inherited editPatente field is read as a plate.
     */
    public void cambiarDireccionTicket() {
        if(editCalle!=null) {
            modificarDireccionEntidad();
        }
        else {
            modificarDireccionVehiculo();
        }
    }

    /**
     * The typed plate becomes the new Domicilio. It is saved both as the address and through
     * actualizarPatente, then shown on this screen and passed to the tab activity's logic, so both
     * views show the same text.
     */
    private void modificarDireccionVehiculo() {
        String aux = editPatente.getText().toString();
        Domicilio domicilio = new Domicilio(editPatente.getText().toString());
        inspeccion.setDomicilio(domicilio);
        inspeccionDAO.modificarDireccion(inspeccion, aux);
        inspeccionDAO.actualizarPatente(aux, inspeccion);
        manager.setDireccion(aux);
        manager.getPestaniasInspeccionActivity().getLogica().actualizarDireccion(aux);
    }

    /**
     * Checks run in order, and the first failure shows one warning toast and saves nothing. The
     * street must exist in the Calle dataset, and the height must be non-empty and not zero.
     */
    private void modificarDireccionEntidad() {
        if(datasetDAO.getDataSet("Calle", editCalle.getText().toString()) == null){
            manager.crearToast(context.getString(R.string.direccionInexistente), CustomToast.TipoMensaje.WARN);
        }else if(editAltura.getText().toString().isEmpty() || Integer.parseInt(editAltura.getText().toString()) == 0){
            manager.crearToast(context.getString(R.string.alturaInvalida), CustomToast.TipoMensaje.WARN);
        }else{
            // The saved text is the street, then ", ", then the height, so street X with height
            // 1200 is saved as "X, 1200". The Domicilio gets the same two parts separately, with
            // the height as an int.
            String direccion = editCalle.getText().toString() + ", " + editAltura.getText().toString();
            Domicilio domicilio = new Domicilio(editCalle.getText().toString(), Integer.parseInt(editAltura.getText().toString()));
            inspeccion.setDomicilio(domicilio);
            inspeccionDAO.modificarDireccion(inspeccion, direccion);
            manager.setDireccion(direccion);
            manager.getPestaniasInspeccionActivity().getLogica().actualizarDireccion(direccion);
        }
    }

    /**
     * Passes this screen's DatasetDAO to the inherited check, so it uses the same database as the
     * rest of the screen.
     */
    public void setearAlturaPermitida(String s){
        super.setearAlturaPermitida(s, datasetDAO);
    }

    /**
     * Shows an information dialog with a single accept button. A null message, or the text "null"
     * in any case, is shown as an empty message.
     */
    public void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.informacion));
        msg = msg == null || msg.equalsIgnoreCase("null") ? "" : msg;
        builder.setMessage(msg);
        builder.setPositiveButton(context.getString(R.string.aceptar), null);
        builder.setCancelable(true);
        // The dialog is stored in the inherited dialog field rather than a local, so it stays
        // reachable after this method returns.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * This method and the two below each show exactly one installation container, hide the other
     * two, and mark the matching button as selected.
     */
    public void verElevadores() {
        manager.verInstalacion(true, R.id.layoutElevador);
        manager.verInstalacion(false, R.id.layoutTermicas);
        manager.verInstalacion(false, R.id.layoutInstalacionesFijas);
        manager.setButtonSelected(R.id.botonVerElevadores);
    }

    public void verTermicas() {
        manager.verInstalacion(false, R.id.layoutElevador);
        manager.verInstalacion(true, R.id.layoutTermicas);
        manager.verInstalacion(false, R.id.layoutInstalacionesFijas);
        manager.setButtonSelected(R.id.botonVerTermicas);
    }

    public void verInstalacionesFijas() {
        manager.verInstalacion(false, R.id.layoutElevador);
        manager.verInstalacion(false, R.id.layoutTermicas);
        manager.verInstalacion(true, R.id.layoutInstalacionesFijas);
        manager.setButtonSelected(R.id.botonVerInstalacionesFijas);
    }
}
