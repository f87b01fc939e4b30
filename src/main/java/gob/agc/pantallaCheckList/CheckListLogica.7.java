package gob.agc.pantallaCheckList;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewParent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.CarruselManager;
import gob.agc.clases.Categoria;
import gob.agc.clases.CheckList;
import gob.agc.clases.Constantes;
import gob.agc.clases.CustomToast;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.Respuesta;
import gob.agc.clases.StringManager;
import gob.agc.sql.CategoriaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.PreguntaDAO;
import gob.agc.sql.RespuestaDAO;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class CheckListLogica extends PantallaLogica
{
    public static Pregunta preguntaEnPantalla;
    private static Activity context;
    private static CheckListManager pantallaManager;
    /**
     * These static indexes are shared by every instance and start at -1 until a question is
     * selected.
     */
    public static int ultimaPreguntaMostrada = -1;
    public static int preguntaSeleccionada = -1;
    public static int preguntaAnterior = -1;

    private DatePicker datePicker;
    private Pregunta preguntaListener;
    private List<Categoria> listaCategoriasTreeView = new ArrayList<>();
    private Categoria categoriaenPantalla;
    private RespuestaDAO respuestaDAO;
    private TimePicker timePicker;
    private PreguntaAdapter preguntaAdapter;
    private Inspeccion inspeccion;
    private FotoDAO fotoDAO;


    private CategoriaDAO categoriaDAO;
    private PreguntaDAO preguntaDAO;
    private boolean cargarListViewCategoria;




    private void agregarFotoCarrusel(Foto foto)
    {
        // El layout de archivos de la pregunta usa como id "22" seguido del id de la pregunta
        LinearLayout layoutFoto = (LinearLayout) context.findViewById(Integer.parseInt("22"+foto.getIdPregunta()));
        if(layoutFoto!=null)
            layoutFoto.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_archivos_degrade));
    // The scroll view id is the question id plus 9999. For example, question 15 uses view 10014.
    // Its first child holds the photo items.
    int idHorizontalView = preguntaEnPantalla.getIdPregunta()+9999;
    LinearLayout layout = (LinearLayout) ((HorizontalScrollView)context.findViewById(idHorizontalView)).getChildAt(0);
    ImageView deleteFoto = CarruselManager.crearImagenDelete(context);
    CheckListLogica.pantallaManager.setOnClickListener(deleteFoto);
    ImageView viewFoto = CarruselManager.crearImageItem(context);
    CheckListLogica.pantallaManager.setOnClickListener(viewFoto);
    layout.addView(agregarViewFoto(foto, layout));
}


public void borrarFoto(View v)
{
    Foto foto = (Foto) v.getTag();
    LinearLayout layoutFoto = foto.getLayoutContenedor();
    LinearLayout layoutPadre = getAntecesorLinearLayout(layoutFoto);
    layoutPadre.setBackgroundDrawable(null);
    layoutFoto.removeView((View) v.getParent());
    fotoDAO.eliminarFoto(foto);
    CheckListLogica.pantallaManager.crearToast(context.getString(R.string.fotoEliminada), CustomToast.TipoMensaje.OK);

}

    /**
     * Starts from the parent of hijo, never hijo itself. If no LinearLayout ancestor exists, the
     * exception from the walk is caught and null is returned.
     */
    private LinearLayout getAntecesorLinearLayout(LinearLayout hijo)
{
    LinearLayout layout = null;
    ViewParent padre = hijo.getParent();
    try
    {
        while(!(padre instanceof LinearLayout))
            padre = padre.getParent();

        layout = (LinearLayout) padre;
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    return layout;

}

    private String getHora(TimePicker timePicker)
    {
        int hora = timePicker.getCurrentHour();
        int minutos = timePicker.getCurrentMinute();
        String _hora = String.valueOf(hora);
        String _minutos = String.valueOf(minutos);
        // Values below 10 are padded to two digits. For example, 9 and 5 become "09" and "05".
        if (hora < 10) _hora = "0" + hora;
        if (minutos < 10) _minutos = "0" + minutos;
        return StringManager.getTimeFormat(_hora, _minutos);
    }


    private String getHora(int id)
    {
        EditText item = (EditText) context.findViewById(id);
        return item.getText().toString();
    }



    public void setNombreCategoriaEnMenu()
    {
        setNombreCategoriaEnMenu(categoriaenPantalla.getDescripcion());
    }


    public void cargarPreguntas()
    {
        cargarListaPreguntas(categoriaenPantalla.getListaPreguntas());
    }


    public void habilitarBoton(View button, boolean habilitado)
    {
        CheckListLogica.pantallaManager.habilitarBoton(button, habilitado);
    }


    /**
     * The in-memory category is updated first. Then the last category, with its sequence, and the
     * last question are written separately for this inspection.
     */
    public void setUltimaContestacion(Categoria categoria, int idCategoriaContestada, String ordenMultiplicidad, int idPregunta)
    {
        categoria.setUltimaPreguntaContestada(idPregunta);
        categoria.setUltimaCategoriaContestada(idCategoriaContestada);
        categoria.setUltimaCategoriaContestadaSecuencial(ordenMultiplicidad);
        categoriaDAO.setUltimaCategoriaContestada(categoria, idCategoriaContestada, ordenMultiplicidad, inspeccion);
        categoriaDAO.setUltimaPreguntaContestada(categoria,new Pregunta(idPregunta), inspeccion);
    }


    public void seleccionCategoria(final Categoria categoria, final int idPreguntaSeleccionada,final String idCategoriaSecuencial, final boolean avanzarPregunta,
                                   final boolean retrocederPregunta, final boolean esClick, final int tipoSeleccion)
    {
        vibrarPantalla(70);
        context.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                CheckListLogica.pantallaManager.setTextoCategoria(categoria.getDescripcion());
                final List<Pregunta> listaPregunta = categoria.getListaPreguntas();

                Categoria categoriaPadre = CheckList.getCategoriaPadre(categoria, listaCategoriasTreeView);
                int pregunta = idPreguntaSeleccionada;
                if (categoriaPadre != null)
                    setUltimaContestacion(categoriaPadre, categoria.getIdCategoria(), categoria.getOrdenMultiplicidad(), 0);
                categoriaenPantalla = categoria;
                // Categories without a full view that have no questions, or that must not be
                // shown, are skipped by moving to their children or siblings.
                if(!categoria.isVisualizacionIntegral() && (listaPregunta == null || listaPregunta.isEmpty() || !mostrarCategoria(categoria)))
                    seleccionCategoriaSinPreguntas(categoria, esClick, avanzarPregunta, retrocederPregunta, categoriaPadre);
                else if(categoria.isVisualizacionIntegral())
                {
                    cargarCategoriaIntegralEnFlipper(categoria, inspeccion);
                    ((ChecklistActivity)context).ocultarListView(true);
                }
                else
                {
                    ((ChecklistActivity)context).ocultarListView(false);
                    // This is an index into the category's question list, not an id. If it equals
                    // the list size, it points one past the end and is stepped back to the last
                    // question. An index of 0 is left alone.
                    preguntaSeleccionada = getIndexPreguntaById(categoria.getListaPreguntas(), idPreguntaSeleccionada, categoria.getOrdenMultiplicidad(), tipoSeleccion);
                    if (preguntaSeleccionada != 0 && preguntaSeleccionada == categoria.getListaPreguntas().size())
                            preguntaSeleccionada--;
                    preguntaAnterior = 0;

                    // The category is saved on first visit. guardarCategoria expects the category
                    // to have a parent in the tree.
                    if(!categoriaDAO.existeCategoria(categoria, inspeccion))
                        guardarCategoria(categoria);

                    // If the category holds more questions in memory than are stored, the stored
                    // questions are deleted and written again from the in-memory list.
                    if(categoria.getListaPreguntas().size() > preguntaDAO.getCantidadPreguntasCategoria(categoria))
                        reiniciarPreguntas(categoria);

                    // The question shown before the switch is kept so that setearTeclado can
                    // compare old and new.
                    final Pregunta preguntaAnterior = preguntaEnPantalla;
                    final Pregunta preguntaActual = listaPregunta.get(preguntaSeleccionada);
                    preguntaEnPantalla = preguntaActual;

                    setNombreCategoriaEnMenu(categoriaenPantalla.getDescripcion());
                    iniciarThreadGuardado();
                    setearListaPreguntas(categoria);
                    cargarPreguntas();
                    preguntaAdapter.notifyDataSetChanged();
                    cargarPreguntaEnFlipper(preguntaActual, categoria, inspeccion);
                    // The index advances unless only retrocederPregunta is set. For example,
                    // false/false gives true and false/true gives false.
                    boolean avanzarIndice = avanzarPregunta ? avanzarPregunta : !retrocederPregunta;
                    pantallaManager.setPregunta(0, avanzarIndice);
                    setearTeclado(preguntaAnterior, preguntaEnPantalla);
                    actualizarListViewPregunta(CheckListLogica.preguntaAnterior, preguntaSeleccionada, -1, true);
                    cargarListViewCategoria(false);
                    // An entry whose idOriginal is 0 is handled through its idPregunta as a
                    // category id. It is recorded as the last answered category with question 0,
                    // and navigation moves into it.
                    if(!avanzarPregunta && !retrocederPregunta && preguntaActual.getIdOriginal() == 0)
                    {
                        categoriaenPantalla.setUltimaPreguntaContestada(0);
                        categoriaenPantalla.setUltimaCategoriaContestada(preguntaActual.getIdPregunta());
                        categoriaDAO.setUltimaCategoriaContestada(categoriaenPantalla, preguntaActual.getIdPregunta(), preguntaActual.getIdCategoriaSecuencial(), inspeccion);
                        categoriaDAO.setUltimaPreguntaContestada(categoriaenPantalla, new Pregunta(0), inspeccion);
                        seleccionCategoria(preguntaActual.getIdPregunta(), preguntaActual.getIdCategoriaSecuencial(), true, avanzarPregunta, retrocederPregunta , esClick, -1);
                    }

                    // A hidden question is skipped forward immediately.
                    if(! preguntaEnPantalla.mostrar())
                        clickSiguiente(false);

                    if (avanzarPregunta)
                    {
                        // A tipoSeleccion of 0 looks the question up by id. Any other value
                        // resumes from the last answered category stored on the category. When
                        // that stored id is 0, the current index is kept.
                        if (tipoSeleccion == 0)
                            preguntaSeleccionada = getIndexPreguntaById(listaPregunta, pregunta, "0", 0);
                        else
                        {
                            int idPregunta = categoria.getUltimaCategoriaContestada();
                            if (idPregunta != 0)
                            {
                                preguntaSeleccionada = idPregunta;
                                preguntaSeleccionada = getIndexPreguntaById(preguntaAdapter.getmData(), preguntaSeleccionada, categoria.getUltimaCategoriaContestadaSecuencial(), 1);
                                preguntaEnPantalla = preguntaAdapter.getItem(preguntaSeleccionada);
                            }
                        }
                        clickSiguiente(false);

                    }
                    else if (retrocederPregunta)
                    {
                        if (tipoSeleccion == 0)
                            preguntaSeleccionada = getIndexPreguntaById(preguntaAdapter.getmData(), idPreguntaSeleccionada, categoria.getOrdenMultiplicidad(), 0);
                        else
                        {
                            int idPregunta = categoria.getUltimaCategoriaContestada();
                            if (idPregunta != 0)
                            {
                                preguntaSeleccionada = idPregunta;
                                preguntaSeleccionada = getIndexPreguntaById(preguntaAdapter.getmData(), idPreguntaSeleccionada, categoria.getOrdenMultiplicidad(), 1);
                            }
                        }
                        // Going back steps one entry before the resume point and never goes below
                        // index 0.
                        if (preguntaSeleccionada != 0)
                            preguntaSeleccionada--;
                        Pregunta preguntaNueva = preguntaAdapter.getItem(preguntaSeleccionada);
                        // If the previous entry stands for a category, that category is recorded
                        // and opened. Otherwise the question is recorded as last answered and
                        // shown, and hidden questions keep moving back.
                        if (preguntaNueva.getIdOriginal() == 0)
                        {
                            setUltimaContestacion(categoriaenPantalla, preguntaNueva.getIdPregunta(), preguntaNueva
                                    .getIdCategoriaSecuencial(), 0);
                            seleccionCategoria(preguntaNueva.getIdPregunta(), preguntaNueva.getIdCategoriaSecuencial(), false, false, false, esClick, -1);
                        } else
                        {
                            setUltimaContestacion(categoriaenPantalla, 0, "0", preguntaNueva.getIdPregunta());

                                preguntaEnPantalla = preguntaNueva;
                                CheckListLogica.preguntaAnterior = ultimaPreguntaMostrada;
                                cargarPreguntaEnFlipper(preguntaEnPantalla, categoria, inspeccion);
                                pantallaManager.setPregunta(0, avanzarIndice);
                                if( ! preguntaEnPantalla.mostrar())
                                    clickAnterior(false);

                        }
                    }
                }


            }
        });

    }

    private void reiniciarPreguntas(Categoria categoria)
    {
        preguntaDAO.borrarPreguntasByCategoria(categoria, inspeccion);
        preguntaDAO.guardarListaPreguntas(categoria.getListaPreguntas(), categoria, inspeccion);
    }

    private void guardarCategoria(Categoria categoriaGuardar)
    {

        Categoria categoriaPadre = CheckList.getCategoriaPadre(categoriaGuardar, listaCategoriasTreeView);
        categoriaDAO.guardarCategoria(categoriaGuardar, inspeccion.getId() ,categoriaPadre.getIdCategoria(), categoriaPadre.getOrdenMultiplicidad());
    }

    private void seleccionCategoriaSinPreguntas(Categoria categoria, boolean esClick, boolean avanzarPregunta, boolean retrocederPregunta, Categoria categoriaPadre)
    {
        if(retrocederPregunta)
            categoriaDAO.getSiguienteCategoriaHermana(categoria, inspeccion, false);
        else
            categoriaDAO.getSiguienteCategoriaHermana(categoria, inspeccion, true);

        List<Categoria> listaHijas = categoria.getListCategoriaHijaVisible();
        boolean buscarSiguienteHermana = true;

        if(listaHijas != null && !listaHijas.isEmpty())
        {
            Categoria hijaSiguiente;
            // A click always enters the first visible child. Keyboard-style navigation takes the
            // next or previous child in the travel direction. When none is left, it falls through
            // to the sibling search below.
            if(!esClick)
            {
                if(retrocederPregunta)
                    hijaSiguiente = getAnteriorCategoriaHija(categoria, listaHijas);
                else
                    hijaSiguiente = getSiguienteCategoriaHija(categoria, listaHijas);

                buscarSiguienteHermana = hijaSiguiente == null;
            }
            else
            {
                hijaSiguiente = listaHijas.get(0);
                buscarSiguienteHermana = false;
            }

            if(hijaSiguiente != null)
            {
                preguntaSeleccionada = hijaSiguiente.getUltimaPreguntaContestada();
                int definicionSeleccion = 0;
                // A last question of 0, or one equal to the last category id, means the child was
                // left on a subcategory. It then resumes by category, with definicionSeleccion 1,
                // instead of by question.
                if(preguntaSeleccionada == 0 || preguntaSeleccionada == hijaSiguiente.getUltimaCategoriaContestada())
                {
                    preguntaSeleccionada = hijaSiguiente.getUltimaCategoriaContestada();
                    if(preguntaSeleccionada != 0)
                        definicionSeleccion = 1;

                }
                seleccionCategoria(hijaSiguiente, 0, "0", false,false, esClick, definicionSeleccion);
            }
        }
        if(buscarSiguienteHermana)
        {
            Categoria padreEnPantalla = CheckList.getCategoriaPadre(categoriaenPantalla, listaCategoriasTreeView);
            // Without a parent the navigation has left the root, so the checklist ends. Otherwise
            // it re-enters the parent in the same direction.
            if(categoriaPadre == null)
                finChecklist();
            else
            {
                preguntaSeleccionada = padreEnPantalla.getUltimaPreguntaContestada();
                int definicionSeleccion = 0;
                if(preguntaSeleccionada == 0 || preguntaSeleccionada == padreEnPantalla.getUltimaCategoriaContestada())
                {
                    preguntaSeleccionada = padreEnPantalla.getUltimaCategoriaContestada();
                    if(preguntaSeleccionada != 0)
                        definicionSeleccion = 1;
                }
                seleccionCategoria(padreEnPantalla, preguntaSeleccionada, padreEnPantalla.getUltimaCategoriaContestadaSecuencial(), avanzarPregunta, retrocederPregunta, esClick, definicionSeleccion);
            }
        }
    }

    public void crearDialogoFecha(EditText inputText)
    {
        int idInputText = inputText.getId();
        // The question whose id matches the field's view id is kept in preguntaListener and titles
        // the dialog.
        preguntaListener = getPreguntaById(idInputText);
        String fecha = inputText.getText().toString();
        datePicker = new DatePicker(context);
        GregorianCalendar gc;
        // An empty field opens the picker on today's date. Otherwise the stored text is parsed.
        if (fecha == null || fecha.isEmpty())
            gc = new GregorianCalendar();
        else
            gc = StringManager.getFechaFromString(fecha);
        // Only a resource value of exactly 1 shows the calendar view.
        boolean mostrarCalendario = context.getResources().getInteger(R.integer.mostrarCalendario) == 1 ? true : false;
        datePicker.setCalendarViewShown(mostrarCalendario);

        // The month from GregorianCalendar is zero-based, which is the form DatePicker.updateDate
        // takes.
        datePicker.updateDate(gc.get(GregorianCalendar.YEAR), gc.get(GregorianCalendar.MONTH), gc.get(GregorianCalendar.DAY_OF_MONTH));


        // Screens with a size from 6.0 up to, but not including, 8.0 get the picker scaled to 80%.
        if (Constantes.TAMANIO_TABLET < 8.0 && Constantes.TAMANIO_TABLET >= 6.0)
        {
            datePicker.setScaleX(0.8f);
            datePicker.setScaleY(0.8f);
        }
        LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        datePicker.setLayoutParams(lprams);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(preguntaListener.getDescripcion());
        alertDialog.setView(datePicker);

        DialogoListener cancelar = new DialogoListener(3, this);
        // Cancel uses the same listener code as the time dialog. Accept uses a code that differs
        // between the date and time dialogs.
        DialogoListener aceptar = new DialogoListener(31, this);
        alertDialog.setNeutralButton(context.getString(R.string.cancelar), cancelar);
        alertDialog.setPositiveButton(context.getString(R.string.aceptar), aceptar);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    public void crearDialogoHora(EditText inputTxtHora)
    {
        int idInputText = inputTxtHora.getId();
        preguntaListener = getPreguntaById(idInputText);

        String hora = inputTxtHora.getText().toString();
        timePicker = new TimePicker(context);
        GregorianCalendar gc = StringManager.getHoraFromString(hora);

        // 24-hour mode matches HOUR_OF_DAY, which runs from 0 to 23.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(gc.get(GregorianCalendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(gc.get(GregorianCalendar.MINUTE));


        if (Constantes.TAMANIO_TABLET < 8.0 && Constantes.TAMANIO_TABLET >= 6.0)
        {
            timePicker.setScaleX(0.8f);
            timePicker.setScaleY(0.8f);
        }
        LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        timePicker.setLayoutParams(lprams);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(preguntaListener.getDescripcion());
        alertDialog.setView(timePicker);

        DialogoListener cancelar = new DialogoListener(3, this);
        DialogoListener aceptar = new DialogoListener(32, this);
        alertDialog.setNeutralButton(context.getString(R.string.cancelar), cancelar);
        alertDialog.setPositiveButton(context.getString(R.string.aceptar), aceptar);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    public void cargarCategoriaIntegralEnFlipper(final Categoria categoria, Inspeccion inspeccion)
    {
        pantallaManager.limpiarPantalla(context);
        setCategoriaIntegralEnPantalla(categoria);
    }

    public void cargarCategoriaIntegralEnFlipper(final Pregunta pregunta, final Categoria categoria, Inspeccion inspeccion)
    {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The screen is cleared and redrawn only when actualizarCondicionMostrado returns
                // true.
                if (actualizarCondicionMostrado(pregunta, false, 0))
                {
                    pantallaManager.limpiarPantalla(context);
                    setCategoriaIntegralEnPantalla(categoria);
                }
            }
        });
    }

    private void cargarPreguntaEnFlipper(Pregunta pregunta, Categoria categoria, Inspeccion inspeccion)
    {
        pantallaManager.limpiarPantalla(context);
        // The screen is cleared before drawing. The stored answer is read for preguntaEnPantalla,
        // not for the pregunta argument.
        Respuesta respuesta = respuestaDAO.getRespuesta(preguntaEnPantalla, categoria, inspeccion);
        setPreguntaEnPantalla(preguntaEnPantalla, categoria);
        cargarRespuestas(pregunta, respuesta);
    }


    /**
     * Returns true only when the last answered child, matched by id and ordenMultiplicidad
     * ignoring case, is the last in the list. For example, with 3 children it is true only at
     * index 2. An empty list or no match gives false.
     */
    private boolean contestoUltimoHijo(Categoria categoria, List<Categoria> listaHijas)
    {
        boolean valor = false;

        for (int i = 0;   i < listaHijas.size() ; i++)
        {
            Categoria hija = listaHijas.get(i);
            if (categoria.getUltimaCategoriaContestada() == hija.getIdCategoria() &&
                    categoria.getUltimaCategoriaContestadaSecuencial().equalsIgnoreCase(hija.getOrdenMultiplicidad()))
            {
                if (i == (listaHijas.size() - 1))
                    valor = true;
                break;
            }
        }
        return valor;
    }

    private Categoria getAnteriorCategoriaHija(Categoria categoria, List<Categoria> listaHijas)
    {
        int ultimaCategoriaContestada = categoria.getUltimaCategoriaContestada();
        // If nothing was answered, either in memory or in storage, it starts at the first child.
        if(ultimaCategoriaContestada == 0 && categoriaDAO.getUltimaCategoriaContestada(categoria) == 0)
            return listaHijas.get(0);

        for (int i = 0;   i < listaHijas.size() ; i++)
        {
            Categoria hija = listaHijas.get(i);
            if (hija.getIdCategoria() == ultimaCategoriaContestada &&
                    categoria.getUltimaCategoriaContestadaSecuencial().equalsIgnoreCase(hija.getOrdenMultiplicidad()))
            {
                // A match at index i returns child i-1. For example, a match at 2 returns index 1.
                // A match at index 0, or no match, returns null, and the caller then searches
                // siblings.
                if (i > 0)
                    return listaHijas.get(i - 1);
                else
                    break;
            }
        }//end for
        return null;
    }

}
