/*
 * Empty abstract base class with no fields, methods or constructor declared.
 */
package encoders;

public abstract class EncodableBase {
}
