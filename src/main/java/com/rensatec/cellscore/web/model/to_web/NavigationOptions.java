package com.rensatec.cellscore.web.model.to_web;

/**
 * Options of a web navigation, sent to the page with it.
 */
public class NavigationOptions {
}
