package com.rensatec.apicuentadigital.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rensatec.apicuentadigital.models.ConsultaColoniasCurp;
import com.rensatec.apicuentadigital.models.ConsultaColoniasNueva;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reply rules the Cuenta Digital screens decide on: a "200" status fills the operation's
 * model, a refused CURP gives its code and text (the pop-up message) and leaves the model empty,
 * and an unreadable reply leaves the code null (the communications error).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerResponseTest {

    @Test
    public void okReplyFillsTheModelAndRefusalsCarryCodeAndMessage() throws Exception {
        ServerResponse colonias = new ServerResponse(new ConsultaColoniasNueva());
        colonias.process(new ParserJSON("{\"response\":{\"status\":{\"code\":\"200\",\"description\":\"OK\"},"
                + "\"colonias\":[\"Centro\",\"Roma Norte\"],\"delegacion\":\"Cuauhtemoc\","
                + "\"entidad\":\"CIUDAD DE MEXICO\"}}"));
        assertEquals(colonias.CODE_OK, colonias.getCODE());
        ConsultaColoniasNueva model = (ConsultaColoniasNueva) colonias.getResponse();
        assertEquals("Selecciona", model.getConsultaColonias().getColonias()[0]);
        assertEquals("Roma Norte", model.getConsultaColonias().getColonias()[2]);
        assertEquals("Cuauhtemoc", model.getConsultaColonias().getDelegacion());

        ServerResponse curp = new ServerResponse(new ConsultaColoniasCurp());
        curp.process(new ParserJSON("{\"status\":\"CD0171\",\"description\":\"La CURP no es valida**CD0171\","
                + "\"errorCode\":\"CD0171\"}"));
        assertEquals("CD0171", curp.getCODE());
        assertEquals("La CURP no es valida**CD0171", curp.getMESSAGE());
        assertNull(((ConsultaColoniasCurp) curp.getResponse()).getConsultaCurp().getCode());

        ServerResponse none = new ServerResponse(new ConsultaColoniasCurp());
        none.process(new ParserJSON(""));
        assertNull(none.getCODE());
    }
}
