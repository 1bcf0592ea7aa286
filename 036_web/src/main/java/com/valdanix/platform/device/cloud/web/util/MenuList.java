package com.valdanix.platform.device.cloud.web.util;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The children of a menu tree node, kept in ascending sort order as they are added.
 */
@JsonSerialize(using = MenuListSerializer.class)
public class MenuList extends AbstractCollection<MenuTreeNode> implements Serializable {

    private final List<MenuTreeNode> nodes = new ArrayList<>();

    /**
     * Inserts the node after every node whose sort is not greater than its own.
     */
    @Override
    public boolean add(MenuTreeNode node) {
        int i = nodes.size();
        while (i > 0 && nodes.get(i - 1).getSort() > node.getSort()) {
            i--;
        }
        nodes.add(i, node);
        return true;
    }

    @Override
    public Iterator<MenuTreeNode> iterator() {
        return nodes.iterator();
    }

    @Override
    public int size() {
        return nodes.size();
    }

    @Override
    public MenuTreeNode[] toArray() {
        return nodes.toArray(new MenuTreeNode[0]);
    }
}
