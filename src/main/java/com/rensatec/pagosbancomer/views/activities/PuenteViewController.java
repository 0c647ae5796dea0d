/*
 * Routes an incoming launch, usually a deep link, either to another installed package's bridge
 * activity or to LoginActivity. onCreate and onNewIntent only store the intent's data URI in the
 * data field, and onResume does all the work. onResume reads a package name from KeyStoreWrapper
 * and, when its bridge activity resolves, forwards the URI there. Otherwise it parses a type and
 * activation code out of the URI into the "bmovil_preferences" shared preferences and opens
 * LoginActivity. Both paths finish this activity.
 */
package com.rensatec.pagosbancomer.views.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import welvovia.aplicaciones.keystore.KeyStoreWrapper;

public class PuenteViewController extends AppCompatActivity {

    private String PACKAGE_NAME;
    private static final String TAG = "PuenteViewController";
    private KeyStoreWrapper ks;
    private Uri data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("Entro en el onCreate-----------------");
        Intent intent = getIntent();
        data = intent.getData();
    }

    @Override
    protected void onNewIntent(Intent intent){
        // Only the data field is updated here; without setIntent, getIntent() in onResume still
        // returns the launching intent, so the clearing done there acts on that intent and not
        // this one.
        data = intent.getData();
        System.out.println("Entro en el onNewIntent-----------------");
    }

    @Override
    protected void onResume() {
        System.out.println("Entro en el onResume-----------------");
        String packageKS = null;
        PACKAGE_NAME = getApplicationContext().getPackageName();
        String type = "";
        String activationCode = "";
        try{
            ks = KeyStoreWrapper.getInstance(this);
            packageKS = ks.getPaqueteServicio();

        }catch (Exception e){
            System.out.println("onResume ERROR KeyStoreWrapper: Ocurrio un error");
        }
        System.out.println("onResume PACKAGE_NAME: "+PACKAGE_NAME+" ---- packageKS:"+packageKS);

        // Forwards only when the keystore names another package. Null, "" and " " all mean no
        // target. If KeyStoreWrapper fails, packageKS stays null, so the launch falls to the link
        // handling below.
        boolean forward = packageKS != null && !PACKAGE_NAME.equals(packageKS) && !packageKS.equals(" ") && !packageKS.equals("");
        if(forward) {
            System.out.println("onResume packageKS!=null && !PACKAGE_NAME.equals(packageKS) && !packageKS.equals(Constantes.ESPACIO ");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK with CLEAR_TASK starts the target activity at the root of a fresh task
            // instead of stacking it over this one.
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION;
            intent.setFlags(flag);
            // The class name is built as the package plus ".PuenteViewController", so the target
            // app must declare its bridge activity under exactly that name at its package root.
            ComponentName componente = new ComponentName(packageKS, packageKS + ".PuenteViewController");
            intent.setComponent(componente);
            intent.setData(data);
            // If the target activity does not resolve, the launch falls to the link handling
            // below, which opens LoginActivity and finishes this activity.
            if(isCallable(intent)) {
                System.out.println("intent != null && isCallable(intent)");
                startActivity(intent);
                finish();
            }else{
                System.out.println("ELSE ---->> intent != null && isCallable(intent)");
                forward = false;
            }
        }
        if(!forward) {
            if(data!=null && ks!=null ) {
                System.out.println("onResume: data != null && ks != null");
                // A single space is one of the values the forward check treats as no target, so
                // later launches stay in this app until the keystore names a package again.
                ks.setPaqueteServicio(" ");
                System.out.println("onResume: ks package -- data received");
                String splitText = ".html";

                try{
                    getIntent().setData(null);
                    getIntent().removeExtra("key");

                    String []parts;
                    // Example: a URI ending in "page.html?T=code" splits on ".html" plus one
                    // optional character, so the last part is "T=code". A URI that contains
                    // neither separator is not split, and the whole URI becomes the code.
                    if(data.toString().contains(splitText)){
                        parts = data.toString().split(".html.?");
                    }else {
                        parts = data.toString().split("com.evtabex/");
                    }
                    // If the URI is nothing but a separator, split returns an empty array and this
                    // index throws. The catch below then leaves type and activationCode as empty
                    // strings.
                    activationCode = parts[parts.length-1];

                    // Continuing the example, "T=code" becomes "T=code==". The split on "=" drops
                    // the trailing empty parts and gives ["T", "code"], so type is "T" and the
                    // code becomes "code==". With no "=" at all, for example "abc", only one part
                    // remains, type stays "" and the code is "abc==".
                    if(!activationCode.endsWith("==")){
                        activationCode += "==";
                    }

                    parts = activationCode.split("=");
                    if(parts.length > 1){
                        type = parts[0];
                        activationCode = activationCode.replace(type+"=", "");
                    }
                }catch(Exception ex){
                    System.out.println("onResume ERROR Catch: "+ex.getMessage()+ex.getCause());
                }
                System.out.println("onResume: type "+type+" -- activationCode received");

                // Written even when parsing failed, so any earlier code and type are overwritten.
                // apply() saves the values asynchronously.
                SharedPreferences.Editor preferences = getSharedPreferences("bmovil_preferences",MODE_PRIVATE).edit();
                preferences.putString("code", activationCode);
                preferences.putString("type",type);
                preferences.putString("codeUsed",type);
                preferences.apply();
            }
            // Clearing the task leaves LoginActivity as the only activity in its task.
            final Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        super.onResume();
    }


    /**
     * Returns true when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
     */
    private boolean isCallable(Intent intent) {
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
