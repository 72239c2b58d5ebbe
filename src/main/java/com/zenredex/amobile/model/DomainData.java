/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.zenredex.amobile.model;

public class DomainData {
}
