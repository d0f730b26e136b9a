/*
 * Shows a modal dialog that edits one DataObject through three tabs: class name, parent and
 * modifiers; package; and database table name, mapping and caching. The constructor builds the
 * widgets once. setDataObject binds an object and loads its values, and it must run before OK is
 * pressed because the handlers read editObject. The nested SymAction and SymChange listeners pass
 * each event by its source to a handler, and most handlers rerun checkEnabledMapping to keep the
 * table-name field and full caching consistent. OK validates the name and the table, writes every
 * field back through updateDataObject, refreshes the application's tree and table, and hides the
 * dialog. Cancel hides it without writing anything.
 */
package com.melveza.dods.gui.editors;

import com.melveza.dods.exceptions.DataObjectNameException;
import com.melveza.dods.exceptions.DataObjectTypeException;
import com.melveza.dods.gui.DataObjectApplication;
import com.melveza.dods.gui.tree.DOTreeNode;
import com.melveza.dods.gui.tree.PackageTree;
import com.melveza.dods.gui.tree.PackageTreeModel;
import com.melveza.dods.gui.tree.PackageTreeNode;
import com.melveza.dods.gui.tree.PackageTreeSelectionListener;
import com.melveza.dods.store.doa.DOPackage;
import com.melveza.dods.store.doa.DataObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;

/**
 * Dialog for editing a single DataObject.
 */
public final class DataObjectEditor extends JDialog {
	/**
	 * One bundle serves every label and message, and getString looks each key up when the dialog
	 * is built or a warning is shown.
	 */
	static ResourceBundle res = ResourceBundle
			.getBundle("com.melveza.dods.gui.StringResources");

	/**
	 * The DataObject currently being edited.
	 */
	private DataObject editObject;
	
	/**
	 * Package chooser built around the same root package as structTree; setDataObject gives it a
	 * new model each time, so it reflects the structure at that call.
	 */
	private PackageTree tree;
	/**
	 * The application's structure tree; its root node must hold a DOPackage, since the
	 * constructor, setDataObject and isTableUnique all cast it that way.
	 */
	private JTree structTree;
	private DataObjectApplication doa;
	/**
	 * The order of addTab fixes the indices used elsewhere: 0 is the class tab, 1 the package tab
	 * and 2 the database tab, which isUpdateValid selects to point at the failed check.
	 */
	private JTabbedPane jtp;
	private PackageTreeSelectionListener listener;
	private JPanel scrollPanePanel;
	private JScrollPane treeView;
	private JTextField packageName;
	private JLabel packageLabel;
	private JPanel dbPanel;
	private JLabel tableNameLabel;
	private JTextField tableName;
	private JPanel dbTypePanel;
	/**
	 * These three mapping choices share one ButtonGroup, so selecting one clears the others.
	 */
	private JRadioButton isEveryClass;
	private JRadioButton isConcreteClass;
	private JRadioButton isHierarchy;
	/**
	 * Lazy loading and the two caching buttons are outside any group, so each click flips its own
	 * state, as a check box would.
	 */
	private JRadioButton isLazyLoading;
	private JRadioButton isCaching;
	private JRadioButton isFullCaching;
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;
	private JButton helpButton;
	private JPanel classPanel;
	private JLabel nameLabel;
	private JLabel extendsLabel;
	private JTextField textName;
	/**
	 * Holds a placeholder String meaning no parent, plus candidate parent DataObjects;
	 * checkEnabledMapping and updateDataObject tell them apart with instanceof String.
	 */
	private JComboBox extensionOf;
	private JPanel typePanel;
	private JCheckBox isAbstract;
	private JCheckBox isFinal;

	public DataObjectEditor(JTree dos, DataObjectApplication app) {
		super(app);

		this.structTree = dos;
		this.doa = app;

		tree = new PackageTree();

		DOTreeNode oldRoot = null;
		DOPackage rootPack = null;
		PackageTreeNode packRoot = null;
		PackageTreeModel treeModel = null;

		// The root must wrap a DOPackage; the package tree gets its own node and model around that
		// same package.
		oldRoot = (DOTreeNode) structTree.getModel().getRoot();
		rootPack = (DOPackage) oldRoot.getDataObject();
		
		packRoot = new PackageTreeNode(rootPack);
		treeModel = new PackageTreeModel(packRoot);
		tree.setModel(treeModel);
		// A zero minimum size lets GridBagLayout shrink the tree and its scroll pane when the
		// dialog is made smaller than their preferred size.
		tree.setMinimumSize(new Dimension(0,0));
		tree.updateUI();

		GridBagConstraints gbc = new GridBagConstraints();
		// Setup dialog options
		setTitle(res.getString("Data_Object_Editor"));
		setResizable(true);
		// Modal, and the window's close button does nothing, so in this class only the OK and
		// Cancel handlers hide the dialog, and both re-enable isAbstract first.
		setModal(true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setBackground(Color.lightGray);
		getContentPane().setLayout(new GridBagLayout());

		gbc = new GridBagConstraints();
		// End dialog options
		setSize(300, 500);
		JPanel jp = new JPanel();
		jp.setLayout(new GridBagLayout());

		// Package Panel
		scrollPanePanel = new JPanel();
		scrollPanePanel.setLayout(new GridBagLayout());

		treeView = new JScrollPane();

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		// The column weights are 1 for the label, 50 for the tree and 1 for the field, so the tree
		// takes 50 of every 52 pixels of extra height.
		gbc.weighty = 50;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(2, 20, 0, 20);
		((GridBagLayout) scrollPanePanel.getLayout()).setConstraints(treeView, gbc);

		scrollPanePanel.add(treeView);

		packageName = new JTextField();
		packageName.setMargin(new Insets(0, 0, 0, 0));
		packageName.setEditable(false);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 20, 20, 20);
		((GridBagLayout) scrollPanePanel.getLayout()).setConstraints(packageName, gbc);
		scrollPanePanel.add(packageName);
		// Display only: the user never types here, and the field is handed to the tree selection
		// listener below.
		packageName.setEnabled(false);

		packageLabel = new JLabel();
		packageLabel.setText(res.getString("Place_In_1"));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(10, 20, 0, 0);
		((GridBagLayout) scrollPanePanel.getLayout()).setConstraints(packageLabel, gbc);
		scrollPanePanel.add(packageLabel);

		// Database Panel
		dbPanel = new JPanel();
		dbPanel.setLayout(new GridBagLayout());

		tableNameLabel = new JLabel();
		tableNameLabel.setText(res.getString("db_Table_Name_"));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.5;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 20, 0, 0);
		((GridBagLayout) dbPanel.getLayout()).setConstraints(tableNameLabel, gbc);
		dbPanel.add(tableNameLabel);

		tableName = new JTextField();

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 20;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 20, 0, 20);
		((GridBagLayout) dbPanel.getLayout()).setConstraints(tableName, gbc);
		dbPanel.add(tableName);

		dbTypePanel = new JPanel();
		dbTypePanel.setLayout(new GridBagLayout());

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.weighty = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 20, 20, 20);
		((GridBagLayout) dbPanel.getLayout()).setConstraints(dbTypePanel, gbc);
		dbPanel.add(dbTypePanel);

		isEveryClass = new JRadioButton();
		isEveryClass.setText(res.getString("Every_Class"));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 10, 0, 10);
		((GridBagLayout) dbTypePanel.getLayout()).setConstraints(isEveryClass, gbc);
		dbTypePanel.add(isEveryClass);
		isEveryClass.setEnabled(false);

		isConcreteClass = new JRadioButton();
		isConcreteClass.setText(res.getString("Every_Concrete_Class"));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 10, 0, 10);
		((GridBagLayout) dbTypePanel.getLayout()).setConstraints(isConcreteClass, gbc);
		dbTypePanel.add(isConcreteClass);

		isHierarchy = new JRadioButton();
		isHierarchy.setText(res.getString("Entire_Hierarchy"));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 10, 0, 10);
		((GridBagLayout) dbTypePanel.getLayout()).setConstraints(isHierarchy, gbc);
		dbTypePanel.add(isHierarchy);

		isLazyLoading = new JRadioButton();
		isLazyLoading.setText(res.getString("Lazy_Loading"));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 10, 0, 10);
		((GridBagLayout) dbTypePanel.getLayout()).setConstraints(isLazyLoading, gbc);
		dbTypePanel.add(isLazyLoading);

		isCaching = new JRadioButton();
		isCaching.setText(res.getString("Cached"));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 10, 0, 10);
		((GridBagLayout) dbTypePanel.getLayout()).setConstraints(isCaching, gbc);
		dbTypePanel.add(isCaching);

		isFullCaching = new JRadioButton();
		isFullCaching.setText(res.getString("Fully_Cached"));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 5;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 10, 0, 10);
		((GridBagLayout) dbTypePanel.getLayout()).setConstraints(isFullCaching, gbc);
		dbTypePanel.add(isFullCaching);

		// Of the three mapping choices only the concrete one is enabled, and setDataObject selects
		// it. Lazy loading and the caching pair stay enabled.
		isLazyLoading.setEnabled(true);
		isCaching.setEnabled(true);
		isFullCaching.setEnabled(true);
		isEveryClass.setEnabled(false);
		isHierarchy.setEnabled(false);

		// Button Panel
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		
		okButton = new JButton();
		okButton.setText(res.getString("OK"));
		buttonPanel.add(okButton);

		cancelButton = new JButton();
		cancelButton.setText(res.getString("Cancel1"));
		buttonPanel.add(cancelButton);

		helpButton = new JButton();
		helpButton.setText(res.getString("Help"));
		buttonPanel.add(helpButton);
		// Disabled, and no listener is attached to it.
		helpButton.setEnabled(false);

		// Class Panel
		classPanel = new JPanel();
		classPanel.setLayout(new GridBagLayout());

		nameLabel = new JLabel();
		nameLabel.setText(res.getString("Name_1"));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 20, 0, 0);
		((GridBagLayout) classPanel.getLayout()).setConstraints(nameLabel, gbc);
		classPanel.add(nameLabel);

		extendsLabel = new JLabel();
		extendsLabel.setText(res.getString("Extends_"));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 20, 0, 0);
		((GridBagLayout) classPanel.getLayout()).setConstraints(extendsLabel, gbc);
		classPanel.add(extendsLabel);

		textName = new JTextField();

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 20, 0, 20);
		((GridBagLayout) classPanel.getLayout()).setConstraints(textName, gbc);
		classPanel.add(textName);

		extensionOf = new JComboBox();


		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 20, 0, 20);
		((GridBagLayout) classPanel.getLayout()).setConstraints(extensionOf, gbc);
		classPanel.add(extensionOf);

		typePanel = new JPanel();
		typePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 2;
		gbc.weightx = 1;
		gbc.weighty = 0.5;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 20, 20, 20);
		((GridBagLayout) classPanel.getLayout()).setConstraints(typePanel, gbc);
		classPanel.add(typePanel);

		isAbstract = new JCheckBox();
		isAbstract.setText(res.getString("Abstract"));
		typePanel.add(isAbstract);

		isFinal = new JCheckBox();
		isFinal.setText(res.getString("Final"));
		typePanel.add(isFinal);

		TitledBorder tb = new TitledBorder(res.getString("Modifiers"));
		tb.setTitlePosition(TitledBorder.TOP);
		tb.setTitleJustification(TitledBorder.LEFT);
		typePanel.setBorder(tb);
		
		tb = new TitledBorder(res.getString("DataBase_Mapping_Type"));
		tb.setTitlePosition(TitledBorder.TOP);
		tb.setTitleJustification(TitledBorder.LEFT);
		dbTypePanel.setBorder(tb);

		// The listener receives packageName along with the tree. setDataObject also calls it
		// directly after syncing the selection.
		listener = new PackageTreeSelectionListener(tree, packageName);
		tree.addTreeSelectionListener(listener);
		tree.setMinimumSize(new Dimension(0,0));

		treeView.setViewportView(tree);
		treeView.setMinimumSize(new Dimension(0,0));

		ButtonGroup bg = new ButtonGroup();
		bg.add(isEveryClass);
		bg.add(isConcreteClass);
		bg.add(isHierarchy);

		// One action listener and one change listener serve all the widgets, dispatching on the
		// event source.
		SymAction lSymAction = new SymAction();
		
		cancelButton.addActionListener(lSymAction);
		okButton.addActionListener(lSymAction);
		textName.addActionListener(lSymAction);
		tableName.addActionListener(lSymAction);
		
		SymChange lSymChange = new SymChange();

		isEveryClass.addChangeListener(lSymChange);
		isConcreteClass.addChangeListener(lSymChange);
		isHierarchy.addChangeListener(lSymChange);
		isLazyLoading.addChangeListener(lSymChange);
		isCaching.addChangeListener(lSymChange);
		isFullCaching.addChangeListener(lSymChange);
		// isFinal gets no change listener, so ticking it never reruns checkEnabledMapping.
		isAbstract.addChangeListener(lSymChange);
		
		extensionOf.addActionListener(lSymAction);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		// The weights are 1 for the tabs and 0.3 for the button row, so the tabs take about 77
		// percent of extra height.
		gbc.weighty = 0.3;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0,0,0,5);
		((GridBagLayout) jp.getLayout()).setConstraints(buttonPanel,gbc);
		jp.add(buttonPanel);

		jtp = new JTabbedPane();
		jtp.addTab(res.getString("Class"), classPanel);
		jtp.addTab(res.getString("Package1"), scrollPanePanel);
		jtp.addTab(res.getString("DataBase"), dbPanel);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10,10,0,10);
		((GridBagLayout) jp.getLayout()).setConstraints(jtp,gbc);
		jp.add(jtp);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0,0,0,0);
		((GridBagLayout) getContentPane().getLayout()).setConstraints(jp,gbc);
		getContentPane().add(jp);

	} // end DataObjectEditor

	/**
	 * Writes nothing to editObject. It re-enables isAbstract because setDataObject only ever
	 * disables it, so the next object starts with an enabled box.
	 */
	private void cancelButton_actionPerformed(ActionEvent e) {
		isAbstract.setEnabled(true);
		setVisible(false);
	} // end cancelButton_actionPerformed

	/**
	 * Method for checking what should be set/unset based on the selected
	 * options.
	 */
	private void checkEnabledMapping() {
		// Decides whether the table name can be edited. With every class selected, it always can.
		// With concrete classes, it can only while Abstract is unticked. With the whole hierarchy,
		// it can only while the placeholder (no parent) is selected. Example: concrete plus
		// Abstract ticked greys the field, so updateDataObject keeps the stored table name.
		if (isEveryClass.isSelected()) {
			tableName.setEnabled(true);
			tableName.setBackground(Color.white);
			tableNameLabel.setForeground(Color.black);
		} else {
			if (isConcreteClass.isSelected()) {
				if (isAbstract.isSelected()) {
					tableName.setEnabled(false);
					tableName.setBackground(Color.lightGray);
					tableNameLabel.setForeground(Color.gray);
				} else {
					tableName.setEnabled(true);
					tableName.setBackground(Color.white);
					tableNameLabel.setForeground(Color.black);
				}
			} else {
				if (isHierarchy.isSelected()) {
					if (extensionOf.getSelectedItem() instanceof String) {
						tableName.setEnabled(true);
						tableName.setBackground(Color.white);
						tableNameLabel.setForeground(Color.black);
					} else {
						tableName.setEnabled(false);
						tableName.setBackground(Color.lightGray);
						tableNameLabel.setForeground(Color.gray);
					}
				}
			}
		}
		if (isLazyLoading.isSelected()) {
			
		} else {
			
		}
		// Full caching can only be changed while caching is on. Turning caching off disables it
		// and clears it, so no object is saved fully cached but not cached.
		if (isCaching.isSelected()) {
			isFullCaching.setEnabled(true);
		} else {
			isFullCaching.setEnabled(false);			
			isFullCaching.setSelected(false);
		}
		if (isFullCaching.isSelected()) {

		} else {

		}
	} // end checkEnabledMapping

	private void extensionOf_actionPerformed(ActionEvent e) {
		checkEnabledMapping();
	}

	/**
	 * Every ChangeEvent from these buttons reruns the whole check, whatever changed. Button models
	 * also fire change events on rollover and press, so this runs often, but it only sets widget
	 * state, so repeated runs give the same result.
	 */
	private void isAbstract_stateChanged(ChangeEvent e) {
		checkEnabledMapping();
	} // end isAbstract_stateChanged

	private void isCaching_stateChanged(ChangeEvent e) {
		checkEnabledMapping();
	} // end isCaching_stateChanged

	private void isConcreteClass_stateChanged(ChangeEvent e) {
		checkEnabledMapping();
	} // end isConcreteClass_stateChanged

	private void isEveryClass_stateChanged(ChangeEvent e) {
		checkEnabledMapping();
	} // end isEveryClass_stateChanged

	private void isFullCaching_stateChanged(ChangeEvent e) {
		checkEnabledMapping();

	} // end isFullCaching_stateChanged

	private void isHierarchy_stateChanged(ChangeEvent e) {
		checkEnabledMapping();
	} // end isHierarchy_stateChanged

	private void isLazyLoading_stateChanged(ChangeEvent e) {
		checkEnabledMapping();
	} // end isLazyLoading_stateChanged

	/**
	 * Collects every DataObject under the root into a Vector and compares each stored table name
	 * with the field text. The loop goes on after a clash. Example: editing a non-abstract object
	 * with the text ORDERS while another non-abstract object stores ORDERS returns false; it
	 * returns true if that other object is abstract.
	 */
	private boolean isTableUnique() {
		boolean unique = true;
		Vector allDOS = new Vector();

		((DOPackage) ((DOTreeNode) structTree.getModel().getRoot()).getDataObject()).getAllDataObjects(allDOS);

		DataObject dobject;
		for (int i = 0; i < allDOS.size(); i++) {
			dobject = (DataObject) allDOS.elementAt(i);
			// Names are compared as typed, without trimming. A clash counts only between two
			// different objects that are both non-abstract, so an edited object with Abstract ticked
			// always passes.
			if (dobject.getDBTableName().equals(tableName.getText())
				&& dobject!=editObject
				&& !isAbstract.isSelected() 
				&& !dobject.isAbstract()
				) {
				unique = false;
			}
		}
		return unique;
	} // end isTableUnique
	
	/**
	 * The checks run in order and stop at the first failure, so one OK press shows at most one
	 * warning, and the table check is skipped when the name fails.
	 */
	private boolean isUpdateValid() {
		boolean valid = true;

		// The name is checked in trimmed form, and updateDataObject stores it trimmed.
		if (!tree.isNameUniqueForSelection(textName.getText().trim(), editObject)) {
			JOptionPane.showMessageDialog(
				this,
				res.getString("An_object_with_that"),
				res.getString("Error_editing_Data"),
				JOptionPane.WARNING_MESSAGE);
			jtp.setSelectedIndex(0);
			valid = false;
		} else if (!isTableUnique()) {
			JOptionPane.showMessageDialog(
				this,
				res.getString("An_object_with_that1"),
				res.getString("Error_editing_Data"),
				JOptionPane.WARNING_MESSAGE);
			jtp.setSelectedIndex(2);
			valid = false;
		}
		return valid;
	} // end isUpdateValid
	
	private void name_actionPerformed(ActionEvent e) {
		// Sending the click event to the ok button so that Enter confirms
		// the dialog.
		okButton.doClick();
	}

	/**
	 * Validation runs before any field is written, so a refused edit leaves editObject unchanged.
	 */
	private void okButton_actionPerformed(ActionEvent e) {
		if (isUpdateValid()) {
			try {
				// If updateDataObject throws, updateStructure is skipped, but the setters that
				// already ran keep their new values.
				updateDataObject();
				tree.updateStructure(structTree, editObject);
			} catch (DataObjectNameException dona) {
				dona.printStackTrace();
				// Naming failures go to the application with this dialog as the parent window.
				// Type failures are only printed.
				doa.namingExceptionOccurred(dona, this);
			} catch (DataObjectTypeException dota) {
				dota.printStackTrace();
			}
		} else {
			// A refused edit keeps the dialog open on the tab that its warning names.
			return;
		}
		
		// These refresh calls run and the dialog closes after every OK press that passes the checks
		// above, also when setName refuses the name.
		doa.updateTree();
		doa.updateTable();
		isAbstract.setEnabled(true);
		
		setVisible(false);
	} // end okButton_actionPerformed

	/**
	 * Method for initializing the fields of the panel based on the
	 * DataObject.
	 */
	public void setDataObject(DataObject dataObject) {
		// Always opens on the class tab, whichever tab was showing last.
		jtp.setSelectedIndex(0);

		editObject = dataObject;
		
		tableName.setText(editObject.getDBTableName());
		// Sets the enablement directly because the setSelected calls below fire change events only
		// when a state actually changes.
		tableName.setEnabled(!editObject.isAbstract());
		// If this fires, checkEnabledMapping still sees the previous object's Abstract value. The
		// isAbstract call two lines down then reruns it with the correct value.
		isConcreteClass.setSelected(true);
		
		textName.setText(editObject.getName());
		isAbstract.setSelected(editObject.isAbstract());
		
		// Selecting also re-enables the button. The false branch leaves its enabled state as it
		// was.
		if (editObject.isLazyLoading()) {
			isLazyLoading.setEnabled(true);
			isLazyLoading.setSelected(true);
		} else {
			isLazyLoading.setSelected(false);
		}

		// Full caching is restored from the object only while caching is on; otherwise both are
		// cleared, matching the rule in checkEnabledMapping.
		if (editObject.isCaching()) {
			isCaching.setEnabled(true);
			isCaching.setSelected(true);
			isFullCaching.setEnabled(true);
			isFullCaching.setSelected(editObject.isFullCaching());
		} else {
			isCaching.setSelected(false);
			isFullCaching.setSelected(false);
		}


		// An object that other objects extend cannot have its Abstract box changed. The box stays
		// disabled until OK or Cancel re-enables it.
		if (editObject.getExtendedBy().size()!=0) {
			isAbstract.setEnabled(false);
		}

		isFinal.setSelected(editObject.isFinal());

		try {
			// Clears the previous object's candidates. An IndexOutOfBoundsException here is
			// printed and ignored.
			extensionOf.removeAllItems();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// The placeholder goes in first, so the combo is never empty.
		extensionOf.addItem(res.getString("Nothing"));

		Vector DOS = new Vector();

		DOTreeNode oldRoot = null;
		DOPackage rootPack = null;
		PackageTreeNode packRoot = null;
		PackageTreeModel treeModel = null;

		oldRoot = (DOTreeNode) structTree.getModel().getRoot();
		rootPack = (DOPackage) oldRoot.getDataObject();
		
		// The package model is rebuilt from the current root, so the chooser reflects the
		// structure at this call, not at construction.
		packRoot = new PackageTreeNode(rootPack);
		treeModel = new PackageTreeModel(packRoot);
		tree.setModel(treeModel);

		rootPack.getAllDataObjects(DOS);		
		DataObject data;
		for (int i=0; i<DOS.size(); i++) {
			data = ((DataObject)DOS.elementAt(i));
			// Excludes the object's descendants, the object itself and final objects, so the
			// chosen parent cannot create a cycle and is never final.
			if ((!editObject.getDescendents().contains(data)) && (!editObject.equals(data)) && (!data.isFinal())) {
				extensionOf.addItem(data);
			}
		}
        
        // Copies every item, placeholder included, into a Vector so alphabetizeVector can sort
        // them, then refills the combo in that order.
        Vector extOf = new Vector();
        for (int i = 0; i < extensionOf.getItemCount(); i++) {
            extOf.addElement(extensionOf.getItemAt(i));
        }
        extOf = DataObject.alphabetizeVector(extOf);
		try {
			extensionOf.removeAllItems();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
        for (int i = 0; i < extOf.size(); i++) {
            extensionOf.addItem(extOf.elementAt(i));
        }


		
		// With no parent, the placeholder is selected, wherever it sorted. setSelectedItem leaves
		// the selection unchanged if the parent is not in the list.
		if (editObject.getExtensionOf() != null) {
			extensionOf.setSelectedItem(editObject.getExtensionOf());
		} else {
			extensionOf.setSelectedItem(res.getString("Nothing"));
		}

		// Selects in the package tree the node matching the structure tree. The direct listener
		// call with an event that has no paths makes the listener run once even if the sync fired
		// no event.
		tree.synchSelectionWithStuctureTree(structTree);
		listener.valueChanged(new TreeSelectionEvent(this, null, null, null, null));
	} // end setDataObject

	private void tableName_actionPerformed(ActionEvent e) {
		// Sending the click event to the ok button so that Enter confirms the dialog.
		okButton.doClick();
	} // end tableName_actionPerformed

	/**
	 * Updates the DataObject with the new values inputed in the panel.
	 */
	private void updateDataObject() throws DataObjectNameException, DataObjectTypeException {
		// A greyed table field is not written back, so an abstract object keeps its stored table
		// name.
		if (tableName.isEnabled())
			editObject.setDBTableName(tableName.getText());
		// The table type is always stored as Concrete, whatever mapping button is selected.
		editObject.setDBTableType("Concrete");
		// Stored trimmed, matching the check in isUpdateValid. If any setter here throws, the
		// setters after it are skipped, while those before it keep their new values.
		editObject.setName(textName.getText().trim());
		
		// The placeholder String means no parent. Otherwise the chosen parent is linked and also
		// marked abstract, so making B extend A sets A abstract as a side effect.
		if (extensionOf.getSelectedItem() instanceof String) {
			editObject.setExtensionOf(null);
		} else {
			editObject.setExtensionOf((DataObject) extensionOf.getSelectedItem());
			((DataObject) extensionOf.getSelectedItem()).setAbstract(true);
		}

		editObject.setLazyLoading(isLazyLoading.isSelected());
		editObject.setCaching(isCaching.isSelected());
		editObject.setFullCaching(isFullCaching.isSelected());
		editObject.setAbstract(isAbstract.isSelected());
		editObject.setFinal(isFinal.isSelected());
		
	} // end updateDataObject
	
	/**
	 * Enter in either text field clicks OK, and a combo selection change reruns the mapping check.
	 * Combo changes made while setDataObject rebuilds the list arrive here too.
	 */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == cancelButton)
				cancelButton_actionPerformed(event);
			else if (object == okButton)
				okButton_actionPerformed(event);
			else if (object == textName)
				name_actionPerformed(event);
			else if (object == tableName)
				tableName_actionPerformed(event);
			else if (object == extensionOf)
				extensionOf_actionPerformed(event);
		}
	}

	/**
	 * The three mapping buttons, Abstract, lazy loading and both caching buttons all end in
	 * checkEnabledMapping.
	 */
	class SymChange implements ChangeListener {
		public void stateChanged(ChangeEvent event) {
			Object object = event.getSource();
			if (object == isEveryClass)
				isEveryClass_stateChanged(event);
			else if (object == isConcreteClass)
				isConcreteClass_stateChanged(event);
			else if (object == isHierarchy)
				isHierarchy_stateChanged(event);		
			else if (object == isAbstract)
				isAbstract_stateChanged(event);		
			else if (object == isLazyLoading)
				isLazyLoading_stateChanged(event);		
			else if (object == isCaching)
				isCaching_stateChanged(event);		
			else if (object == isFullCaching)
				isFullCaching_stateChanged(event);
		}
	}

} // end DataObjectEditor
