package com.melveza.dods.exceptions;

/**
 * Thrown when a data object is given an invalid name.
 */
public class DataObjectNameException extends Exception {
	public DataObjectNameException(String message) {
		super(message);
	}
}
