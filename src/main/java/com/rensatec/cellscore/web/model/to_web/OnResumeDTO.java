package com.rensatec.cellscore.web.model.to_web;

import com.rensatec.cells.bridge.model.base.PayloadDTO;

/**
 * Tells the page it is shown again: {"resume":true}.
 */
public class OnResumeDTO extends PayloadDTO {

    private final boolean resume;

    public OnResumeDTO(boolean resume) {
        this.resume = resume;
    }
}
