/*
 * A checked exception with no message, cause or fields of its own.
 */
package launcher.mcpe.manager.network;

public class FileTooBigException extends Exception {
}
