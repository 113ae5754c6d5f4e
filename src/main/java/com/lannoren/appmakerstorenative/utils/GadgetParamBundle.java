/*
 * Wraps an Android Bundle to carry a gadget's parameters under fixed keys: gadget id, parent id,
 * current item id, and the open-stamp and calling-from-root flags. Instances write values through
 * setters and expose the bundle to callers. The static getters read the same keys back from any
 * bundle and return defaults when it is null.
 */
package com.lannoren.appmakerstorenative.utils;

import android.os.Bundle;

public class GadgetParamBundle {
  private static final String PARAM_GADGET_ID = "gadget_id";
  private static final String PARAM_PARENT_ID = "param_id";
  private static final String PARAM_OPEN_STAMP = "open_stamp";
  private static final String PARAM_BUNDLE_TA = "bundle_ta";
  private static final String PARAM_CALLING_FROM_ROOT = "calling_from_root";
  private static final String PARAM_CURRENT_ITEM_ID = "current_item_id";

  private Bundle bundle;

  public GadgetParamBundle() {
    // The argument is only a capacity hint; the bundle grows as keys are added.
    bundle = new Bundle(3);
  }

  private boolean callingFromRoot = true;

  public GadgetParamBundle(Bundle bundle) {
    // Copies the mappings, so setters here do not change the bundle passed in.
    this.bundle = new Bundle(bundle);
  }

  public Bundle getBundle() {
    return bundle;
  }

  public void setGadgetId(long id) {
    bundle.putLong(PARAM_GADGET_ID, id);
  }

  public void setParentId(long id) {
    bundle.putLong(PARAM_PARENT_ID, id);
  }

  public void setOpenStamp() {
    bundle.putBoolean(PARAM_OPEN_STAMP, true);
  }

  public long getGadgetId() {
    return getGadgetId(bundle);
  }

  public long getParentId() {
    return getParentId(bundle);
  }

  /**
   * A null bundle and an absent key both give 0, since Bundle.getLong defaults to 0.
   */
  public static long getGadgetId(Bundle bundle) {
    return bundle != null ? bundle.getLong(PARAM_GADGET_ID) : 0;
  }

  public static long getParentId(Bundle bundle) {
    return bundle != null ? bundle.getLong(PARAM_PARENT_ID) : 0;
  }

  public static boolean getOpenStamp(Bundle bundle) {
    return bundle != null && bundle.getBoolean(PARAM_OPEN_STAMP);
  }

  public static long getCurrentItemId(Bundle bundle) {
    return bundle != null ? bundle.getLong(PARAM_CURRENT_ITEM_ID) : 0;
  }

  public void setCurrentItemId(long id) {
    bundle.putLong(PARAM_CURRENT_ITEM_ID, id);
  }

  public void setCallingFromRoot(boolean isCalledFromRoot) {
    bundle.putBoolean(PARAM_CALLING_FROM_ROOT, isCalledFromRoot);
  }

  /**
   * A null bundle counts as calling from root, while a bundle without the key counts as not
   * calling from root.
   */
  public boolean isCallingFromRoot() {
    return bundle == null || bundle.getBoolean(PARAM_CALLING_FROM_ROOT, false);
  }

}
