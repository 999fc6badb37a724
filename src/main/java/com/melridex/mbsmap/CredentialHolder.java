/*
 * The token is created once, when the class initialises, and every reader gets the same object.
 */
package com.melridex.mbsmap;

/**
 * Holds the one shared {@link AccessToken}.
 */
final class CredentialHolder {
	static final AccessToken credential = new AccessToken();
}
