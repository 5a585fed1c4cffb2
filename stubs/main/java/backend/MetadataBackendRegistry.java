// Stand-in for datatransport's MetadataBackendRegistry (AppHelper.get; library piece).
package backend;

import android.content.Context;

public final class MetadataBackendRegistry {
    public MetadataBackendRegistry(Context context, CreationContextFactory creationContextFactory) {
    }
}
