/*
 * Holds one shared instance of each comparator as a raw constant, then exposes nine of them again
 * under aliases, so callers get the same object by either name.
 */
package com.tencent.ttpic.module.collage;

import java.util.Comparator;

/**
 * Every member is static, so instances of this class would carry no state.
 */
public final class CollageComparators {
  /**
   * Raw comparators shared as single instances. TIMESTAMP_ORDER casts both arguments to
   * CollageItem, so any other element type throws ClassCastException.
   */
  public static final Comparator FIRST_ORDER = new FirstOrderComparator();
    public static final Comparator SECOND_ORDER = new SecondOrderComparator();
    public static final Comparator THIRD_ORDER = new ThirdOrderComparator();
    public static final Comparator FOURTH_ORDER = new FourthOrderComparator();
    public static final Comparator FIFTH_ORDER = new FifthOrderComparator();
    public static final Comparator SIXTH_ORDER = new SixthOrderComparator();
    public static final Comparator SEVENTH_ORDER = new SeventhOrderComparator();
    public static final Comparator EIGHTH_ORDER = new EighthOrderComparator();
    public static final Comparator NINTH_ORDER = new NinthOrderComparator();
    /**
     * Sorts ascending by CollageItem.timestamp. Equal timestamps compare as 0, so a stable sort
     * such as Collections.sort keeps their input order.
     */
    public static final Comparator TIMESTAMP_ORDER = new TimestampComparator();

    /** The orders by the names their users sort with. */
    public static final Comparator DEFAULT_ORDER = FIRST_ORDER;
    /**
     * Each alias holds the same object as its numbered constant, so a reference comparison finds
     * DATE_ASC == SECOND_ORDER. TIMESTAMP_ORDER has no alias.
     */
    public static final Comparator DATE_ASC = SECOND_ORDER;
    public static final Comparator DATE_DESC = THIRD_ORDER;
    public static final Comparator TIME_ASC = FOURTH_ORDER;
    public static final Comparator TIME_DESC = FIFTH_ORDER;
    public static final Comparator LAYER_ORDER = SIXTH_ORDER;
    public static final Comparator BASE_ORDER = SEVENTH_ORDER;
    public static final Comparator OUTPUT_ORDER = EIGHTH_ORDER;
    public static final Comparator BACKGROUND_ORDER = NINTH_ORDER;
}
