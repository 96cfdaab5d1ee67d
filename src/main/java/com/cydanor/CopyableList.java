/*
 * Gives subclasses a copy in which the clone has its own ArrayList holding the same elements.
 * Adding to or removing from one list leaves the other unchanged, but the elements are shared;
 * clone simply delegates to copy.
 */
package com.cydanor;

import java.util.ArrayList;

public abstract class  CopyableList implements Cloneable {
    ArrayList items = null;

    @Override
    public Object clone() {
        return copy();
    }

    public CopyableList copy() {
        try {
            CopyableList copyed = (CopyableList) super.clone();
            if (this.items != null) {
                ArrayList src = this.items;
                copyed.items = new ArrayList();
                for (int i = 0, size = src.size(); i < size; i++) {
                    copyed.items.add(src.get(i));
                }
            }
            return copyed;
        } catch (CloneNotSupportedException e) {
            // Unreachable, since this class implements Cloneable.
            throw new AssertionError();
        }
    }
}
