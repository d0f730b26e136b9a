package com.melveza.dods.gui.tree;

import com.melveza.dods.store.doa.DOPackage;
import com.melveza.dods.store.doa.DataObject;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree of packages on the Data Object Editor's Package tab, one package selected at a time.
 */
public class PackageTree extends JTree {
	public PackageTree() {
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	/**
	 * Selects, and makes visible, the package that holds the data object selected in the
	 * structure tree.
	 */
	public void synchSelectionWithStuctureTree(JTree structTree) {
		TreePath selected = structTree.getSelectionPath();
		if (selected == null || selected.getParentPath() == null) {
			clearSelection();
			return;
		}
		DataObject pack = ((DOTreeNode) selected.getParentPath().getLastPathComponent()).getDataObject();
		TreePath path = new TreePath(findNode((DefaultTreeModel) getModel(), pack).getPath());
		setSelectionPath(path);
		scrollPathToVisible(path);
	}

	/**
	 * False when another object in the selected package already has the name.
	 */
	public boolean isNameUniqueForSelection(String name, DataObject dataObject) {
		DOPackage pack = getSelectedPackage();
		if (pack == null) {
			return true;
		}
		for (DataObject member : pack.getContents()) {
			if (member != dataObject && member.getName().equals(name)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Moves the object into the selected package, in the DOPackages and in the structure tree,
	 * and leaves it selected there. Nothing moves when nothing is selected here.
	 */
	public void updateStructure(JTree structTree, DataObject dataObject) {
		DefaultTreeModel structModel = (DefaultTreeModel) structTree.getModel();
		DOTreeNode node = (DOTreeNode) findNode(structModel, dataObject);
		DOPackage from = (DOPackage) ((DOTreeNode) node.getParent()).getDataObject();
		DOPackage to = getSelectedPackage();
		if (to != null && to != from) {
			from.remove(dataObject);
			to.add(dataObject);
			DOTreeNode toNode = (DOTreeNode) findNode(structModel, to);
			structModel.removeNodeFromParent(node);
			structModel.insertNodeInto(node, toNode, toNode.getChildCount());
		}
		structTree.setSelectionPath(new TreePath(node.getPath()));
	}

	/**
	 * The selected package, or null when nothing is selected.
	 */
	private DOPackage getSelectedPackage() {
		TreePath path = getSelectionPath();
		return path == null ? null : (DOPackage) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	/**
	 * The node of the model that is built on the given object.
	 */
	private static DefaultMutableTreeNode findNode(DefaultTreeModel model, Object userObject) {
		Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) model.getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (node.getUserObject() == userObject) {
				return node;
			}
		}
		return null;
	}
}
