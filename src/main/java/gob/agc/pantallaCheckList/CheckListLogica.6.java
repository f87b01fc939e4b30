package gob.agc.pantallaCheckList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.camara.CameraUtil;
import gob.agc.clases.Categoria;
import gob.agc.clases.CheckList;
import gob.agc.clases.CondicionMostrado;
import gob.agc.clases.Constantes;
import gob.agc.clases.Criterio;
import gob.agc.clases.CustomToast;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.Falta;
import gob.agc.clases.FileManager;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Opcion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.StringManager;
import gob.agc.clases.TipoActa;
import gob.agc.sql.CategoriaDAO;
import gob.agc.sql.CondicionMostradoDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.PreguntaDAO;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CheckListLogica extends PantallaLogica {

	/**
	 * Static fields are shared by every instance of this class and outlive any one screen.
	 * preguntaSeleccionada stays -1 while no question is selected.
	 */
	private static Activity context;
	private CategoriaDAO categoriaDAO;
	private PreguntaDAO preguntaDAO;
	private SQLiteDatabase db;
	private static CheckListManager pantallaManager;
	private Inspeccion inspeccion;
	public static Pregunta preguntaEnPantalla;
	public static int preguntaSeleccionada = -1;
	private PreguntaAdapter preguntaAdapter;
	private FotoDAO fotoDAO;
	private boolean esFachada;
	private int cantidadObligatoriasRespondidas = 0;
	private int cantidadObligatorias;
	private ListView preguntaListView;
	private int idPreguntaAttach;
	private List<Integer> listaIntegersTreeView = new ArrayList<Integer>();
	private List<Categoria> listaCategoriasTreeView = new ArrayList<Categoria>();
	private Categoria categoriaenPantalla;
	public static boolean notifyLlamado;
	private CondicionMostradoDAO condicionMostradoDAO;
	private boolean cargarListViewCategoria;

	/**
	 * Walks the category tree in pre-order, filling listaIntegersTreeView and
	 * listaCategoriasTreeView in step so that index i holds a category and its depth. The
	 * obligatory counters change only when the stored shown/hidden state flips, so evaluating the
	 * same tree twice does not count a category twice.
	 */
	private void evaluarSubcategoria(int nivelHijosActual, List<Categoria> listaCategorias, boolean todosContestados) {
		// Children are listed one level deeper than the level passed in.
		nivelHijosActual++;
		for(Categoria categoria : listaCategorias){
			CondicionMostrado condicionMostrado = categoria.getCondicionMostrado();
			boolean mostrar = false;
			if(condicionMostrado == null || evaluarCondicion(reemplazarValoresCondicion(condicionMostrado.getCondicion(), categoria))) {
				mostrar = true;
			}
			if(mostrar) {
				if(!categoriaDAO.isMostrar(categoria, inspeccion)) {
					cantidadObligatorias += categoria.getCantidadObligatorias();
					cantidadObligatoriasRespondidas += categoria.getCantidadObligatoriasContestadas();
					pantallaManager.setCantidadObligatorias(cantidadObligatorias);
					pantallaManager.setProgress(cantidadObligatoriasRespondidas);
					categoria.setMostrar(true);
					categoriaDAO.setMostrar(categoria, inspeccion, mostrar);
					evaluarPreguntasCategoria(categoria);
				}
				// The category must be added before getCategoriaPadre runs, because the parent is
				// looked up in the list being built.
				listaIntegersTreeView.add(nivelHijosActual);
				listaCategoriasTreeView.add(categoria);
				Categoria categoriaPadre = CheckList.getCategoriaPadre(categoria, listaCategoriasTreeView);
				if(categoriaPadre != null && categoriaPadre.getIdCategoria() == categoriaenPantalla.getIdCategoria()
						&& categoriaPadre.getOrdenMultiplicidad().equalsIgnoreCase(categoriaenPantalla.getOrdenMultiplicidad())) {
					int posicionCategoria = getIndexByOrdenPosicion(categoria.getOrdenPosicion());
					if(posicionCategoria != -1) {
						agregarNotificacionCategoria(categoria, posicionCategoria);
					}
				}
				// Only shown categories are descended into. A hidden category's subtree never
				// enters the tree view.
				evaluarSubcategoria(nivelHijosActual, categoria.getListaCategorias(), todosContestados);
			} else {
				if(categoriaDAO.isMostrar(categoria, inspeccion)) {
					cantidadObligatorias -= categoria.getCantidadObligatorias();
					pantallaManager.setCantidadObligatorias(cantidadObligatorias);
					cantidadObligatoriasRespondidas -= categoria.getCantidadObligatoriasContestadas();
					pantallaManager.setProgress(cantidadObligatoriasRespondidas);
					categoria.setMostrar(mostrar);
					categoriaDAO.setMostrar(categoria, inspeccion, mostrar);
				}
			}
		}
	}

	/**
	 * Returns true as soon as one question is visible, has no condition, or has a condition that
	 * now holds. An empty question list also returns true. As a side effect, the first question
	 * whose condition now holds is stored as shown.
	 */
	public boolean mostrarCategoria(Categoria categoria){
		boolean mostrar = true;
		for(Pregunta pregunta :categoria.getListaPreguntas()){
			CondicionMostrado condicionMostrado = pregunta.getCondicionMostrado();
			if(condicionMostrado == null || pregunta.mostrar()) {
				mostrar = true;
				break;
			}
			if(evaluarCondicion(reemplazarValoresCondicion(condicionMostrado.getCondicion(), categoriaenPantalla))){
				preguntaDAO.setMostrar(pregunta,categoria,inspeccion,true);
				pregunta.setMostrar(true);
				mostrar = true;
				break;
			}
			mostrar = false;
		}
		return mostrar;
	}
	private void setearListaPreguntas(Categoria c) {
		preguntaListView = pantallaManager.getListViewPreguntas();
		if(preguntaListView == null) {
			preguntaListView = (ListView) context.findViewById(R.id.listViewPregunta);
		}
		List<Pregunta> listaPreguntas = c.getListaPreguntas();
		preguntaAdapter = new PreguntaAdapter(context, listaPreguntas, this);
		preguntaListView.setAdapter(preguntaAdapter);
		pantallaManager.setOnLayoutChanged(preguntaListView);
	}

	public void colocarUltimaPregunta() {
		if(preguntaSeleccionada != -1) {
			setearPregunta(preguntaEnPantalla, categoriaenPantalla);
			pantallaManager.setPregunta(0, true);
			// The selected index is shifted by the headers skipped before it, so it points at the
			// adapter row rather than the question index.
			preguntaSeleccionada += getCantidadDeHeadersSaltados(0, preguntaSeleccionada);
			preguntaAdapter.notifyDataSetChanged();
		}
	}

	public void longClickCategoria(Categoria c) {
		crearDialogoCategoria(c);
	}

	private void crearDialogoCategoria(Categoria c) {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
		dialogo.setTitle(c.getDescripcion());
		dialogo.setMessage(context.getString(R.string.accionCategoria));
		DialogoListener listenerCancelar = new DialogoListener(3, this);
		DialogoListener listenerDuplicar = new DialogoListener(1, this);
		DialogoListener listenerBorrar = new DialogoListener(2, this);
		listenerDuplicar.setCategoria(c);
		listenerBorrar.setCategoria(c);
		dialogo.setNegativeButton(context.getString(R.string.cancelar), listenerCancelar);
		dialogo.setPositiveButton(context.getString(R.string.duplicar), listenerDuplicar);
		dialogo.setNeutralButton(context.getString(R.string.borrar), listenerBorrar);
		AlertDialog alertDialog = dialogo.create(); // Creo el cuadro de dialogo
		alertDialog.show(); // Lo muestro
		// Buttons are toggled only after show(), because AlertDialog creates its buttons at that
		// point and getButton returns null before it. A duplicated category can be deleted but not
		// duplicated again.
		if(!c.esDuplicada()) // Si es no es duplicada se puede duplicar, pero no borrar
			alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
		else
			alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}

	public void reinciarListaPreguntas(Categoria categoria){
		List<Pregunta> listaPregunta = categoria.getListaPreguntas();
		for(int i = 0; i < listaPregunta.size(); i++){
			Pregunta pregunta = listaPregunta.get(i);
			pregunta.setContestada(false);
			reiniciarListaOpciones(pregunta);
		}
	}

	public void reiniciarListaOpciones(
			Pregunta p) {
		List<Opcion> listaOpciones = p.getTipoRespuesta().getListaOpciones();
		for(Opcion o :listaOpciones){
			o.setRespuesta(false);
		}
	}

	/**
	 * Gives the clone's whole subtree a new child list instead of editing the shared list in
	 * place. Example: with parent "2.3", a duplicable child gets "2.3.1" and any other child keeps
	 * "2.3".
	 */
	private Categoria clonarSubCategorias(Categoria categoria) {
		List<Categoria> listaCategorias = new ArrayList<Categoria>();
		for(Categoria subCategoria :categoria.getListaCategorias()){
			Categoria categoriaClonada = subCategoria.clone();
			categoriaClonada.setOrdenMultiplicidad(categoriaClonada.isDuplicable() ?
					categoria.getOrdenMultiplicidad()+".1" : categoria.getOrdenMultiplicidad());
			categoriaClonada.setIdCategoriaPadreSecuencial(categoria.getOrdenMultiplicidad());
			listaCategorias.add(categoriaClonada);
			clonarSubCategorias(categoriaClonada);
		}
		categoria.setListaCategorias(listaCategorias);
		return categoria;
	}

	/**
	 * Places the copy directly after the category with the same id, searching nested lists
	 * depth-first, so a duplicate sits next to its source.
	 */
	private void agregarCategoriaMultiple(Categoria nuevaCategoria, List<Categoria> lista) {
		for (int i = 0; i < lista.size(); i++) {
			Categoria cAux = lista.get(i);
			if(cAux.getIdCategoria() == nuevaCategoria.getIdCategoria()) {
				lista.add(i + 1, nuevaCategoria);
				break;
			} else {
				agregarCategoriaMultiple(nuevaCategoria, cAux.getListaCategorias());
			}
		}
	}

	public void duplicarCategoria(Categoria catSeleccionada, String comentario){
		Categoria catEncontrada = catSeleccionada.clone();
		catEncontrada = reiniciarCategoriaDuplicada(catEncontrada, comentario);
		agregarCategoriaMultiple(catEncontrada, inspeccion.getCheckList().getListaCategorias());
		// The tree view must be rebuilt before the counts and the parent lookup below, since both
		// read listaCategoriasTreeView.
		cargarListViewCategoria(false);
		cantidadObligatorias = inspeccion.getCheckList().getCantidadObligatorias(listaCategoriasTreeView);
		pantallaManager.setCantidadObligatorias(cantidadObligatorias);
		pantallaManager.setProgress(cantidadObligatoriasRespondidas);
		Categoria categoriaPadre = CheckList.getCategoriaPadre(catSeleccionada, listaCategoriasTreeView);
		// All four writes are committed together. If any throws, setTransactionSuccessful is
		// skipped and endTransaction rolls them back. The exception is only printed, and the copy
		// stays in the in-memory tree.
		try{
			db.beginTransaction();
			categoriaDAO.guardarCategoria(catEncontrada, inspeccion.getId(), categoriaPadre.getIdCategoria(), categoriaPadre.getOrdenMultiplicidad());
			preguntaDAO.guardarListaPreguntas(catEncontrada.getListaPreguntas(), catEncontrada, inspeccion);
			condicionMostradoDAO.guardarCondicionPreguntas(catSeleccionada, inspeccion);
			condicionMostradoDAO.guardarCondicionMostradoCategoria(catSeleccionada, inspeccion.getId());
			db.setTransactionSuccessful();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		// Conditions are evaluated after saving because they update the question rows just
		// written.
		evaluarCondicionMostradoCategoria(catEncontrada);
		evaluarCondicionMostradoPreguntas(catEncontrada.getListaPreguntas());
		actualizarValoresPorDefault(catEncontrada);
	}

	private void evaluarCondicionMostradoPreguntas(List<Pregunta> listaPreguntas) {
		for(Pregunta pregunta :listaPreguntas){
			evaluarCondicionMostradoPregunta(pregunta, true);
		}
	}

	private void actualizarValoresPorDefault(Categoria categoria) {
		for(Categoria subC :categoria.getListaCategorias()){
			actualizarValoresPorDefault(subC);
		}
	}

	/**
	 * Returns true whenever the question's visibility changed, whether it was shown or hidden,
	 * despite the variable name. The obligatory counters follow each change only for obligatory
	 * questions. The answered count moves only if the question was answered.
	 */
	private boolean evaluarCondicionMostradoPregunta(Pregunta pregunta, boolean fromCategoria) {
		boolean ocultada = false;
		CondicionMostrado condicionMostrado = pregunta.getCondicionMostrado();
		if(condicionMostrado != null) {
			if(evaluarCondicion(reemplazarValoresCondicion(condicionMostrado.getCondicion(), categoriaenPantalla))) { //Si cumple la condicion, siempre la mostramos
				if(!pregunta.mostrar()) {
					ocultada = true;
					pregunta.setMostrar(true);
					if(fromCategoria)
						Pregunta.setMostrar(inspeccion.getCheckList().getListaCategorias(), pregunta, true);
					preguntaDAO.setMostrar(pregunta, categoriaenPantalla, inspeccion, true);
					notifyLlamado = true;
					if(pregunta.esObligatoria()) {
						pantallaManager.setCantidadObligatorias(++cantidadObligatorias);
						if(pregunta.getContestada())
							cantidadObligatoriasRespondidas++;
					}
				}
			} else {
				if(pregunta.mostrar()) {
					ocultada = true;
					pregunta.setMostrar(false);
					if(fromCategoria)
						Pregunta.setMostrar(inspeccion.getCheckList().getListaCategorias(), pregunta, false);
					notifyLlamado = true;
					if(pregunta.esObligatoria()) {
						pantallaManager.setCantidadObligatorias(--cantidadObligatorias);
						if(pregunta.getContestada())
							cantidadObligatoriasRespondidas--;
					}
					preguntaDAO.setMostrar(pregunta, inspeccion, false);
					// Hiding a question asks for the category list to be reloaded.
					cargarListViewCategoria = true;
				}
			}
		} else {
			if(!pregunta.mostrar()) {
				ocultada = true;
			}
			pregunta.setMostrar(true);
			if(fromCategoria)
				Pregunta.setMostrar(inspeccion.getCheckList().getListaCategorias(), pregunta, true);
			preguntaDAO.setMostrar(pregunta, categoriaenPantalla, inspeccion, true);
			notifyLlamado = true;
			if(pregunta.esObligatoria()) {
				pantallaManager.setCantidadObligatorias(++cantidadObligatorias);
				if(pregunta.getContestada())
					cantidadObligatoriasRespondidas++;
			}
		}
		return ocultada;
	}

	private Categoria reiniciarCategoriaDuplicada(Categoria categoria, String comentario) {
		categoria.setEsDuplicada(true);
		categoria.setUltimaCategoriaContestada(0);
		categoria.setUltimaCategoriaContestadaSecuencial("");
		categoria.setUltimaPreguntaContestada(0);
		categoria.setDescripcion(categoria.getDescripcion()+" ("+comentario+")");
		// Must run before clonarSubCategorias, because the children derive their orden from this
		// value.
		categoria.setOrdenMultiplicidad(getOrdenMultiplicidadDuplicado(categoria)); // LA CATEGORIA DUPLICADA OCUPA ESTA POSICION
		Categoria hijosDuplicados = clonarSubCategorias(categoria);
		reinciarListaPreguntas(hijosDuplicados);
		return hijosDuplicados;
	}

	public void categoriaNoDuplicable() {
		pantallaManager.crearToast(context.getString(R.string.categoriaNoDuplicable), CustomToast.TipoMensaje.INFO);
	}

	/**
	 * Only duplicated categories can be deleted. Confirmation is asked only when answers are
	 * already stored for them.
	 */
	public void borrarCategoria(Categoria categoriaLongPresionada) {
		if(categoriaLongPresionada.esDuplicada()) {
			int cantidadRespuestas = categoriaDAO.getCantidadRespuestas(categoriaLongPresionada, inspeccion.getId());
			if(cantidadRespuestas != 0) {
				AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
				dialogo.setTitle(context.getString(R.string.confirmacion));
				dialogo.setMessage(context.getString(R.string.avisoBorradoCategoria));
				DialogoListener listenerCancelar = new DialogoListener(3, this);
				DialogoListener listenerAceptar = new DialogoListener(5, this);
				listenerAceptar.setCategoria(categoriaLongPresionada);
				dialogo.setNegativeButton(context.getString(R.string.cancelar), listenerCancelar);
				dialogo.setPositiveButton(context.getString(R.string.aceptar), listenerAceptar);
				dialogo.create().show();
			} else {
				borrarCategoriaDefinitiva(categoriaLongPresionada);
			}
		}
	}

	public void borrarCategoriaDefinitiva(Categoria categoriaEncontrada) {
		categoriaDAO.borrarCategoria(categoriaEncontrada, inspeccion.getId());
		preguntaDAO.borrarPreguntasByCategoria(categoriaEncontrada, inspeccion);
		cargarListViewCategoria(false);
		// The previous category is looked up before the in-memory removal below, while the deleted
		// one is still in place.
		Categoria categoriaAnterior = inspeccion.getCheckList().getAnteriorCategoria(categoriaEncontrada, listaCategoriasTreeView);
		if(categoriaAnterior != null) {
			preguntaSeleccionada = categoriaAnterior.getUltimaPreguntaContestada();
			seleccionCategoria(categoriaAnterior, preguntaSeleccionada, categoriaAnterior.getUltimaCategoriaContestadaSecuencial(), true, false, false, 0);
			actualizarListViewPregunta(-1, preguntaSeleccionada, -1, false);
		}
		for(Categoria c: inspeccion.getCheckList().getListaCategorias()){
			if(c.equals(categoriaEncontrada)){
				inspeccion.getCheckList().getListaCategorias().remove(c);
				// Breaking right after remove avoids a ConcurrentModificationException from the
				// for-each iterator. Only the top-level list is searched.
				break;
			}
		}
		cantidadObligatorias = inspeccion.getCheckList().getCantidadObligatorias(listaCategoriasTreeView);
		pantallaManager.setCantidadObligatorias(cantidadObligatorias);
		pantallaManager.setProgress(cantidadObligatoriasRespondidas);
	}

	public void dialogoDuplicarCategoria(Categoria catEncontrada) {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
		dialogo.setTitle(catEncontrada.getDescripcion());
		dialogo.setMessage(context.getString(R.string.tituloComentario));
		DialogoListener listenerCancelar = new DialogoListener(3, this);
		DialogoListener listenerAceptar = new DialogoListener(4, this);
		listenerAceptar.setCategoria(catEncontrada);
		EditText input = new EditText(context);
		dialogo.setView(input);
		listenerAceptar.setEditTextComentario(input);
		dialogo.setNegativeButton(context.getString(R.string.cancelar), listenerCancelar);
		dialogo.setPositiveButton(context.getString(R.string.aceptar), listenerAceptar);
		dialogo.create().show();
	}

	public void aceptarDuplicado(Categoria catEncontrada, EditText editTextComentario) {
		String comentario = editTextComentario.getText().toString();
		// Only an empty comment is rejected. Whitespace is accepted and ends up in the description
		// in parentheses.
		if(comentario.isEmpty()){
			pantallaManager.crearToast(context.getString(R.string.comentarioObligatorio), CustomToast.TipoMensaje.WARN);
		} else {
			duplicarCategoria(catEncontrada, comentario);
		}
	}

	public void sacarfoto(boolean esFachada) {
		sacarfoto(esFachada, preguntaEnPantalla);
	}

	public void sacarfoto(boolean esFachada, Pregunta preguntaEnPantalla) {
		this.esFachada = esFachada;
		try{
			// A temporary mandatory criterion makes validation require an answer even for optional
			// questions. It is removed again as the last element of the list.
			if(!preguntaEnPantalla.esObligatoria()){ // Criterio de obligatoriedad temporal mientras se valida
				preguntaEnPantalla.getValidacion().getListaCriteriosEvaluacion().add(new Criterio(context.getString(R.string.validacionObligatoria), context.getString(R.string.completarObligatoria)));
			}
			// Facade photos skip validating and saving the question.
			if(!esFachada){
				validarPregunta(preguntaEnPantalla);
				guardarInformacion(preguntaEnPantalla);
			}
			// Photos are numbered from the stored count. Example: 2 existing photos gives number
			// 3.
			int numeroFoto = fotoDAO.getCantidadFotos(preguntaEnPantalla, categoriaenPantalla, inspeccion)+1;
			int idPregunta = preguntaEnPantalla.getIdPregunta();
			this.sacarFoto(context, inspeccion.getId(), "Pregunta", null, categoriaenPantalla.getOrdenMultiplicidad(), idPregunta, numeroFoto, esFachada);
			if(!preguntaEnPantalla.esObligatoria() && !preguntaEnPantalla.getValidacion().getListaCriteriosEvaluacion().isEmpty()){
				preguntaEnPantalla.getValidacion().getListaCriteriosEvaluacion().remove(preguntaEnPantalla.getValidacion().getListaCriteriosEvaluacion().size()-1);
			}
		} catch(ValidationException e) {
			pantallaManager.crearToast(e.getMessage(), CustomToast.TipoMensaje.WARN);
			if(!preguntaEnPantalla.esObligatoria() && !preguntaEnPantalla.getValidacion().getListaCriteriosEvaluacion().isEmpty()){
				preguntaEnPantalla.getValidacion().getListaCriteriosEvaluacion().remove(preguntaEnPantalla.getValidacion().getListaCriteriosEvaluacion().size()-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the part after the last dot with the number of similar categories plus one.
	 * Example: "1.2" with a count of 2 becomes "1.3". The orden must contain a dot. Otherwise
	 * lastIndexOf returns -1 and substring throws.
	 */
	private String getOrdenMultiplicidadDuplicado(Categoria categoria) {
		String ordenMultDuplicado = categoria.getOrdenMultiplicidad();
		int ultimoPunto = ordenMultDuplicado.lastIndexOf(".");
		int cantidadSimilares = categoriaDAO.getCantidadCategorias(categoria, inspeccion) + 1;
		return ordenMultDuplicado.substring(0, ultimoPunto) + "." + cantidadSimilares;
	}

	public void procesarArchivo(int requestCode, int resultCode, Intent data) {
		Falta falta = new Falta();
		falta.setTipoActa(new TipoActa(0));
        // requestCode 1 handles the file already captured into archivoFoto. requestCode 2 handles
        // a file chosen through the Uri in data.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
        	byte[] bytes = new byte[(int) archivoFoto.length()];
			try {
				Uri uri = FileManager.getUri(archivoFoto, context);
				InputStream is = context.getContentResolver().openInputStream(uri);
				is.read(bytes);
				is.close();
				CameraUtil.storeByteImage(bytes, 75, archivoFoto);
				CameraUtil.storeByteImageThumb(bytes, 75, archivoFoto);
				fotoSacada.setFalta(falta);
				fotoSacada.setOrdenMultiplicidad(categoriaenPantalla.getOrdenMultiplicidad());
				fotoSacada.setEsFachada(esFachada);
				// A facade photo is re-associated as "Ticket" and detached from any question.
				if(esFachada) {
					fotoSacada.setAsociadaA("Ticket");
					fotoSacada.setIdPregunta(0);
				}
				fotoDAO.guardarFoto(fotoSacada);
				pantallaManager.crearToast(context.getString(R.string.exitoFotografia), CustomToast.TipoMensaje.OK);
				if(esFachada) {
					agregarViewFoto(fotoSacada, context);
				} else {
					agregarFotoCarrusel(fotoSacada);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else if(resultCode == Activity.RESULT_OK && requestCode == 2) {
        	try {
        		Uri ruta = data.getData();
        		String path = FileManager.getPathFromURI(ruta, context);
				if(!path.isEmpty()) {
					// The extension is normalised before the type check. Example: ".JPG" becomes
					// "jpg".
					String extension = StringManager.getExtension(path).replace(".", "").toLowerCase();
					if(Constantes.validarTipoDeDato(extension)) {
	        			String nombreArchivo = FileManager.getPathFromURI(ruta, context);
	        			File archivoFoto = new File(nombreArchivo);
	        			byte[] bytes = new byte[(int) archivoFoto.length()];
	        			Uri uri = FileManager.getUri(archivoFoto, context);
	        			InputStream is = context.getContentResolver().openInputStream(uri);
			            is.read(bytes);
			            is.close();
			            archivoFoto = FileManager.moverImagen(archivoFoto.getName(), context, archivoFoto, CameraUtil.getDirectorioImagenes(),
		        				false);
			            Foto fotoSeleccionada = new Foto(inspeccion.getId(), idPreguntaAttach, categoriaenPantalla.getOrdenMultiplicidad(),
		        				0, archivoFoto.getAbsolutePath());
			            // Thumbnails are made only for images. Other allowed file types are stored
			            // without one.
			            if(FileManager.esImagen(archivoFoto)){
			            	CameraUtil.storeByteImageThumb(bytes, 75, archivoFoto);
			            }
			            fotoSeleccionada.setAsociadaA("Pregunta");
			            fotoSeleccionada.setFalta(falta);
			            fotoSeleccionada.setEsFachada(esFachada);
			            if(esFachada) {
			            	fotoSeleccionada.setAsociadaA("Ticket");
			            	fotoSeleccionada.setIdPregunta(0);
			            }
			            // The stored path points at the file's new location after the move, not at
			            // the chosen one.
			            fotoSeleccionada.setPath(CameraUtil.getDirectorioImagenes() + "/" + archivoFoto.getName());
			            fotoSeleccionada.setOrdenMultiplicidad(categoriaenPantalla.getOrdenMultiplicidad());
			            fotoDAO.guardarFoto(fotoSeleccionada);
			            pantallaManager.crearToast(context.getString(R.string.exitoAdjuntandoArchivo), CustomToast.TipoMensaje.OK);
			            if(esFachada) {
			            	agregarViewFoto(fotoSeleccionada, context);
			            } else {
			            	agregarFotoCarrusel(fotoSeleccionada);
			            }
	        		} else {
	        			pantallaManager.crearToast(context.getString(R.string.tipoDeDatoInvalido), CustomToast.TipoMensaje.WARN);
	        		}
				} else {
					pantallaManager.crearToast(context.getString(R.string.elArchivoNoSePuedeAdjuntar), CustomToast.TipoMensaje.WARN);
				}
        	} catch (Exception e) {
				e.printStackTrace();
			}
        }
        // The integral view is reloaded whatever the result code was.
        if(categoriaenPantalla.isVisualizacionIntegral()) {
			cargarCategoriaIntegralEnFlipper(categoriaenPantalla, inspeccion);
		}
        // Resetting here makes the next capture default to a question photo.
        esFachada = false;
	}
}
