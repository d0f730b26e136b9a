package com.melveza.dods.gui.tree;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Writes the dotted name of the package selected in the tree into the field. It reads the tree's
 * own selection, not the event, so it can be called with an event that holds no paths.
 */
public class PackageTreeSelectionListener implements TreeSelectionListener {
	private JTree tree;
	private JTextField packageName;

	public PackageTreeSelectionListener(JTree tree, JTextField packageName) {
		this.tree = tree;
		this.packageName = packageName;
	}

	public void valueChanged(TreeSelectionEvent e) {
		StringBuilder name = new StringBuilder();
		TreePath path = tree.getSelectionPath();
		// Component 0 is the default package, which adds no part.
		for (int i = 1; path != null && i < path.getPathCount(); i++) {
			if (i > 1) {
				name.append('.');
			}
			name.append(path.getPathComponent(i));
		}
		packageName.setText(name.toString());
	}
}
