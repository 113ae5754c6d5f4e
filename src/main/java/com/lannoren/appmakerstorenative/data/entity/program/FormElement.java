/*
 * Describes one form field as it comes from the server: its JSON names map through the
 * SerializedName annotations, and it can be passed between Android components as a Parcelable.
 * Elements sort by position through compareTo. writeToParcel and the Parcel constructor list the
 * fields in the same order, so a field added to one must be added to the other at the same place,
 * or every later read takes the wrong bytes.
 */
package com.lannoren.appmakerstorenative.data.entity.program;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormElement implements Parcelable, Comparable<FormElement> {

    public long id;

    public String title;

    @SerializedName("title_help")
    public String titleHelp;

    @SerializedName("element_type")
    public String elementType;

    @SerializedName("select_options")
    public List<SelectOption> selectOptions;

    /**
     * The three alert offsets are boxed Long so that a missing JSON value stays null instead of
     * becoming 0.
     */
    @SerializedName("alert_time_offset")
    public Long alertTimeOffset;

    @SerializedName("alert_repeat_offset")
    public Long alertRepeatOffset;

    @SerializedName("alert_repeat_end_at_offset")
    public Long alertRepeatEndAtOffset;

    public int position;

    @SerializedName("field_id")
    public String fieldId;

    @SerializedName("is_mandatory")
    public boolean isMandatory;

    @SerializedName("is_obligatory_for_step_end")
    public boolean isObligatoryForStepEnd;

    @SerializedName("is_shown_on_results_page")
    public boolean isShownOnResultsPage;

    @SerializedName("page_number")
    public int pageNumber;

    @SerializedName("field_name")
    public String fieldName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(FormElement another) {
        // Orders by ascending position: position 3 against 5 gives -2, so the first sorts earlier.
        // A null argument counts as equal.
        return another == null ? 0 : this.position - another.position;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.titleHelp);
        dest.writeString(this.elementType);
        // writeValue stores a type tag with the value, so a null Long survives the round trip.
        // readValue in the constructor reads it back.
        dest.writeValue(this.alertTimeOffset);
        dest.writeValue(this.alertRepeatOffset);
        dest.writeValue(this.alertRepeatEndAtOffset);
        dest.writeInt(this.position);
        dest.writeString(this.fieldId);
        // Parcel has no boolean write here, so each flag goes as one byte, 1 or 0. The constructor
        // turns any nonzero byte back into true.
        dest.writeByte(this.isMandatory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isObligatoryForStepEnd ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShownOnResultsPage ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pageNumber);
        dest.writeString(this.fieldName);
        // selectOptions is written last, so the constructor must also read it last.
        dest.writeTypedList(this.selectOptions);
    }

    public FormElement() {
    }

    protected FormElement(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.titleHelp = in.readString();
        this.elementType = in.readString();
        this.alertTimeOffset = (Long) in.readValue(Long.class.getClassLoader());
        this.alertRepeatOffset = (Long) in.readValue(Long.class.getClassLoader());
        this.alertRepeatEndAtOffset = (Long) in.readValue(Long.class.getClassLoader());
        this.position = in.readInt();
        this.fieldId = in.readString();
        this.isMandatory = in.readByte() != 0;
        this.isObligatoryForStepEnd = in.readByte() != 0;
        this.isShownOnResultsPage = in.readByte() != 0;
        this.pageNumber = in.readInt();
        this.fieldName = in.readString();
        this.selectOptions = in.createTypedArrayList(SelectOption.CREATOR);
    }

    public static final Parcelable.Creator<FormElement> CREATOR = new Parcelable.Creator<FormElement>() {
        public FormElement createFromParcel(Parcel source) {
            return new FormElement(source);
        }

        public FormElement[] newArray(int size) {
            return new FormElement[size];
        }
    };
}
