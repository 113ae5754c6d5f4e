/*
 * Holds the conditional-logic entries of a form_editor gadget, each with an action type, a logic
 * type and a list of Rules, and flattens them into the form_editor_conditional_logic table. Saving
 * replaces a gadget's rows: rows whose parent is that gadget's id are deleted first. Then one row
 * is inserted per rule, repeating the entry's own fields in each row. The AppContent overload
 * applies the gadget overload to each gadget in turn.
 */
package com.lannoren.appmakerstorenative.data.entity;

import android.content.ContentValues;
import android.content.Context;

import com.annotatedsql.annotation.provider.URI;
import com.annotatedsql.annotation.sql.Column;
import com.annotatedsql.annotation.sql.Table;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Table(ConditionalLogicFormEditor.TABLE_NAME)
public class ConditionalLogicFormEditor {
    public static final String TABLE_NAME = "form_editor_conditional_logic";
    @URI
    public static final String CONTENT_URI = TABLE_NAME;

    @Column(type = Column.Type.TEXT)
    public static final String PARENT_ID = "parent_id";
    @Column(type = Column.Type.TEXT)
    public static final String FIELD_ID = "field_id";
    @Column(type = Column.Type.TEXT)
    public static final String RULES_OPERATOR = "rules_operator";
    @Column(type = Column.Type.INTEGER)
    public static final String RULES_INPUT = "rules_input";
    @Column(type = Column.Type.INTEGER)
    public static final String RULES_FIELD = "rules_field";
    @Column(type = Column.Type.TEXT)
    public static final String ACTION_TYPE = "action_type";
    @Column(type = Column.Type.TEXT)
    public static final String LOGIC_TYPE = "logic_type";

    /**
     * Has no SerializedName, so Gson reads it from the JSON key id; it is stored in the FIELD_ID
     * column, not as a table key.
     */
    private String id;
    @SerializedName("action_type")
    private String actionType;
    @SerializedName("logic_type")
    private String logicType;
    @SerializedName("rules")
    private ArrayList<Rules> rules;

    public ConditionalLogicFormEditor(String id, String actionType, String logicType) {
        this.id = id;
        this.actionType = actionType;
        this.logicType = logicType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActionType() {
        return actionType;
    }

    public String getLogicType() {
        return logicType;
    }

    public ArrayList<Rules> getRules() {
        return rules;
    }

    public void setRules(ArrayList<Rules> rules) {
        this.rules = rules;
    }

    /**
     * A null appContent is skipped with no database change.
     */
    public static void toValues(Context context, AppContent appContent) {
        if (appContent != null) {
            for (DataStore.Gadget gadget : appContent.getGadgets() ){
                toValues(context, gadget);
            }
        }
    }

    public static void toValues(Context context, DataStore.Gadget gadget) {
        // Gadgets with any other key are left untouched, including any rows they already have in
        // this table.
        if ("form_editor".equals(gadget.getKey())) {
            ArrayList<ConditionalLogicFormEditor> listLogic = gadget.getConditionalLogicFormEditorArrayList();
            // Deleting first makes the save a full replacement, so entries or rules that are gone
            // from the gadget do not linger, and repeated saves do not duplicate rows.
            context.getContentResolver().delete(AppProvider.contentUriNoNotify(ConditionalLogicFormEditor.CONTENT_URI),
                    PARENT_ID + " = ?", new String[] {String.valueOf(gadget.getId())});

            for (ConditionalLogicFormEditor logic : listLogic) {
                ArrayList<ConditionalLogicFormEditor.Rules> rules = logic.getRules();
                // Example: two entries with 3 and 1 rules give 4 inserted rows, the first three
                // repeating the first entry's FIELD_ID, ACTION_TYPE and LOGIC_TYPE; an entry with
                // an empty rule list adds no row.
                for (ConditionalLogicFormEditor.Rules rule : rules) {
                    ContentValues values = new ContentValues();
                    values.put(PARENT_ID, gadget.getId());
                    values.put(FIELD_ID, logic.getId());
                    values.put(ACTION_TYPE, logic.getActionType());
                    values.put(LOGIC_TYPE, logic.getLogicType());
                    values.put(RULES_FIELD, rule.getField());
                    values.put(RULES_OPERATOR, rule.getOperator());
                    values.put(RULES_INPUT, rule.getInput());
                    context.getContentResolver().insert(AppProvider.contentUriNoNotify(ConditionalLogicFormEditor.CONTENT_URI),
                            values);
                }
            }}
    }

    /**
     * One condition of an entry: a field id, an operator string and an input value, stored in
     * RULES_FIELD, RULES_OPERATOR and RULES_INPUT.
     */
    public static class Rules {

        @SerializedName("field")
        private long field;

        @SerializedName("operator")
        private String operator;

        @SerializedName("input")
        private long input;

        public Rules(long field, String operator, long input) {
            this.field = field;
            this.operator = operator;
            this.input = input;
        }

        public long getField() {
            return field;
        }

        public String getOperator() {
            return operator;
        }

        public long getInput() {
            return input;
        }
    }
}
