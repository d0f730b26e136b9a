package com.melveza.dods.gui;

import com.melveza.dods.exceptions.DataObjectNameException;
import com.melveza.dods.gui.editors.DataObjectEditor;
import com.melveza.dods.gui.tree.DOTreeNode;
import com.melveza.dods.store.doa.DOPackage;
import com.melveza.dods.store.doa.DataObject;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The main window: the structure tree of packages and data objects beside a table of every data
 * object. Double-clicking a data object opens the one Data Object Editor on it.
 */
public class DataObjectApplication extends JFrame {
	static ResourceBundle res = ResourceBundle
			.getBundle("com.melveza.dods.gui.StringResources");

	JTree structTree;
	DefaultTableModel tableModel;
	DataObjectEditor editor;

	public DataObjectApplication(DOPackage rootPack) {
		setTitle(res.getString("Data_Object_Designer"));
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		structTree = new JTree(new DOTreeNode(rootPack), true);
		for (int i = 0; i < structTree.getRowCount(); i++) {
			structTree.expandRow(i);
		}
		structTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TreePath path = structTree.getPathForLocation(e.getX(), e.getY());
				if (e.getClickCount() == 2 && path != null) {
					DataObject dataObject = ((DOTreeNode) path.getLastPathComponent()).getDataObject();
					if (!(dataObject instanceof DOPackage)) {
						structTree.setSelectionPath(path);
						editor.setDataObject(dataObject);
						editor.setVisible(true);
					}
				}
			}
		});

		String[] columns = { "Name", "Table_Name", "Extends", "Abstract", "Final", "Lazy_Loading",
				"Cached", "Fully_Cached" };
		tableModel = new DefaultTableModel(0, 0);
		for (String column : columns) {
			tableModel.addColumn(res.getString(column));
		}
		JTable table = new JTable(tableModel);
		table.setDefaultEditor(Object.class, null);

		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(structTree),
				new JScrollPane(table)));
		setSize(900, 400);

		editor = new DataObjectEditor(structTree, this);
		updateTable();
	}

	/**
	 * Shows the current names and places in the structure tree; the moved or renamed object stays
	 * selected.
	 */
	public void updateTree() {
		DefaultTreeModel model = (DefaultTreeModel) structTree.getModel();
		Enumeration<TreeNode> nodes = ((DOTreeNode) model.getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			model.nodeChanged(nodes.nextElement());
		}
		structTree.scrollPathToVisible(structTree.getSelectionPath());
	}

	/**
	 * Lists every data object with its current values.
	 */
	public void updateTable() {
		Vector<DataObject> dataObjects = new Vector<DataObject>();
		((DOPackage) ((DOTreeNode) structTree.getModel().getRoot()).getDataObject()).getAllDataObjects(dataObjects);
		tableModel.setRowCount(0);
		for (DataObject d : dataObjects) {
			tableModel.addRow(new Object[] { d.getName(), d.getDBTableName(),
					d.getExtensionOf() == null ? "" : d.getExtensionOf().getName(), d.isAbstract(),
					d.isFinal(), d.isLazyLoading(), d.isCaching(), d.isFullCaching() });
		}
	}

	public void namingExceptionOccurred(DataObjectNameException e, Component parent) {
		JOptionPane.showMessageDialog(parent, e.getMessage(), res.getString("Error_editing_Data"),
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Each argument is the qualified name of a data object; its package parts become packages
	 * under the default package, shared between arguments.
	 */
	public static void main(String[] args) {
		DOPackage rootPack = new DOPackage(res.getString("Default_Package"));
		for (String arg : args) {
			String[] parts = arg.split("\\.");
			DOPackage pack = rootPack;
			for (int i = 0; i < parts.length - 1; i++) {
				pack = subPackage(pack, parts[i]);
			}
			pack.add(new DataObject(parts[parts.length - 1]));
		}
		SwingUtilities.invokeLater(() -> new DataObjectApplication(rootPack).setVisible(true));
	}

	/**
	 * The sub-package of the given name, made and added when it is not there yet.
	 */
	private static DOPackage subPackage(DOPackage pack, String name) {
		for (DataObject member : pack.getContents()) {
			if (member instanceof DOPackage && member.getName().equals(name)) {
				return (DOPackage) member;
			}
		}
		DOPackage sub = new DOPackage(name);
		pack.add(sub);
		return sub;
	}
}
