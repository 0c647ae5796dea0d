/*
 * Checks the input rules of two delegates against fixed samples: QuieroCuentaDelegate's CURP form
 * and five-digit postal code, where a null code counts as empty, and ClausulasDelegate's two
 * password policies.
 */
package com.rensatec.apicuentadigital.delegates;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The input rules the account's screens rest on: the CURP's form and the postal code's length
 * (QuieroCuenta), and the access password's two policies (Clausulas).
 */
public class CuentaDigitalRulesTest {

    @Test
    public void curpFormPostalCodeLengthAndPasswordPolicies() {
        QuieroCuentaDelegate quiero = new QuieroCuentaDelegate(null, "5512345678", "TELCEL");
        assertTrue(quiero.validaCurp("GOMA850312HDFRRN09"));
        // Same letters as the accepted CURP but in lower case, which the test expects to be
        // refused.
        assertFalse(quiero.validaCurp("goma850312hdfrrn09"));
        // Differs from the accepted CURP only in the two digits after the year, here 13.
        assertFalse(quiero.validaCurp("GOMA851312HDFRRN09"));
        assertFalse(quiero.validaCurp("GOMA850312HXXRRN09"));
        assertTrue(quiero.validaCP("06700"));
        assertFalse(quiero.validaCP("0670"));
        assertTrue(quiero.validaCPvacio(null));

        ClausulasDelegate clausulas = new ClausulasDelegate(null, null);
        assertTrue(clausulas.validatePasswordPolicy1("aab1"));
        assertFalse(clausulas.validatePasswordPolicy1("xaaa"));
        assertTrue(clausulas.validatePasswordPolicy2("aca1357"));
        // The refused samples end in the ascending run 789 and the descending run 321.
        assertFalse(clausulas.validatePasswordPolicy2("x789"));
        assertFalse(clausulas.validatePasswordPolicy2("x321"));
        assertFalse(clausulas.validatePasswordPolicy1(null));
    }
}
