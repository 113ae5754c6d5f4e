package com.lannoren.appmakerstorenative.data.entity.program;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An end user's participation in a program: the program and the answers given so far.
 */
public class Participation {
    public long id;
    @SerializedName("program_data")
    public Program programData;
    /**
     * Null when the answer has no form_values key. Each entry is read by FormValueDeserializer.
     */
    @SerializedName("form_values")
    public List<FormValue> formValues;
}
