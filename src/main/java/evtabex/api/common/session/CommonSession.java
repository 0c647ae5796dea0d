package evtabex.api.common.session;

import dorvara.aplicaciones.bmovil.classes.io.ServerCommons;

/**
 * Session state shared by the API modules: the settings their common classes read.
 */
public final class CommonSession {

	private static final CommonSession instance = new CommonSession();

	private final CommonSessionService commonSessionService = new CommonSessionService();

	private CommonSession() {
	}

	public static CommonSession getInstance() {
		return instance;
	}

	public CommonSessionService getCommonSessionService() {
		return commonSessionService;
	}

	/**
	 * Settings of the common session.
	 */
	public static final class CommonSessionService {

		/** Log to the console: the environment's log flag. */
		public boolean getAllowLog() {
			return ServerCommons.ALLOW_LOG;
		}
	}
}
