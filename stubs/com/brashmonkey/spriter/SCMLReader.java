// Stand-in for the Spriter animation runtime's SCML reader (outside code no registry serves).
package com.brashmonkey.spriter;

import com.badlogic.gdx.utils.XmlReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the entities of a .scml file (Spriter's XML: spriter_data, entity name, animation name,
 * length in milliseconds and looping, which is true when left out) into Data. Folders,
 * files, timelines and keys are skipped.
 */
public class SCMLReader {
    private final byte[] bytes;
    private final int scale;

    public SCMLReader(byte[] bytes) {
        this(bytes, 100);
    }

    /**
     * scale is in percent and sizes what the asset's entities are drawn at.
     */
    public SCMLReader(byte[] bytes, int scale) {
        this.bytes = bytes;
        this.scale = scale;
    }

    public Data read() {
        XmlReader.Element root = new XmlReader().parse(new String(bytes, StandardCharsets.UTF_8));
        Data asset = new Data(scale);
        for (XmlReader.Element entityElement : root.getChildrenByName("entity")) {
            Entity entity = new Entity(entityElement.getAttribute("name"));
            for (XmlReader.Element animationElement : entityElement.getChildrenByName("animation")) {
                entity.addAnimation(new Animation(animationElement.getAttribute("name"),
                        animationElement.getIntAttribute("length"),
                        animationElement.getBooleanAttribute("looping", true)));
            }
            asset.addEntity(entity);
        }
        return asset;
    }
}
