/*
 * Declares an empty package-private class with no members.
 */
package com.rensatec.pagosbancomer.update;

class ApplicationComponent {}
