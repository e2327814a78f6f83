/*
 * An empty class: its instances carry no fields, so only its type conveys anything.
 */
package com.nornevel.component_dynamic.bean.event;

public class AboutNetEvent {
}
