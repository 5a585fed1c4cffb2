// Stand-in for ML Kit's ModelResource (CardReadTask kind 0; library piece).
package mlkit;

import java.util.concurrent.atomic.AtomicBoolean;

public class ModelResource {
    public AtomicBoolean initialized;
}
