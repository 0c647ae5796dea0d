package com.rensatec.cells.bridge;

import android.webkit.WebMessagePort;

/**
 * The callback of the HTML message channel that CellsWebViewManager can open to the page.
 */
public class CellsHtmlChannel extends WebMessagePort.WebMessageCallback {
}
