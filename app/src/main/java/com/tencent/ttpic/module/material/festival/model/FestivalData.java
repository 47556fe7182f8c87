package com.tencent.ttpic.module.material.festival.model;

/**
 * A loaded festival pack: its page, with the categories and items on it.
 */
public class FestivalData {
    public FestivalPage page;
}
