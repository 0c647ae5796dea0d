/*
 * Carries the transitions the page should skip under the key transitions; the list is kept as
 * given, not copied.
 */
package com.rensatec.cellscore.web.model.to_web.skip;

import com.rensatec.cells.bridge.model.base.PayloadDTO;

import java.util.List;

/**
 * The transitions the page should skip: {"transitions":[...]}.
 */
public class SkipNavigationDTO extends PayloadDTO {

    private final List<SkipTransitionDTO> transitions;

    public SkipNavigationDTO(List<SkipTransitionDTO> transitions) {
        this.transitions = transitions;
    }
}
