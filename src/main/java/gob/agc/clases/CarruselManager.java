/*
 * Builds the photo carousel views: a horizontal scroll strip for a question, inspection or falta,
 * and square tiles that show a file preview with an optional delete icon in the top-right corner.
 * The crearCarrusel overloads turn an entity id into a view id and return the strip, whose single
 * inner LinearLayout is where tiles go. crearImagenCarrusel(Foto, ...) wires a tile to its Foto
 * and click handling, then delegates to the File overload, which picks what to display and stacks
 * the two views inside the tile.
 */
package gob.agc.clases;

import android.app.Activity;
import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import gob.agc.abstractas.PantallaManager;
import gob.agc.camara.CameraUtil;
import gob.agc.pantallaCheckList.R;

import java.io.File;

public class CarruselManager {

    private static final float INITIAL_ITEMS_COUNT = 7;
    private static final int TAMANIO_IMAGEN_LADO_DEFAULT = 300;
    private static final int TAMANIO_MINIMO_IMAGEN_LADO = 300;

    /**
     * Adds 9999 to the question id to get the view id, so question 5 gets view id 10004;
     * inspections and faltas use the same offset.
     */
    public static HorizontalScrollView crearCarrusel(Context context, Pregunta pregunta) {
        return crearCarrusel(context, pregunta.getIdPregunta() + 9999);
    }

    public static HorizontalScrollView crearCarrusel(Context context, Inspeccion inspeccion) {
        return crearCarrusel(context, inspeccion.getId() + 9999);
    }

    /**
     * HorizontalScrollView takes one direct child, so the strip holds a single horizontal
     * LinearLayout and callers add tiles to that inner layout, not to the scroll view itself. The
     * 0.2 weight only has an effect when the parent is a LinearLayout.
     */
    public static HorizontalScrollView crearCarrusel(Context context, int id) {
        HorizontalScrollView hsv = new HorizontalScrollView(context);
        hsv.setId(id);
        hsv.setHorizontalScrollBarEnabled(false);
        LinearLayout.LayoutParams scroll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scroll_params.weight = (float) 0.2;
        hsv.setLayoutParams(scroll_params);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        hsv.addView(linearLayout);
        return hsv;

    }

    public static HorizontalScrollView crearCarrusel(Context context, Falta f) {

        // The view id is the falta id plus 9999, as for questions, so falta 12 gets view id 10011.
        return crearCarrusel(context, f.getId() + 9999);
    }

    /**
     * The fixed id 10 lets code find the icon inside its tile; the icon is a square of side
     * R.integer.ladoDeleteCarrusel, and its top-right alignment rules only apply inside a
     * RelativeLayout.
     */
    public static ImageView crearImagenDelete(Context c) {
        ImageView iv = new ImageView(c);
        iv.setId(10);
        iv.setImageResource(R.drawable.delete);
        iv.setPadding(0, 2, -5, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(c.getResources().getInteger(R.integer.ladoDeleteCarrusel), c.getResources().getInteger(R.integer.ladoDeleteCarrusel));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        iv.setLayoutParams(params);
        return iv;

    }

    public static ImageView crearImageItem(Context c) {
        ImageView iv = new ImageView(c);
        iv.setId(11);
        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return iv;
    }

    public static RelativeLayout crearImagenCarrusel(Foto foto, Activity activity, ImageView imageDelete, PantallaManager pantallaManager, LinearLayout contenedorCarrusel) {


        // The icon built here is held in imageView, while the passed imageDelete view is the one
        // that later gets the preview; both share the PantallaManager click listener and carry the
        // Foto as tag, so a click handler can get back to the photo.
        ImageView imageView = crearImagenDelete(activity);
        pantallaManager.setOnClickListener(imageView);
        pantallaManager.setOnClickListener(imageDelete);
        foto.setLayoutContenedor(contenedorCarrusel);
        imageDelete.setTag(foto);
        imageView.setTag(foto);


        File imgOriginal = new File(foto.getPath());
        // The thumbnail keeps the original's file name inside the thumbnail directory, e.g. a
        // photo at .../fotos/a.jpg maps to <thumbnail dir>/a.jpg.
        File img = new File(CameraUtil.getDirectorioImagenesThumb() + "/" + imgOriginal.getName());


        // The icon is only added to the tile when the photo's falta is not digital.
        return crearImagenCarrusel(img, activity, imageView, imageDelete, !foto.getFalta().isDigital());


    }

    public static RelativeLayout crearImagenCarrusel(File img, Activity activity, ImageView imageView, ImageView imageDelete, boolean esAplicado) {

        int ladoImagenCarrusel = activity.getResources().getInteger(R.integer.ladoImagenCarrusel);


        // Images are shown from their URI and cropped to fill the square, PDFs get the fixed pdf
        // drawable, and any other file gets the not-available drawable as a centered background.
        if (FileManager.esImagen(img)) {
            imageDelete.setImageURI(FileManager.getUri(img, activity));
            imageDelete.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            if (FileManager.esPdf(img)) {
                imageDelete.setImageResource(R.drawable.pdf);
            } else {

                imageDelete.setBackgroundResource(R.drawable.fotonodisponible);
                imageDelete.setScaleType(ImageView.ScaleType.CENTER);

            }
        }
        // The tile is a square of side R.integer.ladoImagenCarrusel; the preview is added before
        // the icon so the icon is drawn on top of it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ladoImagenCarrusel, ladoImagenCarrusel);
        RelativeLayout rl = new RelativeLayout(activity);
        rl.setLayoutParams(params);
        rl.setPadding(0, 5, 10, 0);
        rl.addView(imageDelete);
        if (esAplicado) {
            rl.addView(imageView);
        }
        return rl;
    }


}
