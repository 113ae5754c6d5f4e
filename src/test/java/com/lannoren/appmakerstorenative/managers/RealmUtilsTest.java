/*
 * Checks that RealmUtils.initRealm deletes Realm data when the "schema_ver" stored in the
 * "realm_config" preferences is below 9. It also checks that initRealm then records 9 and that
 * data is kept when the version is already 9. The helpers store and find each open and close the
 * default Realm for one write or one query.
 */
package com.lannoren.appmakerstorenative.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannoren.appmakerstorenative.data.realm.RealmString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class RealmUtilsTest {

    private static void store(final String value) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(new RealmString(value));
            }
        });
        realm.close();
    }

    private static RealmString find(String value) {
        Realm realm = Realm.getDefaultInstance();
        // Matches on the stringValue field and gives null when nothing matches; the test only
        // checks for null or not null.
        RealmString found = realm.where(RealmString.class).equalTo("stringValue", value).findFirst();
        realm.close();
        return found;
    }

    @Test
    public void aStoredSchemaBelowNineDeletesTheRealmDataOnce() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("realm_config", Context.MODE_PRIVATE);
        // The first initRealm sets up the default Realm before anything is stored.
        RealmUtils.initRealm(context);
        store("kept");

        prefs.edit().putInt("schema_ver", 9).apply();
        RealmUtils.initRealm(context);
        assertNotNull(find("kept"));

        // With version 8, the stored row is gone and the version is raised to 9, so a later
        // initRealm would not delete again.
        prefs.edit().putInt("schema_ver", 8).apply();
        RealmUtils.initRealm(context);
        assertNull(find("kept"));
        assertEquals(9, prefs.getInt("schema_ver", 0));
    }
}
