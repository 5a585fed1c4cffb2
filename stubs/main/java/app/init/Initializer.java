// Stand-in for an ML Kit ModelResource that loads its model once (CardReadTask kind 0; library piece).
package app.init;

import app.nfc.CcidDescriptor;

public class Initializer extends CcidDescriptor {
    public Setup setup;

    public interface Setup {
        void initialize();
    }
}
