package gob.agc.pantallaLogin;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import gob.agc.abstractas.PantallaManager;
import gob.agc.pantallaCheckList.R;

/**
 * The Class LoginManager.
 */
public class LoginManager extends PantallaManager{
    
    /** The boton login. */
    private Button botonLogin;
    
    /** The usuario. */
    private EditText usuario;
    
    /** The clave. */
    private EditText clave;
    
    /** The version. */
    private TextView version;
    
    /** The listener. */
    private LoginListener listener;

    /**
     * Instantiates a new login manager.
     *
     * @param context the context
     * @param listener the listener
     */
    public LoginManager(Activity context, LoginListener listener){
	super(context, listener);
	// Views are looked up in the activity's current layout, so setContentView must already have
	// run, or these calls return null and setOnClickListener throws.
	botonLogin = (Button) context.findViewById(R.id.botonInicioSesion);
	usuario = (EditText) context.findViewById(R.id.usuario);
	clave = (EditText) context.findViewById(R.id.clave);
	version = (TextView) context.findViewById(R.id.version);
	
	botonLogin.setOnClickListener(listener);
	this.listener = listener;
    }

    public LoginManager(Activity context, LoginListener listener, View.OnFocusChangeListener listenerFoco) {
	super(context, listener);
	botonLogin = (Button) context.findViewById(R.id.botonInicioSesion);
	usuario = (EditText) context.findViewById(R.id.usuario);
	clave = (EditText) context.findViewById(R.id.clave);
	version = (TextView) context.findViewById(R.id.version);
	botonLogin.setOnClickListener(listener);
	// Only the password field gets the focus listener.
	clave.setOnFocusChangeListener(listenerFoco);
	this.listener = listener;
    }

    /**
     * Gets the usuario.
     *
     * @return the usuario
     */
    public String getUsuario(){
	// The text is returned as typed, without trimming.
	return usuario.getText().toString();
    }
    
    /**
     * Gets the clave.
     *
     * @return the clave
     */
    public String getClave() {
	return clave.getText().toString();
    }

    /**
     * Sets the nombre usuario.
     *
     * @param nombre the new nombre usuario
     */
    public void setNombreUsuario(String nombre) {
	// The null check keeps this harmless after destroy.
	if(usuario != null){
	    usuario.setText(nombre);
	}
    }

    /**
     * Sets the version.
     *
     * @param nombre the new version
     */
    public void setVersion(String nombre) {
	if(version != null){
	    version.setText(nombre);
	}
    }
    
    @Override
    public void destroy(){
        super.destroy();
        usuario = null;
        clave = null;
        version = null;
        // The listener is destroyed once and set to null, so calling destroy again does not touch
        // it a second time.
        if(listener != null){
            listener.destroy();
            listener = null;
        }
        botonLogin = null;
        
    }



    
}
