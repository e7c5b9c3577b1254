// Stand-in for the UVC framework's GroupNode: a named group row of a tree table.
package com.uvc.ui.tree;

import java.util.ArrayList;
import java.util.List;

public class GroupNode {
    private final String name;
    private final List children = new ArrayList();

    public GroupNode(String name) {
        this.name = name;
    }

    /** The rows of this group. */
    public List getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return name;
    }
}
