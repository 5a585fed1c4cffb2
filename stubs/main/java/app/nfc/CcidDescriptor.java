// Stand-in for ML Kit's ModelResource (CardReadTask kind 0; library piece).
package app.nfc;

import java.util.concurrent.atomic.AtomicBoolean;

public class CcidDescriptor {
    public AtomicBoolean initialized;
}
