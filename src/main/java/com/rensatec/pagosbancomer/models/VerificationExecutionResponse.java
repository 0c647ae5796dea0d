/*
 * Carries a verification result: an id, a status and three name parts. isFullNameEmpty returns
 * true only when the first, last and second last names are all null or empty; any one non-empty
 * part makes it false.
 */
package com.rensatec.pagosbancomer.models;

public class VerificationExecutionResponse {
    public String id;
    public String firstName;
    public String lastName;
    public String secondLastName;
    public String status;

    public boolean isFullNameEmpty() {
        if (firstName != null && !firstName.isEmpty()) {
            return false;
        }

        if (lastName != null && !lastName.isEmpty()) {
            return false;
        }

        return secondLastName == null || secondLastName.isEmpty();
    }
}
