/*
 * Fragment that inflates the view-flipper layout for question detail and, once it is given a
 * CheckListLogica, attaches a swipe touch listener to its root view. setLogica must be called
 * after onCreateView, because it uses the view stored there.
 */
package gob.agc.pantallaCheckList;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class CheckListDetallePreguntaFragment extends Fragment {
	private View view;
	private Activity activity;
	private ViewFlipper viewFlipper;
	private CheckListLogica logica;
	private SlidingMenu menu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				R.layout.view_flipper_main_checklist, container, false);

		activity = (Activity) view.getContext();
		
		viewFlipper  = (ViewFlipper) view.findViewById(R.id.view_flipper);
		
		return view;
	}

	private void setListenerViewFragment(View view) {
		// Swipes on the root view become previous/next question moves through the shared logica.
		view.setOnTouchListener(new CheckListListenerFragment(logica));
	}

	public void setText(String string) {
	}

	public void setLogica(CheckListLogica checkListLogica) {
		logica = checkListLogica;
		
		setListenerViewFragment(view);
	}

}
