/*
 * Declares an empty public class with no fields or methods.
 */
package com.rensatec.pagosbancomer.utils;

public class PermisosManager {
}
