/*
 * Keeps process-wide session state in one lazily created instance. That state includes a cookie,
 * user name, seed, ium and cont values, the close-app and bmovil flags, and a Vertical. Callers
 * reach it through getInstance. The Context passed on the first call is the one kept, and closeAll
 * uses it later.
 */
package com.rensatec.pagosbancomer.models;

import android.content.Context;
import android.content.Intent;

import com.rensatec.pagosbancomer.update.Vertical;
import com.rensatec.pagosbancomer.views.activities.LoginActivity;

public class Session {
	private static Session theInstance;
	private String cookie;
	private Context context;
	private boolean closeApp ;
	private String authenticationState,authenticationType;
	/**
	 * isAdicionalRepo takes showDialogMark's value at construction, so both start as false.
	 */
	private Boolean showDialogMark = false, isAdicionalRepo = showDialogMark;
	private long publicConfigTimestamp;
	private String id = "", crClient, perfil = "", motivoBloqueo = "", typeBloqueoTarjeta= "";
	private Vertical vertical;

	private boolean isMenuPrincipal;

	/**
	 * Starts as true and changes only through setBmovilActive.
	 */
	private boolean bmovilActive = true;

    private String sessionID = "", userName = "";
    private long seed = 0;
    private String ium = "", cont = "";

	public boolean isCloseApp() {
		return closeApp;
	}

	public void setCloseApp(boolean pCloseApp) {
		closeApp=pCloseApp;
	}
    public Vertical getVertical(){
        return vertical;
    }
    public void setVertical(Vertical pVertical){
        vertical = pVertical;
    }
	/**
	 * Creates the instance only on the first call. Later calls ignore pContext and return the
	 * existing object with whatever state it already holds.
	 */
	public  static Session getInstance(Context pContext){
		if(theInstance == null){
			theInstance = new Session(pContext);
		}
		return theInstance;
	}
	private Session(Context pContext){
		context    = pContext;
		closeApp = false;
	}
	/**
	 * Starts LoginActivity from the stored Context without resetting any of the session fields.
	 */
	public void closeAll() {
		context.startActivity(new Intent(context, LoginActivity.class));
	}
	public String getCookie() {
		return cookie;
	}
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	public long getSeed() {
		return seed;
	}
	public void setSeed(long seed) {
		this.seed = seed;
	}
	public String getIum() {
		return ium;
	}
	public void setIum(String ium) {
		this.ium = ium;
	}
	public String getCont() {
		return cont;
	}
	public void setCont(String cont) {
		this.cont = cont;
	}


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

	public boolean isBmovilActive() {
		return bmovilActive;
	}

	public void setBmovilActive(boolean bmovilActive) {
		this.bmovilActive = bmovilActive;
	}

}
