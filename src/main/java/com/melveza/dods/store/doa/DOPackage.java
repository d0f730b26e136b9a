package com.melveza.dods.store.doa;

import java.util.Vector;

/**
 * A package of the design, holding data objects and sub-packages in the order added. The root of
 * the structure is the default package.
 */
public class DOPackage extends DataObject {
	private Vector<DataObject> contents = new Vector<DataObject>();

	public DOPackage(String name) {
		super(name);
	}

	/**
	 * The data objects and sub-packages held directly here.
	 */
	public Vector<DataObject> getContents() {
		return contents;
	}

	public void add(DataObject dataObject) {
		contents.addElement(dataObject);
	}

	public void remove(DataObject dataObject) {
		contents.removeElement(dataObject);
	}

	/**
	 * Adds every data object of this package and of all its sub-packages to the given Vector,
	 * leaving the packages themselves out.
	 */
	public void getAllDataObjects(Vector<DataObject> dataObjects) {
		for (DataObject dataObject : contents) {
			if (dataObject instanceof DOPackage) {
				((DOPackage) dataObject).getAllDataObjects(dataObjects);
			} else {
				dataObjects.addElement(dataObject);
			}
		}
	}
}
