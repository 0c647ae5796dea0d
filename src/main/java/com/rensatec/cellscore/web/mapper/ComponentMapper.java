/*
 * Turns a page component received as a ComponentDTO into a ComponentDefinition. A null tag or zone
 * becomes an empty string, the type text is mapped to a ComponentType, and missing properties
 * become a new empty map. The in and out channels are converted by two ChannelMappers, one fixed
 * to each direction, and collected into one list.
 */
package com.rensatec.cellscore.web.mapper;

import com.rensatec.cellscore.web.data.component.Channel;
import com.rensatec.cellscore.web.data.component.ComponentDefinition;
import com.rensatec.cellscore.web.data.component.ComponentDefinition.ComponentType;
import com.rensatec.cellscore.web.model.page.components.ChannelDTO;
import com.rensatec.cellscore.web.model.page.components.ComponentDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentMapper implements Mapper<ComponentDTO, ComponentDefinition> {

  private static final String EMPTY = "";

  @Override public ComponentDefinition modelToData(final ComponentDTO modelComponent) {
    final String tag = modelComponent.getTag() == null ? EMPTY : modelComponent.getTag();
    final String zone = modelComponent.getZone() == null ? EMPTY : modelComponent.getZone();

    final ComponentType componentType = getComponentTypeFromText(modelComponent.getType());

    final List<Channel> channels = new ArrayList<>();
    final ChannelMapper inChannelMapper = new ChannelMapper(Channel.ChannelType.IN);
    final ChannelMapper outChannelMapper = new ChannelMapper(Channel.ChannelType.OUT);

    // Inbound channels are added first and outbound channels after them. Each Channel gets its
    // direction from the mapper that converts it, not from the ChannelDTO.
    for (final ChannelDTO modelChannel : modelComponent.getInChannels()) {
      channels.add(inChannelMapper.modelToData(modelChannel));
    }

    for (final ChannelDTO modelChannel : modelComponent.getOutChannels()) {
      channels.add(outChannelMapper.modelToData(modelChannel));
    }

    final Map<String, Object> properties = modelComponent.getProperties();

    return ComponentDefinition.create(tag, zone, componentType,
        properties == null ? new HashMap<String, Object>() : properties, channels);
  }

  private ComponentType getComponentTypeFromText(final String type) {
    // Only the exact texts "UI" and "DM" are recognised. Any other text, such as "ui" or "CROSS",
    // yields CROSS.
    switch (type) {
      case "UI":
        return ComponentType.UI;
      case "DM":
        return ComponentType.DATA_MANAGER;
      default:
        return ComponentType.CROSS;
    }
  }

  @Override public ComponentDTO dataToModel(final ComponentDefinition dataComponent) {
    return null;
  }

}
