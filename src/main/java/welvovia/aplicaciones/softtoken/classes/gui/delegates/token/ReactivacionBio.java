package welvovia.aplicaciones.softtoken.classes.gui.delegates.token;

/**
 * The screen that goes on with a reactivation when the enrolment state finds the user's password
 * blocked ("BI"): ContratacionSTDelegate hands it the biometric flag of the user.
 */
public interface ReactivacionBio {

	void ReactivacionPassBlocked(String msg);
}
