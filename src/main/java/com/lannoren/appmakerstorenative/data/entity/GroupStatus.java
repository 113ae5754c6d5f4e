package com.lannoren.appmakerstorenative.data.entity;

/**
 * One entry of an event's group_statuses, kept as JSON text in events_gadget_item. No code reads
 * its members yet, so it declares none.
 */
public class GroupStatus {
}
