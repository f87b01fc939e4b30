package gob.agc.threads;

import android.os.AsyncTask;

import gob.agc.pantallaCheckList.CheckListLogica;

/**
 * Saves the text of the question on screen every few seconds, on the UI thread, until it is
 * stopped or cancelled.
 */
public class TextSaverThread extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Time between two saves, in milliseconds.
	 */
	private static final long INTERVALO_GUARDADO = 2000;

	private CheckListLogica checklistLogica=null;

	private volatile boolean continuar =true;

	
	public TextSaverThread(CheckListLogica checklistLogica) {
		super();
		this.checklistLogica = checklistLogica;
	}

	/**
	 * Ends the loop after the current wait; the text is not saved again.
	 */
	public void stopear() {
		continuar = false;
	}

	public void cancelar(boolean mayInterruptIfRunning) {
		stopear();
		cancel(mayInterruptIfRunning);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		while (continuar && !isCancelled()) {
			
			try {
				Thread.sleep(INTERVALO_GUARDADO);
			} catch (InterruptedException e) {
				// An interrupt comes from cancelar(true), which has already stopped the loop.
				break;
			}
			
			if (continuar && !isCancelled()) {
				// The save runs on the UI thread, where the screen swaps the question on screen,
				// its category and its view, so it never mixes two questions.
				publishProgress();
			}
		}
		
		return true;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		// Once stopped, the question on screen is no longer this saver's.
		if (continuar && !isCancelled()) {
			checklistLogica.guardarInformacionThread();
		}
	}
}
