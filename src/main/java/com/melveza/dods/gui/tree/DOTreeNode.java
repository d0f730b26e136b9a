package com.melveza.dods.gui.tree;

import com.melveza.dods.store.doa.DOPackage;
import com.melveza.dods.store.doa.DataObject;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the structure tree. A node built on a DOPackage gets a child for each object and
 * sub-package that it holds, so the node of the root package is the whole tree. Only package
 * nodes allow children, so an empty package still shows as a package.
 */
public class DOTreeNode extends DefaultMutableTreeNode {
	public DOTreeNode(DataObject dataObject) {
		super(dataObject, dataObject instanceof DOPackage);
		if (dataObject instanceof DOPackage) {
			for (DataObject member : ((DOPackage) dataObject).getContents()) {
				add(new DOTreeNode(member));
			}
		}
	}

	public DataObject getDataObject() {
		return (DataObject) getUserObject();
	}
}
