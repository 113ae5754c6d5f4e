/*
 * Maps the RealmPromoContent model onto a Realm table that has an integer primary key, commonId,
 * and four link lists (newest, hot, discounted, promo) of PromoGadget rows. Each proxy instance is
 * a managed view of one row: its accessors read and write through a ProxyState whose Realm and row
 * come from the thread-local object context, and they use column indexes cached in the nested
 * ColumnInfo. Static helpers create the schema and the table, check an existing file against the
 * expected five columns, and move objects in and out of the Realm in several ways: from JSON
 * objects or streams, by copy or update with an identity cache, by direct native inserts, and as
 * detached copies limited by depth. Linked PromoGadget values go through the matching static
 * methods of PromoGadgetRealmProxy.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.lannoren.appmakerstorenative.data.realm.PromoGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmPromoContent;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the model class, so a managed instance can be handed out wherever a RealmPromoContent is
 * expected. Every field access is routed through the realmGet$/realmSet$ overrides below instead
 * of plain Java fields.
 */
public class RealmPromoContentRealmProxy extends RealmPromoContent
    implements RealmObjectProxy, RealmPromoContentRealmProxyInterface {

    /**
     * Holds the column positions of the five persisted fields. They are resolved by name once per
     * table, so the accessors can read and write rows by numeric index without looking names up on
     * each call.
     */
    static final class RealmPromoContentColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Column indexes used by the accessors and the native insert paths. They must match the
         * table this info was built from, or reads land in the wrong column.
         */
        public long commonIdIndex;
        public long newestIndex;
        public long hotIndex;
        public long discountedIndex;
        public long promoIndex;

        /**
         * Resolves each field name to its column index in the given table with
         * getValidColumnIndex. It also records each name and index pair in a map, which the base
         * class keeps through setIndicesMap. The map's initial capacity of five matches the five
         * fields.
         */
        RealmPromoContentColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(5);
            this.commonIdIndex = getValidColumnIndex(path, table, "RealmPromoContent", "commonId");
            indicesMap.put("commonId", this.commonIdIndex);

            this.newestIndex = getValidColumnIndex(path, table, "RealmPromoContent", "newest");
            indicesMap.put("newest", this.newestIndex);

            this.hotIndex = getValidColumnIndex(path, table, "RealmPromoContent", "hot");
            indicesMap.put("hot", this.hotIndex);

            this.discountedIndex = getValidColumnIndex(path, table, "RealmPromoContent", "discounted");
            indicesMap.put("discounted", this.discountedIndex);

            this.promoIndex = getValidColumnIndex(path, table, "RealmPromoContent", "promo");
            indicesMap.put("promo", this.promoIndex);

            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites every index and the name map with the values of another instance. The cast
         * means the argument must be a RealmPromoContentColumnInfo; any other ColumnInfo subtype
         * raises ClassCastException.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final RealmPromoContentColumnInfo otherInfo = (RealmPromoContentColumnInfo) other;
            this.commonIdIndex = otherInfo.commonIdIndex;
            this.newestIndex = otherInfo.newestIndex;
            this.hotIndex = otherInfo.hotIndex;
            this.discountedIndex = otherInfo.discountedIndex;
            this.promoIndex = otherInfo.promoIndex;

            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Narrows the return type of the base clone so callers get this subtype without casting.
         * The index fields are primitives, so the clone holds their values.
         */
        @Override
        public final RealmPromoContentColumnInfo clone() {
            return (RealmPromoContentColumnInfo) super.clone();
        }

    }
    /**
     * Both are null until injectObjectContext runs. That happens either in the constructor or in
     * the first accessor call made while the model's own constructor is still running.
     */
    private RealmPromoContentColumnInfo columnInfo;
    private ProxyState<RealmPromoContent> proxyState;
    /**
     * Cached RealmList wrappers around this row's link lists. Each is created on the first get
     * call and then reused, so repeated gets return the same live list object.
     */
    private RealmList<PromoGadget> newestRealmList;
    private RealmList<PromoGadget> hotRealmList;
    private RealmList<PromoGadget> discountedRealmList;
    private RealmList<PromoGadget> promoRealmList;
    /**
     * Lists the persisted fields in the same order in which createRealmObjectSchema and initTable
     * add them. It is wrapped as unmodifiable, so callers of getFieldNames cannot change the
     * shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("commonId");
        fieldNames.add("newest");
        fieldNames.add("hot");
        fieldNames.add("discounted");
        fieldNames.add("promo");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The model's constructor runs first and may call a setter, which already injects the context;
     * the null check stops a second ProxyState from being built. The thread-local context must be
     * set before construction, as createOrUpdateUsingJsonObject and copyOrUpdate do, because
     * injection reads it.
     */
    RealmPromoContentRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // After this call, isUnderConstruction is false. Setters then treat calls as real writes,
        // and the setter for commonId throws instead of silently ignoring the value.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the Realm, row, column info, default-value flag and excluded-field list from the
     * thread-local object context into this instance. The caller must have filled that context for
     * this class beforehand; otherwise the cast to RealmPromoContentColumnInfo or the row will not
     * match this table.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RealmPromoContentColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<RealmPromoContent>(RealmPromoContent.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the key straight from the row's integer column each time, with no caching.
     * checkIfValid runs first, so a Realm that is no longer usable fails before the native read.
     */
    @SuppressWarnings("cast")
    public long realmGet$commonId() {
        if (proxyState == null) {
            // Called from within the normal Realm constructor.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.commonIdIndex);
    }

    /**
     * The primary key can only be the value the row was created with. During construction the call
     * is ignored, so the model constructor's default does not overwrite the key. After
     * construction, any call checks the Realm and then throws RealmException, whatever the value.
     */
    public void realmSet$commonId(long value) {
        if (proxyState == null) {
            // Called from within the normal Realm constructor.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'commonId' cannot be changed after object was created.");
    }

    /**
     * Returns a RealmList bound to the row's link view, not a copy. Changes to the links through
     * any path show up through this same cached object.
     */
    public RealmList<PromoGadget> realmGet$newest() {
        if (proxyState == null) {
            // Called from within the normal Realm constructor.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (newestRealmList != null) {
            // Returns the cached wrapper. It stays bound to the same row for the life of this
            // proxy, so there is no need to rebuild it per call.
            return newestRealmList;
        } else {
            // Fetches the native link list for the newest column of this row. It becomes the
            // backing store of the RealmList created on the next line.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.newestIndex);
            newestRealmList = new RealmList<PromoGadget>(PromoGadget.class, linkView, proxyState.getRealm$realm());
            return newestRealmList;
        }
    }

    /**
     * Replaces every link in the newest column with the elements of value. A null value leaves the
     * list empty. Each element must be a valid managed object of the same Realm instance, or
     * IllegalArgumentException is thrown. Because the links are cleared first, elements before a
     * failing one stay linked. During construction, the call is skipped if default values are
     * refused or the field is excluded.
     */
    public void realmSet$newest(RealmList<PromoGadget> value) {
        if (proxyState == null) {
            // Called from within the normal Realm constructor.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            // The exclusion list is how JSON import stops the model's default list from being
            // written when the JSON will set the field itself. The acceptDefaultValue flag is
            // false when an existing row is wrapped, so no defaults overwrite stored data.
            if (!proxyState.getAcceptDefaultValue$realm() || proxyState.getExcludeFields$realm().contains("newest")) {
                return;
            }
            // Only during construction, an unmanaged list is rebuilt: null and already managed
            // items are kept as they are, and unmanaged items are added to the Realm with
            // copyToRealm. After construction, unmanaged items reach the checks below and throw.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<PromoGadget> original = value;
                value = new RealmList<PromoGadget>();
                for (PromoGadget item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // The Realm is checked only here, after the construction-time copy, so the copy step can
        // run before any row access in this setter.
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.newestIndex);
        // Clearing first gives the setter full replacement semantics: with a list of 2 items over
        // a stored list of 5, the column ends with exactly those 2 links.
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            // Rejects unmanaged or deleted elements, because a link can only point at an existing
            // row index.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // Realm instances are compared by identity, so an object from another open instance of
            // the same file is still rejected here.
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Links are stored as row indexes of the target PromoGadget table, in iteration order,
            // so the stored list keeps the order of value.
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same caching rule as realmGet$newest, applied to the hot column: the wrapper is built once
     * around the row's link view and reused.
     */
    public RealmList<PromoGadget> realmGet$hot() {
        if (proxyState == null) {
            // Called from within the normal Realm constructor.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (hotRealmList != null) {
            return hotRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.hotIndex);
            hotRealmList = new RealmList<PromoGadget>(PromoGadget.class, linkView, proxyState.getRealm$realm());
            return hotRealmList;
        }
    }

    /**
     * Follows the same construction-time copy and clear-then-relink rules as realmSet$newest. It
     * checks the "hot" exclusion name and writes to the hot column.
     */
    public void realmSet$hot(RealmList<PromoGadget> value) {
        if (proxyState == null) {
            // Called from within the normal Realm constructor.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm() || proxyState.getExcludeFields$realm().contains("hot")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<PromoGadget> original = value;
                value = new RealmList<PromoGadget>();
                for (PromoGadget item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.hotIndex);
        links.clear();
        if (value == null) {
            return;
        }
        // Each element must be managed, valid and from this exact Realm instance; the first
        // failing element throws after the earlier ones have been linked.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same caching rule as the other list getters, applied to the discounted column.
     */
    public RealmList<PromoGadget> realmGet$discounted() {
        if (proxyState == null) {
            // Called from within the normal Realm constructor.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (discountedRealmList != null) {
            return discountedRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.discountedIndex);
            discountedRealmList = new RealmList<PromoGadget>(PromoGadget.class, linkView, proxyState.getRealm$realm());
            return discountedRealmList;
        }
    }

    /**
     * Same replacement rules as realmSet$newest, using the "discounted" exclusion name and column.
     */
    public void realmSet$discounted(RealmList<PromoGadget> value) {
        if (proxyState == null) {
            // Called from within the normal Realm constructor.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm() || proxyState.getExcludeFields$realm().contains("discounted")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<PromoGadget> original = value;
                value = new RealmList<PromoGadget>();
                for (PromoGadget item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.discountedIndex);
        links.clear();
        if (value == null) {
            return;
        }
        // Same per-element checks as the other list setters before each row index is linked.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same caching rule as the other list getters, applied to the promo column.
     */
    public RealmList<PromoGadget> realmGet$promo() {
        if (proxyState == null) {
            // Called from within the normal Realm constructor.
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (promoRealmList != null) {
            return promoRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.promoIndex);
            promoRealmList = new RealmList<PromoGadget>(PromoGadget.class, linkView, proxyState.getRealm$realm());
            return promoRealmList;
        }
    }

    /**
     * Same replacement rules as realmSet$newest, using the "promo" exclusion name and column.
     */
    public void realmSet$promo(RealmList<PromoGadget> value) {
        if (proxyState == null) {
            // Called from within the normal Realm constructor.
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm() || proxyState.getExcludeFields$realm().contains("promo")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<PromoGadget> original = value;
                value = new RealmList<PromoGadget>();
                for (PromoGadget item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.promoIndex);
        links.clear();
        if (value == null) {
            return;
        }
        // Same per-element checks as the other list setters before each row index is linked.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Returns the existing RealmPromoContent schema if present. Otherwise it creates it with the
     * integer key commonId followed by the four list properties. Each list property needs the
     * PromoGadget schema object as its element type, so that schema is created on demand before it
     * is fetched. Once created, the later contains checks find it present.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("RealmPromoContent")) {
            realmObjectSchema = realmSchema.create("RealmPromoContent");
            realmObjectSchema.add(new Property("commonId", RealmFieldType.INTEGER, true, true, true));
            if (!realmSchema.contains("PromoGadget")) {
                PromoGadgetRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("newest", RealmFieldType.LIST, realmSchema.get("PromoGadget")));
            if (!realmSchema.contains("PromoGadget")) {
                PromoGadgetRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("hot", RealmFieldType.LIST, realmSchema.get("PromoGadget")));
            if (!realmSchema.contains("PromoGadget")) {
                PromoGadgetRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("discounted", RealmFieldType.LIST, realmSchema.get("PromoGadget")));
            if (!realmSchema.contains("PromoGadget")) {
                PromoGadgetRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("promo", RealmFieldType.LIST, realmSchema.get("PromoGadget")));
        } else {
            realmObjectSchema = realmSchema.get("RealmPromoContent");
        }
        return realmObjectSchema;
    }

    /**
     * Creates the class_RealmPromoContent table if it is missing and returns it either way. The
     * commonId column is added as non-nullable (false). The PromoGadget table is created first
     * when needed, because addColumnLink needs an existing target table. The search index and
     * primary key are set only after all five columns exist.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        Table table;
        if (!sharedRealm.hasTable("class_RealmPromoContent")) {
            table = sharedRealm.getTable("class_RealmPromoContent");
            table.addColumn(RealmFieldType.INTEGER, "commonId", false);
            if (!sharedRealm.hasTable("class_PromoGadget")) {
                PromoGadgetRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "newest", sharedRealm.getTable("class_PromoGadget"));
            if (!sharedRealm.hasTable("class_PromoGadget")) {
                PromoGadgetRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "hot", sharedRealm.getTable("class_PromoGadget"));
            if (!sharedRealm.hasTable("class_PromoGadget")) {
                PromoGadgetRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "discounted", sharedRealm.getTable("class_PromoGadget"));
            if (!sharedRealm.hasTable("class_PromoGadget")) {
                PromoGadgetRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "promo", sharedRealm.getTable("class_PromoGadget"));
            // The search index is added before the primary key is set. validateTable later
            // requires both an index and a primary key on commonId.
            table.addSearchIndex(table.getColumnIndex("commonId"));
            table.setPrimaryKey("commonId");
        } else {
            table = sharedRealm.getTable("class_RealmPromoContent");
        }
        return table;
    }

    /**
     * Checks that an existing file matches the five-field shape and returns the resolved column
     * indexes for the accessors. Most mismatches throw RealmMigrationNeededException: a missing
     * table, missing fields, wrong types, a missing or moved primary key, or a missing index. A
     * nullable key column that holds nulls throws IllegalStateException instead.
     */
    public static RealmPromoContentColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_RealmPromoContent")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'RealmPromoContent' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_RealmPromoContent");
        final long columnCount = table.getColumnCount();
        // Fewer than 5 columns always fails. With 6 columns, allowExtraColumns true only logs at
        // debug level and validation continues, while false throws.
        if (columnCount != 5) {
            if (columnCount < 5) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 5 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 5 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 5 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Collects a name-to-type map over all columns, including any extras, so the checks below
        // can look fields up by name whatever their position.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column indexes are resolved here, before the field checks. The primary key comparison
        // and the link target checks below use these indexes.
        final RealmPromoContentColumnInfo columnInfo = new RealmPromoContentColumnInfo(sharedRealm.getPath(), table);

        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'commonId' in existing Realm file. @PrimaryKey was added.");
        } else {
            // The primary key is compared by column index. A key set on any other column is
            // reported with that column's name.
            if (table.getPrimaryKey() != columnInfo.commonIdIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field commonId");
            }
        }

        if (!columnTypes.containsKey("commonId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'commonId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("commonId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'commonId' in existing Realm file.");
        }
        // A nullable commonId column is accepted only if no row holds null. If findFirstNull finds
        // a row, the error asks for those rows to be removed first rather than asking for a
        // migration.
        if (table.isColumnNullable(columnInfo.commonIdIndex) && table.findFirstNull(columnInfo.commonIdIndex) != Table.NO_MATCH) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'commonId'. Either maintain the same type for primary key field 'commonId', or remove the object with null value before migration.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("commonId"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'commonId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // From here, each list field goes through the same four steps: the field exists, its type
        // is LIST, a class_PromoGadget table exists, and the link target has the same schema as
        // that table.
        if (!columnTypes.containsKey("newest")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'newest'");
        }
        if (columnTypes.get("newest") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'PromoGadget' for field 'newest'");
        }
        if (!sharedRealm.hasTable("class_PromoGadget")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_PromoGadget' for field 'newest'");
        }
        Table table_1 = sharedRealm.getTable("class_PromoGadget");
        // hasSameSchema compares the column's actual link target with class_PromoGadget, so a list
        // pointing at another table fails even though its type is LIST.
        if (!table.getLinkTarget(columnInfo.newestIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'newest': '" + table.getLinkTarget(columnInfo.newestIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        if (!columnTypes.containsKey("hot")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'hot'");
        }
        if (columnTypes.get("hot") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'PromoGadget' for field 'hot'");
        }
        if (!sharedRealm.hasTable("class_PromoGadget")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_PromoGadget' for field 'hot'");
        }
        Table table_2 = sharedRealm.getTable("class_PromoGadget");
        if (!table.getLinkTarget(columnInfo.hotIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'hot': '" + table.getLinkTarget(columnInfo.hotIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey("discounted")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'discounted'");
        }
        if (columnTypes.get("discounted") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'PromoGadget' for field 'discounted'");
        }
        if (!sharedRealm.hasTable("class_PromoGadget")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_PromoGadget' for field 'discounted'");
        }
        Table table_3 = sharedRealm.getTable("class_PromoGadget");
        if (!table.getLinkTarget(columnInfo.discountedIndex).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'discounted': '" + table.getLinkTarget(columnInfo.discountedIndex).getName() + "' expected - was '" + table_3.getName() + "'");
        }
        if (!columnTypes.containsKey("promo")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'promo'");
        }
        if (columnTypes.get("promo") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'PromoGadget' for field 'promo'");
        }
        if (!sharedRealm.hasTable("class_PromoGadget")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_PromoGadget' for field 'promo'");
        }
        Table table_4 = sharedRealm.getTable("class_PromoGadget");
        if (!table.getLinkTarget(columnInfo.promoIndex).hasSameSchema(table_4)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'promo': '" + table.getLinkTarget(columnInfo.promoIndex).getName() + "' expected - was '" + table_4.getName() + "'");
        }
        return columnInfo;
    }

    /**
     * Realm table names carry the class_ prefix, matching the names used in initTable and
     * validateTable.
     */
    public static String getTableName() {
        return "class_RealmPromoContent";
    }

    /**
     * Returns the shared unmodifiable list; callers that need to change it must copy it first.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true and a row already holding the JSON's commonId, that row is wrapped and only
     * the list keys present in the JSON are rewritten. Otherwise a new object is created with the
     * JSON key. For example, with {"commonId":7,"hot":[...]} and row 7 present, newest, discounted
     * and promo keep their links and hot is replaced. Nested items are handled recursively with
     * the same update flag.
     */
    @SuppressWarnings("cast")
    public static RealmPromoContent createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The capacity of four covers the four list fields, the only ones that can be excluded
        // from default values here.
        final List<String> excludeFields = new ArrayList<String>(4);
        RealmPromoContent obj = null;
        if (update) {
            Table table = realm.getTable(RealmPromoContent.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is also true when the key is absent, so a missing commonId keeps
            // rowIndex at NO_MATCH. The create branch below then throws for the missing key.
            if (!json.isNull("commonId")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("commonId"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The existing row is wrapped with acceptDefaultValue false and no exclusions,
                    // so constructing the proxy writes nothing to the stored row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(RealmPromoContent.class), false, Collections.<String> emptyList());
                    obj = new RealmPromoContentRealmProxy();
                } finally {
                    // Clearing in finally stops the next proxy constructed on this thread from
                    // picking up this row, even if construction threw.
                    objectContext.clear();
                }
            }
        }
        // Reached both when update is false and when no row has the key. Any list key present in
        // the JSON is excluded, so the model's defaults are not written into lists that will be
        // filled just below.
        if (obj == null) {
            if (json.has("newest")) {
                excludeFields.add("newest");
            }
            if (json.has("hot")) {
                excludeFields.add("hot");
            }
            if (json.has("discounted")) {
                excludeFields.add("discounted");
            }
            if (json.has("promo")) {
                excludeFields.add("promo");
            }
            if (json.has("commonId")) {
                if (json.isNull("commonId")) {
                    // A JSON null key is passed through as a null primary key; what
                    // createObjectInternal does with it decides the outcome for this non-nullable
                    // column.
                    obj = (RealmPromoContentRealmProxy) realm.createObjectInternal(RealmPromoContent.class, null, true, excludeFields);
                } else {
                    obj = (RealmPromoContentRealmProxy) realm.createObjectInternal(RealmPromoContent.class, json.getLong("commonId"), true, excludeFields);
                }
            } else {
                // Only a completely absent commonId key reaches this branch; a present key, even
                // one set to null, goes to createObjectInternal.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'commonId'.");
            }
        }
        if (json.has("newest")) {
            // A JSON null calls the setter with null, which empties the stored links rather than
            // leaving them untouched.
            if (json.isNull("newest")) {
                ((RealmPromoContentRealmProxyInterface) obj).realmSet$newest(null);
            } else {
                ((RealmPromoContentRealmProxyInterface) obj).realmGet$newest().clear();
                // The list was cleared above, so after the loop it holds exactly the array's
                // objects, in order; an empty array leaves it empty.
                JSONArray array = json.getJSONArray("newest");
                for (int i = 0; i < array.length(); i++) {
                    // Each array element must be a JSON object, or getJSONObject throws
                    // JSONException. Nested objects follow the same create-or-update rule as the
                    // parent.
                    PromoGadget item = PromoGadgetRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmPromoContentRealmProxyInterface) obj).realmGet$newest().add(item);
                }
            }
        }
        if (json.has("hot")) {
            if (json.isNull("hot")) {
                ((RealmPromoContentRealmProxyInterface) obj).realmSet$hot(null);
            } else {
                ((RealmPromoContentRealmProxyInterface) obj).realmGet$hot().clear();
                JSONArray array = json.getJSONArray("hot");
                for (int i = 0; i < array.length(); i++) {
                    PromoGadget item = PromoGadgetRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmPromoContentRealmProxyInterface) obj).realmGet$hot().add(item);
                }
            }
        }
        if (json.has("discounted")) {
            if (json.isNull("discounted")) {
                ((RealmPromoContentRealmProxyInterface) obj).realmSet$discounted(null);
            } else {
                ((RealmPromoContentRealmProxyInterface) obj).realmGet$discounted().clear();
                JSONArray array = json.getJSONArray("discounted");
                for (int i = 0; i < array.length(); i++) {
                    PromoGadget item = PromoGadgetRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmPromoContentRealmProxyInterface) obj).realmGet$discounted().add(item);
                }
            }
        }
        if (json.has("promo")) {
            if (json.isNull("promo")) {
                ((RealmPromoContentRealmProxyInterface) obj).realmSet$promo(null);
            } else {
                ((RealmPromoContentRealmProxyInterface) obj).realmGet$promo().clear();
                JSONArray array = json.getJSONArray("promo");
                for (int i = 0; i < array.length(); i++) {
                    PromoGadget item = PromoGadgetRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((RealmPromoContentRealmProxyInterface) obj).realmGet$promo().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Builds a plain unmanaged RealmPromoContent from the reader and then adds it to the Realm
     * with copyToRealm, so there is no update of existing rows on this path. Keys may appear in
     * any order and unknown keys are skipped. commonId must appear and must not be null, or
     * IllegalArgumentException is thrown; the null case consumes the value before throwing.
     */
    @TargetApi(11)
    public static RealmPromoContent createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // The object is unmanaged while the stream is read, so the setters fill plain fields and
        // no row exists until copyToRealm.
        RealmPromoContent obj = new RealmPromoContent();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("commonId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'commonId' to null.");
                } else {
                    ((RealmPromoContentRealmProxyInterface) obj).realmSet$commonId((long) reader.nextLong());
                }
                // The flag is set only after a non-null key has been read. The missing-key check
                // after endObject therefore covers a key that appears anywhere in the object.
                jsonHasPrimaryKey = true;
            } else if (name.equals("newest")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmPromoContentRealmProxyInterface) obj).realmSet$newest(null);
                } else {
                    ((RealmPromoContentRealmProxyInterface) obj).realmSet$newest(new RealmList<PromoGadget>());
                    // Each list starts as a fresh empty RealmList, so a repeated key in the stream
                    // replaces the earlier array instead of appending to it.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        PromoGadget item = PromoGadgetRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmPromoContentRealmProxyInterface) obj).realmGet$newest().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("hot")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmPromoContentRealmProxyInterface) obj).realmSet$hot(null);
                } else {
                    ((RealmPromoContentRealmProxyInterface) obj).realmSet$hot(new RealmList<PromoGadget>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        PromoGadget item = PromoGadgetRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmPromoContentRealmProxyInterface) obj).realmGet$hot().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("discounted")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmPromoContentRealmProxyInterface) obj).realmSet$discounted(null);
                } else {
                    ((RealmPromoContentRealmProxyInterface) obj).realmSet$discounted(new RealmList<PromoGadget>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        PromoGadget item = PromoGadgetRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmPromoContentRealmProxyInterface) obj).realmGet$discounted().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("promo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmPromoContentRealmProxyInterface) obj).realmSet$promo(null);
                } else {
                    ((RealmPromoContentRealmProxyInterface) obj).realmSet$promo(new RealmList<PromoGadget>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        PromoGadget item = PromoGadgetRealmProxy.createUsingJsonStream(realm, reader);
                        ((RealmPromoContentRealmProxyInterface) obj).realmGet$promo().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown keys are skipped whole, including nested objects or arrays, so the
                // reader stays aligned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'commonId'.");
        }
        // The returned reference is the managed copy; the unmanaged object built above is not
        // connected to the Realm.
        obj = realm.copyToRealm(obj);
        return obj;
    }

    /**
     * Returns a managed RealmPromoContent for object. An object already managed by a Realm with
     * the same path is returned as it is, and an object seen earlier in this operation comes back
     * from the cache. With update true and a row holding the same commonId, that row is updated;
     * otherwise a new row is copied in. Objects owned by a Realm on another thread are rejected.
     */
    public static RealmPromoContent copyOrUpdate(Realm realm, RealmPromoContent object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The thread check comes before the same-path shortcut, so an object from another thread
        // is rejected even when it belongs to the same file.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        // The cache maps source objects to their managed results. It lets shared or cyclic
        // references among PromoGadget lists resolve to one row instead of copying twice.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RealmPromoContent) cachedRealmObject;
        }
        RealmPromoContent realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmPromoContent.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, ((RealmPromoContentRealmProxyInterface) object).realmGet$commonId());
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(RealmPromoContent.class), false, Collections.<String> emptyList());
                    realmObject = new RealmPromoContentRealmProxy();
                    // The mapping is cached before update runs, so a nested reference back to this
                    // object during the list updates reuses this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                // No row with this key exists, so the update request falls back to creating a new
                // row through copy.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by the source's commonId and appends the source's four lists in
     * order. Each element is taken from the cache or copied or updated with the same update flag.
     * A null source list leaves the new row's list empty.
     */
    public static RealmPromoContent copy(Realm realm, RealmPromoContent newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RealmPromoContent) cachedRealmObject;
        }
        // Defaults are refused (false) and nothing is excluded, so the new row starts with empty
        // lists that the loops below fill.
        RealmPromoContent realmObject = realm.createObjectInternal(RealmPromoContent.class, ((RealmPromoContentRealmProxyInterface) newObject).realmGet$commonId(), false, Collections.<String>emptyList());
        // The new object is cached before any list is walked, so a PromoGadget that links back to
        // this source finds the copy instead of recursing without end.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        RealmList<PromoGadget> newestList = ((RealmPromoContentRealmProxyInterface) newObject).realmGet$newest();
        if (newestList != null) {
            RealmList<PromoGadget> newestRealmList = ((RealmPromoContentRealmProxyInterface) realmObject).realmGet$newest();
            for (int i = 0; i < newestList.size(); i++) {
                PromoGadget newestItem = newestList.get(i);
                // A cache hit means this item was already copied in during this operation, so the
                // same managed object is linked again, not a duplicate row.
                PromoGadget cachenewest = (PromoGadget) cache.get(newestItem);
                if (cachenewest != null) {
                    newestRealmList.add(cachenewest);
                } else {
                    newestRealmList.add(PromoGadgetRealmProxy.copyOrUpdate(realm, newestList.get(i), update, cache));
                }
            }
        }

        RealmList<PromoGadget> hotList = ((RealmPromoContentRealmProxyInterface) newObject).realmGet$hot();
        if (hotList != null) {
            RealmList<PromoGadget> hotRealmList = ((RealmPromoContentRealmProxyInterface) realmObject).realmGet$hot();
            for (int i = 0; i < hotList.size(); i++) {
                PromoGadget hotItem = hotList.get(i);
                PromoGadget cachehot = (PromoGadget) cache.get(hotItem);
                if (cachehot != null) {
                    hotRealmList.add(cachehot);
                } else {
                    hotRealmList.add(PromoGadgetRealmProxy.copyOrUpdate(realm, hotList.get(i), update, cache));
                }
            }
        }

        RealmList<PromoGadget> discountedList = ((RealmPromoContentRealmProxyInterface) newObject).realmGet$discounted();
        if (discountedList != null) {
            RealmList<PromoGadget> discountedRealmList = ((RealmPromoContentRealmProxyInterface) realmObject).realmGet$discounted();
            for (int i = 0; i < discountedList.size(); i++) {
                PromoGadget discountedItem = discountedList.get(i);
                PromoGadget cachediscounted = (PromoGadget) cache.get(discountedItem);
                if (cachediscounted != null) {
                    discountedRealmList.add(cachediscounted);
                } else {
                    discountedRealmList.add(PromoGadgetRealmProxy.copyOrUpdate(realm, discountedList.get(i), update, cache));
                }
            }
        }

        RealmList<PromoGadget> promoList = ((RealmPromoContentRealmProxyInterface) newObject).realmGet$promo();
        if (promoList != null) {
            RealmList<PromoGadget> promoRealmList = ((RealmPromoContentRealmProxyInterface) realmObject).realmGet$promo();
            for (int i = 0; i < promoList.size(); i++) {
                PromoGadget promoItem = promoList.get(i);
                PromoGadget cachepromo = (PromoGadget) cache.get(promoItem);
                if (cachepromo != null) {
                    promoRealmList.add(cachepromo);
                } else {
                    promoRealmList.add(PromoGadgetRealmProxy.copyOrUpdate(realm, promoList.get(i), update, cache));
                }
            }
        }

        return realmObject;
    }

    /**
     * Writes object into the table through native calls without building proxy objects and returns
     * its row index. A managed object from a Realm with the same path just returns its current
     * index. If a row with the same commonId exists, throwDuplicatePrimaryKeyException is called,
     * so insert never overwrites. For example, inserting commonId 5 while row 5 exists fails
     * there.
     */
    public static long insert(Realm realm, RealmPromoContent object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(RealmPromoContent.class);
        // The native table pointer and the cached column info let the list loops below work on raw
        // link views.
        long tableNativePtr = table.getNativeTablePointer();
        RealmPromoContentColumnInfo columnInfo = (RealmPromoContentColumnInfo) realm.schema.getColumnInfo(RealmPromoContent.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((RealmPromoContentRealmProxyInterface) object).realmGet$commonId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((RealmPromoContentRealmProxyInterface) object).realmGet$commonId());
        }
        if (rowIndex == Table.NO_MATCH) {
            // A new row is created already carrying the key, so the primary key index sees the
            // value at the moment the row appears.
            rowIndex = table.addEmptyRowWithPrimaryKey(((RealmPromoContentRealmProxyInterface) object).realmGet$commonId(), false);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Cached before the lists are processed, so a nested item that refers back to this object
        // resolves to this row index instead of inserting it again.
        cache.put(object, rowIndex);

        RealmList<PromoGadget> newestList = ((RealmPromoContentRealmProxyInterface) object).realmGet$newest();
        if (newestList != null) {
            // Gets a native handle to this row's newest link list. The row is new, so items are
            // only appended and nothing is cleared first.
            long newestNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.newestIndex, rowIndex);
            for (PromoGadget newestItem : newestList) {
                Long cacheItemIndexnewest = cache.get(newestItem);
                if (cacheItemIndexnewest == null) {
                    // Items not yet cached are inserted recursively with the same no-overwrite
                    // rule, and their new row index is linked.
                    cacheItemIndexnewest = PromoGadgetRealmProxy.insert(realm, newestItem, cache);
                }
                LinkView.nativeAdd(newestNativeLinkViewPtr, cacheItemIndexnewest);
            }
        }

        RealmList<PromoGadget> hotList = ((RealmPromoContentRealmProxyInterface) object).realmGet$hot();
        if (hotList != null) {
            long hotNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.hotIndex, rowIndex);
            for (PromoGadget hotItem : hotList) {
                Long cacheItemIndexhot = cache.get(hotItem);
                if (cacheItemIndexhot == null) {
                    cacheItemIndexhot = PromoGadgetRealmProxy.insert(realm, hotItem, cache);
                }
                LinkView.nativeAdd(hotNativeLinkViewPtr, cacheItemIndexhot);
            }
        }

        RealmList<PromoGadget> discountedList = ((RealmPromoContentRealmProxyInterface) object).realmGet$discounted();
        if (discountedList != null) {
            long discountedNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.discountedIndex, rowIndex);
            for (PromoGadget discountedItem : discountedList) {
                Long cacheItemIndexdiscounted = cache.get(discountedItem);
                if (cacheItemIndexdiscounted == null) {
                    cacheItemIndexdiscounted = PromoGadgetRealmProxy.insert(realm, discountedItem, cache);
                }
                LinkView.nativeAdd(discountedNativeLinkViewPtr, cacheItemIndexdiscounted);
            }
        }

        RealmList<PromoGadget> promoList = ((RealmPromoContentRealmProxyInterface) object).realmGet$promo();
        if (promoList != null) {
            long promoNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.promoIndex, rowIndex);
            for (PromoGadget promoItem : promoList) {
                Long cacheItemIndexpromo = cache.get(promoItem);
                if (cacheItemIndexpromo == null) {
                    cacheItemIndexpromo = PromoGadgetRealmProxy.insert(realm, promoItem, cache);
                }
                LinkView.nativeAdd(promoNativeLinkViewPtr, cacheItemIndexpromo);
            }
        }
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, native pointer, column info and key column are fetched once
     * and shared by every object in the iterator. Instances already in the cache are skipped, so
     * the same object listed twice is written once. Two different instances with the same commonId
     * still hit the duplicate-key path on the second one.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(RealmPromoContent.class);
        long tableNativePtr = table.getNativeTablePointer();
        RealmPromoContentColumnInfo columnInfo = (RealmPromoContentColumnInfo) realm.schema.getColumnInfo(RealmPromoContent.class);
        long pkColumnIndex = table.getPrimaryKey();
        RealmPromoContent object = null;
        while (objects.hasNext()) {
            object = (RealmPromoContent) objects.next();
            if(!cache.containsKey(object)) {
                // A managed object of the same file is only recorded in the cache with its
                // existing row index, so later links to it resolve without a write.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((RealmPromoContentRealmProxyInterface) object).realmGet$commonId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((RealmPromoContentRealmProxyInterface) object).realmGet$commonId());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(((RealmPromoContentRealmProxyInterface) object).realmGet$commonId(), false);
                } else {
                    // An existing row with this key fails the batch here; rows written for earlier
                    // objects in the iterator are not undone by this method.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached before the object's lists are walked, for the same reason as in the
                // single insert.
                cache.put(object, rowIndex);

                RealmList<PromoGadget> newestList = ((RealmPromoContentRealmProxyInterface) object).realmGet$newest();
                if (newestList != null) {
                    long newestNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.newestIndex, rowIndex);
                    for (PromoGadget newestItem : newestList) {
                        Long cacheItemIndexnewest = cache.get(newestItem);
                        if (cacheItemIndexnewest == null) {
                            cacheItemIndexnewest = PromoGadgetRealmProxy.insert(realm, newestItem, cache);
                        }
                        LinkView.nativeAdd(newestNativeLinkViewPtr, cacheItemIndexnewest);
                    }
                }

                RealmList<PromoGadget> hotList = ((RealmPromoContentRealmProxyInterface) object).realmGet$hot();
                if (hotList != null) {
                    long hotNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.hotIndex, rowIndex);
                    for (PromoGadget hotItem : hotList) {
                        Long cacheItemIndexhot = cache.get(hotItem);
                        if (cacheItemIndexhot == null) {
                            cacheItemIndexhot = PromoGadgetRealmProxy.insert(realm, hotItem, cache);
                        }
                        LinkView.nativeAdd(hotNativeLinkViewPtr, cacheItemIndexhot);
                    }
                }

                RealmList<PromoGadget> discountedList = ((RealmPromoContentRealmProxyInterface) object).realmGet$discounted();
                if (discountedList != null) {
                    long discountedNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.discountedIndex, rowIndex);
                    for (PromoGadget discountedItem : discountedList) {
                        Long cacheItemIndexdiscounted = cache.get(discountedItem);
                        if (cacheItemIndexdiscounted == null) {
                            cacheItemIndexdiscounted = PromoGadgetRealmProxy.insert(realm, discountedItem, cache);
                        }
                        LinkView.nativeAdd(discountedNativeLinkViewPtr, cacheItemIndexdiscounted);
                    }
                }

                RealmList<PromoGadget> promoList = ((RealmPromoContentRealmProxyInterface) object).realmGet$promo();
                if (promoList != null) {
                    long promoNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.promoIndex, rowIndex);
                    for (PromoGadget promoItem : promoList) {
                        Long cacheItemIndexpromo = cache.get(promoItem);
                        if (cacheItemIndexpromo == null) {
                            cacheItemIndexpromo = PromoGadgetRealmProxy.insert(realm, promoItem, cache);
                        }
                        LinkView.nativeAdd(promoNativeLinkViewPtr, cacheItemIndexpromo);
                    }
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same commonId is reused instead of raising an
     * error. Each of the four link lists is then cleared and refilled from the object, and nested
     * items go through PromoGadgetRealmProxy.insertOrUpdate. For example, if row 3 has four hot
     * links and the object's hot list is null, row 3 ends with no hot links.
     */
    public static long insertOrUpdate(Realm realm, RealmPromoContent object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(RealmPromoContent.class);
        long tableNativePtr = table.getNativeTablePointer();
        RealmPromoContentColumnInfo columnInfo = (RealmPromoContentColumnInfo) realm.schema.getColumnInfo(RealmPromoContent.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((RealmPromoContentRealmProxyInterface) object).realmGet$commonId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((RealmPromoContentRealmProxyInterface) object).realmGet$commonId());
        }
        // Only a missing key creates a row; a match falls through and reuses the found index
        // without any duplicate check.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(((RealmPromoContentRealmProxyInterface) object).realmGet$commonId(), false);
        }
        cache.put(object, rowIndex);

        // The clear runs before the null check on the source list. A null list therefore empties
        // the stored links instead of keeping them.
        long newestNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.newestIndex, rowIndex);
        LinkView.nativeClear(newestNativeLinkViewPtr);
        RealmList<PromoGadget> newestList = ((RealmPromoContentRealmProxyInterface) object).realmGet$newest();
        if (newestList != null) {
            for (PromoGadget newestItem : newestList) {
                Long cacheItemIndexnewest = cache.get(newestItem);
                if (cacheItemIndexnewest == null) {
                    // Uncached items are written with insertOrUpdate, so nested rows with matching
                    // keys are overwritten instead of rejected.
                    cacheItemIndexnewest = PromoGadgetRealmProxy.insertOrUpdate(realm, newestItem, cache);
                }
                LinkView.nativeAdd(newestNativeLinkViewPtr, cacheItemIndexnewest);
            }
        }

        long hotNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.hotIndex, rowIndex);
        LinkView.nativeClear(hotNativeLinkViewPtr);
        RealmList<PromoGadget> hotList = ((RealmPromoContentRealmProxyInterface) object).realmGet$hot();
        if (hotList != null) {
            for (PromoGadget hotItem : hotList) {
                Long cacheItemIndexhot = cache.get(hotItem);
                if (cacheItemIndexhot == null) {
                    cacheItemIndexhot = PromoGadgetRealmProxy.insertOrUpdate(realm, hotItem, cache);
                }
                LinkView.nativeAdd(hotNativeLinkViewPtr, cacheItemIndexhot);
            }
        }

        long discountedNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.discountedIndex, rowIndex);
        LinkView.nativeClear(discountedNativeLinkViewPtr);
        RealmList<PromoGadget> discountedList = ((RealmPromoContentRealmProxyInterface) object).realmGet$discounted();
        if (discountedList != null) {
            for (PromoGadget discountedItem : discountedList) {
                Long cacheItemIndexdiscounted = cache.get(discountedItem);
                if (cacheItemIndexdiscounted == null) {
                    cacheItemIndexdiscounted = PromoGadgetRealmProxy.insertOrUpdate(realm, discountedItem, cache);
                }
                LinkView.nativeAdd(discountedNativeLinkViewPtr, cacheItemIndexdiscounted);
            }
        }

        long promoNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.promoIndex, rowIndex);
        LinkView.nativeClear(promoNativeLinkViewPtr);
        RealmList<PromoGadget> promoList = ((RealmPromoContentRealmProxyInterface) object).realmGet$promo();
        if (promoList != null) {
            for (PromoGadget promoItem : promoList) {
                Long cacheItemIndexpromo = cache.get(promoItem);
                if (cacheItemIndexpromo == null) {
                    cacheItemIndexpromo = PromoGadgetRealmProxy.insertOrUpdate(realm, promoItem, cache);
                }
                LinkView.nativeAdd(promoNativeLinkViewPtr, cacheItemIndexpromo);
            }
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, sharing one table lookup across all objects. Cached instances
     * are skipped, same-file managed objects are only recorded, and every other object has its row
     * found or created and all four lists replaced.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(RealmPromoContent.class);
        long tableNativePtr = table.getNativeTablePointer();
        RealmPromoContentColumnInfo columnInfo = (RealmPromoContentColumnInfo) realm.schema.getColumnInfo(RealmPromoContent.class);
        long pkColumnIndex = table.getPrimaryKey();
        RealmPromoContent object = null;
        while (objects.hasNext()) {
            object = (RealmPromoContent) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((RealmPromoContentRealmProxyInterface) object).realmGet$commonId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((RealmPromoContentRealmProxyInterface) object).realmGet$commonId());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(((RealmPromoContentRealmProxyInterface) object).realmGet$commonId(), false);
                }
                // The row index is cached before the lists are rewritten, so items that link back
                // to this object resolve to it during the recursion.
                cache.put(object, rowIndex);

                // The clear-then-refill pattern from the single-object form is repeated for each
                // list of each object in the batch.
                long newestNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.newestIndex, rowIndex);
                LinkView.nativeClear(newestNativeLinkViewPtr);
                RealmList<PromoGadget> newestList = ((RealmPromoContentRealmProxyInterface) object).realmGet$newest();
                if (newestList != null) {
                    for (PromoGadget newestItem : newestList) {
                        Long cacheItemIndexnewest = cache.get(newestItem);
                        if (cacheItemIndexnewest == null) {
                            cacheItemIndexnewest = PromoGadgetRealmProxy.insertOrUpdate(realm, newestItem, cache);
                        }
                        LinkView.nativeAdd(newestNativeLinkViewPtr, cacheItemIndexnewest);
                    }
                }

                long hotNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.hotIndex, rowIndex);
                LinkView.nativeClear(hotNativeLinkViewPtr);
                RealmList<PromoGadget> hotList = ((RealmPromoContentRealmProxyInterface) object).realmGet$hot();
                if (hotList != null) {
                    for (PromoGadget hotItem : hotList) {
                        Long cacheItemIndexhot = cache.get(hotItem);
                        if (cacheItemIndexhot == null) {
                            cacheItemIndexhot = PromoGadgetRealmProxy.insertOrUpdate(realm, hotItem, cache);
                        }
                        LinkView.nativeAdd(hotNativeLinkViewPtr, cacheItemIndexhot);
                    }
                }

                long discountedNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.discountedIndex, rowIndex);
                LinkView.nativeClear(discountedNativeLinkViewPtr);
                RealmList<PromoGadget> discountedList = ((RealmPromoContentRealmProxyInterface) object).realmGet$discounted();
                if (discountedList != null) {
                    for (PromoGadget discountedItem : discountedList) {
                        Long cacheItemIndexdiscounted = cache.get(discountedItem);
                        if (cacheItemIndexdiscounted == null) {
                            cacheItemIndexdiscounted = PromoGadgetRealmProxy.insertOrUpdate(realm, discountedItem, cache);
                        }
                        LinkView.nativeAdd(discountedNativeLinkViewPtr, cacheItemIndexdiscounted);
                    }
                }

                long promoNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.promoIndex, rowIndex);
                LinkView.nativeClear(promoNativeLinkViewPtr);
                RealmList<PromoGadget> promoList = ((RealmPromoContentRealmProxyInterface) object).realmGet$promo();
                if (promoList != null) {
                    for (PromoGadget promoItem : promoList) {
                        Long cacheItemIndexpromo = cache.get(promoItem);
                        if (cacheItemIndexpromo == null) {
                            cacheItemIndexpromo = PromoGadgetRealmProxy.insertOrUpdate(realm, promoItem, cache);
                        }
                        LinkView.nativeAdd(promoNativeLinkViewPtr, cacheItemIndexpromo);
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of realmObject and copies linked PromoGadgets down to maxDepth
     * levels. A null object or a depth past maxDepth gives null. At currentDepth equal to
     * maxDepth, commonId is copied and all four lists are set to null. For example, with maxDepth
     * 0 the root keeps its key and has null lists; with maxDepth 1 each list item is detached at
     * depth 1.
     */
    public static RealmPromoContent createDetachedCopy(RealmPromoContent realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RealmPromoContent unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (RealmPromoContent)cachedObject.object;
            } else {
                // The object was first reached deeper than now, so its copy may be cut off too
                // early. The same instance is refilled from this shallower depth and minDepth is
                // lowered to record it.
                unmanagedObject = (RealmPromoContent)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // Registered in the cache before the lists are copied, so a cycle back to this object
            // returns this instance instead of recursing.
            unmanagedObject = new RealmPromoContent();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((RealmPromoContentRealmProxyInterface) unmanagedObject).realmSet$commonId(((RealmPromoContentRealmProxyInterface) realmObject).realmGet$commonId());

        // Deep copy of newest
        if (currentDepth == maxDepth) {
            ((RealmPromoContentRealmProxyInterface) unmanagedObject).realmSet$newest(null);
        } else {
            // Reads the managed list, then attaches a new unmanaged list to the copy before
            // filling it, so the copy never shares the managed list.
            RealmList<PromoGadget> managednewestList = ((RealmPromoContentRealmProxyInterface) realmObject).realmGet$newest();
            RealmList<PromoGadget> unmanagednewestList = new RealmList<PromoGadget>();
            ((RealmPromoContentRealmProxyInterface) unmanagedObject).realmSet$newest(unmanagednewestList);
            // Each linked item is one level deeper. With currentDepth 0 and maxDepth 2, items are
            // copied at depth 1 and their own links at depth 2.
            int nextDepth = currentDepth + 1;
            int size = managednewestList.size();
            for (int i = 0; i < size; i++) {
                // A null element gives null from the nested call, so the unmanaged list keeps
                // nulls at the same positions.
                PromoGadget item = PromoGadgetRealmProxy.createDetachedCopy(managednewestList.get(i), nextDepth, maxDepth, cache);
                unmanagednewestList.add(item);
            }
        }

        // Deep copy of hot
        if (currentDepth == maxDepth) {
            ((RealmPromoContentRealmProxyInterface) unmanagedObject).realmSet$hot(null);
        } else {
            // Same deep-copy steps for hot as for newest, one level deeper per item.
            RealmList<PromoGadget> managedhotList = ((RealmPromoContentRealmProxyInterface) realmObject).realmGet$hot();
            RealmList<PromoGadget> unmanagedhotList = new RealmList<PromoGadget>();
            ((RealmPromoContentRealmProxyInterface) unmanagedObject).realmSet$hot(unmanagedhotList);
            int nextDepth = currentDepth + 1;
            int size = managedhotList.size();
            for (int i = 0; i < size; i++) {
                PromoGadget item = PromoGadgetRealmProxy.createDetachedCopy(managedhotList.get(i), nextDepth, maxDepth, cache);
                unmanagedhotList.add(item);
            }
        }

        // Deep copy of discounted
        if (currentDepth == maxDepth) {
            ((RealmPromoContentRealmProxyInterface) unmanagedObject).realmSet$discounted(null);
        } else {
            // Same deep-copy steps for discounted as for newest.
            RealmList<PromoGadget> manageddiscountedList = ((RealmPromoContentRealmProxyInterface) realmObject).realmGet$discounted();
            RealmList<PromoGadget> unmanageddiscountedList = new RealmList<PromoGadget>();
            ((RealmPromoContentRealmProxyInterface) unmanagedObject).realmSet$discounted(unmanageddiscountedList);
            int nextDepth = currentDepth + 1;
            int size = manageddiscountedList.size();
            for (int i = 0; i < size; i++) {
                PromoGadget item = PromoGadgetRealmProxy.createDetachedCopy(manageddiscountedList.get(i), nextDepth, maxDepth, cache);
                unmanageddiscountedList.add(item);
            }
        }

        // Deep copy of promo
        if (currentDepth == maxDepth) {
            ((RealmPromoContentRealmProxyInterface) unmanagedObject).realmSet$promo(null);
        } else {
            // Same deep-copy steps for promo as for newest.
            RealmList<PromoGadget> managedpromoList = ((RealmPromoContentRealmProxyInterface) realmObject).realmGet$promo();
            RealmList<PromoGadget> unmanagedpromoList = new RealmList<PromoGadget>();
            ((RealmPromoContentRealmProxyInterface) unmanagedObject).realmSet$promo(unmanagedpromoList);
            int nextDepth = currentDepth + 1;
            int size = managedpromoList.size();
            for (int i = 0; i < size; i++) {
                PromoGadget item = PromoGadgetRealmProxy.createDetachedCopy(managedpromoList.get(i), nextDepth, maxDepth, cache);
                unmanagedpromoList.add(item);
            }
        }
        // Returns the cached instance even when it was refilled; other objects that already hold a
        // reference see the updated contents.
        return unmanagedObject;
    }

    /**
     * Rewrites the four link lists of the managed realmObject from newObject and returns
     * realmObject. commonId is not touched, since it is the key that found this row. Each list is
     * cleared, even when the source list is null, and then refilled in order, with each item taken
     * from the cache or passed to copyOrUpdate with update set to true.
     */
    static RealmPromoContent update(Realm realm, RealmPromoContent realmObject, RealmPromoContent newObject, Map<RealmModel, RealmObjectProxy> cache) {
        RealmList<PromoGadget> newestList = ((RealmPromoContentRealmProxyInterface) newObject).realmGet$newest();
        RealmList<PromoGadget> newestRealmList = ((RealmPromoContentRealmProxyInterface) realmObject).realmGet$newest();
        // Clearing before the null check means a null source list leaves this list empty rather
        // than keeping the old links.
        newestRealmList.clear();
        if (newestList != null) {
            for (int i = 0; i < newestList.size(); i++) {
                PromoGadget newestItem = newestList.get(i);
                PromoGadget cachenewest = (PromoGadget) cache.get(newestItem);
                if (cachenewest != null) {
                    newestRealmList.add(cachenewest);
                } else {
                    // Update is forced to true here, so nested PromoGadgets with matching keys are
                    // updated in place instead of duplicated.
                    newestRealmList.add(PromoGadgetRealmProxy.copyOrUpdate(realm, newestList.get(i), true, cache));
                }
            }
        }

        // Same clear-and-refill for hot.
        RealmList<PromoGadget> hotList = ((RealmPromoContentRealmProxyInterface) newObject).realmGet$hot();
        RealmList<PromoGadget> hotRealmList = ((RealmPromoContentRealmProxyInterface) realmObject).realmGet$hot();
        hotRealmList.clear();
        if (hotList != null) {
            for (int i = 0; i < hotList.size(); i++) {
                PromoGadget hotItem = hotList.get(i);
                PromoGadget cachehot = (PromoGadget) cache.get(hotItem);
                if (cachehot != null) {
                    hotRealmList.add(cachehot);
                } else {
                    hotRealmList.add(PromoGadgetRealmProxy.copyOrUpdate(realm, hotList.get(i), true, cache));
                }
            }
        }

        // Same clear-and-refill for discounted.
        RealmList<PromoGadget> discountedList = ((RealmPromoContentRealmProxyInterface) newObject).realmGet$discounted();
        RealmList<PromoGadget> discountedRealmList = ((RealmPromoContentRealmProxyInterface) realmObject).realmGet$discounted();
        discountedRealmList.clear();
        if (discountedList != null) {
            for (int i = 0; i < discountedList.size(); i++) {
                PromoGadget discountedItem = discountedList.get(i);
                PromoGadget cachediscounted = (PromoGadget) cache.get(discountedItem);
                if (cachediscounted != null) {
                    discountedRealmList.add(cachediscounted);
                } else {
                    discountedRealmList.add(PromoGadgetRealmProxy.copyOrUpdate(realm, discountedList.get(i), true, cache));
                }
            }
        }

        // Same clear-and-refill for promo.
        RealmList<PromoGadget> promoList = ((RealmPromoContentRealmProxyInterface) newObject).realmGet$promo();
        RealmList<PromoGadget> promoRealmList = ((RealmPromoContentRealmProxyInterface) realmObject).realmGet$promo();
        promoRealmList.clear();
        if (promoList != null) {
            for (int i = 0; i < promoList.size(); i++) {
                PromoGadget promoItem = promoList.get(i);
                PromoGadget cachepromo = (PromoGadget) cache.get(promoItem);
                if (cachepromo != null) {
                    promoRealmList.add(cachepromo);
                } else {
                    promoRealmList.add(PromoGadgetRealmProxy.copyOrUpdate(realm, promoList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Reports only the key and each list's size, not the list contents. For example, a row with
     * commonId 7 and two newest links starts as "RealmPromoContent =
     * [{commonId:7},{newest:RealmList<PromoGadget>[2]},…]". The validity check comes first, so a
     * deleted object or one whose Realm can no longer be used prints "Invalid object" instead of
     * throwing from the getters.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmPromoContent = [");
        stringBuilder.append("{commonId:");
        stringBuilder.append(realmGet$commonId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{newest:");
        stringBuilder.append("RealmList<PromoGadget>[").append(realmGet$newest().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hot:");
        stringBuilder.append("RealmList<PromoGadget>[").append(realmGet$hot().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{discounted:");
        stringBuilder.append("RealmList<PromoGadget>[").append(realmGet$discounted().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{promo:");
        stringBuilder.append("RealmList<PromoGadget>[").append(realmGet$promo().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes this object's Realm and row to other proxies and the static helpers. The list
     * setters and insert paths use it to compare Realms and read row indexes.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Built only from the Realm path, table name and row index, so two proxy instances for the
     * same row hash equal, which matches equals. The long row index is folded into an int by XOR
     * of its high and low halves; an index of 5 contributes 5.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are of the same class and point at the same row: same Realm
     * file path, same table name, same row index. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared rather than instanceof, so an unmanaged RealmPromoContent is never
        // equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        RealmPromoContentRealmProxy aRealmPromoContent = (RealmPromoContentRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRealmPromoContent.proxyState.getRealm$realm().getPath();
        // Null paths are handled on both sides, so two proxies whose paths are both null count as
        // a match at this step.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRealmPromoContent.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index decides last; two objects of the same table and file differ only here.
        if (proxyState.getRow$realm().getIndex() != aRealmPromoContent.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
