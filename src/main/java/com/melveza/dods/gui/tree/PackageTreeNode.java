package com.melveza.dods.gui.tree;

import com.melveza.dods.store.doa.DOPackage;
import com.melveza.dods.store.doa.DataObject;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the editor's package tree; it gets a child for each sub-package only.
 */
public class PackageTreeNode extends DefaultMutableTreeNode {
	public PackageTreeNode(DOPackage pack) {
		super(pack);
		for (DataObject member : pack.getContents()) {
			if (member instanceof DOPackage) {
				add(new PackageTreeNode((DOPackage) member));
			}
		}
	}
}
