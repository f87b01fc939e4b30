/*
 * Builds a toast from the custom_toast layout, with an icon and colours that follow a TipoMensaje:
 * OK green, WARN yellow, ERROR red, WARN_CLARO a light variant with black text on a white view,
 * and INFO blue. The constructor sets the duration, then inflates and styles the view. It does not
 * show the toast, so callers still call show().
 */
package gob.agc.clases;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gob.agc.pantallaCheckList.R;

public class CustomToast extends Toast {

    public enum TipoMensaje {
        OK, INFO, WARN, WARN_CLARO, ERROR
    }

    /**
     * @param duracion La duracion es uno de estos:
     *                 Toast.LENGTH_LONG
     *                 Toast.LENGTH_SHORT
     */
    public CustomToast(Context context, String texto, int duracion, TipoMensaje mensaje) {
        super(context);

        this.setDuration(duracion);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // context must be an Activity or the cast throws ClassCastException. When the Activity has
        // a view with that id, inflate attaches to rl and returns rl; when rl is null, inflate
        // returns the inflated layout unattached.
        ViewGroup rl = (ViewGroup) ((Activity) context).findViewById(R.id.custom_toast_layout_id);
        View view = li.inflate(R.layout.custom_toast, rl);
        this.setView(view);

        LinearLayout imageLayout = (LinearLayout) view.findViewById(R.id.custom_toast_layout_image);
        ImageView image = (ImageView) view.findViewById(R.id.image);

        // The text view id comes from the support library's R class; if the inflated view has no
        // view with that id, findViewById returns null and setText throws.
        TextView text = (TextView) view.findViewById(android.support.v4.R.id.text);
        text.setText(texto);

        // A null mensaje throws NullPointerException at this switch.
        switch (mensaje) {
            case OK:
                imageLayout.setBackgroundColor(context.getResources().getColor(R.color.toast_background_color_green));
                image.setImageDrawable(context.getResources().getDrawable(R.drawable.ok));
                text.setTextColor(context.getResources().getColor(R.color.toast_text_color_green));
                break;

            case WARN:
                imageLayout.setBackgroundColor(context.getResources().getColor(R.color.toast_background_color_yellow));
                image.setImageDrawable(context.getResources().getDrawable(R.drawable.warning));
                text.setTextColor(context.getResources().getColor(R.color.toast_text_color_yellow));
                break;
            case ERROR:
                imageLayout.setBackgroundColor(context.getResources().getColor(R.color.toast_background_color_red));
                image.setImageDrawable(context.getResources().getDrawable(R.drawable.error));
                text.setTextColor(context.getResources().getColor(R.color.toast_text_color_red));
                break;
            case WARN_CLARO:
                // The only branch that colours the whole inflated view, not just the image strip.
                view.setBackgroundColor(context.getResources().getColor(R.color.blanco));
                imageLayout.setBackgroundColor(context.getResources().getColor(R.color.toast_background_warn_claro));
                image.setImageDrawable(context.getResources().getDrawable(R.drawable.info));
                text.setTextColor(context.getResources().getColor(android.R.color.black));
                break;
            default: // INFO y default
                imageLayout.setBackgroundColor(context.getResources().getColor(R.color.toast_background_color_blue));
                image.setImageDrawable(context.getResources().getDrawable(R.drawable.info));
                text.setTextColor(context.getResources().getColor(R.color.toast_text_color_blue));
                break;
        }


    }


}
