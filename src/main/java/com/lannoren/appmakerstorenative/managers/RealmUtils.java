/*
 * Sets up the app's default Realm database, seeded from a bundled asset, and deletes it whenever
 * the schema number stored in preferences is lower than the one in code. initRealm must run before
 * Realm.getDefaultInstance is used anywhere, since it installs the default configuration.
 */
package com.lannoren.appmakerstorenative.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

import java.io.File;

public abstract class RealmUtils {
  private static final String REALM_CONFIG_PREFERENCES = "realm_config";
  private static final String REALM_SCHEMA_VER_ARG = "schema_ver";
  private static final String REALM_DB_ASSETS_PATH =
      "databases" + File.separator + "default.realm";
  /**
   * Raising this number makes every install with a lower stored value delete its database once, on
   * the next start.
   */
  private static final int REALM_SCHEMA_VER = 9;

  public static void initRealm(Context context) {
    Realm.init(context);
    RealmConfiguration realmConfiguration = getRealmBuilder().build();

    //migrations
    SharedPreferences configPreferences =
        context.getSharedPreferences(REALM_CONFIG_PREFERENCES, Context.MODE_PRIVATE);
    int currentVer = configPreferences.getInt(REALM_SCHEMA_VER_ARG, 0);
    Log.d("realm", "ver: " + currentVer);
    // On first launch the stored value defaults to 0, so the database is deleted and 9 is written;
    // later launches skip this step. The delete happens before the configuration becomes the
    // default, while no instance of it is open.
    if (currentVer < REALM_SCHEMA_VER) {
      Realm.deleteRealm(realmConfiguration);
      configPreferences.edit().putInt(REALM_SCHEMA_VER_ARG, REALM_SCHEMA_VER).apply();
    }

    Realm.setDefaultConfiguration(realmConfiguration);
  }

  private static RealmConfiguration.Builder getRealmBuilder() {
    RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
    builder.name(Realm.DEFAULT_REALM_NAME);
    // When the database file is missing, Realm copies this asset into its place, so a deletion
    // above is followed by a fresh copy of the bundled data.
    builder.assetFile(REALM_DB_ASSETS_PATH);
    return builder;
  }

  /**
   * Lets callers delete a lookup result that may be null. Like any Realm delete, it must run
   * inside a write transaction.
   */
  public static void deleteNotNull(RealmObject obj) {
    if (obj != null) {
      obj.deleteFromRealm();
    }
  }
}
