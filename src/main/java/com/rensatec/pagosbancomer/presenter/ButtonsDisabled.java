/*
 * Package-private interface that declares no methods or constants.
 */
package com.rensatec.pagosbancomer.presenter;

interface ButtonsDisabled {

}
