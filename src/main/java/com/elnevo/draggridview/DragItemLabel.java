/*
 * Defines a single-method contract for items that report a text label.
 */
package com.elnevo.draggridview;

/**
 * 具备label标签名的Item
 */
public interface DragItemLabel {

    /**
     * Nothing in this interface forbids a null or empty label.
     */
    public String getLabel();
}
