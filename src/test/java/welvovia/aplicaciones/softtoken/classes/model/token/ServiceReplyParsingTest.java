package welvovia.aplicaciones.softtoken.classes.model.token;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvara.aplicaciones.bmovil.classes.io.ParserJSON;

/**
 * The soft token service replies the enrolment rests on: a success comes in the envelope
 * {"status":{..},"response":{..}}, a refusal flat with the HTTP status as its code and the
 * service's error code, which the contracting delegate shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceReplyParsingTest {

    @Test
    public void envelopeGivesTheStateAndAFlatRefusalGivesItsErrorCode() throws Exception {
        EnrolStateRespuesta estado = new EnrolStateRespuesta();
        estado.process(new ParserJSON("{\"status\":{\"code\":200,\"description\":\"OK\"},"
                + "\"response\":{\"state\":\"PS\",\"instrumentType\":\"S1\",\"digitalAccount\":false,\"enrollSwitch\":\"true\"}}"));
        assertEquals("200", estado.getCode());
        assertEquals("PS", estado.getState());
        assertEquals("S1", estado.getInstrumentType());
        assertEquals("false", estado.getDigitalAccount());
        assertEquals("true", estado.getEnrollSwitch());

        EnrolStateRespuesta rechazo = new EnrolStateRespuesta();
        rechazo.process(new ParserJSON("{\"status\":403,\"errorCode\":\"MBK0401\",\"description\":\"Tarjeta no valida\"}"));
        assertEquals("403", rechazo.getCode());
        assertEquals("MBK0401", rechazo.getErrorCode());
        assertEquals("Tarjeta no valida", rechazo.getDescription());

        FinalizaContratacionDTO finaliza = new FinalizaContratacionDTO();
        finaliza.process(new ParserJSON("{\"status\":409,\"errorCode\":\"MBK0501\",\"description\":\"Ya contratado\"}"));
        assertEquals(409, finaliza.getCode());
        assertEquals("MBK0501", finaliza.getErrorCode());
    }
}
