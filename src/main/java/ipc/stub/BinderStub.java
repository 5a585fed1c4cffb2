package ipc.stub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side abstract base for synchronous IBinder stubs.
 *
 * <ul>
 *   <li><b>mode 0</b> -- transactions are handled by {@link #onRequest(int, Parcel, Parcel)}.
 *   <li><b>mode 1</b> -- transactions are handled by {@link #onRequestDefault(int, Parcel, Parcel)},
 *       which returns {@code false} unless overridden.
 *   <li>any other mode -- every transaction goes to {@code super.onTransact}.
 * </ul>
 *
 * <p>In modes 0 and 1, codes above {@code 16777215} are offered to {@code super.onTransact} first
 * and reach the handler only if it did not handle them; all other codes must carry this binder's
 * interface token.
 *
 * <p>The descriptor is registered at construction time via {@code attachInterface(this, descriptor)}.
 */
public abstract class BinderStub extends Binder implements IInterface {

    /**
     * 0 and 1 pick a handler; any other value passes every transaction straight to
     * Binder.onTransact.
     */
    public final int mode;

    /**
     * @param descriptor the interface descriptor string to register with this binder
     * @param mode       0 = onRequest path, 1 = onRequestDefault path
     */
    public BinderStub(String descriptor, int mode) {
        this.mode = mode;
        // Registers the descriptor that getInterfaceDescriptor returns and that enforceInterface
        // checks each incoming token against.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        switch (mode) {
            case 0:  return this;
            case 1:  return this;
            default: return this;
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (mode) {
            case 0: {
                // 16777215 is 0x00FFFFFF, the value of IBinder.LAST_CALL_TRANSACTION. Higher codes
                // are platform transactions that carry no interface token, so they skip the token
                // check.
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) return true;
                } else {
                    // Throws SecurityException on a token mismatch. On success it leaves data
                    // positioned after the token, where onRequest starts reading.
                    data.enforceInterface(getInterfaceDescriptor());
                }
                // A platform code that super declined still reaches the handler here, with no
                // token check.
                return onRequest(code, data, reply);
            }
            case 1: {
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) return true;
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return onRequestDefault(code, data, reply);
            }
            default: return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Called for every transaction in mode 0 that the platform did not handle.
     * @param code  the transaction code
     * @param data  input parcel
     * @param reply output parcel for result values
     * @return true if the transaction was handled
     */
    public abstract boolean onRequest(int code, Parcel data, Parcel reply);

    /**
     * Called for every transaction in mode 1 that the platform did not handle.
     * The default implementation returns {@code false}.
     */
    public boolean onRequestDefault(int code, Parcel data, Parcel reply) {
        // Returning false reports the code as unhandled to the caller.
        return false;
    }

}
