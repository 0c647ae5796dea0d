/*
 * Reads page JSON from streams with one shared Gson. A route file becomes a CellsPage whose
 * component definitions come from ComponentMapper in file order, and the global properties file
 * becomes a GlobalDefinition. Both are read as UTF-8 and leave closing the stream to the caller;
 * malformed JSON is not caught here.
 */
package com.rensatec.cellscore.web.deserializer;

import com.rensatec.cellscore.web.data.CellsPage;
import com.rensatec.cellscore.web.data.GlobalDefinition;
import com.rensatec.cellscore.web.data.component.ComponentDefinition;
import com.rensatec.cellscore.web.mapper.ComponentMapper;
import com.rensatec.cellscore.web.model.page.components.ComponentDTO;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads route files ({"route","operation","components":[...]}) and the global properties file.
 */
public class CellsPageDeserializer {

    private final Gson mGson = new Gson();
    private final ComponentMapper mComponentMapper = new ComponentMapper();

    public CellsPage deserialize(InputStream is) {
        PageDTO page = mGson.fromJson(reader(is), PageDTO.class);
        // Gson gives null for an empty stream, which maps to the shared empty page.
        if (page == null) {
            return CellsPage.EMPTY;
        }
        List<ComponentDefinition> components = new ArrayList<>();
        // A file without a components key gives a page with an empty list; route and operation
        // stay null when absent.
        if (page.components != null) {
            for (ComponentDTO component : page.components) {
                components.add(mComponentMapper.modelToData(component));
            }
        }
        return new CellsPage(page.route, page.operation, components);
    }

    public GlobalDefinition deserializeGlobalProperties(InputStream is) {
        GlobalDefinition global = mGson.fromJson(reader(is), GlobalDefinition.class);
        return global == null ? new GlobalDefinition() : global;
    }

    private static Reader reader(InputStream is) {
        return new InputStreamReader(is, StandardCharsets.UTF_8);
    }

    /**
     * Filled by Gson through its field names, so renaming a field changes the key it reads.
     */
    private static class PageDTO {
        String route;
        String operation;
        List<ComponentDTO> components;
    }
}
