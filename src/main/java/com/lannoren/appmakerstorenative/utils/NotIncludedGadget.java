/*
 * Tells whether a gadget type string is one of a fixed list of types, using an exact,
 * case-sensitive match.
 */
package com.lannoren.appmakerstorenative.utils;

public class NotIncludedGadget {
  private static final String[] NOT_FINISHED = new String[]{"stock_market", "products", "fblike", "admob", "share", "telegram",
      "aparat", "instagram"};

  public static boolean isNotIncluded(String gadgetType) {
    boolean notIncluded = false;
    // A null type matches no entry and gives false.
    for (String finished : NOT_FINISHED) {
      if (finished.equals(gadgetType)) {
        notIncluded = true;
        break;
      }
    }

    return notIncluded;
  }
}
