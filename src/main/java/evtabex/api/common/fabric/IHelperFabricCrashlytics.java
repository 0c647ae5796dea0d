package evtabex.api.common.fabric;

/**
 * Crash-reporting hooks. In KPI the int code comes first and the string code second, the reverse
 * of the order its parameter docs list them.
 */
public interface IHelperFabricCrashlytics {

    /**
     * @param errorCode    string indicates error code in string format.
     * @param codigoOtro   indicates code error in int format.
     */
    public void KPI(int codigoOtro, String errorCode, boolean errorMessage);

    /**
     * @param username string indicates name user of service.
     */
    public void Username(String username);

    /**
     * @param errorCode string indicates error code in string format.
     */
    public void errorCode(String errorCode);

    /**
     * @param throwable throwable object with the error.
     */
    public void logBBVAException(Throwable throwable);

    /**
     * @param message string indicates error message.
     */
    public void logBBVAReport(String message);
}
