/*
 * Callback that receives tag numbers with their value bytes.
 */
package tlv;

public interface TagVisitor {

    boolean onTag(int tag, byte[] value);

    boolean accepts(int tagType);
}
