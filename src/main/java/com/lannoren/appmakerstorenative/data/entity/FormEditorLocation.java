package com.lannoren.appmakerstorenative.data.entity;

/**
 * One entry of a form field's location_options, kept as JSON text in form_editor_item. No code
 * reads its members yet, so it declares none.
 */
public class FormEditorLocation {
}
