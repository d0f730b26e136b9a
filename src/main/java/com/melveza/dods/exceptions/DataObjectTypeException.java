package com.melveza.dods.exceptions;

/**
 * Thrown when a data object is given an invalid database mapping type.
 */
public class DataObjectTypeException extends Exception {
	public DataObjectTypeException(String message) {
		super(message);
	}
}
