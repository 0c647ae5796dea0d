/*
 * Abstract base for data managers that adds nothing to RxComponent's property and action handling.
 */
package com.rensatec.cells.component.kit.datamanager;

import com.rensatec.cells.component.kit.common.RxComponent;

public abstract class DataManager extends RxComponent {
}
