/*
 * Reads the contract HTML from a parsed JSON reply, rewrites its quotes and slashes, and saves it
 * to a file named terminos under a fixed app data directory. After a successful save,
 * getFormatoHTML returns the file's absolute path rather than the markup. If the save fails, it
 * returns the markup itself.
 */
package com.rensatec.apicuentadigital.models;

import com.rensatec.apicuentadigital.common.Constants;
import com.rensatec.apicuentadigital.io.ParserJSON;
import com.rensatec.apicuentadigital.io.ParsingException;
import com.rensatec.apicuentadigital.io.ParsingHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class ContratoHTML implements ParsingHandler {

	private String formatoHTML;
	private String tipoProducto;

	public ContratoHTML() {
	}

	public String getFormatoHTML() {
		return formatoHTML;
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		// The reply may wrap its fields in a response object; when it does, a new parser over that
		// object's text replaces the given one.
		if (parser.hasValue(Constants.TAG_RESPONSE)) {
			parser = new ParserJSON(parser.parserNextObject(
					Constants.TAG_RESPONSE).toString());
		}
		if (parser.hasValue("formatoHTML")) {
			formatoHTML = parser.parseNextValue("formatoHTML", true);
			// Both replacements cover every match: single quotes become double quotes, and "///"
			// collapses to "/", so "a////b" turns into "a//b".
			formatoHTML = formatoHTML.replace('\'', '"');
			formatoHTML = formatoHTML.replace("///", "/");
			grabarArchivo();
			
			
			
			
		}
		


	}

	// writes the HTML to a file and keeps its path in formatoHTML
	private void grabarArchivo() {
		
		try {
			
			File ruta_sd = new File("//data/data/com.evtabex.mbanking/");
			
			File f = new File(ruta_sd, "terminos");

			// FileOutputStream truncates any earlier terminos file, and the writer uses the
			// platform default charset.
			OutputStreamWriter fout = new OutputStreamWriter(new FileOutputStream(f));
			try {
				fout.write(formatoHTML);
			} finally {
				fout.close();
			}
			
			formatoHTML = f.getAbsolutePath();
			
			
			
			
		} catch (IOException e) {
			
			e.printStackTrace();
		} catch (Exception ex) {
		
			ex.printStackTrace();
		}
		
	}

}
