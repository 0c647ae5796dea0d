package welvovia.aplicaciones.bmovil.classes.model.administracion;

import java.io.IOException;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;

/**
 * Reply of the password change (operation 10): the operation folio. The old text reply carries it
 * under FO, the JSON reply under "folio".
 */
public class CambiarPasswordData implements ParsingHandler {

	private static final long serialVersionUID = 1L;

	private String page;


	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	@Override
	public void process(Parser parser) throws IOException, ParsingException {
		page = parser.parseNextValue("FO");
	}

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
		page = parser.parseNextValue("folio");
	}
}
