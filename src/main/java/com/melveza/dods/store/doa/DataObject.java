package com.melveza.dods.store.doa;

import com.melveza.dods.exceptions.DataObjectNameException;
import com.melveza.dods.exceptions.DataObjectTypeException;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.lang.model.SourceVersion;

/**
 * One class of the design, mapped to a database table.
 */
public class DataObject {
	/**
	 * The database mapping types: a table for every class, for every concrete class, or one for
	 * the entire hierarchy.
	 */
	private static final List<String> DB_TABLE_TYPES = Arrays.asList("Class", "Concrete", "Hierarchy");

	private String name;
	private String dbTableName;
	private String dbTableType = "Concrete";
	private boolean isAbstract;
	private boolean isFinal;
	private boolean lazyLoading;
	private boolean caching;
	private boolean fullCaching;
	private DataObject extensionOf;
	private Vector<DataObject> extendedBy = new Vector<DataObject>();

	/**
	 * The name is taken as given; the table name starts as the name.
	 */
	public DataObject(String name) {
		this.name = name;
		this.dbTableName = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Refuses a name that is no valid Java class name.
	 */
	public void setName(String name) throws DataObjectNameException {
		if (!SourceVersion.isIdentifier(name) || SourceVersion.isKeyword(name)) {
			throw new DataObjectNameException("\"" + name + "\" is not a valid Java class name.");
		}
		this.name = name;
	}

	public String getDBTableName() {
		return dbTableName;
	}

	public void setDBTableName(String dbTableName) {
		this.dbTableName = dbTableName;
	}

	public void setDBTableType(String dbTableType) throws DataObjectTypeException {
		if (!DB_TABLE_TYPES.contains(dbTableType)) {
			throw new DataObjectTypeException("Unknown database mapping type: " + dbTableType);
		}
		this.dbTableType = dbTableType;
	}

	public boolean isAbstract() {
		return isAbstract;
	}

	public void setAbstract(boolean isAbstract) {
		this.isAbstract = isAbstract;
	}

	public boolean isFinal() {
		return isFinal;
	}

	public void setFinal(boolean isFinal) {
		this.isFinal = isFinal;
	}

	public boolean isLazyLoading() {
		return lazyLoading;
	}

	public void setLazyLoading(boolean lazyLoading) {
		this.lazyLoading = lazyLoading;
	}

	public boolean isCaching() {
		return caching;
	}

	public void setCaching(boolean caching) {
		this.caching = caching;
	}

	public boolean isFullCaching() {
		return fullCaching;
	}

	public void setFullCaching(boolean fullCaching) {
		this.fullCaching = fullCaching;
	}

	public DataObject getExtensionOf() {
		return extensionOf;
	}

	/**
	 * Makes this object extend the given parent, or nothing for null, leaving the old parent's
	 * getExtendedBy() and joining the new one's.
	 */
	public void setExtensionOf(DataObject parent) {
		if (extensionOf != null) {
			extensionOf.extendedBy.removeElement(this);
		}
		extensionOf = parent;
		if (parent != null) {
			parent.extendedBy.addElement(this);
		}
	}

	/**
	 * The objects that extend this one directly.
	 */
	public Vector<DataObject> getExtendedBy() {
		return extendedBy;
	}

	/**
	 * Every object that extends this one, directly or through others.
	 */
	public Vector<DataObject> getDescendents() {
		Vector<DataObject> descendents = new Vector<DataObject>();
		for (DataObject child : extendedBy) {
			descendents.addElement(child);
			descendents.addAll(child.getDescendents());
		}
		return descendents;
	}

	/**
	 * A new Vector with the same items, sorted by their toString() ignoring case.
	 */
	public static <T> Vector<T> alphabetizeVector(Vector<T> items) {
		Vector<T> sorted = new Vector<T>(items);
		sorted.sort((a, b) -> a.toString().compareToIgnoreCase(b.toString()));
		return sorted;
	}

	public String toString() {
		return name;
	}
}
