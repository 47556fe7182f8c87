/*
 * One festival item with id, url, thumbnail and two layer images; toString prints only the index
 * and zIndex inherited from FestivalElement.
 */
package com.tencent.ttpic.module.material.festival.model;

public class FestivalItem extends FestivalElement {
    public String id;
    public String url;
    public String thumbnail;
    public FestivalImage backgroundImage;
    public FestivalImage foregroundImage;


    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{")
                .append("index=" + index + ", zIndex=" + zIndex)
                .append("}");
        return buffer.toString();
    }
}
