package com.rensatec.cellscore.web.model.to_web.skip;

/**
 * A page transition the web side should skip.
 */
public class SkipTransitionDTO {
}
