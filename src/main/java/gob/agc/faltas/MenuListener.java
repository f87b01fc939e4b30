/*
 * Sliding menu listener that starts the same FaltaManager menu animation whether the menu opens or
 * closes.
 */
package gob.agc.faltas;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MenuListener implements SlidingMenu.OnCloseListener, SlidingMenu.OnOpenListener {

    FaltaManager manager;

    public MenuListener(FaltaManager manager) {
        this.manager = manager;
    }

    @Override
    public void onOpen() {
        manager.startMenuAnimation();
    }

    @Override
    public void onClose() {
        manager.startMenuAnimation();
    }

}
