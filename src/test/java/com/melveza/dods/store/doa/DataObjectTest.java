/*
 * Checks DataObject's rules without a window: both sides of the parent link, and the refusal of
 * bad names and mapping types.
 */
package com.melveza.dods.store.doa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melveza.dods.exceptions.DataObjectNameException;
import com.melveza.dods.exceptions.DataObjectTypeException;

import java.util.List;

import org.junit.jupiter.api.Test;

class DataObjectTest {
	@Test
	void setExtensionOfKeepsBothParentsRight() {
		DataObject first = new DataObject("First");
		DataObject second = new DataObject("Second");
		DataObject child = new DataObject("Child");
		child.setExtensionOf(first);
		// Moving to a second parent must take the child out of the first parent's list.
		child.setExtensionOf(second);
		assertTrue(first.getExtendedBy().isEmpty());
		assertEquals(List.of(child), second.getExtendedBy());
		child.setExtensionOf(null);
		assertTrue(second.getExtendedBy().isEmpty());
	}

	@Test
	void refusesInvalidNamesAndUnknownTableTypes() throws Exception {
		DataObject dataObject = new DataObject("Order");
		// A keyword, a dotted name and a leading digit each fail the identifier checks.
		for (String name : new String[] { "class", "acme.Order", "1Order" }) {
			assertThrows(DataObjectNameException.class, () -> dataObject.setName(name), name);
		}
		// A refused name leaves the old name in place.
		assertEquals("Order", dataObject.getName());
		assertThrows(DataObjectTypeException.class, () -> dataObject.setDBTableType("Table"));
	}
}
