/*
 * Holds the consent text and its status, filled from a JSON response through the ParsingHandler
 * callbacks. process(ParserJSON) reads "textoConsentimiento" and "estado" when present, while
 * process(Parser) only logs. Both fields start as empty strings. A private helper writes the
 * consent text to a file and then swaps the field's content for that file's path.
 */
package com.evtabex.biometricenrollapi.models;

import android.util.Log;

import evtabex.api.common.io.Parser;
import evtabex.api.common.io.ParserJSON;
import evtabex.api.common.io.ParsingException;
import evtabex.api.common.io.ParsingHandler;

import com.evtabex.biometricenrollapi.io.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class ConsultaTerminosYCondiciones implements ParsingHandler {

  private String textoConsentimiento = "";

  private String estado = "";

  public String getTextoConsentimiento() {
    return textoConsentimiento;
  }

  public void setTextoConsentimiento(String textoConsentimiento) {
    this.textoConsentimiento = textoConsentimiento;
  }

  public String getEstado() {
    return estado;
  }

  public void setEstado(String estado) {
    this.estado = estado;
  }

  @Override public void process(Parser parser) throws IOException, ParsingException {

    if (Server.ALLOW_LOG) Log.w("_TerminosYCondiciones", "textoConsentimiento");

  }

  @Override public void process(ParserJSON parser) throws IOException, ParsingException {
    if (Server.ALLOW_LOG) Log.w("_TerminosYCondiciones", "textoConsentimiento ParserJSON");

    // Each key is read only when the parser reports it present; a missing key leaves the field as
    // it was, which is the empty string on a new instance.
    if (parser.hasValue("textoConsentimiento")) {
      if (Server.ALLOW_LOG) Log.w("_TerminosYCondiciones", "Has txtConsentimiento");
      textoConsentimiento = parser.parseNextValue("textoConsentimiento");
      if (Server.ALLOW_LOG)
        Log.w("_TerminosYCondiciones", "textoConsentimiento " + textoConsentimiento);
    }

    if (parser.hasValue("estado")) {
      estado = parser.parseNextValue("estado", true);
      // Unlike the other log calls in this class, this one is not gated by Server.ALLOW_LOG.
      Log.w("_TerminosYCondiciones", "estado " + estado);
    }
  }

  /**
   * On success, textoConsentimiento holds the absolute path of the written file instead of the
   * text, so getTextoConsentimiento afterwards returns the path.
   */
  private void grabarArchivo() {

    try {

      File file = new File("//data/data/com.evtabex.mbanking/");

      File archivoFile = new File(file, "terminos");

      // The FileOutputStream opens the file in overwrite mode, so any earlier content of
      // "terminos" is replaced.
      OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(archivoFile));

      osw.write(textoConsentimiento);

      osw.close();

      // This runs only after write and close succeed; if either throws, control jumps to a catch
      // and the field keeps the original text.
      textoConsentimiento = archivoFile.getAbsolutePath();

    } catch (IOException ex) {
      // Failures are printed and swallowed, so callers get no signal that the file was not
      // written.
      ex.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


}
