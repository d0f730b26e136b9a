/*
 * Tests the program end to end. Each test starts it through main with six qualified names, finds
 * the frame that shows, and drives the structure tree and the editor dialog with Swing events. All
 * work on components goes through get, which runs it on the event thread and waits. waitFor polls
 * such a check until the windows catch up. The editor's fields are read by reflection in part, so
 * the strings passed to it must match DataObjectEditor's field names.
 */
package com.melveza.dods.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melveza.dods.gui.editors.DataObjectEditor;
import com.melveza.dods.gui.tree.DOTreeNode;
import com.melveza.dods.gui.tree.PackageTree;
import com.melveza.dods.store.doa.DOPackage;
import com.melveza.dods.store.doa.DataObject;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs, run through main, the main window and its editor opened by a double-click.
 */
class DataObjectApplicationTest {
	DataObjectApplication app;
	/**
	 * Taken by position from getAllDataObjects, which walks each package depth first in the order
	 * added: com.acme gives Customer and Order, its sales package gives Invoice and Payment, and
	 * the default package's own Address and Zone come last.
	 */
	DataObject customer, order, invoice, payment, address, zone;

	@BeforeEach
	void start() throws Exception {
		// The first two names share com.acme and the next two share com.acme.sales; subPackage
		// reuses a package already made, so the tree holds one each of com, acme and sales.
		DataObjectApplication.main(new String[] { "com.acme.Customer", "com.acme.Order",
				"com.acme.sales.Invoice", "com.acme.sales.Payment", "Address", "Zone" });
		// main builds the frame with invokeLater and returns first, so the frame is polled for.
		// The cast takes the first showing frame as the application, which holds because each test
		// disposes every window when it ends.
		app = waitFor(() -> Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing())
				.map(f -> (DataObjectApplication) f).findFirst().orElse(null));
		Vector<DataObject> all = new Vector<DataObject>();
		((DOPackage) ((DOTreeNode) app.structTree.getModel().getRoot()).getDataObject()).getAllDataObjects(all);
		customer = all.get(0); order = all.get(1); invoice = all.get(2); payment = all.get(3);
		address = all.get(4); zone = all.get(5);
	}

	/**
	 * Disposing every window, including the editor and any warning box, keeps the next test's
	 * frame and dialog searches from finding them.
	 */
	@AfterEach
	void close() throws Exception {
		get(() -> { for (Window w : Window.getWindows()) w.dispose(); return null; });
	}

	@Test
	void startShowsTreeAndTable() throws Exception {
		// The constructor expands every row, so the rows follow the tree depth first: Invoice and
		// Payment under sales come before Address and Zone.
		assertEquals("[<default package>, com, acme, Customer, Order, sales, Invoice, Payment, Address, Zone]",
				get(() -> rows()).toString());
		// The table name starts as the name, Extends is empty when there is no parent, and all
		// five flags start false.
		assertEquals("[Customer, Customer, , false, false, false, false, false]", get(() -> tableRow(0)).toString());
		assertEquals(6, app.tableModel.getRowCount());
	}

	@Test
	void editorShowsTheObject() throws Exception {
		// Invoice extends Order, Payment extends Invoice, and Zone is final, so the list checked
		// below leaves out Order, its two descendents and Zone.
		invoice.setExtensionOf(order);
		payment.setExtensionOf(invoice);
		zone.setFinal(true);
		order.setDBTableName("ORDERS");
		order.setLazyLoading(true);
		order.setCaching(true);
		order.setFullCaching(true);
		open("Order");
		assertEquals("Order", this.<JTextField>part("textName").getText());
		JComboBox<?> extensionOf = part("extensionOf");
		assertEquals("[<Nothing>, Address, Customer]", get(() -> items(extensionOf)).toString());
		assertEquals("<Nothing>", extensionOf.getSelectedItem());
		assertFalse(this.<AbstractButton>part("isAbstract").isSelected());
		assertEquals("com.acme", this.<JTextField>part("packageName").getText());
		assertEquals("ORDERS", this.<JTextField>part("tableName").getText());
		for (String option : new String[] { "isLazyLoading", "isCaching", "isFullCaching" }) {
			assertTrue(this.<AbstractButton>part(option).isSelected(), option);
		}

		// With no parent, the placeholder is selected even when a name sorts before it.
		click("cancelButton");
		waitFor(() -> !app.editor.isShowing());
		// '$' sorts before the placeholder's '<', so a name starting with it would come first in a
		// sorted list.
		address.setName("$Address");
		open("Customer");
		assertEquals("<Nothing>", extensionOf.getSelectedItem());
	}

	@Test
	void okSavesTheFields() throws Exception {
		// Measured before the rename, so a wider row after OK shows that the tree redrew the node
		// with its longer name.
		int width = get(() -> app.structTree.getRowBounds(rows().indexOf("Customer")).width);
		open("Customer");
		JTextField name = part("textName");
		JTextField tableName = part("tableName");
		get(() -> {
			name.setText("CustomerAccount");
			tableName.setText("ACCOUNTS");
			return null;
		});
		// All four boxes start unchecked for Customer, so one click each checks them; Cached is
		// clicked before Full caching, which needs Cached to be enabled.
		for (String option : new String[] { "isFinal", "isLazyLoading", "isCaching", "isFullCaching" }) {
			click(option);
		}
		click("okButton");
		waitFor(() -> !app.editor.isShowing());
		assertEquals("CustomerAccount ACCOUNTS true true true true", customer.getName() + " " + customer.getDBTableName()
				+ " " + customer.isFinal() + " " + customer.isLazyLoading() + " " + customer.isCaching() + " "
				+ customer.isFullCaching());
		assertTrue(get(() -> app.structTree.getRowBounds(rows().indexOf("CustomerAccount")).width) > width);
		// Final, the fifth column, is true while Abstract stays false.
		assertEquals("[CustomerAccount, ACCOUNTS, , false, true, true, true, true]", get(() -> tableRow(0)).toString());

		// Enter in the name field saves as OK does.
		open("Order");
		click("isAbstract");
		get(() -> {
			// name is still the field read for Customer, because the application keeps a single
			// editor and opens it on each object.
			name.setText("Sale");
			name.postActionEvent();
			return null;
		});
		waitFor(() -> !app.editor.isShowing());
		assertEquals("Sale", order.getName());
		assertTrue(order.isAbstract());
	}

	@Test
	void extendsMakesTheParentAbstractAndLocked() throws Exception {
		open("Order");
		JComboBox<?> extensionOf = part("extensionOf");
		get(() -> { extensionOf.setSelectedItem(customer); return null; });
		click("okButton");
		waitFor(() -> !app.editor.isShowing());
		assertSame(customer, order.getExtensionOf());
		assertTrue(customer.isAbstract());
		// Row 1 is Order; its Extends column shows the parent's name.
		assertEquals("Customer", get(() -> tableRow(1)).get(2));
		open("Customer");
		assertFalse(this.<AbstractButton>part("isAbstract").isEnabled());
	}

	@Test
	void okMovesTheObjectToTheChosenPackage() throws Exception {
		open("Invoice");
		PackageTree packages = part("tree");
		JTextField placeIn = part("packageName");
		assertEquals("com.acme.sales", placeIn.getText());
		get(() -> { packages.setSelectionRow(2); return null; });
		assertEquals("com.acme", placeIn.getText());
		click("okButton");
		waitFor(() -> !app.editor.isShowing());
		DOPackage acme = (DOPackage) get(() -> node("acme").getDataObject());
		assertTrue(acme.getContents().contains(invoice));
		assertEquals("acme", get(() -> node("Invoice").getParent().toString()));
		// updateStructure inserts the moved node as acme's last child, after sales, so Invoice now
		// follows Payment.
		assertEquals("[<default package>, com, acme, Customer, Order, sales, Payment, Invoice, Address, Zone]",
				get(() -> rows()).toString());
		assertSame(invoice, get(() -> ((DOTreeNode) app.structTree.getSelectionPath().getLastPathComponent())
				.getDataObject()));
	}

	@Test
	void cancelWritesNothing() throws Exception {
		open("Order");
		JTextField name = part("textName");
		JComboBox<?> extensionOf = part("extensionOf");
		PackageTree packages = part("tree");
		get(() -> {
			name.setText("Other");
			this.<JTextField>part("tableName").setText("OTHER");
			extensionOf.setSelectedItem(customer);
			// Row 0 is the default package, so OK would have moved Order there.
			packages.setSelectionRow(0);
			return null;
		});
		click("isAbstract");
		click("isCaching");
		click("cancelButton");
		waitFor(() -> !app.editor.isShowing());
		// Customer stays not abstract, so choosing a parent changes nothing until OK.
		assertEquals("Order Order false false null false", order.getName() + " " + order.getDBTableName() + " "
				+ order.isAbstract() + " " + order.isCaching() + " " + order.getExtensionOf() + " "
				+ customer.isAbstract());
		assertEquals("acme", get(() -> node("Order").getParent().toString()));
	}

	@Test
	void refusedEditsWarnAndKeepTheObject() throws Exception {
		// The table check follows the Abstract box, not the stored flag.
		order.setAbstract(true);
		open("Order");
		click("isAbstract");
		JTextField name = part("textName");
		JTextField tableName = part("tableName");
		JTabbedPane tabs = part("jtp");

		get(() -> {
			// Customer is a sibling in com.acme; after the warning the test expects tab 0 again
			// although tab 2 was showing.
			name.setText("Customer");
			tabs.setSelectedIndex(2);
			return null;
		});
		assertEquals(DataObjectApplication.res.getString("An_object_with_that"), pressOkForWarning());
		waitFor(() -> tabs.getSelectedIndex() == 0);

		get(() -> {
			name.setText("Order");
			// With Abstract unchecked the table name is checked against others, and Customer's
			// table name is still Customer; the test expects tab 2 after this warning.
			tableName.setText("Customer");
			return null;
		});
		assertEquals(DataObjectApplication.res.getString("An_object_with_that1"), pressOkForWarning());
		waitFor(() -> tabs.getSelectedIndex() == 2);
		assertTrue(app.editor.isShowing());

		get(() -> {
			name.setText("");
			tableName.setText("ORDERS");
			return null;
		});
		// This message comes from setName in DataObject; the object's name and its tree node keep
		// the old value.
		assertEquals("\"\" is not a valid Java class name.", pressOkForWarning());
		assertEquals("Order", order.getName());
		assertEquals("Order", get(() -> node("Order").toString()));
	}

	@Test
	void tableFieldFollowsAbstractAndFullCachingFollowsCached() throws Exception {
		customer.setCaching(true);
		customer.setFullCaching(true);
		order.setCaching(true);
		open("Customer");
		AbstractButton fullCaching = part("isFullCaching");
		JTextField tableName = part("tableName");
		// Both flags are set before opening, so Full caching starts enabled and checked.
		assertTrue(fullCaching.isEnabled() && fullCaching.isSelected());
		click("isAbstract");
		assertFalse(tableName.isEnabled());
		click("isAbstract");
		assertTrue(tableName.isEnabled());
		click("cancelButton");
		waitFor(() -> !app.editor.isShowing());

		// The same dialog opened on another cached object shows that object's own full caching.
		open("Order");
		// fullCaching is the same box as before, now showing Order's own false value.
		assertTrue(fullCaching.isEnabled());
		assertFalse(fullCaching.isSelected());
		click("isCaching");
		assertFalse(fullCaching.isEnabled());
	}

	private void open(String name) throws Exception {
		Rectangle r = get(() -> app.structTree.getRowBounds(rows().indexOf(name)));
		SwingUtilities.invokeLater(() -> app.structTree.dispatchEvent(new MouseEvent(app.structTree,
				MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false)));
		waitFor(() -> app.editor.isShowing());
	}

	/**
	 * Presses OK, and returns the message of the warning box that it opens once the box is closed.
	 */
	private Object pressOkForWarning() throws Exception {
		click("okButton");
		// The warning is the showing dialog that is not the editor; a dialog made by JOptionPane
		// holds the pane as the first component of its content pane.
		JOptionPane box = waitFor(() -> Arrays.stream(Window.getWindows())
				.filter(w -> w.isShowing() && w instanceof JDialog && w != app.editor)
				.map(w -> (JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).findFirst().orElse(null));
		Object message = box.getMessage();
		get(() -> { box.setValue(JOptionPane.OK_OPTION); return null; });
		return message;
	}

	/**
	 * Clicks the editor's button later, as a user would, so that a modal box it opens blocks no test.
	 */
	private void click(String button) throws Exception {
		AbstractButton b = part(button);
		SwingUtilities.invokeLater(b::doClick);
		get(() -> null);
	}

	@SuppressWarnings("unchecked")
	private <T> T part(String field) throws Exception {
		Field f = DataObjectEditor.class.getDeclaredField(field);
		// Lets the field be read whatever its access modifier.
		f.setAccessible(true);
		return (T) f.get(app.editor);
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < app.structTree.getRowCount(); i++) {
			// A node's toString is its data object's toString, which is the name.
			rows.add(app.structTree.getPathForRow(i).getLastPathComponent().toString());
		}
		return rows;
	}

	private DOTreeNode node(String name) {
		// indexOf finds the first row with the name, so it relies on shown names being unique.
		return (DOTreeNode) app.structTree.getPathForRow(rows().indexOf(name)).getLastPathComponent();
	}

	private List<Object> tableRow(int row) {
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < app.tableModel.getColumnCount(); i++) {
			values.add(app.tableModel.getValueAt(row, i));
		}
		return values;
	}

	private static List<Object> items(JComboBox<?> combo) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < combo.getItemCount(); i++) {
			items.add(combo.getItemAt(i));
		}
		return items;
	}

	/**
	 * Runs on the event thread and returns what it gives.
	 */
	private static <T> T get(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<T>(task);
		// The FutureTask keeps the result or the exception; future.get rethrows an exception
		// wrapped in ExecutionException.
		SwingUtilities.invokeAndWait(future);
		return future.get();
	}

	/**
	 * What the check gives on the event thread once it is neither null nor false.
	 */
	private static <T> T waitFor(Callable<T> check) throws Exception {
		// 500 tries 10 ms apart give up after about five seconds plus the time the checks take.
		for (int i = 0; i < 500; i++) {
			T found = get(check);
			// A Boolean check succeeds on true; any other result succeeds when it is not null.
			if (found != null && !Boolean.FALSE.equals(found)) {
				return found;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}
}
