/*
 * Checked exception without extra state; openStream lists it among its declared exceptions.
 */
package app.translate;

public final class TranslationException extends Exception {

}
