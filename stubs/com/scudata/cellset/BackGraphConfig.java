// Stand-in for the report engine's class of the same name: a background image and its source.
package com.scudata.cellset;

import java.awt.Graphics2D;
import java.awt.Image;

public class BackGraphConfig {
    private final Image image;
    private final int imageSource;

    /** Image source 2 fills the whole page; any other value fills the report's area. */
    public BackGraphConfig(Image image, int imageSource) {
        this.image = image;
        this.imageSource = imageSource;
    }

    public int getImageSource() {
        return imageSource;
    }

    /** The image scaled to w x h, or null when there is none. */
    public Image getBackImage(int w, int h) {
        if (image == null) return null;
        return image.getScaledInstance(w, h, Image.SCALE_SMOOTH);
    }

    /** Draws the image at 0,0 over w x h; the graphics already carry the scale. */
    public void drawImage(Graphics2D g, int w, int h, float scale) {
        if (image != null) g.drawImage(image, 0, 0, w, h, null);
    }
}
