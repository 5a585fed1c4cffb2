// Stand-in for datatransport's Uploader (app.transport.TransportRuntime; library piece).
package upload;

public final class Uploader {
}
