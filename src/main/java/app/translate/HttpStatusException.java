package app.translate;

/**
 * Thrown when HTTP response does not have 200 code
 */
public final class HttpStatusException extends Exception {

}
