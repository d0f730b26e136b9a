package com.melveza.dods.gui.tree;

import javax.swing.tree.DefaultTreeModel;

/**
 * The model of the editor's package tree; a package without sub-packages still shows as one.
 */
public class PackageTreeModel extends DefaultTreeModel {
	public PackageTreeModel(PackageTreeNode root) {
		super(root, true);
	}
}
