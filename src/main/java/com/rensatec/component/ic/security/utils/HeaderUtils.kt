package com.rensatec.component.ic.security.utils

import android.text.TextUtils

object HeaderUtils {

    /**
     * Wrapper to add a header to a HashMap
     * If the heter already exist, it is overwriten
     * with teh provided value
     * @param headers
     *      HashMap containing all the headers attached to a request
     * @param key
     *      Name of the header to attach
     * @param value
     *      Value of the header
     */
    fun addHeader(headers: HashMap<String, String>?, key: String?, value: String?) {
        // A null map, or an empty key or value, leaves the headers untouched, so no empty header
        // is ever stored.
        if ((headers != null) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (headers.containsKey(key)) {
                headers.remove(key)
            }
            headers[key!!] = value!!
        }
    }


}
