/*
 * Converts objects between a model type and a data type.
 */
package com.rensatec.cellscore.web.mapper;

public interface Mapper<M, D> {

  D modelToData(final M modelObject);

  M dataToModel(final D dataObject);

}
