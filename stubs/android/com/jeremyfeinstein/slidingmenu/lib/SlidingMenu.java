/*
 * Small stand-in written for this project from the app's calls, replacing the SlidingMenu library
 * (com.jeremyfeinstein.slidingmenu), which no reachable registry serves. It has only the members
 * the app uses: a menu on the left, behind the activity's content, that opens, closes and toggles
 * and tells its open/close listeners.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu sits on the left of the content. */
	public static final int LEFT = 0;

	/** A swipe from the left margin of the content opens the menu. */
	public static final int TOUCHMODE_MARGIN = 0;

	/** Only the activity's content slides; the action bar stays. */
	public static final int SLIDING_CONTENT = 1;

	/** Duration of the open and close transition, in milliseconds. */
	private static final long DURACION_MS = 250;

	/** Width of the left margin where a swipe opens the menu, in dp. */
	private static final int MARGEN_DP = 24;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private int behindOffset;
	private float fadeDegree;

	private final FrameLayout content;
	private View menu;
	private boolean menuShowing = false;

	private OnOpenListener onOpenListener;
	private OnCloseListener onCloseListener;

	private final int touchSlop;
	private final int margen;
	private boolean arrastrando = false;
	private float xInicial;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		margen = (int) (MARGEN_DP * context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	/**
	 * LEFT is the only mode the app uses, and the only one this menu lays out.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * Width of the content that stays visible beside the open menu, in pixels.
	 */
	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		requestLayout();
	}

	/**
	 * How much the menu is faded while closed, from 0 (not at all) to 1 (fully).
	 */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
		actualizarPosicion(false);
	}

	/**
	 * Moves the activity's content view into this menu and puts the menu in its place.
	 * SLIDING_CONTENT is the only style the app uses, so the action bar never slides.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View contentView = contentParent.getChildAt(0);
		contentParent.removeView(contentView);
		content.addView(contentView);
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflates the menu layout behind the content, replacing any earlier menu. Its views are part of
	 * the activity, so activity.findViewById finds them.
	 */
	public void setMenu(int res) {
		if (menu != null)
			removeView(menu);
		menu = LayoutInflater.from(getContext()).inflate(res, this, false);
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		actualizarPosicion(false);
	}

	public void toggle() {
		if (menuShowing)
			showContent();
		else
			showMenu();
	}

	public void setOnOpenListener(OnOpenListener listener) {
		onOpenListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		onCloseListener = listener;
	}

	private void showMenu() {
		menuShowing = true;
		actualizarPosicion(true);
		if (onOpenListener != null)
			onOpenListener.onOpen();
	}

	private void showContent() {
		menuShowing = false;
		actualizarPosicion(true);
		if (onCloseListener != null)
			onCloseListener.onClose();
	}

	private int getAnchoMenu() {
		return Math.max(getWidth() - behindOffset, 0);
	}

	/**
	 * Open: the content is moved right by the menu width, leaving behindOffset pixels of it in
	 * view, and the menu fades in. Closed: the content covers the menu, which is faded by
	 * fadeDegree and hidden. Before the first layout the width is unknown, so the position is
	 * set without a transition and fixed again in onSizeChanged.
	 */
	private void actualizarPosicion(boolean animar) {
		float destino = menuShowing ? getAnchoMenu() : 0;
		float alphaMenu = menuShowing ? 1f : 1f - fadeDegree;
		content.animate().cancel();
		if (menu != null)
			menu.animate().cancel();

		if (animar && getWidth() > 0) {
			content.animate().translationX(destino).setDuration(DURACION_MS)
					.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							// Redraws the shadow that follows the content edge.
							invalidate();
						}
					});
			if (menu != null) {
				menu.setVisibility(View.VISIBLE);
				menu.animate().alpha(alphaMenu).setDuration(DURACION_MS).withEndAction(new Runnable() {
					@Override
					public void run() {
						if (!menuShowing)
							menu.setVisibility(View.INVISIBLE);
					}
				});
			}
		} else {
			content.setTranslationX(destino);
			if (menu != null) {
				menu.setAlpha(alphaMenu);
				menu.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (menu != null)
			menu.getLayoutParams().width = Math.max(MeasureSpec.getSize(widthMeasureSpec) - behindOffset, 0);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The open position depends on the width, which is only known once laid out.
		actualizarPosicion(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow is drawn along the left edge of the content while the menu is open.
		if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
			int borde = (int) content.getTranslationX();
			shadowDrawable.setBounds(borde - shadowWidth, 0, borde, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	/**
	 * While open, a touch on the visible strip of content closes the menu. While closed, a swipe to
	 * the right that starts in the left margin opens it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				xInicial = ev.getX();
				arrastrando = false;
				return menuShowing && xInicial >= getAnchoMenu();
			case MotionEvent.ACTION_MOVE:
				return esArrastreDesdeMargen(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached when no child took the touch: it is kept if it may close or open the menu.
				xInicial = ev.getX();
				arrastrando = false;
				return menuShowing ? xInicial >= getAnchoMenu() : enMargen();
			case MotionEvent.ACTION_MOVE:
				esArrastreDesdeMargen(ev);
				return true;
			case MotionEvent.ACTION_UP:
				if (menuShowing)
					showContent();
				else if (arrastrando)
					showMenu();
				arrastrando = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				arrastrando = false;
				return true;
		}
		return true;
	}

	private boolean enMargen() {
		return touchModeAbove == TOUCHMODE_MARGIN && xInicial <= margen;
	}

	private boolean esArrastreDesdeMargen(MotionEvent ev) {
		if (!menuShowing && enMargen() && ev.getX() - xInicial > touchSlop)
			arrastrando = true;
		return arrastrando;
	}
}
