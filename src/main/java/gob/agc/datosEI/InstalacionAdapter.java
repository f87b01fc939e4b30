/*
 * Builds the grouped list of installations for one property in an expandable list: each section
 * title is a group, and each group has exactly one child, a wide table built in code from one of
 * the installation lists of a single Instalacion. getChildView picks the list by group position (0
 * elevators, 1 fixed installations, 2 thermal) and asks one of three table builders for a fresh
 * TableLayout. It wraps that table in a horizontal scroll view inside the inflated child layout.
 * The builders share small factories for rows, labels and buttons. The buttons keep their text in
 * the view tag and pass it to the DatosEILogica when clicked.
 */
package gob.agc.datosEI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import gob.agc.clases.Elevador;
import gob.agc.clases.Instalacion;
import gob.agc.clases.InstalacionFija;
import gob.agc.clases.Termica;
import gob.agc.pantallaCheckList.R;

import java.util.List;

/**
 * Adapter de EXPANDIBLELIST para lista de instalaciones de un predio.
 */
public class InstalacionAdapter extends BaseExpandableListAdapter {
    /*********  Variables de clase *************/
    private Context context;
    /**
     * Section titles shown as group headers. Their order must follow the switch in getChildView:
     * index 0 is shown over the elevator table, 1 over the fixed installations and 2 over the
     * thermal table.
     */
    private List<String> listDataGroup;
    /**
     * Single data source for every child table. getChild hands back this same object for every
     * position, and the builders read its three lists.
     */
    private Instalacion instalacion;
    /**
     * Receives the text stored in each "ver" button; getButton wires every button to showDialog on
     * this object.
     */
    private DatosEILogica logica;

    /**
     * Constructor. Recibe el contexto actual, las listas de secciones
     * de la instalacion y la instalacion a mostrar.
     * @param con Contexto.
     * @param lista Lista de cabezales (secciones).
     * @param instal Instalacion.
     * @param logi Logica que muestra los dialogos de los botones.
     * */
    public InstalacionAdapter(Context con, List<String> lista, Instalacion instal, DatosEILogica logi) {
        // Context is kept because every view in the tables is created with new X(context), and
        // string and color resources are resolved through it.
        context = con;
        this.listDataGroup = lista;
        this.instalacion = instal;
        logica = logi;
    }

    /**
     * Obtiene la instalacion de la lista.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Whatever the group, the method returns the whole Instalacion; the getter results in this
        // switch are not kept, and getChildView selects the matching list itself with the same
        // group numbers.
        switch (groupPosition) {
            case 0:
                instalacion.getListaElevadores();
                break;
            case 1:
                instalacion.getListaInstalacionesFijas();
                break;
            case 2:
                instalacion.getListaTermicas();
                break;
        }
        // Returned as Object; getChildView casts it back to Instalacion before choosing a list.
        return instalacion;
    }

    /**
     * Child ids are just positions. Since getChildrenCount is always 1, every child id is 0, and
     * hasStableIds reports false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds the single child of a group. The table is rebuilt from the data on every call, even
     * when convertView is recycled, so the content always reflects the current lists.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {

        final TableLayout tabla;
        // For every group and child position this is the same Instalacion held in the field.
        Object result = getChild(groupPosition,childPosition);
        Instalacion ne = (Instalacion)result;

        //dependiendo del grupo va a crear una tabla de termicas, elevadores u otro.
        switch (groupPosition){
            // Group 0 gives the elevator table. It is the only builder that uses two table rows
            // per item.
            case 0:
                tabla = createTableElevador(ne.getListaElevadores());
                break;
            case 1:
                tabla = createTableInstalacionFija(ne.getListaInstalacionesFijas());
                break;
            case 2:
                tabla = createTableTermica(ne.getListaTermicas());
                break;
            // Only positions 0 to 2 have a table builder; any other position leaves tabla as null.
            default:
                tabla = null;
                break;
        }
        // Inflation happens only when the list has no recycled view; a recycled child already
        // holds the layoutTabla container.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.instalacion_expandible_child, null);
        }
        // The container is looked up each time because convertView may be either the freshly
        // inflated view or a recycled one.
        LinearLayout layouttabla = (LinearLayout) convertView.findViewById(R.id.layoutTabla);
        // Clearing is needed on reuse: a recycled child still holds the scroll view from its
        // previous group, and without this the old table would stay above the new one.
        layouttabla.removeAllViews();
        // A new scroll view is created for each call, because the table has 7 or 8 wide columns
        // and usually needs horizontal scrolling.
        HorizontalScrollView scrollView = new HorizontalScrollView(this.context);
        // The fade length is passed in pixels, so the visible fade changes with screen density.
        scrollView.setFadingEdgeLength(20);
        // A HorizontalScrollView accepts a single child, so the whole table goes in as one view.
        scrollView.addView(tabla);
        layouttabla.addView(scrollView);
        // The same convertView instance is returned whether it was inflated here or recycled.
        return convertView;
    }


    /**
     * Builds the thermal table: one header row with 7 titles, then one data row per Termica in
     * list order, each with exactly 7 column containers so the cells line up under the titles. An
     * empty list yields a table with only the header row.
     */
    private TableLayout createTableTermica(List<Termica> lista){
        final TableLayout tabla;
        tabla = new TableLayout(this.context);

        // MATCH_PARENT width lets the table fill the scroll view; inside a HorizontalScrollView
        // the columns can still be wider than the screen.
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT
        );
        tabla.setLayoutParams(params);

        // The header count must match the loop bound below (7). A shorter array would throw
        // ArrayIndexOutOfBoundsException, and a longer one would have its extra titles ignored.
        String[] headers = new String[]{
                "UBICACI\ufffdN",
                "INSTALACI\ufffdN",
                "\ufffdLTIMA \nOBLEA PAGA",
                "EMPRESA/CERTIFICANTE",
                "\ufffdLTIMA VISITA",
                "ADMINISTRADOR/COMITENTE",
                "\ufffdLTIMA BOLETA"};
        //CREO LOS HEADERS A MANO.
        TableRow fila;
        // Reassigned in the header loop, which gives each title its own params object instead of
        // sharing one between views.
        TableRow.LayoutParams rparams;

        //cabecera
        fila = getTableRow(R.color.header_table, TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

        // The header row is added before the data rows, so it is always the first child of the
        // table.
        tabla.addView(fila);

        // Header cells are built by hand rather than with getTextView: size 13sp, wider padding
        // (5,10,5,10 against 3,8,3,8) and always bold.
        for (int i = 0; i< 7; i++) {
            TextView tvaux = new TextView(this.context);
            rparams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT
            );
            tvaux.setLayoutParams(rparams);
            tvaux.setText(headers[i]);
            tvaux.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvaux.setGravity(Gravity.CENTER_HORIZONTAL);
            tvaux.setPadding(5, 10, 5, 10);
            tvaux.setTypeface(null, Typeface.BOLD);
            fila.addView(tvaux);
        }


        /******UNA FILA POR INSTALACION*******/
        LinearLayout linaux10,linaux11,linaux12;
        // Each Termica adds one TableRow. Inside it, columns are nested LinearLayouts, so one
        // table cell can hold several label/value pairs stacked vertically.
        for (Termica elem : lista){

            //CREO FILA.
            fila = getTableRow(R.color.header_row1, TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

            // The row is attached before it is filled. Views added to it afterwards still appear,
            // because the table holds the same TableRow instance.
            tabla.addView(fila);

            LinearLayout linvert1,linvert2;
            LinearLayout linhor1,linhor2,linhor3;
            TextView tv11,tv12,tv21,tv22,tv31;
            Button b3, b1;

            /***************  COLUMNA 1  ***************/
            linvert2 = new LinearLayout(this.context); linvert2.setOrientation(LinearLayout.VERTICAL);
            // linhor1 and linhor2 are vertical despite their names, so each puts its label above
            // its value; linhor3 is horizontal, so the label sits beside the button.
            linhor1 = new LinearLayout(context); linhor1.setOrientation(LinearLayout.VERTICAL);
            linhor2 = new LinearLayout(context); linhor2.setOrientation(LinearLayout.VERTICAL);
            linhor3 = new LinearLayout(context); linhor3.setOrientation(LinearLayout.HORIZONTAL);

            // Label cells come from resource strings and are bold; value cells come from the
            // Termica getters and are plain, following getTextView's bold flag.
            tv11 = getTextView(context.getString(R.string.declarada),true);
            tv12 = getTextView(elem.getDireccion_declarada(),false);
            tv12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // At least two lines and a fixed width of 200 px let a long declared address wrap
            // inside its cell instead of widening column 1.
            tv12.setMinLines(2);
            tv12.setWidth(200);
            linhor1.addView(tv11); linhor1.addView(tv12);

            tv21 = getTextView((context.getString(R.string.smp)),true);
            // Section, block and parcel are joined with "/"; for example, values 12, 34 and 5 show
            // as "12/34/5".
            tv22 = getTextView((elem.getSeccion() + "/" + elem.getManzana() + "/" + elem.getParcela()),false);
            linhor2.addView(tv21);linhor2.addView(tv22);

            tv31 = getTextView((context.getString(R.string.oficial)),true);
            // The official address is not shown as text. It is stored in the button tag and only
            // reaches the user through logica.showDialog when the button is tapped.
            b3 = getButton((elem.getDireccion_oficial()));
            linhor3.addView(tv31);linhor3.addView(b3);

            linvert2.addView(linhor1);linvert2.addView(linhor2);linvert2.addView(linhor3);
            // Column 1 of the row. Each fila.addView below adds exactly one column, and their
            // order must match the header titles.
            fila.addView(linvert2);

            /**************  COLUMNA 2  **************/
            linvert1 = new LinearLayout(context); linvert1.setOrientation(LinearLayout.VERTICAL);
            // tvP and tvNP are reused for each label/value pair. This works because each pair is
            // added to its parent before the variables are reassigned.
            TextView tvP,tvNP;
            LinearLayout linP,linNP,linNro,linGR,linVacio;

            linP = new LinearLayout(context);
            linNP = new LinearLayout(context);
            linNro = new LinearLayout(context);
            linGR = new LinearLayout(context);
            linVacio = new LinearLayout(context);
            // The four pair rows are horizontal, so each label sits beside its value in column 2.
            linP.setOrientation(LinearLayout.HORIZONTAL);linNP.setOrientation(LinearLayout.HORIZONTAL);linNro.setOrientation(LinearLayout.HORIZONTAL);linGR.setOrientation(LinearLayout.HORIZONTAL);linVacio.setOrientation(LinearLayout.HORIZONTAL);
            tvP = getTextView(context.getString(R.string.patente),true);
            tvNP = getTextView((elem.getPatente()),false);
            linP.addView(tvP); linP.addView(tvNP);

            tvP = getTextView(context.getString(R.string.tipo),true);
            tvNP = getTextView((elem.getTipo_instalacion()),false);
            linNP.addView(tvP); linNP.addView(tvNP);

            tvP = getTextView(context.getString(R.string.nro),true);
            tvNP = getTextView((elem.getNro_instalacion()),false);
            linNro.addView(tvP); linNro.addView(tvNP);

            tvP = getTextView(context.getString(R.string.georeferencia),true);
            // Georeference, like the official address, is reachable only through a "ver" button
            // that passes the value to the dialog.
            b1 = getButton((elem.getGeoreferencia()));
            linGR.addView(tvP); linGR.addView(b1);

            // linVacio is added with no children, so it adds nothing visible at the bottom of
            // column 2.
            linvert1.addView(linP); linvert1.addView(linNP);linvert1.addView(linNro);linvert1.addView(linGR); linvert1.addView(linVacio);

            fila.addView(linvert1);

            /************* COLUMNA 3 ***********************/
            linaux10 = new LinearLayout(this.context); linaux10.setOrientation(LinearLayout.VERTICAL);
            // Column 3 shows only the declaration year value, with no label.
            linaux11 = new LinearLayout(this.context); linaux11.setOrientation(LinearLayout.HORIZONTAL);
            // The getter result goes through one of the getTextView overloads; if it is an int,
            // the int overload turns it into text.
            tv11 = getTextView((elem.getAnio_declaracion()),false);

            linaux11.addView(tv11);

            linaux10.addView(linaux11);
            // linaux10 and linaux11 are declared outside the loop and reassigned for each column
            // that uses them, so each column gets new layout objects.
            fila.addView(linaux10);

            /****************   COLUMNA 4 (vacia)  *********************/
            linvert1 = new LinearLayout(this.context); linvert1.setOrientation(LinearLayout.VERTICAL);
            // An empty container still counts as a cell, which keeps the later columns under their
            // matching header titles.
            fila.addView(linvert1);

            /****************   COLUMNA 5  *********************/
            linvert1 = new LinearLayout(this.context); linvert1.setOrientation(LinearLayout.VERTICAL);
            // Column 5 holds the professional's report data. linhor1 is horizontal and holds only
            // the full name; linhor2 to linhor10 are vertical label-over-value pairs.
            linhor1 = new LinearLayout(context);linhor1.setOrientation(LinearLayout.HORIZONTAL);
            linhor2 = new LinearLayout(context); linhor2.setOrientation(LinearLayout.VERTICAL);
            linhor3 = new LinearLayout(context); linhor3.setOrientation(LinearLayout.VERTICAL);
            LinearLayout linhor4,linhor5,linhor6,linhor7,linhor8,linhor9,linhor10,linhor11;
            linhor4 = new LinearLayout(context); linhor4.setOrientation(LinearLayout.VERTICAL);
            linhor5 = new LinearLayout(context); linhor5.setOrientation(LinearLayout.VERTICAL);
            linhor6 = new LinearLayout(context); linhor6.setOrientation(LinearLayout.VERTICAL);
            linhor7 = new LinearLayout(context); linhor7.setOrientation(LinearLayout.VERTICAL);
            linhor8 = new LinearLayout(context); linhor8.setOrientation(LinearLayout.VERTICAL);
            linhor9 = new LinearLayout(context); linhor9.setOrientation(LinearLayout.VERTICAL);
            linhor10 = new LinearLayout(context); linhor10.setOrientation(LinearLayout.VERTICAL);
            linhor11 = new LinearLayout(context); linhor11.setOrientation(LinearLayout.VERTICAL);
            /*******CREO LOS TEXTVIEWS*********/
            TextView tvaux1 = getTextView((elem.getInf_prof_nombre()+" "+elem.getInf_prof_apellido()),false);

            // The name value above is built as first name, a space, then last name; for example,
            // "Ana" and "Diaz" show as "Ana Diaz".
            TextView tvaux3 = getTextView(context.getString(R.string.matricula),true);
            TextView tvaux4 = getTextView((elem.getInf_prof_matricula()),false);

            TextView tvaux5 = getTextView(context.getString(R.string.consejo),true);
            TextView tvaux6 = getTextView((elem.getInf_prof_consejo()),false);

            TextView tvaux7 = getTextView(context.getString(R.string.tel),true);
            TextView tvaux8 = getTextView((elem.getInf_prof_telefono()),false);

            TextView tvaux9 = getTextView(context.getString(R.string.mail),true);
            TextView tvaux10 = getTextView((elem.getInf_prof_email()),false);

            TextView tvaux11 = getTextView(context.getString(R.string.fechaDeControl),true);
            TextView tvaux12 = getTextView((elem.getInf_fecha_visita()),false);

            TextView tvaux13 = getTextView(context.getString(R.string.fechaDeRegistro),true);
            TextView tvaux14 = getTextView((elem.getInf_fecha_creacion()),false);

            TextView tvaux15 = getTextView(context.getString(R.string.tipoInforme),true);
            TextView tvaux16 = getTextView((elem.getInf_tipo_informe()),false);

            TextView tvaux17 = getTextView(context.getString(R.string.resultado),true);
            TextView tvaux18 = getTextView((elem.getInf_resutlado()),false);

            TextView tvaux19 = getTextView(context.getString(R.string.observaciones),true);
            Button bb = getButton((elem.getInf_observaciones()));

            // This label is created but never added to any layout in this column.
            TextView tvaux200 = getTextView(context.getString(R.string.paraEmpresa),true);
            /*******FIN***********/

            linhor1.addView(tvaux1);
            // Each linhorN gets one label/value pair. The order of the addView calls on linvert1
            // below sets the top-to-bottom order in the cell.
            linhor2.addView(tvaux3); linhor2.addView(tvaux4);
            linhor3.addView(tvaux5); linhor3.addView(tvaux6);
            linhor4.addView(tvaux7); linhor4.addView(tvaux8);
            linhor5.addView(tvaux9); linhor5.addView(tvaux10);
            linhor6.addView(tvaux11); linhor6.addView(tvaux12);
            linhor7.addView(tvaux13); linhor7.addView(tvaux14);
            linhor8.addView(tvaux15); linhor8.addView(tvaux16);
            linhor9.addView(tvaux17); linhor9.addView(tvaux18);
            // Observations go through a button, like the other long text values, instead of being
            // shown in the table.
            linhor10.addView(tvaux19); linhor10.addView(bb);

            // linhor11 is added with no children, so it takes no visible content at the end of
            // column 5.
            linvert1.addView(linhor1); linvert1.addView(linhor2);linvert1.addView(linhor3);linvert1.addView(linhor4);linvert1.addView(linhor5);linvert1.addView(linhor6);
            linvert1.addView(linhor7); linvert1.addView(linhor8);linvert1.addView(linhor9);linvert1.addView(linhor10);linvert1.addView(linhor11);
            fila.addView(linvert1);

            /********************************COLUMNA 6*******************************/
            linaux10 = new LinearLayout(this.context); linaux10.setOrientation(LinearLayout.VERTICAL); //CONTENEDOR
            // Column 6 lists the declaring user first, then the declared owner; each pair is a
            // vertical label-over-value layout.
            linaux11 = new LinearLayout(this.context); linaux11.setOrientation(LinearLayout.VERTICAL);
            linaux12 = new LinearLayout(this.context); linaux12.setOrientation(LinearLayout.VERTICAL);
            LinearLayout linaux13,linaux14,linaux15,linaux16;
            linaux13 = new LinearLayout(this.context); linaux13.setOrientation(LinearLayout.VERTICAL);
            linaux14 = new LinearLayout(this.context); linaux14.setOrientation(LinearLayout.VERTICAL);
            linaux15 = new LinearLayout(this.context); linaux15.setOrientation(LinearLayout.VERTICAL);
            linaux16 = new LinearLayout(this.context); linaux16.setOrientation(LinearLayout.VERTICAL);
            // tvaux9aa is declared but never assigned; the mail pair for the owner uses tvaux10aa
            // and tvaux11aa.
            TextView tvaux1aa,tvaux2aa,tvaux3aa,tvaux4aa,tvaux5aa,tvaux6aa,tvaux7aa,tvaux8aa,tvaux10aa,tvaux11aa,tvaux12aa,tvaux13aa;

            tvaux1aa = getTextView(context.getString(R.string.usuarioDeclarante),true);
            tvaux2aa = getTextView((elem.getUa_username()),false);
            linaux11.addView(tvaux1aa); linaux11.addView(tvaux2aa);

            tvaux3aa = getTextView(context.getString(R.string.tel),true);
            tvaux4aa = getTextView((elem.getUa_telefono()),false);
            linaux12.addView(tvaux3aa); linaux12.addView(tvaux4aa);

            tvaux5aa = getTextView(context.getString(R.string.mail),true);
            tvaux6aa = getTextView((elem.getUa_email()),false);
            linaux13.addView(tvaux5aa); linaux13.addView(tvaux6aa);

            tvaux7aa = getTextView(context.getString(R.string.admComitentePropiertarioDeclarado),true);
            tvaux8aa = getTextView((elem.getTit_nombre()),false);
            linaux14.addView(tvaux7aa); linaux14.addView(tvaux8aa);

            tvaux10aa = getTextView(context.getString(R.string.mail),true);
            tvaux11aa = getTextView((elem.getTit_email()),false);
            linaux15.addView(tvaux10aa); linaux15.addView(tvaux11aa);

            tvaux12aa = getTextView(context.getString(R.string.cuit),true);
            tvaux13aa = getTextView((elem.getTit_cuit()),false);
            linaux16.addView(tvaux12aa); linaux16.addView(tvaux13aa);

            // Six blocks are stacked in a fixed order: user, user phone, user mail, owner name,
            // owner mail, CUIT.
            linaux10.addView(linaux11);linaux10.addView(linaux12);linaux10.addView(linaux13);linaux10.addView(linaux14);linaux10.addView(linaux15);linaux10.addView(linaux16);
            fila.addView(linaux10);

            /***********COLUMNA 7****************/
            linaux10 = new LinearLayout(this.context); linaux10.setOrientation(LinearLayout.VERTICAL); //CONTENEDOR
            // Column 7 holds the payment slip data: its number, state and state date.
            linaux11 = new LinearLayout(this.context); linaux11.setOrientation(LinearLayout.VERTICAL);
            linaux12 = new LinearLayout(this.context); linaux12.setOrientation(LinearLayout.VERTICAL);
            linaux13 = new LinearLayout(this.context); linaux13.setOrientation(LinearLayout.VERTICAL);

            // nroBui, estado and fechaEstado labels are shared with other columns; only the getter
            // decides which entity each value belongs to.
            TextView tvaux1aaa = getTextView(context.getString(R.string.nroBui),true);
            TextView tvaux2aaa = getTextView((elem.getBui_nro_bui()),false);
            linaux11.addView(tvaux1aaa); linaux11.addView(tvaux2aaa);

            TextView tvaux3aaa = getTextView(context.getString(R.string.estado),true);
            TextView tvaux4aaa = getTextView((elem.getBui_estado()),false);
            linaux12.addView(tvaux3aaa); linaux12.addView(tvaux4aaa);

            TextView tvaux5aaa = getTextView(context.getString(R.string.fechaEstado),true);
            TextView tvaux6aaa = getTextView((elem.getBui_fecha_estado()),false);
            linaux13.addView(tvaux5aaa); linaux13.addView(tvaux6aaa);

            // This column is the seventh fila.addView of the row, matching the 7 header titles.
            linaux10.addView(linaux11);linaux10.addView(linaux12);linaux10.addView(linaux13);
            fila.addView(linaux10);
        }
        // The table is returned detached; getChildView is the only caller and places it in the
        // scroll view.
        return tabla;
    };

    /**
     * Builds the fixed-installation table. It follows the thermal layout but has 8 columns per
     * row, with a full company block in column 4 and an extra column 6 for the rubros.
     */
    private TableLayout createTableInstalacionFija(List<InstalacionFija> lista) {
        final TableLayout tabla;
        tabla = new TableLayout(this.context);

        TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT
        );
        tabla.setLayoutParams(params);

        // Eight titles: the extra one, at index 5, sits over the rubros column, so data column 6
        // must stay in that position.
        String[] headers = new String[]{
                "UBICACI\ufffdN",
                "INSTALACI\ufffdN",
                "\ufffdLTIMA \nOBLEA PAGA",
                "EMPRESA/CERTIFICANTE",
                "\ufffdLTIMA VISITA",
                "RUBRO",
                "ADMINISTRADOR/COMITENTE",
                "\ufffdLTIMA BOLETA"};
        //CREO LOS HEADERS A MANO.
        TableRow fila;
        // Unlike the thermal builder, the row-level layout variables are declared outside the loop
        // and reassigned for each installation.
        TableRow.LayoutParams rparams;

        //cabecera
        fila = getTableRow(R.color.header_table, TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

        tabla.addView(fila);

        // The bound 8 must stay equal to headers.length, or the loop throws or leaves titles out.
        for (int i = 0; i< 8; i++) {
            TextView tvaux = new TextView(this.context);
            rparams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT
            );
            tvaux.setLayoutParams(rparams);
            tvaux.setText(headers[i]);
            tvaux.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvaux.setGravity(Gravity.CENTER_HORIZONTAL);
            tvaux.setPadding(5, 10, 5, 10);
            tvaux.setTypeface(null, Typeface.BOLD);
            fila.addView(tvaux);
        }

        /**UNA FILA POR INSTALACION**/
        LinearLayout linvert1,linvert2;
        // linhor1 to linhor3 are reused in columns 1, 4 and 5; each column assigns new instances
        // before using them.
        LinearLayout linhor1,linhor2,linhor3;
        LinearLayout linaux10,linaux11;
        TextView tv11,tv12,tv21,tv22,tv31;
        Button b3;
        // One TableRow per InstalacionFija, in list order; an empty list leaves only the header
        // row.
        for (InstalacionFija elem:lista) {

            // All data rows use the header_row1 color; this table has no second row per item.
            fila = getTableRow(R.color.header_row1, TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

            // The row is attached first, and its 8 columns are appended below in header order.
            tabla.addView(fila);

            /*****************************************************
             *
             * COLUMNA 1
             *
             * ***************************************************/

            linvert2 = new LinearLayout(this.context); linvert2.setOrientation(LinearLayout.VERTICAL);
            // Same structure as the thermal column 1: address and SMP as label-over-value,
            // official address beside its button.
            linhor1 = new LinearLayout(context); linhor1.setOrientation(LinearLayout.VERTICAL);
            linhor2 = new LinearLayout(context); linhor2.setOrientation(LinearLayout.VERTICAL);
            linhor3 = new LinearLayout(context); linhor3.setOrientation(LinearLayout.HORIZONTAL);

            tv11 = getTextView(context.getString(R.string.declarada),true);
            tv12 = getTextView((elem.getDireccion_declarada()),false);
            tv12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv12.setMinLines(2);
            tv12.setWidth(200);
            linhor1.addView(tv11); linhor1.addView(tv12);

            tv21 = getTextView((context.getString(R.string.smp)),true);
            // SMP is the three getters joined with "/", as in the other builders.
            tv22 = getTextView((elem.getSeccion() + "/" + elem.getManzana() + "/" + elem.getParcela()),false);
            linhor2.addView(tv21);linhor2.addView(tv22);

            tv31 = getTextView((context.getString(R.string.oficial)),true);
            // The official address lives only in the button tag until it is tapped.
            b3 = getButton((elem.getDireccion_oficial()));
            linhor3.addView(tv31);linhor3.addView(b3);

            linvert2.addView(linhor1);linvert2.addView(linhor2);linvert2.addView(linhor3);
            fila.addView(linvert2);

            /*****************************************************
             *
             * COLUMNA 2
             *
             * ***************************************************/

            linvert1 = new LinearLayout(context); linvert1.setOrientation(LinearLayout.VERTICAL);
            // Column 2 has three pairs. Unlike the thermal table, it has no georeference button
            // and no empty spacer.
            TextView tvP,tvNP;
            LinearLayout linP,linNP,linGR;

            linP = new LinearLayout(context);
            linNP = new LinearLayout(context);
            linGR = new LinearLayout(context);
            linP.setOrientation(LinearLayout.HORIZONTAL);linNP.setOrientation(LinearLayout.HORIZONTAL);linGR.setOrientation(LinearLayout.HORIZONTAL);
            tvP = getTextView(context.getString(R.string.patente),true);
            tvNP = getTextView((elem.getPatente()),false);
            linP.addView(tvP); linP.addView(tvNP);

            tvP = getTextView(context.getString(R.string.tipo),true);
            tvNP = getTextView((elem.getTipo_instalacion()),false);
            linNP.addView(tvP); linNP.addView(tvNP);

            tvP = getTextView(context.getString(R.string.nro),true);
            tvNP = getTextView((elem.getNro_instalacion()),false);
            linGR.addView(tvP); linGR.addView(tvNP);

            // linGR holds the number pair here, not a georeference.
            linvert1.addView(linP); linvert1.addView(linNP);linvert1.addView(linGR);

            fila.addView(linvert1);

            /*****************************************************
             *
             * COLUMNA 3
             *
             * ***************************************************/
            linaux10 = new LinearLayout(this.context); linaux10.setOrientation(LinearLayout.VERTICAL);
            // Column 3 shows the declaration year alone.
            linaux11 = new LinearLayout(this.context); linaux11.setOrientation(LinearLayout.HORIZONTAL);
            tv11 = getTextView((elem.getAnio_declaracion()),false);

            linaux11.addView(tv11);

            linaux10.addView(linaux11);
            fila.addView(linaux10);

            /*****************************************************
             *
             * COLUMNA 4 (EMPRESA)
             *
             * ***************************************************/
            linvert1 = new LinearLayout(this.context); linvert1.setOrientation(LinearLayout.VERTICAL);
            // Company column: linhor1 (horizontal) holds the company name; linhor2 to linhor7
            // stack each label above its value.
            linhor1 = new LinearLayout(context);linhor1.setOrientation(LinearLayout.HORIZONTAL);
            linhor2 = new LinearLayout(context); linhor2.setOrientation(LinearLayout.VERTICAL);
            linhor3 = new LinearLayout(context); linhor3.setOrientation(LinearLayout.VERTICAL);
            LinearLayout linhor4,linhor5,linhor6,linhor7,linhor8,linhor9,linhor10,linhor11;
            linhor4 = new LinearLayout(context); linhor4.setOrientation(LinearLayout.VERTICAL);
            linhor5 = new LinearLayout(context); linhor5.setOrientation(LinearLayout.VERTICAL);
            linhor6 = new LinearLayout(context); linhor6.setOrientation(LinearLayout.VERTICAL);
            linhor7 = new LinearLayout(context); linhor7.setOrientation(LinearLayout.VERTICAL);

            // The company name is added before its size and width are set; that still works
            // because the same TextView object is changed.
            TextView tvEmp = getTextView((elem.getEmp_razon_social()),false);
            linhor1.addView(tvEmp);
            // 12sp, at least two lines and 250 px wide keep a long company name wrapping inside
            // column 4.
            tvEmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvEmp.setMinLines(2);
            tvEmp.setWidth(250);

            TextView tvaux3 = getTextView(context.getString(R.string.nroRegistro),true);
            TextView tvaux4 = getTextView((elem.getEmp_nro_registro()),false);
            linhor2.addView(tvaux3); linhor2.addView(tvaux4);

            TextView tvaux5 = getTextView(context.getString(R.string.domicilio),true);
            TextView tvaux6 = getTextView((elem.getEmp_domicilio()),false);
            linhor3.addView(tvaux5); linhor3.addView(tvaux6);

            TextView tvaux7 = getTextView(context.getString(R.string.cuit),true);
            TextView tvaux8 = getTextView((elem.getEmp_cuit()),false);
            linhor4.addView(tvaux7); linhor4.addView(tvaux8);

            TextView tvaux9 = getTextView(context.getString(R.string.mail),true);
            TextView tvaux10 = getTextView((elem.getEmp_email()),false);
            linhor5.addView(tvaux9); linhor5.addView(tvaux10);

            TextView tvaux11 = getTextView(context.getString(R.string.estado),true);
            TextView tvaux12 = getTextView((elem.getEmp_estado()),false);
            linhor6.addView(tvaux11); linhor6.addView(tvaux12);

            TextView tvaux13 = getTextView(context.getString(R.string.fechaEstado),true);
            TextView tvaux14 = getTextView((elem.getEmp_fecha_estado()),false);
            linhor7.addView(tvaux13); linhor7.addView(tvaux14);

            // Seven blocks in order: name, registry number, address, CUIT, mail, state, state
            // date.
            linvert1.addView(linhor1); linvert1.addView(linhor2);linvert1.addView(linhor3);linvert1.addView(linhor4);linvert1.addView(linhor5);linvert1.addView(linhor6);linvert1.addView(linhor7);
            fila.addView(linvert1);

            /*****************************************************
             *
             * COLUMNA 5 (INFO PROFESIONAL)
             *
             * ***************************************************/
            linvert1 = new LinearLayout(this.context); linvert1.setOrientation(LinearLayout.VERTICAL);
            // Professional column: same layout as thermal column 5, but its last block is filled
            // in.
            linhor1 = new LinearLayout(context); linhor1.setOrientation(LinearLayout.HORIZONTAL);
            linhor2 = new LinearLayout(context); linhor2.setOrientation(LinearLayout.VERTICAL);
            linhor3 = new LinearLayout(context); linhor3.setOrientation(LinearLayout.VERTICAL);
            linhor4 = new LinearLayout(context); linhor4.setOrientation(LinearLayout.VERTICAL);
            linhor5 = new LinearLayout(context); linhor5.setOrientation(LinearLayout.VERTICAL);
            linhor6 = new LinearLayout(context); linhor6.setOrientation(LinearLayout.VERTICAL);
            linhor7 = new LinearLayout(context); linhor7.setOrientation(LinearLayout.VERTICAL);
            linhor8 = new LinearLayout(context); linhor8.setOrientation(LinearLayout.VERTICAL);
            linhor9 = new LinearLayout(context); linhor9.setOrientation(LinearLayout.VERTICAL);
            linhor10 = new LinearLayout(context); linhor10.setOrientation(LinearLayout.VERTICAL);
            linhor11 = new LinearLayout(context); linhor11.setOrientation(LinearLayout.VERTICAL);

            TextView tvaux15 = getTextView((elem.getInf_prof_nombre()+" "+elem.getInf_prof_apellido()),false);
            linhor1.addView(tvaux15);

            TextView tvaux16 = getTextView(context.getString(R.string.matricula),true);
            TextView tvaux17 = getTextView((elem.getInf_prof_matricula()),false);
            linhor2.addView(tvaux16); linhor2.addView(tvaux17);

            TextView tvaux18 = getTextView(context.getString(R.string.consejo),true);
            TextView tvaux19 = getTextView((elem.getInf_prof_consejo()),false);
            linhor3.addView(tvaux18); linhor3.addView(tvaux19);

            TextView tvaux20 = getTextView(context.getString(R.string.tel),true);
            TextView tvaux21 = getTextView((elem.getInf_prof_telefono()),false);
            linhor4.addView(tvaux20); linhor4.addView(tvaux21);

            TextView tvaux22 = getTextView(context.getString(R.string.mail),true);
            TextView tvaux23 = getTextView((elem.getInf_prof_email()),false);
            linhor5.addView(tvaux22); linhor5.addView(tvaux23);

            TextView tvaux24 = getTextView(context.getString(R.string.fechaDeControl),true);
            TextView tvaux25 = getTextView((elem.getInf_fecha_visita()),false);
            linhor6.addView(tvaux24); linhor6.addView(tvaux25);

            TextView tvaux26 = getTextView(context.getString(R.string.fechaDeRegistro),true);
            TextView tvaux27 = getTextView((elem.getInf_fecha_creacion()),false);
            linhor7.addView(tvaux26); linhor7.addView(tvaux27);

            TextView tvaux28 = getTextView(context.getString(R.string.tipoInforme),true);
            TextView tvaux29 = getTextView((elem.getInf_tipo_informe()),false);
            linhor8.addView(tvaux28); linhor8.addView(tvaux29);

            TextView tvaux30 = getTextView(context.getString(R.string.resultado),true);
            TextView tvaux31 = getTextView((elem.getInf_resutlado()),false);
            linhor9.addView(tvaux30); linhor9.addView(tvaux31);

            TextView tvaux32 = getTextView(context.getString(R.string.observaciones),true);
            Button bb = getButton((elem.getInf_observaciones()));
            linhor10.addView(tvaux32); linhor10.addView(bb);

            // Repeats the company name under the professional data, so column 5 shows which
            // company the report belongs to.
            TextView tvaux33 = getTextView(context.getString(R.string.paraEmpresa),true);
            TextView tvaux34 = getTextView((elem.getEmp_razon_social()),false);
            linhor11.addView(tvaux33); linhor11.addView(tvaux34);

            // Eleven blocks, linhor1 to linhor11, added top to bottom; all eleven have content
            // here.
            linvert1.addView(linhor1); linvert1.addView(linhor2);linvert1.addView(linhor3);linvert1.addView(linhor4);linvert1.addView(linhor5);linvert1.addView(linhor6);
            linvert1.addView(linhor7); linvert1.addView(linhor8);linvert1.addView(linhor9);linvert1.addView(linhor10);linvert1.addView(linhor11);
            fila.addView(linvert1);

            /*****************************************************
             *
             * COLUMNA 6 (RUBRO)
             *
             * ***************************************************/
            linaux10 = new LinearLayout(this.context); linaux10.setOrientation(LinearLayout.VERTICAL);
            // Column 6 holds one cell with the rubros text and no label.
            linaux11 = new LinearLayout(this.context); linaux11.setOrientation(LinearLayout.VERTICAL);
            // The rubros value is passed with bold true, so it is drawn in bold even though it is
            // a value, not a label.
            linaux11.addView(getTextView((elem.getRubros()),true));
            linaux10.addView(linaux11);
            fila.addView(linaux10);

            /*****************************************************
             *
             * COLUMNA 7
             *
             * ***************************************************/
            LinearLayout linhor5aa,linhor6aa,linhor7aa,linhor8aa,linhor9aa,linhor10aa;

            // Column 7 repeats the declaring user and owner blocks of thermal column 6, using
            // layouts declared just above.
            linaux10 = new LinearLayout(this.context); linaux10.setOrientation(LinearLayout.VERTICAL);
            linhor5aa = new LinearLayout(this.context); linhor5aa.setOrientation(LinearLayout.VERTICAL);
            linhor6aa = new LinearLayout(this.context); linhor6aa.setOrientation(LinearLayout.VERTICAL);
            linhor7aa = new LinearLayout(this.context); linhor7aa.setOrientation(LinearLayout.VERTICAL);
            linhor8aa = new LinearLayout(this.context); linhor8aa.setOrientation(LinearLayout.VERTICAL);
            linhor9aa = new LinearLayout(this.context); linhor9aa.setOrientation(LinearLayout.VERTICAL);
            linhor10aa = new LinearLayout(this.context); linhor10aa.setOrientation(LinearLayout.VERTICAL);

            TextView tvaux1aa = getTextView(context.getString(R.string.usuarioDeclarante),true);
            TextView tvaux2aa = getTextView((elem.getUa_username()),false);
            linhor5aa.addView(tvaux1aa); linhor5aa.addView(tvaux2aa);

            TextView tvaux3aa = getTextView(context.getString(R.string.tel),true);
            TextView tvaux4aa = getTextView((elem.getUa_telefono()),false);
            linhor6aa.addView(tvaux3aa); linhor6aa.addView(tvaux4aa);

            TextView tvaux5aa = getTextView(context.getString(R.string.mail),true);
            TextView tvaux6aa = getTextView((elem.getUa_email()),false);
            linhor7aa.addView(tvaux5aa); linhor7aa.addView(tvaux6aa);

            TextView tvaux7aa = getTextView(context.getString(R.string.admComitentePropiertarioDeclarado),true);
            TextView tvaux8aa = getTextView((elem.getTit_nombre()),false);
            linhor8aa.addView(tvaux7aa); linhor8aa.addView(tvaux8aa);

            TextView tvaux9aa = getTextView(context.getString(R.string.mail),true);
            TextView tvaux10aa = getTextView((elem.getTit_email()),false);
            linhor9aa.addView(tvaux9aa); linhor9aa.addView(tvaux10aa);

            TextView tvaux11aa = getTextView(context.getString(R.string.cuit),true);
            TextView tvaux12aa = getTextView((elem.getTit_cuit()),false);
            linhor10aa.addView(tvaux11aa); linhor10aa.addView(tvaux12aa);

            linaux10.addView(linhor5aa);linaux10.addView(linhor6aa);linaux10.addView(linhor7aa);linaux10.addView(linhor8aa);linaux10.addView(linhor9aa);linaux10.addView(linhor10aa);
            fila.addView(linaux10);

            /*****************************************************
             *
             * COLUMNA 8
             *
             * ***************************************************/
            linaux10 = new LinearLayout(this.context); linaux10.setOrientation(LinearLayout.VERTICAL);

            // The linhorNaa variables are reassigned for column 8, so the column 7 layouts stay
            // attached where they were added.
            linhor5aa = new LinearLayout(this.context); linhor5aa.setOrientation(LinearLayout.VERTICAL);
            linhor6aa = new LinearLayout(this.context); linhor6aa.setOrientation(LinearLayout.VERTICAL);
            linhor7aa = new LinearLayout(this.context); linhor7aa.setOrientation(LinearLayout.VERTICAL);


            // Column 8 holds the slip number, its state and its state date, stacked vertically.
            TextView tvaux5aaa =  getTextView(context.getString(R.string.nroBui),true);
            TextView tvaux6aaa = getTextView((elem.getBui_nro_bui()),false);
            linhor5aa.addView(tvaux5aaa); linhor5aa.addView(tvaux6aaa);

            TextView tvaux7aaa = getTextView(context.getString(R.string.estado),true);
            TextView tvaux8aaa = getTextView((elem.getBui_estado()),false);
            linhor6aa.addView(tvaux7aaa); linhor6aa.addView(tvaux8aaa);

            TextView tvaux9aaa = getTextView(context.getString(R.string.fechaEstado),true);
            TextView tvaux10aaa = getTextView((elem.getBui_fecha_estado()),false);
            linhor7aa.addView(tvaux9aaa); linhor7aa.addView(tvaux10aaa);

            linaux10.addView(linhor5aa);
            linaux10.addView(linhor6aa);
            linaux10.addView(linhor7aa);
            fila.addView(linaux10);

        }
        // Each data row ends with 8 cells, matching the 8 header titles.
        return tabla;
    };

    /**
     * Builds the elevator table. Each Elevador uses two TableRows: the first with header_row1 and
     * the second with header_row2. Both rows have 7 cells, so the columns stay aligned under the 7
     * titles.
     */
    private TableLayout createTableElevador(List<Elevador> lista){
        final TableLayout tabla;
        tabla = new TableLayout(this.context);

        TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT
        );
        tabla.setLayoutParams(params);

        // Same 7 titles as the thermal table; each item's fields are split across two rows instead
        // of adding columns.
        String[] headers = new String[]{
                "UBICACI\ufffdN",
                "INSTALACI\ufffdN",
                "\ufffdLTIMA \nOBLEA PAGA",
                "EMPRESA/CERTIFICANTE",
                "\ufffdLTIMA VISITA",
                "ADMINISTRADOR/COMITENTE",
                "\ufffdLTIMA BOLETA"};
        //CREO LOS HEADERS A MANO.
        TableRow fila;
        // Header params are created fresh for each title, as in the other builders.
        TableRow.LayoutParams rparams;

        //cabecera
        fila = getTableRow(R.color.header_table, TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

        tabla.addView(fila);

        // The bound 7 must equal headers.length.
        for (int i = 0; i< 7; i++) {
            TextView tvaux = new TextView(this.context);
            rparams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT
            );
            tvaux.setLayoutParams(rparams);
            tvaux.setText(headers[i]);
            tvaux.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvaux.setGravity(Gravity.CENTER_HORIZONTAL);
            tvaux.setPadding(5, 10, 5, 10);
            tvaux.setTypeface(null, Typeface.BOLD);
            fila.addView(tvaux);
        }

        /**DOS FILAS POR ELEVADOR**/
        LinearLayout linvert1,linvert2;
        // These layout variables are reused in both rows of each elevator; each column assigns new
        // instances first.
        LinearLayout linhor1,linhor2,linhor3;
        LinearLayout linaux10,linaux11;
        TextView tv11,tv12,tv13,tv21,tv22,tv31,tv32;
        Button b3;

        // Two rows are appended for each Elevador, so a list of 3 elevators gives 1 header row
        // plus 6 data rows.
        for (Elevador elem : lista){

            //CREO FILA.
            fila = getTableRow(R.color.header_row1, TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

            // The first row of the pair: columns 1 to 7 below fill it before the second row is
            // created.
            tabla.addView(fila);

            /***************  COLUMNA 1  ********************/
            linvert1 = new LinearLayout(context); linvert1.setOrientation(LinearLayout.VERTICAL);

            // Column 1 of row 1 holds only the declared address; SMP and the official address move
            // to row 2.
            linvert2 = new LinearLayout(this.context); linvert2.setOrientation(LinearLayout.VERTICAL);

            tv11 = getTextView(context.getString(R.string.declarada),true);
            // tv12 keeps pointing to this address view until it is reassigned in row 2 column 4.
            // The setLines call made in row 2 depends on that.
            tv12 = getTextView((elem.getDireccion_declarada()),false);
            tv12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv12.setMinLines(2);
            tv12.setWidth(200);

            linvert2.addView(tv11);linvert2.addView(tv12);
            linvert1.addView(linvert2);
            fila.addView(linvert1);

            /*****************************************************
             *
             * COLUMNA 2
             *
             * ***************************************************/
            linvert1 = new LinearLayout(this.context); linvert1.setOrientation(LinearLayout.VERTICAL);
            // Row 1 column 2 shows only plate and type; the installation number and georeference
            // go to row 2 column 2.
            TextView tvP,tvNP;
            LinearLayout linP,linNP;

            linP = new LinearLayout(context);
            linNP = new LinearLayout(context);
            linP.setOrientation(LinearLayout.HORIZONTAL);linNP.setOrientation(LinearLayout.HORIZONTAL);

            tvP = getTextView(context.getString(R.string.patente),true);
            tvNP = getTextView((elem.getPatente()),false);
            linP.addView(tvP); linP.addView(tvNP);

            tvP = getTextView(context.getString(R.string.tipo),true);
            tvNP = getTextView((elem.getTipo_instalacion()),false);
            linNP.addView(tvP); linNP.addView(tvNP);

            linvert1.addView(linP); linvert1.addView(linNP);

            // Here the label/value pairs are horizontal, unlike the vertical pairs in the other
            // tables.
            fila.addView(linvert1);

            /*****************************************************
             *
             * COLUMNA 3
             *
             * ***************************************************/
            linaux10 = new LinearLayout(this.context); linaux10.setOrientation(LinearLayout.VERTICAL);
            linaux11 = new LinearLayout(this.context); linaux11.setOrientation(LinearLayout.HORIZONTAL);
            tv11 = getTextView((elem.getAnio_declaracion()),false);

            linaux11.addView(tv11);

            linaux10.addView(linaux11);
            // The declaration year is in row 1; row 2 column 3 is an empty text cell.
            fila.addView(linaux10);

            /*****************************************************
             *
             * COLUMNA 4 (EMPRESA)
             *
             * ***************************************************/
            linvert1 = new LinearLayout(this.context); linvert1.setOrientation(LinearLayout.VERTICAL);
            // Company column, row 1 part: name, registry number and address. CUIT, phone, mail,
            // state and state date follow in row 2 column 4.
            linhor1 = new LinearLayout(context);linhor1.setOrientation(LinearLayout.HORIZONTAL);
            linhor2 = new LinearLayout(context); linhor2.setOrientation(LinearLayout.HORIZONTAL);
            linhor3 = new LinearLayout(context); linhor3.setOrientation(LinearLayout.HORIZONTAL);

            // Name styling matches the fixed table: 12sp, at least two lines, 250 px wide.
            TextView tvEmp = getTextView((elem.getEmp_razon_social()),false);
            linhor1.addView(tvEmp);
            tvEmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvEmp.setMinLines(2);
            tvEmp.setWidth(250);

            TextView tvaux3 = getTextView(context.getString(R.string.nroRegistro),true);
            TextView tvaux4 = getTextView((elem.getEmp_nro_registro()),false);
            linhor2.addView(tvaux3); linhor2.addView(tvaux4);

            TextView tvaux5 = getTextView(context.getString(R.string.domicilio),true);
            TextView tvaux6 = getTextView((elem.getEmp_domicilio()),false);
            linhor3.addView(tvaux5); linhor3.addView(tvaux6);

            // Three blocks here; together with row 2 this gives eight company fields in all.
            linvert1.addView(linhor1); linvert1.addView(linhor2); linvert1.addView(linhor3);
            fila.addView(linvert1);

            /*****************************************************
             *
             * COLUMNA 5 (INFO PROFESIONAL)
             *
             * ***************************************************/
            linvert1 = new LinearLayout(this.context); linvert1.setOrientation(LinearLayout.VERTICAL);
            // Professional column, row 1 part: name, license and council. The rest follows in row
            // 2 column 5.
            linhor1 = new LinearLayout(context); linhor1.setOrientation(LinearLayout.HORIZONTAL);
            linhor2 = new LinearLayout(context); linhor2.setOrientation(LinearLayout.HORIZONTAL);
            linhor3 = new LinearLayout(context); linhor3.setOrientation(LinearLayout.HORIZONTAL);

            TextView tvaux11 = getTextView((elem.getInf_prof_nombre()+" "+elem.getInf_prof_apellido()),false);
            linhor1.addView(tvaux11);

            TextView tvaux12 = getTextView(context.getString(R.string.matricula),true);
            TextView tvaux13 = getTextView((elem.getInf_prof_matricula()),false);
            linhor2.addView(tvaux12); linhor2.addView(tvaux13);

            TextView tvaux14 = getTextView(context.getString(R.string.consejo),true);
            TextView tvaux15 = getTextView((elem.getInf_prof_consejo()),false);
            linhor3.addView(tvaux14); linhor3.addView(tvaux15);

            linvert1.addView(linhor1); linvert1.addView(linhor2); linvert1.addView(linhor3);
            fila.addView(linvert1);

            /*****************************************************
             *
             * COLUMNA 6
             *
             * ***************************************************/
            linvert1 = new LinearLayout(this.context); linvert1.setOrientation(LinearLayout.VERTICAL);
            // Declaring user and phone in row 1; the user mail and owner blocks continue in row 2
            // column 6.
            linhor1 = new LinearLayout(context); linhor1.setOrientation(LinearLayout.HORIZONTAL);
            linhor2 = new LinearLayout(context); linhor2.setOrientation(LinearLayout.HORIZONTAL);

            TextView tvaux1aa = getTextView(context.getString(R.string.usuarioDeclarante),true);
            TextView tvaux2aa = getTextView((elem.getUa_username()),false);
            linhor1.addView(tvaux1aa); linhor1.addView(tvaux2aa);

            TextView tvaux3aa = getTextView(context.getString(R.string.tel),true);
            TextView tvaux4aa = getTextView((elem.getUa_telefono()),false);
            linhor2.addView(tvaux3aa); linhor2.addView(tvaux4aa);

            linvert1.addView(linhor1); linvert1.addView(linhor2);
            fila.addView(linvert1);

            /*****************************************************
             *
             * COLUMNA 7
             *
             * ***************************************************/
            linvert1 = new LinearLayout(this.context); linvert1.setOrientation(LinearLayout.VERTICAL);
            // Only the slip number is in row 1; state and state date go to row 2 column 7.
            linhor1 = new LinearLayout(context); linhor1.setOrientation(LinearLayout.HORIZONTAL);

            TextView tvaux5aaa =  getTextView(context.getString(R.string.nroBui),true);
            TextView tvaux6aaa = getTextView((elem.getBui_nro_bui()),false);
            linhor1.addView(tvaux5aaa); linhor1.addView(tvaux6aaa);

            linvert1.addView(linhor1);
            fila.addView(linvert1);

            /*****FILA 2****/
            fila = getTableRow(R.color.header_row2, TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

            // Second row of the pair. It is added right after the first, so both rows of one
            // elevator are always adjacent.
            tabla.addView(fila);

            /*COLUMNA 1*/
            linvert1 = new LinearLayout(context); linvert1.setOrientation(LinearLayout.VERTICAL);

            // linvert2 here is horizontal, so the official address label sits beside its button.
            linvert2 = new LinearLayout(this.context); linvert2.setOrientation(LinearLayout.HORIZONTAL);
            linhor1 = new LinearLayout(context); linhor1.setOrientation(LinearLayout.HORIZONTAL);

            tv21 = getTextView(context.getString(R.string.smp),true);
            // SMP is joined with "/" the same way as in the other tables.
            tv22 = getTextView((elem.getSeccion() + "/" + elem.getManzana() + "/" + elem.getParcela()),false);
            linhor1.addView(tv21);linhor1.addView(tv22);

            tv31 = getTextView((context.getString(R.string.oficial)),true);
            // b3 is reassigned after being added to linvert2, so the earlier button stays in
            // place.
            b3 = getButton((elem.getDireccion_oficial()));
            linvert2.addView(tv31);linvert2.addView(b3);

            linvert1.addView(linhor1);linvert1.addView(linvert2);
            fila.addView(linvert1);

            /*COLUMNA 2*/
            linvert1 = new LinearLayout(context); linvert1.setOrientation(LinearLayout.VERTICAL);

            // Row 2 column 2: installation number over the georeference pair.
            linvert2 = new LinearLayout(this.context); linvert2.setOrientation(LinearLayout.HORIZONTAL);
            linhor1 = new LinearLayout(context); linhor1.setOrientation(LinearLayout.HORIZONTAL);

            tv11 = getTextView(context.getString(R.string.nro),true);
            // tv13 is only used for this number value.
            tv13 = getTextView((elem.getNro_instalacion()),false);
            linhor1.addView(tv11); linhor1.addView(tv13);

            tv21 = getTextView(context.getString(R.string.georeferencia),true);
            // The georeference value goes into this button's tag for the dialog.
            b3 = getButton((elem.getGeoreferencia()));
            // tv12 sigue siendo la direccion declarada de la primera fila
            tv12.setLines(2);
            // The georeference button gets its own layout pair within this column.
            linvert2.addView(tv21);linvert2.addView(b3);

            linvert1.addView(linhor1);linvert1.addView(linvert2);
            fila.addView(linvert1);

            /*COLUMNA 3*/
            linvert1 = new LinearLayout(context); linvert1.setOrientation(LinearLayout.VERTICAL);

            // Row 2 column 3 holds only an empty bold text view; the cell is kept so later columns
            // stay aligned.
            linvert2 = new LinearLayout(this.context); linvert2.setOrientation(LinearLayout.HORIZONTAL);

            // The empty string is passed directly, so the cell has no text but still takes
            // padding.
            tv11 = getTextView("",true);
            linvert2.addView(tv11);

            linvert1.addView(linvert2);
            fila.addView(linvert1);

            /*COLUMNA 4*/
            linvert1 = new LinearLayout(context); linvert1.setOrientation(LinearLayout.VERTICAL);

            // linhor4 and linhor5 are used only in this column; linhor1 is horizontal and the
            // others are vertical pairs.
            LinearLayout linhor4,linhor5;
            linhor1 = new LinearLayout(this.context); linhor1.setOrientation(LinearLayout.HORIZONTAL);
            linhor2 = new LinearLayout(context); linhor2.setOrientation(LinearLayout.VERTICAL);
            linhor3 = new LinearLayout(context); linhor3.setOrientation(LinearLayout.VERTICAL);
            linhor4 = new LinearLayout(context); linhor4.setOrientation(LinearLayout.VERTICAL);
            linhor5 = new LinearLayout(context); linhor5.setOrientation(LinearLayout.VERTICAL);

            // tv11, tv21 and tv31 are reused as labels here; their previous views are already
            // attached elsewhere.
            tv11 = getTextView(context.getString(R.string.cuit),true);
            // Reassigning tv12 ends the link to the row 1 address, so the setLines(2) call above
            // must stay before this line to keep applying to that address.
            tv12 = getTextView((elem.getEmp_cuit()),false);
            linhor1.addView(tv11); linhor1.addView(tv12);

            // Only the elevator table shows a company phone.
            tv21 = getTextView(context.getString(R.string.tel),true);
            tv22 = getTextView((elem.getEmp_telefono()),false);
            linhor2.addView(tv21); linhor2.addView(tv22);

            tv31 = getTextView(context.getString(R.string.mail),true);
            tv32 = getTextView((elem.getEmp_email()),false);
            linhor3.addView(tv31); linhor3.addView(tv32);

            // tv41 to tv52 are new locals, since the shared TextView variables only go up to tv32.
            TextView tv41 = getTextView((context.getString(R.string.estado)),true);
            TextView tv42 = getTextView((elem.getEmp_estado()),false);
            linhor4.addView(tv41);linhor4.addView(tv42);

            TextView tv51 = getTextView((context.getString(R.string.fechaEstado)),true);
            TextView tv52 = getTextView((elem.getEmp_fecha_estado()),false);
            linhor5.addView(tv51);linhor5.addView(tv52);

            linvert1.addView(linhor1);linvert1.addView(linhor2);linvert1.addView(linhor3);linvert1.addView(linhor4);linvert1.addView(linhor5);
            fila.addView(linvert1);

            /*COL 5*/

            linvert1 = new LinearLayout(this.context); linvert1.setOrientation(LinearLayout.VERTICAL);

            // Eight block layouts for the rest of the professional data; their orientation varies,
            // so some pairs are side by side and others stacked.
            LinearLayout linhor5aa,linhor6aa,linhor7aa,linhor8aa,linhor9aa,linhor10aa,linhor11aa,linhor12aa;
            linhor5aa = new LinearLayout(this.context); linhor5aa.setOrientation(LinearLayout.HORIZONTAL);
            linhor6aa = new LinearLayout(this.context); linhor6aa.setOrientation(LinearLayout.VERTICAL);
            linhor7aa = new LinearLayout(this.context); linhor7aa.setOrientation(LinearLayout.VERTICAL);
            linhor8aa = new LinearLayout(this.context); linhor8aa.setOrientation(LinearLayout.VERTICAL);
            linhor9aa = new LinearLayout(this.context); linhor9aa.setOrientation(LinearLayout.HORIZONTAL);
            linhor10aa = new LinearLayout(this.context); linhor10aa.setOrientation(LinearLayout.HORIZONTAL);
            linhor11aa = new LinearLayout(this.context); linhor11aa.setOrientation(LinearLayout.HORIZONTAL);
            linhor12aa = new LinearLayout(this.context); linhor12aa.setOrientation(LinearLayout.HORIZONTAL);

            /**INFO PROFESIONAL**/

            TextView tvaux7aaa = getTextView(context.getString(R.string.tel),true);
            // The row 2 professional data starts with phone, continuing from name, license and
            // council in row 1.
            TextView tvaux8aaa = getTextView((elem.getInf_prof_telefono()),false);
            linhor5aa.addView(tvaux7aaa);linhor5aa.addView(tvaux8aaa);

            TextView tvaux9aaa = getTextView(context.getString(R.string.mail),true);
            TextView tvaux10aaa = getTextView((elem.getInf_prof_email()),false);
            linhor6aa.addView(tvaux9aaa); linhor6aa.addView(tvaux10aaa);

            TextView tvaux11aaa = getTextView(context.getString(R.string.fechaDeControl),true);
            TextView tvaux12aaa = getTextView((elem.getInf_fecha_visita()),false);
            linhor7aa.addView(tvaux11aaa); linhor7aa.addView(tvaux12aaa);

            TextView tvaux13aaa = getTextView(context.getString(R.string.fechaDeRegistro),true);
            TextView tvaux14aaa = getTextView((elem.getInf_fecha_creacion()),false);
            linhor8aa.addView(tvaux13aaa); linhor8aa.addView(tvaux14aaa);

            TextView tvaux15aaa = getTextView(context.getString(R.string.tipoInforme),true);
            TextView tvaux16aaa = getTextView((elem.getInf_tipo_informe()),false);
            linhor9aa.addView(tvaux15aaa); linhor9aa.addView(tvaux16aaa);

            TextView tvaux17aaa = getTextView(context.getString(R.string.resultado),true);
            TextView tvaux18aaa = getTextView((elem.getInf_resutlado()),false);
            linhor10aa.addView(tvaux17aaa); linhor10aa.addView(tvaux18aaa);

            TextView tvaux19aaa = getTextView(context.getString(R.string.observaciones),true);
            Button bbaaa = getButton((elem.getInf_observaciones()));
            linhor11aa.addView(tvaux19aaa); linhor11aa.addView(bbaaa);

            // Closes the column with the company the report was for, as in the fixed table.
            TextView tvaux20aa = getTextView(context.getString(R.string.paraEmpresa),true);
            TextView tvaux21aa = getTextView((elem.getEmp_razon_social()),false);
            linhor12aa.addView(tvaux20aa); linhor12aa.addView(tvaux21aa);

            // Eight blocks, from phone down to the company name.
            linvert1.addView(linhor5aa);linvert1.addView(linhor6aa);linvert1.addView(linhor7aa);linvert1.addView(linhor8aa);linvert1.addView(linhor9aa);linvert1.addView(linhor10aa);linvert1.addView(linhor11aa);linvert1.addView(linhor12aa);
            fila.addView(linvert1);

            /*COL 6*/
            linvert1 = new LinearLayout(this.context); linvert1.setOrientation(LinearLayout.VERTICAL);

            // Row 2 column 6: user mail, then the owner name, mail and CUIT.
            linhor5aa = new LinearLayout(this.context); linhor5aa.setOrientation(LinearLayout.HORIZONTAL);
            linhor6aa = new LinearLayout(this.context); linhor6aa.setOrientation(LinearLayout.VERTICAL);
            linhor7aa = new LinearLayout(this.context); linhor7aa.setOrientation(LinearLayout.HORIZONTAL);
            linhor8aa = new LinearLayout(this.context); linhor8aa.setOrientation(LinearLayout.HORIZONTAL);

            // Begins where row 1 column 6 stopped, after the user phone.
            TextView tvaux22aa = getTextView(context.getString(R.string.mail),true);
            TextView tvaux23aa = getTextView((elem.getUa_email()),false);
            linhor5aa.addView(tvaux22aa); linhor5aa.addView(tvaux23aa);

            TextView tvaux24aa = getTextView(context.getString(R.string.admComitentePropiertarioDeclarado),true);
            TextView tvaux25aa = getTextView((elem.getTit_nombre()),false);
            linhor6aa.addView(tvaux24aa); linhor6aa.addView(tvaux25aa);

            TextView tvaux26aa = getTextView(context.getString(R.string.mail),true);
            TextView tvaux27aa = getTextView((elem.getTit_email()),false);
            linhor7aa.addView(tvaux26aa); linhor7aa.addView(tvaux27aa);

            TextView tvaux28aa = getTextView(context.getString(R.string.cuit),true);
            TextView tvaux29aa = getTextView((elem.getTit_cuit()),false);
            linhor8aa.addView(tvaux28aa); linhor8aa.addView(tvaux29aa);

            // Four blocks finish the declarant/owner data for this elevator.
            linvert1.addView(linhor5aa);linvert1.addView(linhor6aa);linvert1.addView(linhor7aa);linvert1.addView(linhor8aa);
            fila.addView(linvert1);

            /*COL 7*/
            linvert1 = new LinearLayout(this.context); linvert1.setOrientation(LinearLayout.VERTICAL);

            // Row 2 column 7: slip state and state date, below the slip number in row 1.
            linhor5aa = new LinearLayout(this.context); linhor5aa.setOrientation(LinearLayout.HORIZONTAL);
            linhor6aa = new LinearLayout(this.context); linhor6aa.setOrientation(LinearLayout.HORIZONTAL);

            // tvaux1aaaa and onward are new names so they don't clash with locals declared earlier
            // in the loop body.
            TextView tvaux1aaaa = getTextView(context.getString(R.string.estado),true);
            TextView tvaux2aaaa = getTextView((elem.getBui_estado()),false);
            linhor5aa.addView(tvaux1aaaa); linhor5aa.addView(tvaux2aaaa);

            TextView tvaux3aaaa = getTextView(context.getString(R.string.fechaEstado),true);
            TextView tvaux4aaaa = getTextView((elem.getBui_fecha_estado()),false);
            linhor6aa.addView(tvaux3aaaa); linhor6aa.addView(tvaux4aaaa);

            // The seventh cell of row 2, matching the 7 header titles.
            linvert1.addView(linhor5aa);linvert1.addView(linhor6aa);
            fila.addView(linvert1);
        }

        // An empty elevator list gives a table with only the header row.
        return tabla;
    };

    /**
     * Makes a "ver" button that holds a value instead of showing it; tapping it passes the value
     * to logica.showDialog. Used for long or detail fields such as addresses, georeference and
     * observations.
     */
    private Button getButton(String txt) {
        // A new button per call, so each has its own tag and listener.
        final Button b1 = new Button(this.context);

        // The single-argument setTextSize uses scaled pixels, the same unit the text views use.
        b1.setTextSize(12f);
        // Every such button shows the same resource text; the value it carries is never drawn on
        // it.
        b1.setText(this.context.getString(R.string.ver));
        // The tag is the only place the value is kept; the listener reads it back from the clicked
        // view instead of capturing txt.
        b1.setTag(txt);
        // The background drawable and the white bold text are the button's only styling.
        b1.setBackgroundResource(R.drawable.button_background);
        b1.setTextColor(Color.WHITE);
        b1.setTypeface(null, Typeface.BOLD);
        b1.setGravity(Gravity.CENTER);

        // LinearLayout params, because these buttons are always added to LinearLayouts in the
        // table cells.
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        b1.setLayoutParams(p1);
        // Each button gets its own anonymous listener; all of them call the same logica method.
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is cast to String, matching the String passed to setTag above.
                logica.showDialog((String)v.getTag());
            }
        });
        // The button comes back unattached; callers add it next to its label.
        return b1;
    }

    /**
     * Overload for int values: String.valueOf turns 7 into "7", then the String version builds the
     * view.
     */
    private TextView getTextView(int txt, boolean bold) {
        // The int is shown as a decimal number, with no formatting or resource lookup.
        return getTextView(String.valueOf(txt) , bold);
    }

    /**
     * Makes one table cell text. The bold flag marks labels; values stay in the normal font.
     */
    private TextView getTextView(String txt, boolean bold){
        // A new view for each call; no view is shared between cells.
        TextView tvaux = new TextView(this.context);
        // TableRow params extend LinearLayout params, so the view works whether it goes into a
        // TableRow or into one of the cell LinearLayouts.
        TableRow.LayoutParams wparams = new TableRow.LayoutParams( TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT );
        tvaux.setLayoutParams(wparams);
        tvaux.setText(txt);
        tvaux.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Text is centered horizontally within the view's own width.
        tvaux.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding 3,8,3,8 is tighter than in the header cells (5,10,5,10), so value rows are more
        // compact.
        tvaux.setPadding(3, 8, 3, 8);
        //si es Bold, es el título
        if (bold) tvaux.setTypeface(null, Typeface.BOLD);
        // Returned unattached; callers may change size, width or line count before or after adding
        // it.
        return tvaux;
    }

    /**
     * Creates a TableRow with the given size and background. color must be a color resource id,
     * not an ARGB value, because it is resolved through the resources.
     */
    private TableRow getTableRow(int color, int w, int h) {
        final TableRow fila;
        // A new row for each call; callers add it to the table themselves.
        fila = new TableRow(this.context);
        // w and h are stored as TableLayout params because the row's parent is the TableLayout.
        TableLayout.LayoutParams tparams = new TableLayout.LayoutParams(
                w,
                h
        );
        // Every call passes MATCH_PARENT and WRAP_CONTENT, so rows are as wide as the table and as
        // tall as their tallest cell.
        fila.setLayoutParams(tparams);
        // Resources.getColor with only an id is the older form of this call, which has no theme
        // argument.
        fila.setBackgroundColor(context.getResources().getColor(color));
        // Callers add the returned row to the table and then fill it with cells.
        return fila;
    }


    /************ METODOS DE CABECERAS DE SECCIONES **************/

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the section title at that position; an index outside the list throws
        // IndexOutOfBoundsException.
        return listDataGroup.get(groupPosition);
    }

    /**
     * The number of groups follows the list size, not the three table types.
     */
    @Override
    public int getGroupCount() {
        // The size is read on each call, so the list held in the field sets the group count.
        return this.listDataGroup.size();
    }

    /**
     * Group ids are just positions, consistent with hasStableIds returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Position 0 gets id 0, position 1 gets id 1, and so on.
        return groupPosition;
    }

    /**
     * Draws a section header: inflates the header layout if needed and sets its title in bold.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The cast is valid because listDataGroup holds Strings.
        String headerTitle = (String) getGroup(groupPosition);
        // Inflation happens only without a recycled view; a recycled header already holds
        // textHeader.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.instalacion_expandible_header, null);
        }
        // textHeader must exist in the header layout, or the next lines throw a
        // NullPointerException.
        TextView tvTitle = (TextView) convertView.findViewById(R.id.textHeader);
        // Bold is set on every call, including recycled views.
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setText(headerTitle);
        // The same view instance is returned, with only its text changed.
        return convertView;
    }

    /**
     * Each group shows one child: the whole table for its installation type.
     */
    @Override
    public int getChildrenCount(int groupPosition) { //por seccion hay una sola instalacion
        // The single child is at position 0, which is why getChildId gives 0 for every group.
        return 1;
    }

    /**
     * Ids come from positions, so they are not stable, and the list may rebuild views when data
     * changes.
     */
    @Override
    public boolean hasStableIds() {
        // Returning false matches the position-based ids above.
        return false;
    }

    /**
     * Child rows can be selected, though the buttons inside the table handle their own taps.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returns true for every group and child position.
        return true;
    }
}
