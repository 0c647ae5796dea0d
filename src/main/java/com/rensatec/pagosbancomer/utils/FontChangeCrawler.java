package com.rensatec.pagosbancomer.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Class used for getting each component of a screen and replace the main font for it
 */

public class FontChangeCrawler {
  private Typeface typeface;

  /**
   * Constructor of this class
   * @param typeface typeface of the font
   */
  public FontChangeCrawler(Typeface typeface) {
    this.typeface = typeface;
  }

  /**
   * Constructor of this class
   * @param assets AssetManager required for loading typeface of new font
   * @param targetFontAssetName Name of the font asset to be loaded
   */
  public FontChangeCrawler(AssetManager assets, String targetFontAssetName) {
    // createFromAsset throws if the named font asset cannot be found or loaded.
    this.typeface = Typeface.createFromAsset(assets, targetFontAssetName);
  }

  /**
   * Retrieve the main layout of the view and set new font
   * @param view Root layout of the view to be processed
   */
  public void replaceFonts(ViewGroup view){
      // Recurses depth-first into nested ViewGroups, so leaf views at any depth are restyled.
      for (int i = 0; i < view.getChildCount(); i++){
          View child = view.getChildAt(i);
          if (child instanceof ViewGroup){
              replaceFonts((ViewGroup)child);
          } else if (child instanceof TextView){
              // Logs at error level for each restyled view and bypasses PrintConsole's ACTIVE_LOGS
              // switch.
              Log.e("TextView", "OK");
              ((TextView)child).setTypeface(typeface);
          } else if (child instanceof EditText){
              Log.e("EditText", "OK");
              ((EditText)child).setTypeface(typeface);
          } else if (child instanceof Button){
              Log.e("Button", "OK");
              ((Button)child).setTypeface(typeface);
          }
      }
  }

}
