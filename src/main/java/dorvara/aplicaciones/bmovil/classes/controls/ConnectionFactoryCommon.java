package dorvara.aplicaciones.bmovil.classes.controls;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import com.evtabex.base.SuiteApp;

import welvovia.aplicaciones.commservice.commons.ParametersTO;
import welvovia.aplicaciones.commservice.response.IResponseService;
import welvovia.aplicaciones.commservice.service.CommServiceProxy;
import welvovia.aplicaciones.commservice.service.ICommService;

import dorvara.aplicaciones.bmovil.classes.io.Parser;
import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;
import dorvara.aplicaciones.bmovil.classes.io.ParsingException;
import dorvara.aplicaciones.bmovil.classes.io.ParsingHandler;
import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;
import dorvara.aplicaciones.bmovil.classes.io.ServerResponse;

/**
 * Sends one operation of the mobile banking server with its parameters through the communication
 * layer and reads the reply (tagged text or JSON) into a ServerResponse with the handler of the
 * caller.
 */
public class ConnectionFactoryCommon {

	/** Id of the operation. */
	private final int operationId;

	/** Parameters of the operation. */
	private final Hashtable<String, ?> params;

	/** The reply is JSON. */
	private final boolean isJson;

	/** Object the reply is read into. */
	private final Object responseObject;

	/** Settings of the last request sent. */
	private ParametersTO parameters;

	public ConnectionFactoryCommon(final int operationId, final Hashtable<String, ?> params, final boolean isJson, final Object responseObject) {
		this.operationId = operationId;
		this.params = params;
		this.isJson = isJson;
		this.responseObject = responseObject;
	}

	/**
	 * Sends the operation; null parameter values go as empty text.
	 * @return The reply of the communication layer.
	 */
	public IResponseService processConnectionWithParams() throws Exception {
		parameters = new ParametersTO();
		parameters.setSimulation(ServerCommons.SIMULATION);
		if (!ServerCommons.SIMULATION) {
			parameters.setProduction(!ServerCommons.DEVELOPMENT);
			parameters.setDevelopment(ServerCommons.DEVELOPMENT);
		}
		parameters.setOperationId(operationId);

		final Hashtable<String, String> cleanParams = new Hashtable<String, String>();
		final Iterator<? extends Map.Entry<String, ?>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			final Map.Entry<String, ?> entry = it.next();
			final Object value = entry.getValue();
			cleanParams.put(entry.getKey(), value == null ? "" : value.toString());
		}
		parameters.setParameters(cleanParams);
		parameters.setJson(isJson);

		final ICommService commService = new CommServiceProxy(SuiteApp.appContext);
		final Class<?> responseClass = responseObject == null ? Object.class : responseObject.getClass();
		return commService.request(parameters, responseClass);
	}

	/**
	 * Reads the reply: on status 0 the body is parsed with the handler (a handler carried by the
	 * reply takes precedence); any other status gives a response with the status, code and text
	 * only.
	 */
	public ServerResponse parserConnection(final IResponseService response, final ParsingHandler handler) throws Exception {
		ServerResponse serverResponse;
		if (response.getStatus() == 0) {
			ParsingHandler responseHandler = null;
			if (response.getObjResponse() instanceof ParsingHandler) {
				responseHandler = (ParsingHandler) response.getObjResponse();
			}
			if (parameters.isJson()) {
				if (handler != null) {
					if (responseHandler == null) {
						responseHandler = handler;
					}
					try {
						responseHandler.process(new ParserJSON(response.getResponseString()));
					} catch (IOException | ParsingException e) {
						throw new Exception(e);
					}
				}
				serverResponse = new ServerResponse(response.getStatus(), response.getMessageCode(), response.getMessageText(), responseHandler);
			} else {
				final Reader reader = new StringReader(response.getResponseString());
				try {
					final Parser parser = new Parser(reader);
					serverResponse = new ServerResponse(handler != null ? (responseHandler != null ? responseHandler : handler) : null);
					serverResponse.process(parser);
				} finally {
					reader.close();
				}
			}
		} else {
			serverResponse = new ServerResponse(response.getStatus(), response.getMessageCode(), response.getMessageText(), null);
		}
		return serverResponse;
	}
}
