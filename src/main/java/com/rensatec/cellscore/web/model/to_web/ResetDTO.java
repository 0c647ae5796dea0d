package com.rensatec.cellscore.web.model.to_web;

import com.rensatec.cells.bridge.model.base.PayloadDTO;

/**
 * The (empty) payload of the reset and logout messages.
 */
public class ResetDTO extends PayloadDTO {
}
