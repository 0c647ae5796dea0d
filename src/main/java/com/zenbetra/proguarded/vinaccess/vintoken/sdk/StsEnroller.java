/*
 * Builds an R2 or R3 enrollment request from a SecurityContext and sends it with EnrollClient to
 * the given endpoint. It parses the reply body and returns it in an EnrollResult with the HTTP
 * status code and headers. The context must be the subclass that matches the mode, because
 * buildRequest casts it; any other mode fails before anything is sent.
 */
package com.zenbetra.proguarded.vinaccess.vintoken.sdk;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StsEnroller {

    private static final Logger LOG = LoggerFactory.getLogger(StsEnroller.class);

    private SecurityContext context;
    private Map<String, String> pairs;
    private TokenMode mode;
    private EnrollClient client;


    public StsEnroller(SecurityContext context, Map<String, String> pairs, TokenMode mode) {
        this.context = context;
        this.pairs = pairs;
        this.mode = mode;

        // The client is created for the mode given here, so an instance serves one mode only.
        this.client = new EnrollClient(mode);
    }


    private ArgumentChecks buildRequest() throws EnrollmentFailedException {

        ArgumentChecks request;
        if (this.mode == TokenMode.R2) {
            // The cast needs an Rx2SecurityContext; SecurityContextManager.createContext builds
            // that type for R2 and the R3 type otherwise.
            Rx2SecurityContext rxContext = (Rx2SecurityContext) this.context;

            // R2 sends the pin where R3 sends the request id.
            request = new Rx2Request(rxContext.getAppId(), rxContext.getIdentifier(), rxContext.getNonce(), rxContext.getPin(), rxContext.getAppData());
        } else if (this.mode == TokenMode.R3) {
            Rx3SecurityContext rxContext = (Rx3SecurityContext) this.context;

            request = new Rx3Request(rxContext.getAppId(), rxContext.getIdentifier(), rxContext.getNonce(), rxContext.getRequestId(), rxContext.getAppData());
        } else {
            throw new EnrollmentFailedException(3114, "The mode [" + this.mode + "] cannot be able to do RX enroll");
        }

        return request;
    }


    public EnrollResult enroll(final String endPoint, final CertificateSource source) throws EnrollmentFailedException, StsResponseException {

        final ArgumentChecks request = buildRequest();

        LOG.debug("Performing STS enroll request [" + this.mode + "]");

        // Session key and request id come from the context, and the extra pairs are passed through
        // unchanged.
        final StsResponse response = this.client.send(endPoint, source, request, this.pairs, this.context.getSessionKey(), this.context.getRequestId());

        LOG.debug("STS Response with http-status (" + response.getStatus().getCode() + ", " + response.getStatus().getReason() + ")");

        // A missing body throws 3127 whatever the status. A body that comes with an error status
        // is still parsed and returned, and the caller checks EnrollResult.isError.
        if (!response.hasBody()) {
            throw new EnrollmentException(3127, "STS Response has no body element. Http-Status: " + response.getStatus() + " (" + response.getStatus().getReason() + ")");
        }

        LOG.debug("Processing STS enroll response.");
        EnrollResponse e = EnrollResponse.parse(response.getBody());
        LOG.debug(e.toString());

        return new EnrollResult(e, response.getStatus().getCode(), response.getHeaders());
    }
}
