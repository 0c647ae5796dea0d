package welvovia.aplicaciones.bmovil.classes.model.login;

import android.util.Log;

import evtabex.api.common.model.CatalogoVersionado;
import evtabex.api.common.model.Compania;
import evtabex.api.common.model.Convenio;

import com.evtabex.base.SuiteApp;

import java.io.IOException;
import java.util.ArrayList;

import welvovia.aplicaciones.bmovil.classes.model.Account;
import welvovia.aplicaciones.bmovil.classes.model.Catalog;

import dorvara.aplicaciones.bmovil.classes.common.Autenticacion;
import dorvara.aplicaciones.bmovil.classes.common.Session;
import dorvara.aplicaciones.bmovil.classes.common.Tools;
import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Parsing handler that uses a parser to interprete the server data,
 * and obtain session,date,time,a list of accounts, catalogs and some other
 * login info.
 */
public class LoginData implements ParsingHandler {

	private static final long serialVersionUID = -400496845278428572L;

	/**
	 * Perfil del cliente.
	 */
	private String perfilCliente;

	/**
	 * Instrumento de seguridad del cliente.
	 */
	private String insSeguridadCliente;

	/**
	 * Comapi&#241;&#237;a tel&#233;fonica del cliente
	 */
	private String companiaTelCliente;

	/**
	 * Correo electr&oacute;nico del cliente
	 */
	private String emailCliente;

	/**
	 * JSON CS recibido en el login.
	 */
	private String csJson;

	/**
	 * JSON de cat&aacute;logo de horas de servicio.
	 */
	private String hsJson;

	/**
	 * Fecha de contrataci&oacute;n del producto.
	 */
	private  String fechaContratacion;

	/**
	 * Json de autenticacion binaria
	 */
	private String autenticacionJson;

	/**
	 * Cat&aacute;logo de compa&ntilde;&iacute;as telef&oacute;nicas.
	 */
	private String catTelefonicas;

	/**
	 * Especifica si el cliente requiere hacer una promoci&oacute;n.
	 */
	private String isPromocion;

	/**
	 * Json de accesos rápidos
	 */
	private String jsonRapidos;

	public LoginData() {
	}

	// #region Response
	private Account[] accounts = null;

	private Catalog[] catalogs = null;

	/**
	 * The token for the current session
	 */
	private String evtabexToken = null;

	/**
	 * The via for the current session
	 */
	private String via = null;

	/**
	 * The client number for the current session
	 */
	private String clientNumber = null;

	/**
	 * The server date for this request
	 */
	private String serverDate = null;

	/**
	 * The server time for this request
	 */
	private String serverTime = null;

	/**
	 * The message for the contact call
	 */
	private String message = null;

	/**
	 * The message for the update call
	 */
	private String updateMessage = null;

	/**
	 * The URL to update the application
	 */
	private String updateURL = null;

	/**
	 * The timeout for this session / request
	 */
	private int timeout = 1;

	/**
	 * The catalogs versions
	 */
	private String[] catalogVersions = null;

	/**
	 * Field containing the name of the customer.
	 */
	private String nombreCliente;


	/**
	 * Field containing if the switch has been activated.
	 */
	private String estatusInstrumento;

	/**
	 * Flag indicating if the customers has subscribed Alerts.
	 */
	private String estatusAlertas;

	private CatalogoVersionado catalogoTA;

	private CatalogoVersionado catalogoDineroMovil;

	private CatalogoVersionado catalogoConvenios;

	private CatalogoVersionado catalogoMantenimientoSPEI;

	private String estatusServicio;


	public String getEmailCliente () { return emailCliente; }
	public String getEstatusInstrumento() {
		return estatusInstrumento;
	}

	/**
	 * Returns the client number for the current session.
	 *
	 * @return the client number
	 */
	public String getClientNumber() {
		return clientNumber;
	}

	/**
	 * Returns the server date for this request.
	 *
	 * @return the server date
	 */
	public String getServerDate() {
		return serverDate;
	}

	/**
	 * Returns the server time for this request.
	 *
	 * @return the server time
	 */
	public String getServerTime() {
		return serverTime;
	}

	/**
	 * Returns the list of accounts associated with the current client.
	 *
	 * @return the list of accounts
	 */
	public Account[] getAccounts() {
		return accounts;
	}


	/**
	 * Obtiene el catalogo de Tiempo Aire
	 * @return Objeto de tipo catalogo
	 */
	public CatalogoVersionado getCatalogoTiempoAire() {
		return catalogoTA;
	}
	
	/**
	 * Obtiene el catalogo de Dinero Movil
	 * 
	 * @return Objeto de tipo catalogo.
	 */
	public CatalogoVersionado getCatalogoDineroMovil() {
		return catalogoDineroMovil;
	}
	
	/**
	 * Returns the servicios catalog.
	 *
	 * @return the servicios catalog
	 */
	public CatalogoVersionado getCatalogoServicios() {
		// Holds the catalog parsed from the SV entity.
		return catalogoConvenios;
	}

	/**
	 * Obtiene el Catalogo de Mantenimiento SPEI
	 * @return Objeto de tipo catalogo
	 */
	public CatalogoVersionado getCatalogoMantenimientoSPEI() { return catalogoMantenimientoSPEI; }
	
	/**
	 * Returns the message.
	 *
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Returns the URL to the application store.
	 *
	 * @return the URL of the application store
	 */
	public String getUpdateURL() {
		return updateURL;
	}

	/**
	 * Returns the timeout for the session / request.
	 *
	 * @return the timeout for the session
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Returns the status of the switch instrument for the current customer.
	 *
	 * @return the switch instrument status
	 */
	public String getEstatusIS() {
		// Returns the same field as getEstatusInstrumento.
		return estatusInstrumento;
	}

	/**
	 * Returns status of the alerts of the customer.
	 * 
	 * @return the status of the alerts for the customer.
	 */
	public String getEstatusAlertas() {
		return estatusAlertas;
	}

	/**
	 * Returns the name of the customer.
	 *
	 * @return the name
	 */
	public String getNombreCliente() {
		return nombreCliente;
	}



	/**
	 * Processes the specified parser to extract the relevant data.
	 *
	 * @param parser
	 *            the parser
	 * @throws java.io.IOException
	 *             on parsing error due I/O errors
	 * @throws dorvara.aplicaciones.bmovil.classes.io.ParsingException
	 *             on parsing error
	 */
	@Override
	public void process(Parser parser) throws IOException, ParsingException {
		clientNumber = parser.parseNextValue("TE");
		serverDate = parser.parseNextValue("FE");
		serverTime = parser.parseNextValue("HR");
		// TO falls back to 1, the field default, when it is absent or not numeric. parseInt(null)
		// also throws, so a missing value lands in the catch.
		String timerStr = parser.parseNextValue("TO");
		try {
			timeout = Integer.parseInt(timerStr);
		} catch(Throwable x) {
			timeout = 1;
		}

		// Accounts are dated with serverDate, so FE must be read before this call.
		accounts = parseAccounts(parser, serverDate);

		// catalogVersions slots 0 to 3 hold the C1, C4, C5 and C8 versions; slots 4 to 7 hold the
		// TA, DM, SV and MS versions.
		catalogs = new Catalog[8];// XXX see if we can reduce this to 3 or 2
		// here
		catalogVersions = new String[8];// XXX see if we can reduce this to 3
		// or 2 here
		String next = parseCatalogs(parser, catalogs, catalogVersions);
		// parseCatalogs returns the first non-catalog entity. Its first two characters are the key
		// and the rest is the message, so "XYabc" gives "abc".
		message = next.substring(2, next.length());
		updateMessage = parser.parseNextValue("ME", false);
		updateURL = parser.parseNextValue("UR", false);
		via = parser.parseNextValue("VA");
		estatusInstrumento = parser.parseNextValue("EI");
		companiaTelCliente = parser.parseNextValue("CM", false);
		emailCliente = parser.parseNextValue("EM", false);
		perfilCliente = parser.parseNextValue("PR", false);
		insSeguridadCliente = parser.parseNextValue("IS", false);
		jsonRapidos = parser.parseNextValue("RP", false);

		if (!Tools.isEmptyOrNull(jsonRapidos)){
			// Rewrites empty-string values as empty arrays, e.g. {"a":""} becomes {"a":[]}.
			jsonRapidos = jsonRapidos.replaceAll("\":\"\"", "\":[]");
		}

		jsonRapidos =  "{\"rapidas\":[]}";

		Session.getInstance(SuiteApp.appContext).parseRapidosJson(jsonRapidos);
	
		// Skips entities until one of the TA, DM, SV, ST or MS markers comes up, which then drives
		// the catalog and status parsing below.
		do {
			next = parser.parseNextEntity();
		}while(isNotMarker(next));

		processStatusOrCatalogs(parser, next);
		nombreCliente = parser.parseNextValue("NO", false);
		autenticacionJson =  parser.parseNextValue("AU", false);
		String limiteOperacion = parser.parseNextValue("LO");
		estatusAlertas = parser.parseNextValue("EA");
		fechaContratacion = parser.parseNextValue("FC");
		// A missing FC becomes an empty string. estatusServicio has been set by
		// processStatusOrCatalogs at this point.
		if(fechaContratacion == null){
			fechaContratacion ="";
			if(estatusServicio.equalsIgnoreCase("A1")){isPromocion=parser.parseNextValue("PM");}}

		// processCatalogsAndPromotions has to run before processServiceHours, since TM, PM, LP and
		// CS come before HS in the response.
		processCatalogsAndPromotions(parser);

		processServiceHours(parser);

		Session.getInstance(SuiteApp.appContext).setAuthenticationJson(autenticacionJson);

		//Interpretar limite de operación
			double limiteOperacionD = Double.parseDouble(limiteOperacion);
			// The limit arrives in cents, so 150000 becomes 1500.0. LO is required: a null or
			// non-numeric value throws out of process.
			limiteOperacionD = limiteOperacionD / 100; //Se recibe en centavos, dividir entre 100
			Autenticacion.getInstance().setLimiteOperacion(limiteOperacionD);
		}

	private void processServiceHours(Parser parser) throws ParsingException, IOException {
		// SPEI
		if(estatusServicio.equalsIgnoreCase("A1"))
		{
			// Only an A1 status carries HS, and it is saved only when non-empty.
			hsJson = parser.parseNextValue("HS", false);

			if(!Tools.isEmptyOrNull(hsJson)){
				Session.getInstance(SuiteApp.appContext).saveCatalogoHorasServicio(hsJson);}

			if(ServerCommons.ALLOW_LOG) Log.e("switch value", String.valueOf(Session.getSwitchSPEI()));
		}

	}

	private void processCatalogsAndPromotions(Parser parser) throws ParsingException, IOException {
		// Only a non-A1 status carries the TM phone-company catalog, and it is saved only when
		// non-empty.
		if(!estatusServicio.equalsIgnoreCase("A1")){
			catTelefonicas = parser.parseNextValue("TM", false);
			if(!Tools.isEmptyOrNull(catTelefonicas)){
				Session.getInstance(SuiteApp.appContext).saveCatalogoCompaniasTelefonicas(catTelefonicas);}
		}

		if(estatusServicio.equalsIgnoreCase("A1")){

			// With PM equal to "SI", empty-string values in LP are rewritten as empty arrays
			// first; otherwise LP is handed over unchanged.
			if("SI".equals(parser.parseNextValue("PM"))){
				String jsonLP = parser.parseNextValue("LP", false);

				if(!Tools.isEmptyOrNull(jsonLP)){
					jsonLP = jsonLP.replaceAll("\":\"\"", "\":[]");
				}

				Session.getInstance(SuiteApp.appContext).parsePromocionesJson(jsonLP);
			}else{
				String jsonLP = parser.parseNextValue("LP", false);
				Session.getInstance(SuiteApp.appContext).parsePromocionesJson(jsonLP);
			}
		}

		if(estatusServicio.equalsIgnoreCase("A1") ){
			// Both lists are replaced with new empty lists before CS is parsed, so parserCS starts
			// from empty lists.
			Session.setListA(new ArrayList<>());
			Session.setListB(new ArrayList<>());
			csJson = parser.parseNextValue("CS", false);
			if(!Tools.isEmptyOrNull(csJson))
				Session.getInstance(SuiteApp.appContext).parserCS(csJson);
		}
	}

	private Boolean isNotMarker(String next) {
		// This is the loop condition. It stays true while the entity is not a marker. TA must
		// match exactly, but the other keys match anywhere in the entity, so "XST" also stops the
		// loop.
		return (!(next.equals("TA")) && !(next.contains("DM")) && !(next.contains("SV")) && !(next.contains("ST")) && !(next.contains("MS")));
	}

	/**
	 * The ST test must stay ahead of the TA test: an entity such as "STA1" also contains "TA" and
	 * would otherwise be read as the Tiempo Aire catalog.
	 */
	private void processStatusOrCatalogs(Parser parser, String next) throws ParsingException, IOException {
		if(next.contains("ST"))
		{
			// The status follows the two-character key, so "STA1" gives "A1"; the value after the
			// entity is then consumed.
			estatusServicio = next.substring(2);
			parser.parseNextValue("ST", false);
		}else{
			// Catalogs are checked in the fixed order TA, DM, SV, MS, and each step reads the next
			// entity for the following test. Versions from VE overwrite slots 4 to 7 of
			// catalogVersions.
			if(next.contains("TA"))
			{
				this.catalogoTA = LoginData.parseCompanyCatalog(parser);
				catalogVersions[4] = catalogoTA.getVersion();
				next = parser.parseNextEntity();
			}

			if(next.contains("DM"))
			{
				this.catalogoDineroMovil = LoginData.parseCompanyCatalog(parser);
				catalogVersions[5] = catalogoDineroMovil.getVersion();
				next = parser.parseNextEntity();
			}
			
			if(next.contains("SV"))
			{
				this.catalogoConvenios = LoginData.parseConvenioCatalog(parser);
				catalogVersions[6] = catalogoConvenios.getVersion();
				next = parser.parseNextEntity();
			}
			
			if(next.contains("MS")) {
				this.catalogoMantenimientoSPEI = this.parseSpeiCatalog(parser);
				catalogVersions[7] = catalogoMantenimientoSPEI == null ? null : catalogoMantenimientoSPEI.getVersion();
				// An empty marker makes the status be read as an ST value rather than taken from
				// an entity.
				next = "";
	
			}


			if(next.equals(""))
			{
				estatusServicio = parser.parseNextValue("ST");
			}else if( next.length() > 3 )
			{
				estatusServicio = next.substring(2, next.length());
			}else{
				estatusServicio = "";
			}
		}
	}

	/**
	 * Parses the accounts.
	 *
	 * @param parser
	 *            the parser
	 * @param serverDate
	 *            the server date
	 * @return the array of accounts
	 * @throws java.io.IOException
	 *             on parsing error
	 * @throws NumberFormatException
	 *             on parsing error
	 * @throws dorvara.aplicaciones.bmovil.classes.io.ParsingException
	 *             on parsing error
	 */
	private static Account[] parseAccounts(Parser parser, String serverDate)
			throws IOException, NumberFormatException, ParsingException {

		Account[] res;

		// The CT value is read only to move past it.
		parser.parseNextValue("CT");

		String opCountStr = parser.parseNextValue("OC");
		// The account count comes from OC; zero gives an empty array. Each account then reads
		// seven keys in fixed order.
		int opCount = Integer.parseInt(opCountStr);
		res = new Account[opCount];

		for (int i = 0; i < opCount; i++) {
			String type = parser.parseNextValue("TP");
			String otherIndivAccount = parser.parseNextValue("AL");
			String duplIndicator = parser.parseNextValue("DV");
			String concept = parser.parseNextValue("AS");
			String amountStr = parser.parseNextValue("IM");
			String code = parser.parseNextValue("CP");
			// An account is visible only when VI is exactly "S".
			String visible = parser.parseNextValue("VI");
			res[i] = new Account(concept, Tools.getDoubleAmountFromServerString(amountStr),
					Tools.formatDate(serverDate), "S".equals(visible), duplIndicator, type, code, otherIndivAccount);
		}

		return res;
	}

	/**
	 * Parses a catalog.
	 *
	 * @param parser
	 *            the parser
	 * @return the catalog
	 * @throws java.io.IOException
	 *             on parsing error
	 * @throws NumberFormatException
	 *             on parsing error
	 * @throws dorvara.aplicaciones.bmovil.classes.io.ParsingException
	 *             on parsing error
	 */
	private static Catalog parseCatalog(Parser parser) throws IOException,
			NumberFormatException, ParsingException {

		Catalog catalog = new Catalog();

		String opCountStr = parser.parseNextValue("OC");// XXX better maybe we
		// can get rid of this
		int opCount = Integer.parseInt(opCountStr);

		for (int i = 0; i < opCount; i++) {
			String entry = parser.parseNextEntity(true);
			if (entry != null) {
				// Entries split at the first '-', so "01-Abc" gives the key "01" and the value
				// "Abc". Every entry must contain '-'. A null entry is skipped but still counts
				// toward OC.
				int separator = entry.indexOf('-');
				catalog.add(entry.substring(0, separator), entry.substring(separator + 1));
			}
		}

		return catalog;
	}

	private static CatalogoVersionado parseCompanyCatalog(Parser parser) throws
		IOException, NumberFormatException, ParsingException {
			
			// VE and OC come before the items; each company item reads OA, MG, CV, IM and OR in
			// that order.
			String version = parser.parseNextValue("VE");
			String opCountStr = parser.parseNextValue("OC");// XXX better maybe we
		    // can get rid of this
			int opCount = Integer.parseInt(opCountStr);
			
			CatalogoVersionado catalog = new CatalogoVersionado(version);
			
			for (int i = 0; i < opCount; i++) {
				String opAbrev = parser.parseNextValue("OA");
				String operation = parser.parseNextValue("MG");
				String clConv = parser.parseNextValue("CV");
				String monto = parser.parseNextValue("IM");
				String origen = parser.parseNextValue("OR");
				
				catalog.agregarObjeto(new Compania(opAbrev, operation, clConv, monto, origen));
			}
			
			return catalog;
		}
	
	private static CatalogoVersionado parseConvenioCatalog(Parser parser) throws
		IOException, NumberFormatException, ParsingException {
			
			String version = parser.parseNextValue("VE");
			String opCountStr = parser.parseNextValue("OC");// XXX better maybe we
		    // can get rid of this
			int opCount = Integer.parseInt(opCountStr);
			
			CatalogoVersionado catalog = new CatalogoVersionado(version);
			
			for (int i = 0; i < opCount; i++) {
				String clConv = parser.parseNextValue("CI");
				String operation = parser.parseNextValue("MG");
				String nombre = parser.parseNextValue("NM");
				String origen = parser.parseNextValue("OR");
				
				// The constructor order (nombre, operation, clConv, origen) differs from the read
				// order CI, MG, NM, OR.
				catalog.agregarObjeto(new Convenio(nombre, operation, clConv, origen));
			}
			
			return catalog;
		}

	/**
	 * Same layout as parseCompanyCatalog but without IM, so the amount is an empty string. Any
	 * failure is logged when ALLOW_LOG is set and returns null.
	 */
	private CatalogoVersionado parseSpeiCatalog(Parser parser) {

			CatalogoVersionado catalog = null;

			try {
				String version = parser.parseNextValue("VE");
				String opCountStr = parser.parseNextValue("OC");// XXX better maybe we
				// can get rid of this
				int opCount = Integer.parseInt(opCountStr);

				catalog = new CatalogoVersionado(version);

				for (int i = 0; i < opCount; i++) {
					String opAbrev = parser.parseNextValue("OA");
					String operation = parser.parseNextValue("MG");
					String clConv = parser.parseNextValue("CV");
					String origen = parser.parseNextValue("OR");

					// SPEI items carry no amount, so an empty string takes its place.
					catalog.agregarObjeto(new Compania(opAbrev, operation, clConv, "", origen));
				}
			}catch(Exception ex) {
				if(ServerCommons.ALLOW_LOG) Log.e(this.getClass().getSimpleName(), "Error while parsing the SPEI companies catalog.", ex);
				catalog = null;
			}

			return catalog;
	}

	/**
	 * This method parses the catalogs. It expects that the current token in the
	 * parser is a value with whose associated entity is the catalog version.
	 * The result can be the name and version of an entity that is a harcoded
	 * no-catalog entity, or data belonging to a catalog of each type.
	 *
	 *
	 * @param parser
	 *            the parser
	 * @param catalogs
	 *            the catalog array
	 * @return a catalog entity
	 * @throws java.io.IOException
	 *             on parsing error
	 * @throws dorvara.aplicaciones.bmovil.classes.io.ParsingException
	 *             on parsing error
	 */
	private static String parseCatalogs(Parser parser, Catalog[] catalogs,
			String... catalogVersions) throws IOException, ParsingException {
		String next = null;
		boolean done = false;
		// Reads catalog entities until one is not a catalog marker and returns it, or null once
		// the parser runs out of entities.
		do {
			next = parser.parseNextEntity(); // beginning of next entity
			if (next == null) {
				next = null;
				done = true;
				break; // done
			} else {
				CatalogEntityHandler handler = new CatalogEntityHandler(parser, catalogs, next, next, done, catalogVersions).invoke();
				done = handler.isFinished();
				next = handler.getNext();
			}
		} while (!done);

		return next;

	}

	/**
	 * Handles one entity: a catalog marker stores its version and catalog, and any other entity
	 * ends the loop and becomes the return value.
	 */
	private static class CatalogEntityHandler {
        private Parser parser;
        private Catalog[] catalogs;
        private String next;
        private String entity;
        private boolean finished;
        private String[] catalogVersions;

        public CatalogEntityHandler(final Parser parser, final Catalog[] catalogs, String next, String entity, final boolean finished, final String... catalogVersions) {

            this.parser = parser;

            this.catalogs = catalogs;
            this.next = next;
            this.entity = entity;
            this.finished = finished;
            this.catalogVersions = catalogVersions;
        }

        public String getNext() {
            return next;
        }

        public boolean isFinished() {
            return finished;
        }

        public CatalogEntityHandler invoke() throws IOException, ParsingException {
            // The version follows the two-character prefix, so "C112" stores "12" in slot 0.
            if (entity.startsWith("C1")) {
                catalogVersions[0] = entity.substring(2);
                catalogs[0] = LoginData.parseCatalog(parser);

            } else if (entity.startsWith("C4")) {
                catalogVersions[1] = entity.substring(2);
                catalogs[1] = LoginData.parseCatalog(parser);

            } else if (entity.startsWith("C5")) {
                catalogVersions[2] = entity.substring(2);
                catalogs[2] = LoginData.parseCatalog(parser);
            } else if (entity.startsWith("C8")) {
                catalogVersions[3] = entity.substring(2);
                catalogs[3] = LoginData.parseCatalog(parser);

            } else if (entity.startsWith("TA")) {
                catalogVersions[4] = entity.substring(2);
                catalogs[4] = LoginData.parseCatalog(parser);

            } else if (entity.startsWith("DM")) {
            	catalogVersions[5] = entity.substring(2);
            	catalogs[5] = LoginData.parseCatalog(parser);
            } else if(entity.startsWith("SV")){
                catalogVersions[6] = entity.substring(2);
                catalogs[6] = LoginData.parseCatalog(parser);
            } else if(entity.startsWith("MS")){
                catalogVersions[7] = entity.substring(2);
                catalogs[7] = LoginData.parseCatalog(parser);
            } else {
                // A non-catalog entity is passed back unchanged for process to read the message
                // from.
                next = entity;
                finished = true;
            }
            return this;
        }
    }

	@Override
	public void process(ParserJSON parser) throws IOException, ParsingException {
	}



}
