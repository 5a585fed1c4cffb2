// Stand-in for an ML Kit ModelResource that loads its model once (CardReadTask kind 0; library piece).
package mlkit;

public class Initializer extends ModelResource {
    public Setup setup;

    public interface Setup {
        void initialize();
    }
}
