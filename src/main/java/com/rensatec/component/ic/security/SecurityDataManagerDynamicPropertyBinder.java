/*
 * Registers a "security" property on the target whose handler casts each incoming value to List
 * and stores it in the target's security field.
 */
package com.rensatec.component.ic.security;

import java.util.List;

public class SecurityDataManagerDynamicPropertyBinder {

    static void bind(SecurityDataManager target) {
        target.newProperty("security", value-> {
            target.security = (List) value;
        });
    }
}
