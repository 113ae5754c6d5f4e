/*
 * Holds the app's display settings in one lazily created instance: a detached copy of the first
 * RealmAppContent record, plus colors and a theme derived from it. init loads that record from the
 * default Realm and update replaces it; both then set Calligraphy's default font from the record's
 * font name. Most getters read straight from the record, so they need content loaded first, which
 * isContentReady reports. The color and light/dark getters return the white and light gray
 * defaults until getCurrentTheme has run once, because that call is what parses and caches them.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.realm.Banner;
import com.lannoren.appmakerstorenative.data.realm.Photo;
import com.lannoren.appmakerstorenative.data.realm.RealmAppContent;

import io.realm.Realm;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AppContentSettings {
  private static AppContentSettings mInstance;
  /**
   * This is an unmanaged copy, so it stays readable after the Realm that produced it is closed.
   */
  private RealmAppContent mAppContent;


  /**
   * Style resource id, where 0 means it has not been derived yet.
   */
  private int mCurrentTheme;
  private int mBackgroundColor = Color.WHITE;
  private int mMainBackgroundColor = Color.WHITE;
  private int mSecondaryMainBackgroundColor = Color.LTGRAY;
  private int mSecondaryBackgroundColor = Color.LTGRAY;
  private boolean mIsLight = true;
  private boolean mMainIsLight = true;


  public static AppContentSettings getInstance() {
    if (mInstance == null) {
      mInstance = new AppContentSettings();
    }
    return mInstance;
  }

  private AppContentSettings() {
  }

  public RealmAppContent getContent() {
    return mAppContent;
  }

  public void init() {
    Realm realm = Realm.getDefaultInstance();
    // copyFromRealm detaches the record so that it survives the close below. If the table is
    // empty, the previous content is kept, which is null at first.
    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        RealmAppContent appContent = realm.where(RealmAppContent.class).findFirst();
        if (appContent != null) {
          mAppContent = realm.copyFromRealm(appContent);
        }
      }
    });
    realm.close();
    initCalligraphy();
  }

  public void update(RealmAppContent appContent) {
    mAppContent = appContent;
    initCalligraphy();
  }

  /**
   * Maps the record's font name to a file under Calligraphy's fonts/ path. A name with no match
   * leaves Calligraphy with only the font attribute and no default path.
   */
  private void initCalligraphy() {
    if (isContentReady()) {
      String fontName = getFont();
      String fileName = null;
      switch (fontName) {
        case "Times New Roman":
          fileName = "times.ttf";
          break;
        case "Courier New":
          fileName = "cour.ttf";
          break;
        case "B yekan":
          fileName = "byekan.ttf";
          break;
        case "Helvetica":
          fileName = "helvetica.ttf";
          break;
        case "Verdana":
          fileName = "verdana.ttf";
          break;
        case "Georgia":
          fileName = "georgia.ttf";
          break;
      }

      CalligraphyConfig.Builder calligraphyBuilder =
          new CalligraphyConfig.Builder();

      calligraphyBuilder.setFontAttrId(R.attr.fontPath);
      if (fileName != null) {
        calligraphyBuilder.setDefaultFontPath("fonts/" + fileName);
      }

      // Replaces Calligraphy's global default configuration with the one just built.
      CalligraphyConfig.initDefault(calligraphyBuilder.build());
    }
  }

  public boolean isContentReady() {
    return mAppContent != null;
  }

  public int getMainBackgroundColor() {
    return mMainBackgroundColor;
  }

  public int getSecondaryMainBackgroundColor() {
    return mSecondaryMainBackgroundColor;
  }

  public int getBackgroundColor() {
    return mBackgroundColor;
  }

  public int getSecondaryBackgroundColor() {
    return mSecondaryBackgroundColor;
  }

  /**
   * The tablet image is returned only when one is set and the isLand boolean resource is true.
   * Otherwise the regular image is returned, and it may itself be null.
   */
  public Photo getBackgroundImage(Context context) {
    Photo background = mAppContent.getBackgroundImage();
    Photo tabletBackground = mAppContent.getTabletBackgroundImage();
    if (tabletBackground != null) {
      boolean isLan = context.getResources().getBoolean(R.bool.isLand);
      background = isLan ? tabletBackground : background;
    }
    return background;
  }

  public Photo getLogo() {
    return mAppContent.getLogo();
  }

  public Photo getPhoto() {
    return mAppContent.getPhoto();
  }

  public int getVerticalAlign() {
    return mAppContent.getVerticalAlign();
  }

  public int getHorizontalAlign() {
    return mAppContent.getHorizontalAlign();
  }

  /**
   * The theme is derived once, on the first call while the field is still 0; later calls return
   * the cached value.
   */
  public int getCurrentTheme() {
    if (mCurrentTheme == 0) {
      detectCurrentTheme();
    }
    return mCurrentTheme;
  }

  /**
   * Colors arrive as hex digits without a '#', so "1E88E5" is parsed as #1E88E5. A luminance above
   * 0.8 counts as light: a light color gets a darker secondary color and a dark color gets a
   * lighter one. For the main color, this also picks the light or the dark translucent action bar
   * style. An empty string leaves that color's defaults in place.
   */
  private void detectCurrentTheme() {
    // Default style, kept when no main background color is set.
    mCurrentTheme = R.style.LightTranslucentActionBar;
    String backgroundColor = mAppContent.getMainBackgroundColor();
    if (!TextUtils.isEmpty(backgroundColor)) {
      mMainBackgroundColor = Color.parseColor("#" + backgroundColor);
      float luminance = ColorUtils.luminance(mMainBackgroundColor);
      mMainIsLight = luminance > 0.8;
      if (mMainIsLight) {
        mCurrentTheme = R.style.LightTranslucentActionBar;
        mSecondaryMainBackgroundColor = ColorUtils.darker(mMainBackgroundColor);
      } else {
        mCurrentTheme = R.style.AppTheme_TranslucentActionBar;
        mSecondaryMainBackgroundColor = ColorUtils.lighter(mMainBackgroundColor);
      }
    }

    backgroundColor = mAppContent.getBackgroundColor();
    if (!TextUtils.isEmpty(backgroundColor)) {
      mBackgroundColor = Color.parseColor("#" + backgroundColor);
      float luminance = ColorUtils.luminance(mBackgroundColor);
      mIsLight = luminance > 0.8;
      if (mIsLight) {
        mSecondaryBackgroundColor = ColorUtils.darker(mBackgroundColor);
      } else {
        mSecondaryBackgroundColor = ColorUtils.lighter(mBackgroundColor);
      }
    }
  }

  public boolean isMainLight() {
    return mMainIsLight;
  }

  public boolean isLight() {
    return mIsLight;
  }

  public String getTimezone() {
    return mAppContent.getTimezone();
  }

  public String getMobileTheme() {
    return mAppContent.getMobileTheme();
  }

  public boolean isFreeBanner() {
    // True when the banner list holds at least one entry.
    List<Banner> mBanners = mAppContent.getBanners();
    return !mBanners.isEmpty();
  }

  public float getBackgroundOpacity() {
    return mAppContent.getBackgroundOpacity();
  }

  public List<Banner> getBanners() {
    return mAppContent.getBanners();
  }

  public String getFont() {
    return mAppContent.getFont();
  }

  public boolean isTransparentColors() {
    return mAppContent.isTransparentColors();
  }

  public boolean isSharedTAPoints() {
    return mAppContent.isSharedTAPoints();
  }
}
