/*
 * Declares the accessor pairs that Realm uses to read and write each stored field of an app status
 * record, with one realmGet$ and one realmSet$ per field. Plain scalar fields sit beside two
 * to-one links, AppPublishData and PoweredByInfo, and two to-many lists of end-user field
 * definitions.
 */
package io.realm;

import com.lannoren.appmakerstorenative.data.realm.AppPublishData;
import com.lannoren.appmakerstorenative.data.realm.EndUserCustomField;
import com.lannoren.appmakerstorenative.data.realm.EndUserField;
import com.lannoren.appmakerstorenative.data.realm.PoweredByInfo;

public interface RealmAppStatusRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$viewuid();
    public void realmSet$viewuid(String value);
    public long realmGet$userId();
    public void realmSet$userId(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public boolean realmGet$protection();
    public void realmSet$protection(boolean value);
    public boolean realmGet$isCyDomain();
    public void realmSet$isCyDomain(boolean value);
    public String realmGet$paypalClientId();
    public void realmSet$paypalClientId(String value);
    public long realmGet$updatedAt();
    public void realmSet$updatedAt(long value);
    public AppPublishData realmGet$appPublishData();
    public void realmSet$appPublishData(AppPublishData value);
    /**
     * canRegister is a boxed Boolean, unlike the primitive flags around it, so it can be null and
     * callers must check for that before unboxing.
     */
    public Boolean realmGet$canRegister();
    public void realmSet$canRegister(Boolean value);
    public boolean realmGet$poweredByAms();
    public void realmSet$poweredByAms(boolean value);
    public PoweredByInfo realmGet$poweredByInfo();
    public void realmSet$poweredByInfo(PoweredByInfo value);
    public boolean realmGet$isSearchInAppAvailable();
    public void realmSet$isSearchInAppAvailable(boolean value);
    public String realmGet$privacyPolicyText();
    public void realmSet$privacyPolicyText(String value);
    /**
     * The two lists hold different element types: the obligatory fields use EndUserField, while
     * customFieldsList uses EndUserCustomField.
     */
    public RealmList<EndUserField> realmGet$endUserObligatoryFields();
    public void realmSet$endUserObligatoryFields(RealmList<EndUserField> value);
    public RealmList<EndUserCustomField> realmGet$customFieldsList();
    public void realmSet$customFieldsList(RealmList<EndUserCustomField> value);
}
