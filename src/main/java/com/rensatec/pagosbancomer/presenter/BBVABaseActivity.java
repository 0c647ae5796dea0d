/*
 * Base activity that routes a header component's back, search and close clicks into the activity,
 * and blocks back navigation while a loading layout is visible. Subclasses supply init and a
 * creation overload taking a layout id, a header title and a menu id. Each header helper skips its
 * header call when no header component is set. It also offers a helper that shows or hides the
 * soft keyboard for a given view.
 */
package com.rensatec.pagosbancomer.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.rensatec.pagosbancomer.views.HeaderComponent;

public abstract class BBVABaseActivity extends AppCompatActivity implements View.OnClickListener, HeaderComponent.OnHeaderComponentClickListener {
    private HeaderComponent headerComponent;
    private LinearLayout loadingLayout;
    public Integer phase;
    private LinearLayout bodyLayout;
    private LinearLayout lockLayout;

    protected abstract void init();

    protected void setup() {
    }

    protected abstract void onCreate(Bundle savedInstanceState, int layoutResourceId, String headerTitle, int menuId);

    @Override
    public void onClick(View view) {

    }

    /**
     * Back and close both go through onBackPressed, so they are also ignored while loading is
     * shown.
     */
    @Override
    public void onBackImageClick() {
        onBackPressed();
    }

    @Override
    public void onSearchImageClick() {

    }

    @Override
    public void onCloseImageClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back is passed on only when there is no loading layout or it is not visible; while
        // loading is showing, the press is dropped.
        if(loadingLayout == null || loadingLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    protected void configureHeader(int menuType, String title) {

        if (bodyLayout != null) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();
            bodyLayout.setLayoutParams(rl);
        }
        if (headerComponent != null) {
            headerComponent.setConfiguration(menuType, title, this);
        }
    }

    /**
     * Re-applies a menu type and keeps the header's current title; with no header, nothing
     * happens.
     */
    protected void configureHeader(int menuType) {
        if (headerComponent != null) {
            configureHeader(menuType, headerComponent.getTitle());
        }
    }

    protected void changeHeaderTitle(String title) {
        if (title != null && headerComponent != null) {
            headerComponent.setTitle(title);
        }
    }

    /**
     * Show the menu icon header
     *
     * @param showBack
     * @param showSearch
     */
    protected void showMenuIcon(boolean showBack, boolean showSearch) {
        if (headerComponent != null) {
            headerComponent.showMenuIcon(showBack, showSearch);
        }
    }
    public void hidecloseButton(){
        if(headerComponent!=null){
            headerComponent.hideCloseImage();
        }
    }

    public void showOrHideKeyBoard(final View view, boolean showing){
        if (view != null) {
            final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//Mostrar KeyBoard
            if (inputManager != null) {
                if (showing) {
                    // Showing is posted on the view with a 200 ms delay, while hiding happens at
                    // once using the view's window token.
                    view.postDelayed(new Runnable() {
                        public void run() {
                            inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 200);
                } else {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }
}
