package com.tencent.ttpic.util.effect;

import com.micro.filter.QImage;
import com.tencent.ttpic.util.action.ActionResult;

/**
 * Result of a retouch on the engine image: the image now shown.
 */
public class ImageState implements ActionResult {
    public QImage image;

    public void setImage(QImage image) {
        this.image = image;
    }

    /**
     * The same image after it was changed in place.
     */
    public void update(QImage image) {
        this.image = image;
    }
}
