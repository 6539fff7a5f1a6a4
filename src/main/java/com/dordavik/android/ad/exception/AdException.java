/*
 * Checked exception that carries only a message string, passed unchanged to Exception.
 */
package com.dordavik.android.ad.exception;

public class AdException extends Exception {
	public AdException(String mesg) {
		super(mesg);
	}
}
