/*
 * Models a program with ordered steps, a photo, timestamps and optional participation and gadget
 * links. Gson fills it from JSON, and it is Parcelable so it can move between Android components.
 * Steps and the photo are nested Parcelables written in line with the rest. The read order in the
 * Parcel constructor mirrors writeToParcel one field at a time.
 */
package com.lannoren.appmakerstorenative.data.entity.program;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannoren.appmakerstorenative.data.entity.Image;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Program implements Parcelable {
    public long id;

    public String title;
    public String description;
    public int position;

    public Image photo;

    public long created_at;
    public long updated_at;

    public List<Step> steps;

    @SerializedName("sub_gadget_ids")
    public long[] subgadgetIds;

    @SerializedName("participation_id")
    public Long participationId;

    @SerializedName("attached_gadget_id")
    public Long attachedGadgetId;

    /**
     * This field has no SerializedName, so Gson matches it against the JSON key spelled exactly as
     * the field name.
     */
    public String attachedGadgetKey;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeInt(this.position);
        // writeParcelable also stores the class name, and the constructor needs Image's class
        // loader to turn that name back into an Image.
        dest.writeParcelable(this.photo, flags);
        dest.writeLong(this.created_at);
        dest.writeLong(this.updated_at);
        dest.writeTypedList(this.steps);
        // participationId and attachedGadgetId are nullable, so they go through writeValue and
        // readValue instead of writeLong.
        dest.writeValue(this.participationId);
        dest.writeLongArray(this.subgadgetIds);
        dest.writeValue(this.attachedGadgetId);
        dest.writeString(this.attachedGadgetKey);
    }

    public Program() {
    }

    protected Program(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.description = in.readString();
        this.position = in.readInt();
        this.photo = in.readParcelable(Image.class.getClassLoader());
        this.created_at = in.readLong();
        this.updated_at = in.readLong();
        this.steps = in.createTypedArrayList(Step.CREATOR);
        this.participationId = (Long) in.readValue(Long.class.getClassLoader());
        // createLongArray matches writeLongArray and gives back null when null was written.
        this.subgadgetIds = in.createLongArray();
        this.attachedGadgetId = (Long) in.readValue(Long.class.getClassLoader());
        this.attachedGadgetKey = in.readString();
    }

    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel source) {
            return new Program(source);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };

    /**
     * A concrete subclass keeps Program as the element type in its generic superclass, so it can
     * be named as a plain class where a list of programs is the target type.
     */
    public static class ProgramsList extends ArrayList<Program> {
    }
}
